package com.obnedor.clink.gui.widgets;

import com.obnedor.clink.gui.AppFrame;
import com.obnedor.clink.gui.pagelayout.TextReplacementsChooser;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

import javax.swing.JTextField;

/**
 * Text field in which F1 opens the dynamic text dialog, owned by the parent frame, to insert a
 * dynamic text code at the caret.
 */
public class DynamicTextField extends JTextField {
	private AppFrame parentFrame;

	public DynamicTextField() {
		super();
		myInit();
	}

	public DynamicTextField(int columns) {
		super(columns);
		myInit();
	}

	private void myInit() {
		addKeyListener(new KeyAdapter() {
			public void keyReleased(KeyEvent e) {
				if (e.getKeyCode() == KeyEvent.VK_F1) {
					// With no parent frame set, the chooser falls back to the main frame.
					new TextReplacementsChooser(DynamicTextField.this, parentFrame).setVisible(true);
				}
			}
		});
	}

	public void setParentFrame(AppFrame parentFrame) {
		this.parentFrame = parentFrame;
	}
}

package com.obnedor.clink.gui.widgets;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.Action;
import javax.swing.JToggleButton;

/**
 * A toggle button that can show an ambiguous state, for a setting that differs across the
 * selected items. While ambiguous the button is washed over with its background so it reads as
 * neither on nor off; isSelected still reports the underlying state. Any change of the selection
 * makes the state definite again.
 */
public class AmbiguableToggleButton extends JToggleButton {
	protected boolean ambiguous;

	public AmbiguableToggleButton() {
		super();
		myInit();
	}

	public AmbiguableToggleButton(Action action) {
		super(action);
		myInit();
	}

	public AmbiguableToggleButton(String text) {
		super(text);
		myInit();
	}

	private void myInit() {
		addItemListener(new ItemListener() {
			public void itemStateChanged(ItemEvent e) {
				ambiguous = false;
			}
		});
	}

	public boolean isAmbiguous() {
		return ambiguous;
	}

	public void setAmbiguous(boolean b) {
		ambiguous = b;
		repaint();
	}

	protected void paintComponent(Graphics g) {
		super.paintComponent(g);
		if (ambiguous) {
			Color bg = getBackground();
			g.setColor(new Color(bg.getRed(), bg.getGreen(), bg.getBlue(), 128));
			g.fillRect(0, 0, getWidth(), getHeight());
		}
	}
}

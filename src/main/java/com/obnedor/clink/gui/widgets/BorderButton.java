package com.obnedor.clink.gui.widgets;

import java.awt.Graphics;

import javax.swing.ButtonModel;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.border.EmptyBorder;

/**
 * A flat button: no filled content area and no border until the pointer is over it, when a thin
 * rounded outline shows (darker while pressed). With omitBorder set the outline is never drawn.
 * The space for the outline is always reserved, so switching it never moves the content.
 */
public class BorderButton extends JButton {
	private boolean omitBorder;

	public BorderButton() {
		this(false);
	}

	public BorderButton(boolean omitBorder) {
		super();
		init(omitBorder);
	}

	public BorderButton(ImageIcon icon) {
		this(icon, false);
	}

	public BorderButton(ImageIcon icon, boolean omitBorder) {
		super(icon);
		init(omitBorder);
	}

	public BorderButton(String text) {
		super(text);
		init(false);
	}

	public BorderButton(String text, ImageIcon icon) {
		super(text, icon);
		init(false);
	}

	/**
	 * @param horizontalAlignment where the icon and text sit in the button, as for a JLabel
	 */
	public BorderButton(String text, ImageIcon icon, int horizontalAlignment) {
		super(text, icon);
		setHorizontalAlignment(horizontalAlignment);
		init(false);
	}

	private void init(boolean omit) {
		this.omitBorder = omit;
		setBorder(new EmptyBorder(2, 2, 2, 2));
		setContentAreaFilled(false);
		setFocusPainted(false);
		setRolloverEnabled(true);
	}

	public void setOmitBorder(boolean b) {
		omitBorder = b;
		repaint();
	}

	protected void paintBorder(Graphics g) {
		ButtonModel model = getModel();
		if (omitBorder || !isEnabled() || !(model.isRollover() || model.isArmed())) {
			return;
		}
		g.setColor(model.isArmed() && model.isPressed()
				? getBackground().darker().darker() : getBackground().darker());
		g.drawRoundRect(0, 0, getWidth() - 1, getHeight() - 1, 4, 4);
	}
}

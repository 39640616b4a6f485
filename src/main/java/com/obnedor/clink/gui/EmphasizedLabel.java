package com.obnedor.clink.gui;

import java.awt.Color;
import java.awt.Graphics;

import javax.swing.Icon;
import javax.swing.JLabel;
import javax.swing.plaf.basic.BasicGraphicsUtils;
import javax.swing.plaf.basic.BasicLabelUI;

/**
 * Label whose text is embossed: a light copy is drawn one pixel below the text, as on Mac
 * window bars and source lists.
 */
public class EmphasizedLabel extends JLabel {
	private static final Color EMPHASIS_COLOR = new Color(255, 255, 255, 110);

	public EmphasizedLabel(String text) {
		super(text);
	}

	public EmphasizedLabel(String text, Icon icon, int horizontalAlignment) {
		super(text, icon, horizontalAlignment);
	}

	/**
	 * Called by JLabel's constructor and on a look and feel change, so it must not rely on
	 * instance fields.
	 */
	public void updateUI() {
		setUI(new EmphasizedLabelUI());
	}

	private static class EmphasizedLabelUI extends BasicLabelUI {
		protected void paintEnabledText(JLabel l, Graphics g, String s, int textX, int textY) {
			g.setColor(EMPHASIS_COLOR);
			BasicGraphicsUtils.drawStringUnderlineCharAt(g, s, l.getDisplayedMnemonicIndex(),
					textX, textY + 1);
			super.paintEnabledText(l, g, s, textX, textY);
		}
	}
}

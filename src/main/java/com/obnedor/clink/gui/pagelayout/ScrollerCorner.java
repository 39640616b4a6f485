package com.obnedor.clink.gui.pagelayout;

import java.awt.Color;
import java.awt.Graphics;

import javax.swing.JComponent;

/**
 * Fills the corner where the row and column rulers meet, in the rulers' colors.
 */
public class ScrollerCorner extends JComponent {

	private static final long serialVersionUID = 3385742716352262471L;

	@Override
	public void paintComponent(Graphics g) {
		int w = getWidth();
		int h = getHeight();
		g.setColor(BaseScrollerHeader.solidBgColor);
		g.fillRect(0, 0, w, h);
		// The edge lines continue those along the rulers' inner sides.
		g.setColor(Color.gray);
		g.drawLine(w - 1, 0, w - 1, h);
		g.drawLine(0, h - 1, w, h - 1);
	}
}

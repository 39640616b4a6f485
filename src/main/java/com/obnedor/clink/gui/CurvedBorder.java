/*
 * Paints an antialiased rounded rectangle around a component. The stroke width equals the sink
 * level, which also sets the corner arc and the insets. The third constructor can add an alpha
 * composite that makes the outline translucent. paintBorder restores the stroke, composite and
 * antialiasing hint it changes.
 */
package com.obnedor.clink.gui;

import java.awt.AlphaComposite;
import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Component;
import java.awt.Composite;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Insets;
import java.awt.RenderingHints;
import java.awt.Stroke;

import javax.swing.border.AbstractBorder;

/**
 * <b>CurvedBorder</b> draws an antialiased rounded-rectangle border, optionally
 * translucent.
 */
public class CurvedBorder extends AbstractBorder {
	private Color wallColor;
	private int sinkLevel;
	private Stroke stroke;
	/**
	 * Null unless a valid alpha was given; null means drawing with whatever composite the graphics
	 * already has.
	 */
	private Composite composite;

	public CurvedBorder() {
		wallColor = Color.gray;
		sinkLevel = 2;
		stroke = new BasicStroke(sinkLevel);
	}

	public CurvedBorder(Color wall) {
		wallColor = wall;
		sinkLevel = 2;
		stroke = new BasicStroke(sinkLevel);
	}

	public CurvedBorder(Color wall, float alpha) {
		wallColor = wall;
		sinkLevel = 2;
		stroke = new BasicStroke(sinkLevel);
		// An alpha outside (0, 1], such as 0 or 1.5, leaves composite null, so the border is drawn
		// without added translucency.
		if (alpha > 0 && alpha <= 1.0f) {
			composite = AlphaComposite.getInstance(AlphaComposite.SRC_OVER, alpha);
		}
	}

	/*
	 * (non-Javadoc)
	 *
	 * @see javax.swing.border.AbstractBorder#paintBorder(java.awt.Component,
	 *      java.awt.Graphics, int, int, int, int)
	 */
	@Override
	public void paintBorder(Component c, Graphics g, int x, int y, int w, int h) {
		g.setColor(getWallColor());
		Graphics2D g2 = (Graphics2D) g;

		Object oldHint = g2.getRenderingHint(RenderingHints.KEY_ANTIALIASING);
		g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
		Stroke oldStroke = g2.getStroke();
		Composite oldComposite = g2.getComposite();

		if (composite != null) g2.setComposite(composite);
		g2.setStroke(stroke);

		// Width and height shrink by one so the right and bottom edges fall inside the component.
		// With the default sink level 2, the corner arc is 10 by 10 pixels and the stroke is 2
		// pixels wide.
		g2.drawRoundRect(x, y, w - 1, h - 1, sinkLevel * 5, sinkLevel * 5);

		g2.setStroke(oldStroke);
		g2.setComposite(oldComposite);
		g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, oldHint);
	}

	/*
	 * (non-Javadoc)
	 *
	 * @see javax.swing.border.AbstractBorder#getBorderInsets(java.awt.Component)
	 */
	@Override
	public Insets getBorderInsets(Component c) {
		// Insets equal the sink level on every side, 2 pixels by default, matching the stroke
		// width.
		return new Insets(sinkLevel, sinkLevel, sinkLevel, sinkLevel);
	}

	@Override
	public Insets getBorderInsets(Component c, Insets insets) {
		insets.top = insets.bottom = insets.right = insets.left = sinkLevel;
		return insets;
	}

	public void setSinkLevel(int level) {
		sinkLevel = level;
		// The stroke is rebuilt so the drawn line width follows the new level; insets and the
		// corner arc read sinkLevel directly on their next use.
		stroke = new BasicStroke(sinkLevel);
	}

	@Override
	public boolean isBorderOpaque() {
		// Rounded corners and translucency leave parts of the border area unpainted, so the border
		// reports itself not opaque.
		return false;
	}

	public int getSinkLevel() {
		return sinkLevel;
	}

	public Color getWallColor() {
		return wallColor;
	}
}

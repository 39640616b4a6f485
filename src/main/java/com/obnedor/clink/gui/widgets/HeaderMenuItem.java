/*
 * Paints a menu item as a group header that cannot be chosen: a vertical gradient that darkens
 * toward mid-height and lightens again, with white text over it.
 */
package com.obnedor.clink.gui.widgets;

import java.awt.Color;
import java.awt.GradientPaint;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;

import javax.swing.JMenuItem;

/**
 * This is a lightweight, inert menu item with a gradient background for use
 * as a header that labels groups of menu items.
 */
public class HeaderMenuItem extends JMenuItem
{
	private final Color BG_COLOR = new Color( 153, 153, 255 );
	private final Color BG_COLOR_DARK = BG_COLOR.darker();
	private final Color BG_COLOR_BRITE = BG_COLOR;

	public HeaderMenuItem( String text )
	{
		super( text );
		// Disabling keeps the header from being selected or fired like an ordinary item.
		setEnabled(false);
	}

	@Override
	protected final void paintComponent( Graphics g )
	{
		Graphics2D g2d = (Graphics2D) g;
		g2d.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON);

		g2d.setPaint( new GradientPaint(0,0, BG_COLOR_BRITE, 0, getHeight()/2, BG_COLOR_DARK) );
		g2d.fillRect( 0, 0, getWidth(), getHeight() );

		g2d.setPaint( new GradientPaint(0, getHeight()/2, BG_COLOR_DARK, 0, getHeight(), BG_COLOR_BRITE) );
		g2d.fillRect( 0, getHeight()/2, getWidth(), getHeight() );

		// Text starts a quarter of the spare width in, not centred: width 200 and text width 80
		// give x = 30.
		int x = (getWidth() - g2d.getFontMetrics().stringWidth(getText())) / 4;
		// The full line height serves as the text baseline.
		int y = (int)g2d.getFontMetrics().getLineMetrics( getText(), g2d).getHeight();
		g2d.setColor(Color.white);
		g2d.drawString( getText(), x-1, y-1 );
	}
}

package com.obnedor.clink.gui;

import java.awt.AlphaComposite;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;

import javax.swing.JComponent;

/**
 * <code>SlimHSeparator</code> draws a horizontal line
 * in one of the following forms:
 * <ul>
 * <li> full one-pixel wide line
 * <li> embossed line
 * </ul>
 * Additionally, the line color and transparency is settable.
 *
 */
public class SlimHSeparator extends JComponent
{
	/**
	 * These are the only accepted styles. setStyle ignores any other value.
	 */
	public static final	int	LINE_STYLE		= 0;
	public static final	int	ETCHED_STYLE	= 1;

	private Color color	= Color.BLACK;
	private int	style	= LINE_STYLE;
	/**
	 * By default, lines are drawn half transparent over whatever lies beneath.
	 */
	private AlphaComposite alpha = AlphaComposite.getInstance (AlphaComposite.SRC_OVER, 0.5F);

	public SlimHSeparator()
	{
	}

	public SlimHSeparator (Color c)
	{
		setColor (c);
	}

	public SlimHSeparator (int style)
	{
		setStyle (style);
	}

	public SlimHSeparator (int style, float alphaFloat)
	{
		setStyle (style);
		setAlpha (alphaFloat);
	}

	public SlimHSeparator (int style, Color c, float alphaFloat)
	{
		setColor (c);
		setStyle (style);
		setAlpha (alphaFloat);
	}

	public Color getColor()
	{
		return (color);
	}

	/**
	 * Sets the color of the linear part of the component.
	 */
	public void setColor (Color color)
	{
		this.color = color;
	}

	public int getStyle()
	{
		return (style);
	}

	/**
	 * Sets the rendering style.
	 * The style must be one of the following:
	 * <ul>
	 * <li> LINE_STYLE
	 * <li> ETCHED_STYLE
	 * </ul>
	 * @param style the style of the line to be rendered
	 */
	public void setStyle (int style)
	{
		// Any other value leaves the current style unchanged, with no error.
		if (style == LINE_STYLE || style == ETCHED_STYLE)
			this.style = style;
	}

	public AlphaComposite getAlpha()
	{
		return (alpha);
	}

	/**
	 * Sets the alpha transparency of the linear part of the component.
	 * @param alphaFloat must be between 0.0 and 1.0 inclusive
	 */
	public void setAlpha (float alphaFloat)
	{
		// make sure range is valid!
		if (alphaFloat <= 1f && alphaFloat >= 0f)
			alpha = AlphaComposite.getInstance (AlphaComposite.SRC_OVER, alphaFloat);
	}

	public Dimension getPreferredSize()
	{
		// Height follows the style: 1 px for the line style, 2 px for the two rows of the etched
		// style.
		Dimension dim = new Dimension (50, style == LINE_STYLE ? 1 : 2);
		return (dim);
	}

	public Dimension getMinimumSize()
	{
		Dimension dim = new Dimension (1, style == LINE_STYLE? 1 : 2);
		return (dim);
	}

	public Dimension getMaximumSize()
	{
		// Width is unbounded so layouts that honour maximum size can stretch it, while height
		// stays fixed.
		Dimension dim = new Dimension (Integer.MAX_VALUE, style == LINE_STYLE? 1 : 2);
		return (dim);
	}

	public void paint (Graphics g)
	{
		Graphics2D g2 = (Graphics2D) g;
		// The composite applies to every line drawn, including both etched rows.
		g2.setComposite (alpha);

		int w = getWidth();

		if (style == LINE_STYLE)
		{
			g2.setColor (color);
			g2.drawLine (0, 0, w, 0);
		}
		else	// etched style
		{
			// The etched style ignores the color field and always draws black over white.
			g2.setColor (Color.BLACK);
			g2.drawLine (0, 0, w, 0);

			g2.setColor (Color.WHITE);
			g2.drawLine (0, 1, w, 1);
		}

	}
}

/*
 * Pairs a color selector with a border-width spinner, both made by OvComponentFactory, and exposes
 * them as one border setting. Width writes go through sanitize, which clamps them into the
 * StyleElementBounds range, while reads return the spinner value unchanged. The selected state
 * belongs to the color selector alone.
 */
package com.obnedor.clink.gui.pagelayout;

import com.obnedor.clink.gui.AdjustableSizesComponent;
import com.obnedor.clink.gui.color.ColorSelector;
import com.obnedor.clink.screenbuilder.styles.StyleElementBounds;
import com.obnedor.clink.screenbuilder.widgets.OvComponentFactory;

import java.awt.Color;
import java.awt.Font;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JPanel;
import javax.swing.JSpinner;

public class BorderConfigurer extends JPanel implements AdjustableSizesComponent
{
	private JSpinner borderSizeSpinner = OvComponentFactory.newBorderWidthEditor();
	private ColorSelector borderColorSelector = OvComponentFactory.newColorSelector();
	
	public BorderConfigurer()
	{
		init();
	}
	
	private void init()
	{
		setLayout(new BoxLayout(this, BoxLayout.X_AXIS));
		this.add(borderColorSelector);
		this.add(Box.createHorizontalStrut(10));
		this.add(borderSizeSpinner);
		
		borderSizeSpinner.setToolTipText("Border size");
		borderColorSelector.setToolTipText("Border color");
	}
	
	public void setSelected(boolean b)
	{
		borderColorSelector.setSelected(b);
	}
	
	public boolean isSelected()
	{
		return borderColorSelector.isSelected();
	}
	
	/**
	 * Clamps before writing so the spinner never receives an out-of-range value; a value above
	 * BORDER_WIDTH_MAX is stored as BORDER_WIDTH_MAX, and one below BORDER_WIDTH_MIN as
	 * BORDER_WIDTH_MIN.
	 */
	public void setBorderSize(int i)
	{
		i = sanitize(i);
		borderSizeSpinner.setValue(new Integer(i));
	}
	
	public void setBorderColor(Color c)
	{
		borderColorSelector.setColor(c);
	}
	
	public int getBorderSize()
	{
		// The cast assumes the spinner's model holds Integer values.
		return (Integer) borderSizeSpinner.getValue();
	}
	
	public Color getBorderColor()
	{
		return borderColorSelector.getColor();
	}
	
	@Override
	public void setOpaque(boolean b)
	{
		super.setOpaque(b);
	}

	private int sanitize(int i)
	{
		i = Math.max(StyleElementBounds.BORDER_WIDTH_MIN, i);
		i = Math.min(StyleElementBounds.BORDER_WIDTH_MAX, i);
		return i;
	}
	
	@Override
	public void setEnabled(boolean b)
	{
		super.setEnabled(b);
		borderSizeSpinner.setEnabled(b);
		borderColorSelector.setEnabled(b);
	}
	
	/**
	 * Grows each child's font by the given points, or shrinks it when the number is negative,
	 * starting from its current size, so repeated calls add up: two calls with 2 give a font 4
	 * points larger.
	 */
	public void adjustFontBy(int points)
	{
		if (borderSizeSpinner != null)
		{
			Font f = borderSizeSpinner.getFont();
			f = f.deriveFont(f.getSize2D() + points);
			borderSizeSpinner.setFont(f);
		}
		if (borderColorSelector != null)
		{
			Font f = borderColorSelector.getFont();
			f = f.deriveFont(f.getSize2D() + points);
			borderColorSelector.setFont(f);
		}
	}
	
	/**
	 * Sets the Aqua size variant, such as small or mini, on both children.
	 */
	public void setOSXComponentVariant(String variant)
	{
		borderSizeSpinner.putClientProperty("JComponent.sizeVariant", variant);
		borderColorSelector.putClientProperty("JComponent.sizeVariant", variant);
	}
}

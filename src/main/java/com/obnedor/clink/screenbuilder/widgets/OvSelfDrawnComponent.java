/*
 * Supplies the resolved appearance values a self-painted widget draws with: the round-corner flag
 * and radii, the border width and stroke, and the background, border and foreground colours. Each
 * value has a plain getter, where a version one-off overrides the drawn style bundle, and a
 * Graphics variant, where a one-off tied to that Graphics overrides both. The border stroke is
 * cached as one BasicStroke shared by both stroke getters and replaced only when the resolved
 * width changes. The editing and XML hooks add nothing of their own.
 */
package com.obnedor.clink.screenbuilder.widgets;

import com.obnedor.clink.gui.pagelayout.PropertyEditorField;
import com.obnedor.clink.screenbuilder.oneoff.OneOffChange;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Stroke;
import java.util.List;

import javax.swing.undo.CompoundEdit;

import org.xml.sax.Attributes;

public abstract class OvSelfDrawnComponent extends OvComponent
{
	/**
	 * Subclass field initializers run after the superclass constructor, so ownStyleElementBundle
	 * must already be set by then. The cached stroke starts at the style's border width.
	 */
	private int lastStrokeInt = ownStyleElementBundle.getBorderWidth();
	
	/**
	 * Cached stroke matching lastStrokeInt; both fields are replaced together under this object's
	 * lock.
	 */
	private Stroke borderStroke = new BasicStroke(lastStrokeInt);

	public OvSelfDrawnComponent()
	{
		super();
	}

	public OvSelfDrawnComponent(Integer newId)
	{
		super(newId);
	}

	@Override
	protected void prepareEditorsHook(List<PropertyEditorField> propertyEditorList)
	{
		super.prepareEditorsHook(propertyEditorList);
	}

	/**
	 * Does not call super, so nothing from this level or above is added to the compound edit.
	 */
	@Override
	protected void savePropertiesHook(CompoundEdit cEdit)
	{
		// No properties
	}
	
	
	
	/////////////////////////////////////////////////////////////////////////////////
	//
	// Stroke / style stuff
	//
	////////////////////////////////////////////////////////////////////////////////

	
	public boolean getDrawnRoundCorners()
	{
		boolean roundCorners = getDrawnStyleElementBundle().roundCorners();
		Object oneOff = getVersionOneOffForKey(OneOffChange.CHANGE_KEY_ROUNDCORNERS);
		if (oneOff != null)
		{
			roundCorners = (Boolean)oneOff;
		}
		return roundCorners;
	}
	
	/**
	 * The one-off for this Graphics is checked first. Only when it is absent does the method read
	 * the bundle for g and let a version one-off override that.
	 */
	public boolean getDrawnRoundCorners(Graphics g)
	{
		Boolean oneOffValue = (Boolean)getOneOffObjectForGraphics(OneOffChange.CHANGE_KEY_ROUNDCORNERS, g);
		if (oneOffValue == null)
		{
			boolean roundCorners = getDrawnStyleElementBundle(g).roundCorners();
			Object oneOff = getVersionOneOffForKey(OneOffChange.CHANGE_KEY_ROUNDCORNERS);
			if (oneOff != null)
			{
				roundCorners = (Boolean)oneOff;
			}
			return roundCorners;
		}
		return oneOffValue;
	}
	
	public int getDrawnRoundCornersHorizontalRadius()
	{
		int radius = getDrawnStyleElementBundle().getHorizontalRadius();
		Object oneOff = getVersionOneOffForKey(OneOffChange.CHANGE_KEY_ROUNDCORNER_RADIUS);
		if (oneOff != null)
		{
			// Radius one-offs are stored as a single Dimension: its width is the horizontal radius
			// and its height the vertical one, so one override sets both.
			radius = ((Dimension)oneOff).width;
		}
		return radius;
	}
	
	public int getDrawnRoundCornersVerticalRadius()
	{
		int radius = getDrawnStyleElementBundle().getVerticalRadius();
		Object oneOff = getVersionOneOffForKey(OneOffChange.CHANGE_KEY_ROUNDCORNER_RADIUS);
		if (oneOff != null)
		{
			radius = ((Dimension)oneOff).height;
		}
		return radius;
	}
	
	public int getDrawnRoundCornersHorizontalRadius(Graphics g)
	{
		// A Graphics one-off Dimension wins outright. Otherwise the bundle radius for g is used
		// unless a version one-off replaces it.
		Dimension dim = (Dimension)getOneOffObjectForGraphics(OneOffChange.CHANGE_KEY_ROUNDCORNER_RADIUS, g);
		if (dim == null)
		{
			int horiz = getDrawnStyleElementBundle(g).getHorizontalRadius();
			Object oneOff = getVersionOneOffForKey(OneOffChange.CHANGE_KEY_ROUNDCORNER_RADIUS);
			if (oneOff != null)
			{
				horiz = ((Dimension)oneOff).width;
			}
			return horiz;
		}
		return dim.width;				
	}
	
	public int getDrawnRoundCornersVerticalRadius(Graphics g)
	{
		Dimension dim = (Dimension)getOneOffObjectForGraphics(OneOffChange.CHANGE_KEY_ROUNDCORNER_RADIUS, g);
		if (dim == null)
		{
			int vert = getDrawnStyleElementBundle(g).getVerticalRadius();
			Object oneOff = getVersionOneOffForKey(OneOffChange.CHANGE_KEY_ROUNDCORNER_RADIUS);
			if (oneOff != null)
			{
				vert = ((Dimension)oneOff).height;
			}
			return vert;
		}
		return dim.height;
	}
	
	
		
	/**
	 * Get the border stroke.
	 *
	 * @return	The Stroke
	 */
	public Stroke getDrawnBorderWidthStroke()
	{
		// The width is resolved outside the lock, while the check and the return happen inside it,
		// so the stroke returned matches that width at the moment of return.
		int width = getDrawnBorderWidth();
		synchronized(this)
		{
			ensureBorderStrokeWidth(width);
			return borderStroke;
		}
	}
	
	public Stroke getDrawnBorderWidthStroke(Graphics g)
	{
		// Resolves the width in the same order as getDrawnBorderWidth(Graphics), then returns the
		// shared cached stroke. Alternating widths between calls, such as 1 then 3, builds a new
		// BasicStroke each time.
		Integer oneOffValue = (Integer)getOneOffObjectForGraphics(OneOffChange.CHANGE_KEY_BORDER_WIDTH, g);
		if (oneOffValue == null)
		{
			int width = getDrawnStyleElementBundle(g).getBorderWidth();
			Object oneOff = getVersionOneOffForKey(OneOffChange.CHANGE_KEY_BORDER_WIDTH);
			if (oneOff != null)
			{
				width = (Integer)oneOff;
			}
			synchronized(this)
			{
				ensureBorderStrokeWidth(width);
				return borderStroke;
			}
		}
		int width = oneOffValue;
		synchronized(this)
		{
			ensureBorderStrokeWidth(width);
			return borderStroke;
		}
		
	}
	
	/**
	 * Callers already hold the lock, so the inner synchronized block re-enters it, and the
	 * repeated comparison updates stroke and width as a pair. When the width equals the last one,
	 * no object is created.
	 */
	private void ensureBorderStrokeWidth(int width)
	{
		/*
		 * Check if the width of the stroke changed
		 */
		if (width != lastStrokeInt)
		{
			synchronized(this)
			{
				if (width != lastStrokeInt)
				{
					borderStroke = new BasicStroke(width);
					lastStrokeInt = width;
				}
			}
		}
	}

	
	/**
	 * Background colour, such as the fill OvRadioButton hands to the button painter, follows the
	 * version one-off over style bundle order.
	 */
	public Color getDrawnBackgroundColor()
	{
		Color color = getDrawnStyleElementBundle().getBackgroundColor();
		Object oneOff = getVersionOneOffForKey(OneOffChange.CHANGE_KEY_BACKGROUND_COLOR);
		if (oneOff != null)
		{
			// One-off values under each key must have the type the getter casts to, here Color, or
			// a ClassCastException is thrown.
			color = (Color)oneOff;
		}
		return color;
	}

	public Color getDrawnBackgroundColor(Graphics g)
	{
		Color color = (Color)getOneOffObjectForGraphics(OneOffChange.CHANGE_KEY_BACKGROUND_COLOR, g);
		if (color == null)
		{
			color = getDrawnStyleElementBundle(g).getBackgroundColor();
			Object oneOff = getVersionOneOffForKey(OneOffChange.CHANGE_KEY_BACKGROUND_COLOR);
			if (oneOff != null)
			{
				color = (Color)oneOff;
			}
			return color;
		}
		return color;
	}

	public Color getDrawnBorderColor()
	{
		Color color = getDrawnStyleElementBundle().getBorderColor();
		Object oneOff = getVersionOneOffForKey(OneOffChange.CHANGE_KEY_BORDER_COLOR);
		if (oneOff != null)
		{
			color = (Color)oneOff;
		}
		return color;
	}
	
	public Color getDrawnBorderColor( Graphics g)
	{
		Color color = (Color)getOneOffObjectForGraphics(OneOffChange.CHANGE_KEY_BORDER_COLOR, g);
		if (color == null)
		{
			color = getDrawnStyleElementBundle(g).getBorderColor();
			Object oneOff = getVersionOneOffForKey(OneOffChange.CHANGE_KEY_BORDER_COLOR);
			if (oneOff != null)
			{
				color = (Color)oneOff;
			}
			return color;
		}
		return color;
	}

	public int getDrawnBorderWidth()
	{
		int width = getDrawnStyleElementBundle().getBorderWidth();
		Object oneOff = getVersionOneOffForKey(OneOffChange.CHANGE_KEY_BORDER_WIDTH);
		if (oneOff != null)
		{
			width = (Integer)oneOff;
		}
		return width;
	}
	
	public int getDrawnBorderWidth(Graphics g)
	{
		// Same precedence as the colour getters: the Graphics one-off first, then a version
		// one-off over the bundle for g.
		Integer oneOffValue = (Integer)getOneOffObjectForGraphics(OneOffChange.CHANGE_KEY_BORDER_WIDTH, g);
		if (oneOffValue == null)
		{
			int width = getDrawnStyleElementBundle(g).getBorderWidth();
			Object oneOff = getVersionOneOffForKey(OneOffChange.CHANGE_KEY_BORDER_WIDTH);
			if (oneOff != null)
			{
				width = (Integer)oneOff;
			}
			return width;
		}
		int width = oneOffValue;
		return width;
	}
	
	public Color getDrawnForegroundColor()
	{
		Color color = getDrawnStyleElementBundle().getForegroundColor();
		Object oneOff = getVersionOneOffForKey(OneOffChange.CHANGE_KEY_FOREGROUND_COLOR);
		if (oneOff != null)
		{
			color = (Color)oneOff;
		}
		return color;
	}

	public Color getDrawnForegroundColor(Graphics g)
	{
		// Foreground resolves the same way; OvRadioButton uses it for the label, the underline and
		// the checked dot.
		Color color = (Color)getOneOffObjectForGraphics(OneOffChange.CHANGE_KEY_FOREGROUND_COLOR, g);
		if (color == null)
		{
			color = getDrawnStyleElementBundle(g).getForegroundColor();
			Object oneOff = getVersionOneOffForKey(OneOffChange.CHANGE_KEY_FOREGROUND_COLOR);
			if (oneOff != null)
			{
				color = (Color)oneOff;
			}
			return color;
		}
		return color;
	}


	
	
	/////////////////////////////////////////////////////////////////////////////////
	//
	// XML Stuff
	//
	////////////////////////////////////////////////////////////////////////////////
	
	protected void appendXmlAttsHook(StringBuilder sb)
	{
		
	}
	
	/**
	 * Reads no attributes of its own; all parsing is left to the superclass.
	 */
	public void addAttributesFromXml(Attributes atts)
	{
		super.addAttributesFromXml(atts);
	}
	
	protected void copyProperties(OvComponent copy)
	{
		super.copyProperties(copy);
	}
	
	

}

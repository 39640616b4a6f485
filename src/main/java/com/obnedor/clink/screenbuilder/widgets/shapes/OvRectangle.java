/*
 * Paints a rectangle over the shape's bounds. render reads position and size for the given
 * Graphics and, when a rotation is set, rotates about the centre. It then fills with the
 * background colour and outlines with the border stroke and colour. The caller's transform and
 * stroke are saved first and restored at the end, so later painting is unaffected.
 */
package com.obnedor.clink.screenbuilder.widgets.shapes;

import com.obnedor.clink.gui.NodeGraphicsContext;

import java.awt.Component;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Stroke;
import java.awt.geom.AffineTransform;

public class OvRectangle extends OvShape 
{
    // =========================================================================
    private static final long serialVersionUID = 3311482121269273937L;

    // ----------------------------------------------------------------    
	public OvRectangle()
	{
		super();
			
		// Gives a new rectangle a default size of 50 by 50.
		init();
	}
	
	// ----------------------------------------------------------------    
    public OvRectangle(Integer id)
    {
    	// This constructor does not call init, so the size stays at whatever the superclass leaves
    	// it.
    	super(id);
    }

	// ----------------------------------------------------------------    
	private void init()
	{
		setWidth(50);
		setHeight(50);
	}
		
	// ----------------------------------------------------------------    
    @Override
	protected void render(Graphics g, NodeGraphicsContext ctx)
    {
        Graphics2D g2d = (Graphics2D) g;

        final int myW = getWidth(g,ctx);
        final int myH = getHeight(g,ctx);
        final int myX = getX(g);
        final int myY = getY(g);
        
        final Stroke st = g2d.getStroke();

        final AffineTransform afftr = g2d.getTransform();
        // Rotation pivots on the centre of the bounds; for example y 20 and height 30 give centreY
        // 35.
        if (rotationRadians != 0.0)
        {
            final int centerX = getX(g) + getWidth(g,ctx)/2;
            final int centerY = getY(g) + getHeight(g,ctx)/2;

            g2d.rotate(rotationRadians,centerX,centerY);
        }
        
        g.setColor(getDrawnBackgroundColor(g));
        // The fill comes first so the outline is painted over its edge.
        g.fillRect(myX,myY,myW,myH);

        final Stroke borderStroke = getDrawnBorderWidthStroke(g);

        g2d.setStroke(borderStroke);
        g.setColor(getDrawnBorderColor(g));
        // AWT's drawRect covers width + 1 pixels, so with width 50 the outline reaches one pixel
        // past the fill on the right and bottom.
        g.drawRect(myX,myY,myW,myH);
        
        // Restoring the saved transform and stroke undoes the rotation and border stroke for
        // whatever is painted next.
        g2d.setTransform(afftr);
        g2d.setStroke(st);
        
    }

	// ----------------------------------------------------------------    
    @Override
    public String getImageName()
    {
        return "tool_rectangle.gif";
    }
    
	// ----------------------------------------------------------------    
    @Override
    public String getCursorImageName()
    {
        return "cursor_rectangle.gif";
    }
    
	// ----------------------------------------------------------------    
    @Override
    public String getDescription()
    {
        return "Rectangle";
    }

	// ----------------------------------------------------------------    
	@Override
	public Component getRenderedPeer() {
		// There is no peer component; the shape is painted only through render.
		return null;
	}

	// ----------------------------------------------------------------    
    @Override
    public String getTypeId()
    {
        return getStaticTypeId();
    }
    
	// ----------------------------------------------------------------    
    public static String getStaticTypeId()
    {
        // Static, so it can be called without an instance; getTypeId returns the same value.
        return "rect";
    }
}

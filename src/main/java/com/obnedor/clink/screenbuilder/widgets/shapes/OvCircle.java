/*
 * Paints an ellipse that fills the shape's bounds. render reads the position and size for the
 * given Graphics and rotates about the centre when a rotation is set. It then fills with the
 * background colour and outlines with the border stroke and colour. The Graphics transform and
 * stroke are saved before painting and put back afterwards, so the caller's state is left as it
 * was.
 */
package com.obnedor.clink.screenbuilder.widgets.shapes;

import com.obnedor.clink.gui.NodeGraphicsContext;

import java.awt.Component;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Stroke;
import java.awt.geom.AffineTransform;

public class OvCircle extends OvShape 
{
    private static final long serialVersionUID = 1L;

    // ----------------------------------------------------------------    
	public OvCircle()
	{
		super();
			
		// Gives a new circle a default size of 50 by 50.
		init();
	}
	
	// ----------------------------------------------------------------    
    public OvCircle(Integer id)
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
        // Rotation pivots on the centre of the bounds; for example x 10 and width 50 give centreX
        // 35. A zero angle leaves the transform as it is.
        if (rotationRadians != 0.0)
        {
            final int centerX = getX(g) + getWidth(g,ctx)/2;
            final int centerY = getY(g) + getHeight(g,ctx)/2;

            g2d.rotate(rotationRadians,centerX,centerY);
        }

        g.setColor(getDrawnBackgroundColor(g));
        // The fill is drawn before the outline, so the border is painted over the edge of the
        // fill.
        g.fillOval(myX,myY,myW,myH);
        
        final Stroke borderStroke = getDrawnBorderWidthStroke(g);

        g2d.setStroke(borderStroke);
        g.setColor(getDrawnBorderColor(g));
        // AWT's drawOval covers one pixel more than fillOval in each direction, so with width 50
        // the outline reaches x + 50.
        g.drawOval(myX,myY,myW,myH);
        
        // Restoring the saved transform undoes the rotation for whatever is painted next on this
        // Graphics.
        g2d.setTransform(afftr);
        g2d.setStroke(st);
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
        return "circle";
    }
    
	// ----------------------------------------------------------------    
	@Override
	public Component getRenderedPeer() {
		// There is no peer component; the shape is painted only through render.
		return null;
	}

	// ----------------------------------------------------------------    
    @Override
    public String getImageName()
    {
        return "tool_circle.gif";
    }
    
	// ----------------------------------------------------------------    
    @Override
    public String getCursorImageName()
    {
        return "cursor_circle.gif";
    }
    
	// ----------------------------------------------------------------    
    @Override
    public String getDescription()
    {
        return "Circle";
    }

}

/*
 * A straight line defined by two end points rather than a box: the first point is x1/y1 and the
 * second is x2/y2. Width and height are the signed differences between the points, so they can be
 * negative. Each getter resolves a point in this order: a one-off tied to the Graphics, then a
 * one-off for the current version, then the stored field. Each setter writes the fields only in
 * the default version; otherwise it records CHANGE_KEY_LOCATION and CHANGE_KEY_LOCATION_2 one-offs
 * in the current version's change list. Moving the first point shifts the second by the same
 * amount, while dragging a handle moves one end alone.
 */
package com.obnedor.clink.screenbuilder.widgets.shapes;

import com.obnedor.clink.gui.NodeGraphicsContext;
import com.obnedor.clink.gui.pagelayout.PropertyEditorField;
import com.obnedor.clink.screenbuilder.oneoff.OneOffChange;
import com.obnedor.clink.screenbuilder.styles.StyleElementBundle;
import com.obnedor.clink.screenbuilder.widgets.OvComponent;
import com.obnedor.clink.screenbuilder.widgets.SecondPointComponent;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Stroke;
import java.awt.event.MouseEvent;
import java.util.List;

import org.xml.sax.Attributes;

public class OvLine extends OvShape implements SecondPointComponent
{
    // ====================================================================================
    private static final long serialVersionUID = 5119366557005867817L;

    // Handles for the first and second end point of the line
    public static final int[] HANDLE_LOCS = 
    {
        HANDLE_LOC_1,
        HANDLE_LOC_2
    };
    /**
     * getHandleRect, renderSelected and mouseDragged all use HANDLE_LOC_1 and HANDLE_LOC_2. The
     * array must stay in step with them.
     */
    public static final int NUM_HANDLE_LOCS = HANDLE_LOCS.length;
    // ====================================================================================

    private int lastStrokeInt = ownStyleElementBundle.getBorderWidth();
    /**
     * The cached stroke always matches lastStrokeInt; ensureBorderStrokeWidth replaces both
     * together, so render builds a new BasicStroke only when the thickness changes.
     */
    private Stroke borderStroke = new BasicStroke(lastStrokeInt);
    
    /**
     * The first point as stored for the default version; other versions override it through
     * CHANGE_KEY_LOCATION one-offs.
     */
    private int x1;
    private int y1;
    /**
     * The second point as stored for the default version; other versions override it through
     * CHANGE_KEY_LOCATION_2 one-offs.
     */
    private int x2;
    private int y2;

	// ----------------------------------------------------------------    
	public OvLine()
	{
		super();
			
		init();
	}
	
	// ----------------------------------------------------------------    
    public OvLine(Integer id)
    {
    	super(id);
    	
		init();
    }
    
	// ----------------------------------------------------------------    
	private void init()
	{
		setWidth(50);
		setHeight(50);
	}
	
	// ----------------------------------------------------------------    
    @Override
    protected void prepareEditorsHook(List<PropertyEditorField> propertyEditorList)
    {
        super.prepareEditorsHook(propertyEditorList);
    }

	// ----------------------------------------------------------------    
    @Override
	protected void render(Graphics g, NodeGraphicsContext ctx)
    {        
        final Graphics2D g2d = (Graphics2D) g;
        final Stroke st = g2d.getStroke();
        final int myX1 = getX(g);
        final int myX2 = getX2(g);
        final int myY1 = getY(g);
        final int myY2 = getY2(g);
        
        // If the thickness has changed, replace the stroke
        ensureBorderStrokeWidth(getDrawnThickness(g));

        // The stroke is swapped in only for this line and restored at the end, so later painting
        // on the same Graphics keeps the caller's stroke.
        g2d.setStroke(borderStroke);
        
        g.setColor(getDrawnColor(g));
        // Draws from the first point to the second exactly as resolved, so a negative width or
        // height needs no special handling.
        g.drawLine(myX1, myY1, myX2, myY2);
        
        // === Finish ===
        g2d.setStroke(st);
    }
	
	// ----------------------------------------------------------------    
    @Override
	protected void constructOwnStyleElementBundle()
	{
        super.constructOwnStyleElementBundle();
	}
	
    // ============================== StyleElementBundle =======================================
	// ----------------------------------------------------------------    
    @Override
    public StyleElementBundle getOwnStyleElementBundle()
    {
        // Returns the own bundle as it is, with no copy and no change.
        StyleElementBundle seb = ownStyleElementBundle;
        
        return seb;
    }
	// ----------------------------------------------------------------    
    public Color getDrawnColor()
    {
        // Starts from the drawn style bundle's colour, which is replaced by the current version's
        // one-off under CHANGE_KEY_BACKGROUND_COLOR when one exists.
        Color color = getDrawnStyleElementBundle().getColor();
        
        final Object o  = getVersionOneOffForKey(OneOffChange.CHANGE_KEY_BACKGROUND_COLOR);
        if (o!= null)
        {
            color = (Color) o;
        }
        
        return color;
    }
	// ----------------------------------------------------------------    
    public Color getDrawnColor(Graphics g)
    {
        // A CHANGE_KEY_COLOR one-off bound to this Graphics wins; otherwise the version-level
        // result of getDrawnColor() is used.
        final Color color = (Color) getOneOffObjectForGraphics(OneOffChange.CHANGE_KEY_COLOR,g);
        if (color == null)
        {
            return getDrawnColor();
        }
        return color;
    }

    // ======================================================================================
	/*
	 * 
	 * Geometry
	 * 
	 */
	//-------------------------------------------------------------------------
    @Override
	protected boolean isPermissableHeight(int maybeHeight)
    {
        // Any height is accepted, including zero and negative values, because a line's height is
        // the signed vertical distance between its ends.
        return true;
    }
	// -------------------------------------------------------------------------
    @Override
	protected boolean isPermissableWidth(int maybeWidth)
    {
        // Any width is accepted for the same reason: it is the signed horizontal distance between
        // the ends.
        return true;
    }
	// =========================================================================
    @Override
    public void initLocation(int x, int y)
    {
        // A new line starts horizontal and 50 pixels long; for example initLocation(100, 40) gives
        // (100,40) to (150,40). The fields are written directly, whatever the current version is.
        x1 = x;
        y1 = y;
        
        x2 = x + 50;
        y2 = y;
    }
	// -------------------------------------------------------------------------
    @Override
    public void setX(int x)
    {
        // Shift the second point by the same amount
        final int diffX = x - getX();
        
        // The difference is taken from getX(), which already reflects any version one-off.
        // Example: first x 10, second x 60, setX(30) gives diff 20, so the first end moves to 30
        // and the second to 80, keeping the length and direction.
        if (isCurrentlyDefaultVersion())
        {
            x1 = x;
            x2 += diffX;
        }
        else
        {
            // Outside the default version both points are written as one-offs. The unchanged y
            // values are read through the getters, so any y already set by a one-off is carried
            // over.
            final int firstX = x;
            final int firstY = getY();
            
            final int secondX = getX2() + diffX;
            final int secondY = getY2();
            
            final Point pt1 = new Point(firstX, firstY);
            final Point pt2 = new Point(secondX, secondY);
            
            currVersion.getChangeList().putOneOffChange(new OneOffChange(getInternalId(), OneOffChange.CHANGE_KEY_LOCATION, pt1));
            currVersion.getChangeList().putOneOffChange(new OneOffChange(getInternalId(), OneOffChange.CHANGE_KEY_LOCATION_2, pt2));
        }
    }

	// -------------------------------------------------------------------------
    @Override
    public void setY(int y)
    {
        // As in setX, the second point moves by the same vertical amount as the first, so the line
        // keeps its shape.
        final int diffY = y - getY();

        if (isCurrentlyDefaultVersion())
        {
            y1 = y;
            y2 += diffY;
        }
        else
        {
            // Both points are stored again as one-offs, with the x values read through the getters
            // so existing one-off x values are kept.
            final int firstX = getX();
            final int firstY = y;
            
            final int secondX = getX2();
            final int secondY = getY2() + diffY;
            
            final Point pt1 = new Point(firstX, firstY);
            final Point pt2 = new Point(secondX, secondY);
            
            currVersion.getChangeList().putOneOffChange(new OneOffChange(getInternalId(), OneOffChange.CHANGE_KEY_LOCATION, pt1));
            currVersion.getChangeList().putOneOffChange(new OneOffChange(getInternalId(), OneOffChange.CHANGE_KEY_LOCATION_2, pt2));
        }
    }
    
	// -------------------------------------------------------------------------
    public void setX2(int x)
    {
        // Moves only the second point; the first stays where it is.
        if (isCurrentlyDefaultVersion())
        {
            x2 = x;
        }
        else
        {
            // A one-off holds a whole point, so the second point's current y is read and stored
            // together with the new x.
            Point pt = new Point(x, getY2());
            
            currVersion.getChangeList().putOneOffChange(new OneOffChange(getInternalId(), OneOffChange.CHANGE_KEY_LOCATION_2, pt));
        }
    }
	// -------------------------------------------------------------------------
    public void setY2(int y)
    {
        if (isCurrentlyDefaultVersion())
        {
            y2 = y;
        }
        else
        {
            // As in setX2, the second point's current x is stored together with the new y.
            Point pt = new Point(getX2(), y);
            
            currVersion.getChangeList().putOneOffChange(new OneOffChange(getInternalId(), OneOffChange.CHANGE_KEY_LOCATION_2, pt));
        }
    }
	// -------------------------------------------------------------------------
    @Override
    public void setXandY(int x, int y)
    {
        // Shift the second point by the same amount
        final int diffX = x - getX();
        final int diffY = y - getY();

        // Both differences are computed before anything is written. Once x1 and y1 change, getX
        // and getY would return the new first point and the shift would come out as zero.
        if (isCurrentlyDefaultVersion())
        {
            x1 = x;
            y1 = y;
            x2 += diffX;
            y2 += diffY;
        }
        else
        {
            final int firstX = x;
            final int firstY = y;
            
            final int secondX = getX2() + diffX;
            final int secondY = getY2() + diffY;
            
            final Point pt1 = new Point(firstX, firstY);
            final Point pt2 = new Point(secondX, secondY);
            
            // Two one-offs are put, one for each point, because the getters read each end from its
            // own key.
            currVersion.getChangeList().putOneOffChange(new OneOffChange(getInternalId(), OneOffChange.CHANGE_KEY_LOCATION, pt1));
            currVersion.getChangeList().putOneOffChange(new OneOffChange(getInternalId(), OneOffChange.CHANGE_KEY_LOCATION_2, pt2));
        }
    }
	// -------------------------------------------------------------------------
    public int getX2()
    {
        // Starts from the field and is replaced by the x of the current version's
        // CHANGE_KEY_LOCATION_2 point when one is set.
        int theX = x2;
        
        final Object o  = getVersionOneOffForKey(OneOffChange.CHANGE_KEY_LOCATION_2);
        if (o!= null)
        {
            theX = ((Point) o).x;
        }
        
        return theX;
    }
    // -------------------------------------------------------------------------
    public int getX2(Graphics g)
    {
        // A one-off tied to this Graphics comes first; when there is none, getX2() supplies the
        // version one-off or the field.
        final Point pt = (Point) getOneOffObjectForGraphics(OneOffChange.CHANGE_KEY_LOCATION_2,g);
        if (pt == null)
        {
            return getX2();
        }
        return pt.x;
    }
	// -------------------------------------------------------------------------
    public int getY2()
    {
        // Same resolution as getX2, taking the y of the second point.
        int theY = y2;
            
        final Object o  = getVersionOneOffForKey(OneOffChange.CHANGE_KEY_LOCATION_2);
        if (o!= null)
        {
            theY = ((Point) o).y;
        }
        
        return theY;
    }
    // -------------------------------------------------------------------------
    public int getY2(Graphics g)
    {
        // A Graphics one-off first, then the version-level value from getY2().
        Point pt = (Point) getOneOffObjectForGraphics(OneOffChange.CHANGE_KEY_LOCATION_2,g);
        if (pt == null)
        {
            return getY2();
        }
        return pt.y;
    }
    // -------------------------------------------------------------------------
    @Override
    public void setWidthAndHeight(int w, int h)
    {
        // w and h are offsets from the first point, so the second point becomes the first point
        // plus them. For example, with the first point at (20,30), setWidthAndHeight(40,-10) puts
        // the second point at (60,20).
        setX2(w + getX());
        setY2(h + getY());
    }
    
	// -------------------------------------------------------------------------
    @Override
    protected void renderSelected(Graphics g, NodeGraphicsContext ctx)
    {
        // A selected line shows only its two end-point handles, with no bounding box.
        renderHandle(HANDLE_LOC_1, g, ctx);
        renderHandle(HANDLE_LOC_2, g, ctx);
    }
    // =========================================================================
    /*
     * 
     * Thickness
     * 
     */
	//-------------------------------------------------------------------------
    public int getDrawnThickness()
    {
        // Starts from the drawn style bundle's thickness and is replaced by the current version's
        // CHANGE_KEY_THICKNESS one-off when present.
        int i = getDrawnStyleElementBundle().getThickness();
        
        final Object o  = getVersionOneOffForKey(OneOffChange.CHANGE_KEY_THICKNESS);
        if (o!= null)
        {
            i = (Integer) o;
        }
        
        return i;
    }
    // -------------------------------------------------------------------------
    public int getDrawnThickness(Graphics g)
    {
        // A thickness one-off tied to this Graphics wins over the version-level value.
        final Integer igr = (Integer) getOneOffObjectForGraphics(OneOffChange.CHANGE_KEY_THICKNESS,g);
        if (igr == null)
        {
            return getDrawnThickness();
        }
        return igr;
    }
	//-------------------------------------------------------------------------
    private void ensureBorderStrokeWidth(int i)
    {
        // Double-checked: the first comparison avoids locking on the usual path where nothing
        // changed. The second comparison, inside the lock, keeps two threads from both rebuilding
        // the stroke, and both fields are updated together under the lock.
        if (i != lastStrokeInt)
        {
            synchronized (this)
            {
                if (i != lastStrokeInt)
                {
                    borderStroke = new BasicStroke(i);
                    lastStrokeInt = i;
                }
            }
        }
    }
    // ======================================================================================
	@Override
	public Rectangle getDrawnRegion(Rectangle rect,Graphics g, NodeGraphicsContext gctx)
	{
        // Uses the version-resolved points, not values tied to a particular Graphics.
        int firstX = getX();
        int firstY = getY();
        int secondX = getX2();
        int secondY = getY2();
        
        // Grow the bounds by the larger of the border width and the line thickness, plus one pixel
        int borderExtra = 0;
        final StyleElementBundle seb = getDrawnStyleElementBundle();
        if (seb.usesBorderWidth())
        {
            final int bw = seb.getBorderWidth();
            borderExtra = bw;
        }
        // Whichever of the border width and the thickness is larger sets the margin.
        borderExtra = Math.max(borderExtra, getDrawnThickness());
        
        borderExtra++;
        
        // Example: points (10,20) and (40,5), border width 2 in use, thickness 3. borderExtra is
        // 4, so the rectangle is x 6, y 1, width 40 - 6 + 8 = 42 and height 20 - 1 + 8 = 27.
        rect.x = Math.min(secondX,firstX) - borderExtra;
        rect.y = Math.min(secondY,firstY) - borderExtra;
        rect.width = Math.max(secondX,firstX) - rect.x + borderExtra * 2;       
        rect.height = Math.max(secondY,firstY) - rect.y + borderExtra * 2;
		
		// The rectangle passed in is filled in and returned, so callers can reuse one instance.
		return rect;
	}

    @Override
    public int makeAbsoluteDimension(int dim)
    {
        // Returns the dimension unchanged, so the sign of a line's width or height is kept.
        return dim;
    }
    
    @Override
    public int adjustXOffset(int xOffset,Graphics g, NodeGraphicsContext ctx)
    {
        // A negative width means the second point lies left of the first, and the offset moves
        // left by that amount; for example width -30 turns 100 into 70. A zero or positive width
        // leaves the offset as it is.
        final int w = getWidth(g,ctx);
        
        if (w < 0)
        {
            xOffset += w;
        }
        
        return xOffset;
    }
    
    @Override
    public int adjustYOffset(int yOffset,Graphics g, NodeGraphicsContext ctx)
    {
        // Same as adjustXOffset, applied vertically: a negative height moves the offset up by its
        // size.
        final int h = getHeight(g,ctx);
        
        if (h < 0)
        {
            yOffset += h;
        }
        
        return yOffset;
    }
    
    
    // ======================================================================================
    @Override
    protected void renderHandle(int handleLoc, Graphics g, NodeGraphicsContext ctx)
    {
        // The handle is drawn as selected only when it matches selectedHandleLoc.
        final Rectangle rect = getHandleRect(handleLoc);

        if (handleLoc == selectedHandleLoc)
        {
            drawSelectedHandle(g,rect);
        }
        else
        {
            drawUnselectedHandle(g,rect);
        }
    }
    // ======================================================================================
    @Override
    public int getWidth()
    {
        // Signed: the result is negative when the second point lies left of the first.
        return getX2() - getX();
    }
    // =================================================================
    @Override
    public int getHeight()
    {
        // Signed: the result is negative when the second point lies above the first.
        return getY2() - getY();
    }
    // =================================================================
    @Override
    public int getX()
    {
        // Starts from the field and is replaced by the x of the current version's
        // CHANGE_KEY_LOCATION point when one is set.
        int theX = x1;
        
        final Object o  = getVersionOneOffForKey(OneOffChange.CHANGE_KEY_LOCATION);
        if (o!= null)
        {
            theX = ((Point) o).x;
        }
        
        return theX;
    }
    // =================================================================
    @Override
    public int getX(Graphics g)
    {
        // A location one-off tied to this Graphics comes first, then the version-level getX().
        final Point pt = (Point) getOneOffObjectForGraphics(OneOffChange.CHANGE_KEY_LOCATION,g);
        if (pt == null)
        {
            return getX();
        }
        return pt.x;
    }
    // =================================================================
    @Override
    public int getY()
    {
        // Same resolution as getX, taking the y of the first point.
        int theY = y1;
            
        final Object o  = getVersionOneOffForKey(OneOffChange.CHANGE_KEY_LOCATION);
        if (o!= null)
        {
            theY = ((Point) o).y;
        }
        
        return theY;
    }
    // =================================================================
    @Override
    public int getY(Graphics g)
    {
        // A Graphics one-off first, then the version-level getY().
        final Point pt = (Point) getOneOffObjectForGraphics(OneOffChange.CHANGE_KEY_LOCATION,g);
        if (pt == null)
        {
            return getY();
        }
        return pt.y;
    }
    // =================================================================
    @Override
    public int getHandleLocForMousePosition(int xLoc, int yLoc)
    {
        // Handles are tested in HANDLE_LOCS order and the first hit wins, so where the two 6 by 6
        // handles overlap, the first point's handle is chosen. HANDLE_LOC_NONE means the position
        // is on neither handle.
        int retVal = HANDLE_LOC_NONE;
        for (int i = 0; i < NUM_HANDLE_LOCS; i++)
        {
            final int thisHandleLoc = HANDLE_LOCS[i];
            final Rectangle rect = getHandleRect(thisHandleLoc);
            if (rect.contains(xLoc,yLoc))
            {
                retVal = thisHandleLoc;
                break;
            }
        }
        
        return retVal;
    }
    // =================================================================
    protected Rectangle getHandleRect(int handleLoc)
    {
        // Any other handleLoc leaves the handle rectangle at (0,0).
        int handleX = 0;
        int handleY = 0;
        
        switch (handleLoc)
        {
            case HANDLE_LOC_1:
            {
                handleX = getX() - 3;
                handleY = getY() - 3;
                break;
            }
            case HANDLE_LOC_2:
            {
                handleX = getX2() - 3;
                handleY = getY2() - 3;
                break;
            }
        }
        
        // A 6 by 6 square centred on the end point; for example a point at (10,20) gives the
        // rectangle (7,17,6,6).
        return new Rectangle(handleX,handleY,6,6);
    }
    // =================================================================
    @Override
    public void mouseDragged(MouseEvent e, int dragStartX, int dragStartY)
    {
        final int ex = e.getX();
        final int ey = e.getY();
        
        // Movement is measured from the drag start position, not from the previous mouse event.
        final int mvmtX = ex - dragStartX;
        final int mvmtY = ey - dragStartY;

        // The handle is found by testing the drag start position against handles at the line's
        // current position.
        final int clickedHandleLoc = getHandleLocForMousePosition(dragStartX,dragStartY);
        
        if (clickedHandleLoc == HANDLE_LOC_NONE)
        {
            // Dragging the body goes through setXandY and so respects versions. Dragging a handle
            // goes through the setters as well.
            setXandY(getX() + mvmtX,getY() + mvmtY);
        }
        else
        {
            switch (clickedHandleLoc)
            {
                case HANDLE_LOC_1:
                {
                    // The second point is saved first because setXandY shifts both ends. Writing
                    // it back afterwards leaves only the first end moved.
                    final int secondX = getX2();
                    final int secondY = getY2();
                    setXandY(getX() + mvmtX,getY() + mvmtY);
                    setX2(secondX);
                    setY2(secondY);
                    break;
                }
                case HANDLE_LOC_2:
                {
                    // Only the second end moves; the first point is untouched.
                    setX2(getX2() + mvmtX);
                    setY2(getY2() + mvmtY);
                    break;
                }
            }
        }
    }

    // ======================================================================================
	@Override
	protected void appendXmlAttsHook(StringBuilder sb)
	{
		super.appendXmlAttsHook(sb);
		
    	// Writes the stored fields, which are the default-version coordinates; version one-offs
    	// are not part of these attributes.
    	sb.append("x1=\"");
		sb.append(x1);
		sb.append("\" ");
		
    	sb.append("x2=\"");
		sb.append(x2);
		sb.append("\" ");
		
    	sb.append("y1=\"");
		sb.append(y1);
		sb.append("\" ");
		
    	sb.append("y2=\"");
		sb.append(y2);
		sb.append("\" ");
	}
	
    // ======================================================================================
    @Override
    public void addAttributesFromXml(Attributes atts)
    {
        super.addAttributesFromXml(atts);
        
        // Each coordinate is read on its own; a missing attribute or an unparsable number keeps
        // that coordinate's current value.
        final String x1Str = atts.getValue("x1");
        if (x1Str!= null)
        {
            try
            {
                x1 = Integer.parseInt(x1Str);
            }
            catch (Exception ex)
            {
                // Keep the current value
            }
        }
        
        final String x2Str = atts.getValue("x2");
        if (x2Str!= null)
        {
            try
            {
                x2 = Integer.parseInt(x2Str);
            }
            catch (Exception ex)
            {
                // Keep the current value
            }
        }
        
        final String y1Str = atts.getValue("y1");
        if (y1Str!= null)
        {
            try
            {
                y1 = Integer.parseInt(y1Str);
            }
            catch (Exception ex)
            {
                // Keep the current value
            }
        }
        
        final String y2Str = atts.getValue("y2");
        if (y2Str!= null)
        {
            try
            {
                y2 = Integer.parseInt(y2Str);
            }
            catch (Exception ex)
            {
                // Keep the current value
            }
        }
    }

	// ----------------------------------------------------------------    
    @Override
    public String getImageName()
    {
        return "tool_line.gif";
    }
    
	// ----------------------------------------------------------------    
    @Override
    public String getCursorImageName()
    {
        return "cursor_line.gif";
    }
    
	// ----------------------------------------------------------------    
    @Override
    public String getDescription()
    {
        return "Line";
    }

	// ----------------------------------------------------------------    
	@Override
	public Component getRenderedPeer() {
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
        return "line";
    }

	// ----------------------------------------------------------------    
	@Override
	public boolean isResizable()
	{
		// Resizing through a bounding box is off; the ends are moved through their handles
		// instead.
		return false;
	}

	// ----------------------------------------------------------------    
	@Override
	public boolean hasSecondPoint()
	{
		return true;
	}

	// ----------------------------------------------------------------    
	@Override
	public boolean isRotatable()
	{
		// Rotation is off; render applies no transform to a line.
		return false;
	}

	// ----------------------------------------------------------------    
    @Override
    protected void copyProperties(OvComponent copy)
    {
    	super.copyProperties(copy);

    	// The copy must be an OvLine, otherwise this cast throws ClassCastException.
    	final OvLine copyLine = (OvLine) copy;
    	
        // Direct field access copies the default-version points only
    	copyLine.x1 = x1;
    	copyLine.x2 = x2;
    	copyLine.y1 = y1;
    	copyLine.y2 = y2;
    }
}

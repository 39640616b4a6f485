/*
 * Paints a regular polygon with a configurable number of sides. Its vertices are spaced evenly
 * around the ellipse inscribed in the shape's bounds, so unequal width and height stretch it.
 * render resolves size, position and side count for the Graphics, builds the vertex arrays,
 * rotates about the centre if needed, then fills and outlines, restoring the transform and stroke
 * afterwards. The side count is edited through a spinner that prepareEditorsHook creates and
 * savePropertiesHook turns into an undoable edit, so the save hook must run after the prepare
 * hook. The count is also saved and loaded as the nsides XML attribute.
 */
package com.obnedor.clink.screenbuilder.widgets.shapes;

import com.obnedor.clink.edits.pagelayout.properties.PolygonSidesPropertyEdit;
import com.obnedor.clink.gui.NodeGraphicsContext;
import com.obnedor.clink.gui.pagelayout.PropertyEditorField;
import com.obnedor.clink.screenbuilder.oneoff.OneOffChange;
import com.obnedor.clink.screenbuilder.widgets.OvComponent;
import com.obnedor.clink.screenbuilder.widgets.OvComponentFactory;

import java.awt.Component;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Polygon;
import java.awt.Stroke;
import java.awt.geom.AffineTransform;
import java.util.List;

import javax.swing.JSpinner;
import javax.swing.undo.CompoundEdit;

import org.xml.sax.Attributes;

public class OvPolygon extends OvShape 
{
    // =========================================================================
    private static final long serialVersionUID = 6010839311751910595L;
    
    /**
     * A full turn, divided by the side count to get the angle between neighbouring vertices.
     */
    private final double degrees = 360.0;
    
    /**
     * The side count for the default version; CHANGE_KEY_NUM_POINTS one-offs override it.
     */
    private int numSides = 5;
    
    /**
     * Holds a value only between prepareEditorsHook and savePropertiesHook.
     */
    private JSpinner numSidesSelector;

	// ----------------------------------------------------------------    
	public OvPolygon()
	{
		super();
			
		init();
	}
	
	// ----------------------------------------------------------------    
    public OvPolygon(Integer id)
    {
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
    protected void prepareEditorsHook(List<PropertyEditorField> propertyEditorList)
    {
        super.prepareEditorsHook(propertyEditorList);
        
        this.numSidesSelector = OvComponentFactory.newNumPointsEditor();
        // The spinner starts at the stored count, not at any version one-off.
        this.numSidesSelector.setValue(new Integer(numSides));
        
        propertyEditorList.add(new PropertyEditorField("Number of Sides",this.numSidesSelector));
    }
    
	// ----------------------------------------------------------------    
    @Override
    protected void savePropertiesHook(CompoundEdit cEdit)
    {
        super.savePropertiesHook(cEdit);
        
        // Relies on prepareEditorsHook having created the spinner. The value is not set on the
        // shape here but wrapped in a PolygonSidesPropertyEdit added to the compound edit.
        final int pts = (Integer) this.numSidesSelector.getValue();
        
        final PolygonSidesPropertyEdit sEdit = new PolygonSidesPropertyEdit(this,pts);
        cEdit.addEdit(sEdit);
        
        // Release the reference to the spinner
        this.numSidesSelector = null;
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
        // Must be positive: a negative count makes the array creation below throw
        // NegativeArraySizeException.
        final int myNumSides = getNumSides(g);
        
        
        // With five sides the vertices are 72 degrees apart.
        final double angle = degrees/myNumSides;
        final int[] xs = new int[myNumSides];
        final int[] ys = new int[myNumSides];
        
        double degree = 0.0;
        
        final double outerRadiusX = (double) myW/2.0;
        final double outerRadiusY = (double) myH/2.0;
        
        for (int i = 0; i < myNumSides; i++)
        {
            // Convert to radians
            final double rad = degree * RADIANS_IN_A_DEGREE;
            
            final double factorX = outerRadiusX;
            final double factorY = outerRadiusY;
            
            // x uses sine and y uses cosine around the centre, so the vertex at 0 degrees sits at
            // the bottom centre, since screen y grows downward. Example, 50 by 50 at (0,0) with
            // five sides: the first vertex is (25,50), and the second, at 72 degrees, rounds to
            // (49,33). The centre offset uses the truncated radius, so an odd width of 51 adds 25.
            xs[i] = (int) Math.round(factorX * Math.sin(rad)) + myX + (int) outerRadiusX;
            ys[i] = (int) Math.round(factorY * Math.cos(rad)) + myY + (int) outerRadiusY;
            
            degree += angle;
        }
        
        final Polygon poly = new Polygon(xs,ys,myNumSides);
        final Stroke st = g2d.getStroke();
        final AffineTransform afftr = g2d.getTransform();

        // Rotation is about the centre of the bounds; a zero angle leaves the transform alone.
        final double rotRad = getRotationRadians();
        
        if (rotRad != 0.0)
        {
            final int centerX = getX(g) + getWidth(g,ctx)/2;
            final int centerY = getY(g) + getHeight(g,ctx)/2;

            g2d.rotate(rotRad,centerX,centerY);
        }

        g.setColor(getDrawnBackgroundColor(g));
        // The fill is drawn first and the outline over it, so the border stays visible along the
        // edges.
        g.fillPolygon(poly);
        
        final Stroke borderStroke = getDrawnBorderWidthStroke(g);

        g2d.setStroke(borderStroke);
        g.setColor(getDrawnBorderColor(g));
        g.drawPolygon(poly);        
        
        // Restoring the saved transform and stroke undoes the rotation and border stroke for later
        // painting.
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
        return "poly";
    }
    
	// ----------------------------------------------------------------    
	@Override
	public Component getRenderedPeer() {
		return null;
	}

	// ----------------------------------------------------------------    
    @Override
    public String getImageName()
    {
        return "tool_poly.gif";
    }
    
	// ----------------------------------------------------------------    
    @Override
    public String getCursorImageName()
    {
        return "cursor_poly.gif";
    }
    
	// ----------------------------------------------------------------    
    @Override
    public String getDescription()
    {
        return "Polygon";
    }

	// ----------------------------------------------------------------    
    public void setNumSides(int numPoints)
    {
        // Sets the stored count directly, with no range check and no version one-off.
        this.numSides = numPoints;
    }

	// ----------------------------------------------------------------    
    public int getNumSides()
    {
        return this.numSides;
    }

	// ----------------------------------------------------------------    
    public int getNumSides(Graphics g)
    {
        // Resolution order: a one-off tied to this Graphics, then the current version's one-off,
        // then the stored field.
        final Integer pt = (Integer) getOneOffObjectForGraphics(OneOffChange.CHANGE_KEY_NUM_POINTS,g);
        if (pt == null)
        {
            final Object o  = getVersionOneOffForKey(OneOffChange.CHANGE_KEY_NUM_POINTS);
            if (o == null)
            {
                return getNumSides();
            }
            
            return (Integer) o;
        }
        return pt;
    }
    
	@Override
	protected void appendXmlAttsHook(StringBuilder sb)
	{
		super.appendXmlAttsHook(sb);

		// Writes only the stored default-version count.
		sb.append("nsides=\"");
		sb.append(this.numSides);
		sb.append("\" ");
	}
	
    // ======================================================================================
    @Override
    public void addAttributesFromXml(Attributes atts)
    {
        super.addAttributesFromXml(atts);

        // A missing attribute or an unparsable number keeps the current count; a parsed value is
        // not range-checked.
        final String nsStr = atts.getValue("nsides");
        if (nsStr!= null)
        {
            try
            {
                this.numSides = Integer.parseInt(nsStr);
            }
            catch (Exception ex)
            {
                // Keep the current value
            }
        }
    }
    
	// ----------------------------------------------------------------    
    @Override
    protected void copyProperties(OvComponent copy)
    {
    	super.copyProperties(copy);

    	// The copy must be an OvPolygon, otherwise this cast throws ClassCastException.
    	final OvPolygon copyPoly = (OvPolygon) copy;
    	
        // Direct field access copies the default-version value only
    	copyPoly.numSides = this.numSides;
    }
}

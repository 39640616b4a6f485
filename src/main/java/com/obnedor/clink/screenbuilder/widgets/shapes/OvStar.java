/*
 * Draws a star as a polygon whose vertices alternate between an inner and an outer ellipse
 * inscribed in the shape's box, rotated about its centre when a rotation is set. Point count and
 * inner radius can come from per-Graphics or per-version one-offs through getNumPoints(Graphics)
 * and getInnerRadius(Graphics), falling back to the fields. Editing adds a point-count spinner and
 * a percent spinner on top of the inherited editors. The percent is converted from the fraction to
 * a whole number and back, and the result is saved as one undoable edit. All three geometry fields
 * are written to and read from XML attributes and copied with the shape.
 */
package com.obnedor.clink.screenbuilder.widgets.shapes;

import com.obnedor.clink.edits.pagelayout.properties.StarPointsPropertyEdit;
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

public class OvStar extends OvShape {

    private static final long serialVersionUID = -2299355082002294127L;

    /**
     * A full turn, split evenly among the vertices.
     */
    private final double degrees = 360.0;

    /**
     * Number of tips; render draws twice this many vertices.
     */
    private int numPoints = 5;

    /**
     * Both radii are fractions of half the width and half the height. 1 reaches the box edge, and
     * 0.5 puts the inner corners halfway to the centre.
     */
    private float outerRadiusPercent = 1f;

    private float innerRadiusPercent = 0.5f;

    private JSpinner numPointsSelector;

    private JSpinner percentSelector;

    /**
     * Only the no-argument constructor applies the 50x50 default size.
     */
    public OvStar() {
        init();
    }

    public OvStar(Integer id) {
        super(id);
    }

    private void init() {
        this.setWidth(50);
        this.setHeight(50);
    }

    @Override
    protected void prepareEditorsHook(List<PropertyEditorField> propertyEditorList) {
        super.prepareEditorsHook(propertyEditorList);

        numPointsSelector = OvComponentFactory.newNumPointsEditor();
        numPointsSelector.setValue(new Integer(this.numPoints));
        propertyEditorList.add(new PropertyEditorField("Number of Points", numPointsSelector));
        
        percentSelector = OvComponentFactory.newPercentEditor();
        // The fraction is shown as a whole percent, truncated, so 0.5 becomes 50.
        percentSelector.setValue(new Integer((int) (100.0 * this.innerRadiusPercent)));
        propertyEditorList.add(new PropertyEditorField("Radius Percent", percentSelector));
        
    }

    @Override
    protected void savePropertiesHook(CompoundEdit cEdit) {
        super.savePropertiesHook(cEdit);
        
        // The casts assume both spinners hold Integer values. The percent goes back to a fraction,
        // so 50 becomes 0.5.
        int pts = ((Integer) numPointsSelector.getValue()).intValue();
        float percent = ((Integer) percentSelector.getValue()).floatValue();
        StarPointsPropertyEdit sEdit = new StarPointsPropertyEdit(this, pts, percent / 100f);
        cEdit.addEdit(sEdit);
        
        numPointsSelector = null;
    }

    @Override
    protected void render(Graphics g, NodeGraphicsContext ctx) {
        Graphics2D g2d = (Graphics2D) g;

        int myW = this.getWidth(g, ctx);
        int myH = this.getHeight(g, ctx);
        int myX = this.getX(g);
        int myY = this.getY(g);

        // These locals shadow the fields and take one-off values into account; the outer radius
        // uses the field directly.
        int myNumPoints = getNumPoints(g);
        float innerRadiusPercent = getInnerRadius(g);

        // alternating outer tips and inner corners
        int numPoints = myNumPoints * 2;
        // For 5 tips this gives 10 vertices, 36 degrees apart.
        double angle = degrees / ((double) numPoints);
        int[] xs = new int[numPoints];
        int[] ys = new int[numPoints];

        double degree = 0.0;
        double bigRadiusX = myW / 2.0;
        double bigRadiusY = myH / 2.0;
        double outerRadiusX = bigRadiusX * outerRadiusPercent;
        double innerRadiusX = bigRadiusX * innerRadiusPercent;
        double outerRadiusY = bigRadiusY * outerRadiusPercent;
        double innerRadiusY = bigRadiusY * innerRadiusPercent;
        // Even indices, starting at 0, are inner corners and odd indices are tips. x uses sin and
        // y uses cos, so 0 degrees points straight down in screen coordinates. For a 50x50 star
        // with inner radius 0.5, vertex 0 is (x+25, y+38) and vertex 1, at 36 degrees, is (x+40,
        // y+45).
        for (int i = 0; i < numPoints; i++) {
            double rad = degree * RADIANS_IN_A_DEGREE;
            double factorX = (i % 2 == 1) ? outerRadiusX : innerRadiusX;
            double factorY = (i % 2 == 1) ? outerRadiusY : innerRadiusY;

            // The centre offset is truncated to int, so an odd width such as 51 puts the centre at
            // 25 rather than 25.5.
            xs[i] = ((int) Math.round(factorX * Math.sin(rad))) + myX + ((int) bigRadiusX);
            ys[i] = ((int) Math.round(factorY * Math.cos(rad))) + myY + ((int) bigRadiusY);

            degree = degree + angle;
        }

        Polygon poly = new Polygon(xs, ys, numPoints);
        
        // Stroke and transform are saved so the rotation and border stroke do not carry over into
        // later painting on this Graphics.
        Stroke st = g2d.getStroke();
        AffineTransform afftr = g2d.getTransform(); 

        if (rotationRadians != 0.0) {
            // Rotates about the box centre, using integer-divided half sizes.
            g2d.rotate(rotationRadians, getX(g) +  getWidth(g, ctx) / 2, getY(g) + getHeight(g, ctx) / 2);
        }        
        
        // The fill comes before the outline so the border is drawn over the fill's edge.
        g.setColor(getDrawnBackgroundColor(g));
        g.fillPolygon(poly);

        Stroke borderStroke = getDrawnBorderWidthStroke(g);
        g2d.setStroke(borderStroke);
        g.setColor(getDrawnBorderColor(g));
        g.drawPolygon(poly);
        
        // restore Graphics state
        
        g2d.setTransform(afftr);
        g2d.setStroke(st);
    }

    @Override
    public String getTypeId() {
        return getStaticTypeId();
    }

    public static String getStaticTypeId() {
        return "star";
    }

    @Override
    public Component getRenderedPeer() {
        // can't render body so return null
        return null;
    }

    @Override
    public String getImageName() {
        return "tool_star.gif";
    }

    @Override
    public String getCursorImageName() {
        return "cursor_star.gif";
    }

    @Override
    public String getDescription() {
        return "Star";
    }

    public void setInnerRadius(float innerRadius) {
        this.innerRadiusPercent = innerRadius;
    }

    public float getInnerRadius() {
        return innerRadiusPercent;
    }

    public float getInnerRadius(Graphics g) {
        // Lookup order: a per-Graphics one-off, then a version one-off, then the field.
        Float flt = (Float) getOneOffObjectForGraphics(OneOffChange.CHANGE_KEY_INNER_RADIUS, g);
        if (flt == null) {
            Object o = getVersionOneOffForKey(OneOffChange.CHANGE_KEY_INNER_RADIUS);
            if (o == null) return getInnerRadius();
            return (Float) o;
        }
        return flt;
    }
    public void setNumPoints(int numPoints) {
        this.numPoints = numPoints;
    }

    public int getNumPoints() {
        return numPoints;
    }
    /**
     * The same fallback order, applied to the point count.
     */
    public int getNumPoints(Graphics g) {
        Integer pt = (Integer) getOneOffObjectForGraphics(OneOffChange.CHANGE_KEY_NUM_POINTS, g);
        if (pt == null) {
            Object o = getVersionOneOffForKey(OneOffChange.CHANGE_KEY_NUM_POINTS);
            if (o == null) return getNumPoints();
            return (Integer) o;
        }
        return pt;
    }

    public float getOuterRadius() {
        return outerRadiusPercent;
    }

    public void setOuterRadius(float outerRadius) {
        this.outerRadiusPercent = outerRadius;
    }

    @Override
    protected void appendXmlAttsHook(StringBuilder sb) {
        super.appendXmlAttsHook(sb);
        
        // All three attributes are always written; floats use their text form, for example 0.5.
        sb.append("npts=\"");
        sb.append(this.numPoints);
        sb.append("\" ");
        
        sb.append("orad=\"");
        sb.append(this.outerRadiusPercent);
        sb.append("\" ");
        
        sb.append("irad=\"");
        sb.append(this.innerRadiusPercent);
        sb.append("\" ");
    }    
    
    @Override
    public void addAttributesFromXml(Attributes atts) {
        super.addAttributesFromXml(atts);
        // Unparseable values are skipped and the field keeps its current value.
        String nptsStr = atts.getValue("npts");
        if (nptsStr != null) {
            try {
                int pts = Integer.parseInt(nptsStr);
                this.numPoints = pts;
            } catch (Exception ignore) {
            }
        }
        
        String oradStr = atts.getValue("orad");
        if (oradStr != null) {
            try {
                float rad = Float.parseFloat(oradStr);
                this.outerRadiusPercent = rad;
            } catch (Exception ignore) {
            }
        }        
        
        String iradStr = atts.getValue("irad");
        if (iradStr != null) {
            try {
                float rad = Float.parseFloat(iradStr);
                this.innerRadiusPercent = rad;
            } catch (Exception ignore) {
            }
        }
    }
    
    @Override
    protected void copyProperties(OvComponent copy) {
        super.copyProperties(copy);
        // The copy must be an OvStar.
        OvStar copyStar = (OvStar) copy;
        copyStar.numPoints = this.numPoints;
        copyStar.outerRadiusPercent = this.outerRadiusPercent;
        copyStar.innerRadiusPercent = this.innerRadiusPercent;
    }    

}

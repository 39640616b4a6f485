/*
 * Draws a regular polygon, three vertices by default, on an ellipse inscribed in the shape's box,
 * rotated about its centre when a rotation is set. The vertex count and outer radius come straight
 * from the fields, which XML attributes can set, so npts=4 draws a diamond. Editing adds a percent
 * spinner, seeded from the inner-radius fraction, on top of the inherited link and rotation
 * editors. The geometry fields are serialized as npts, orad and irad attributes and copied with
 * the shape.
 */
package com.obnedor.clink.screenbuilder.widgets.shapes;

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

public class OvTriangle extends OvShape {

    private static final long serialVersionUID = -5315355523002294383L;

    private final double degrees = 360.0;

    /**
     * Vertex count used directly by render; 3 makes a triangle.
     */
    private int numPoints = 3;

    /**
     * Fraction of half the width and half the height at which the vertices sit.
     */
    private float outerRadiusPercent = 1f;

    private float innerRadiusPercent = 0.5f;

    private JSpinner percentSelector;

    /**
     * Only the no-argument constructor sets the 50x50 default size.
     */
    public OvTriangle() {
        init();
    }

    public OvTriangle(Integer id) {
        super(id);
    }

    private void init() {
        this.setWidth(50);
        this.setHeight(50);
    }

    @Override
    protected void prepareEditorsHook(List<PropertyEditorField> propertyEditorList) {
        super.prepareEditorsHook(propertyEditorList);

        percentSelector = OvComponentFactory.newPercentEditor();
        // Shown as a whole percent, truncated, so 0.5 gives 50.
        percentSelector.setValue(new Integer((int) (100.0 * this.innerRadiusPercent)));

        propertyEditorList.add(new PropertyEditorField("Radius Percent", percentSelector));
        
    }

    @Override
    protected void savePropertiesHook(CompoundEdit cEdit) {
        super.savePropertiesHook(cEdit);
    }

    @Override
    protected void render(Graphics g, NodeGraphicsContext ctx) {
        Graphics2D g2d = (Graphics2D) g;

        int myW = this.getWidth(g, ctx);
        int myH = this.getHeight(g, ctx);
        int myX = this.getX(g);
        int myY = this.getY(g);

        // With three vertices they sit 120 degrees apart.
        double angle = degrees / ((double) numPoints);
        int[] xs = new int[numPoints];
        int[] ys = new int[numPoints];

        double degree = 0.0;
        double bigRadiusX = myW / 2.0;
        double bigRadiusY = myH / 2.0;
        double outerRadiusX = bigRadiusX * outerRadiusPercent;
        double outerRadiusY = bigRadiusY * outerRadiusPercent;
        // Every vertex lies on the outer ellipse. sin for x and cos for y put vertex 0 straight
        // below the centre, so the default triangle points down. At 50x50 with outer radius 1 the
        // vertices are about (x+25, y+50), (x+47, y+13) and (x+3, y+13).
        for (int i = 0; i < numPoints; i++) {
            double rad = degree * RADIANS_IN_A_DEGREE;
            double factorX = outerRadiusX;
            double factorY = outerRadiusY;

            xs[i] = ((int) Math.round(factorX * Math.sin(rad))) + myX + ((int) bigRadiusX);
            ys[i] = ((int) Math.round(factorY * Math.cos(rad))) + myY + ((int) bigRadiusY);

            degree = degree + angle;
        }

        Polygon poly = new Polygon(xs, ys, numPoints);

        // Stroke and transform are saved and restored at the end so rotation and border width do
        // not carry over to later painting.
        Stroke st = g2d.getStroke();
        AffineTransform afftr = g2d.getTransform(); 
        
        if (rotationRadians != 0.0) {
            g2d.rotate(rotationRadians, getX(g) +  getWidth(g, ctx) / 2, getY(g) + getHeight(g, ctx) / 2);
        }
        
        // The fill comes first so the outline covers its edge.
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
        return "triangle";
    }

    @Override
    public Component getRenderedPeer() {
        // can't render body so return null
        return null;
    }

    @Override
    public String getImageName() {
        return "tool_triangle.gif";
    }

    @Override
    public String getCursorImageName() {
        return "cursor_triangle.gif";
    }

    @Override
    public String getDescription() {
        return "Triangle";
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

    public float getOuterRadius() {
        return outerRadiusPercent;
    }

    public void setOuterRadius(float outerRadius) {
        this.outerRadiusPercent = outerRadius;
    }

    @Override
    protected void appendXmlAttsHook(StringBuilder sb) {
        super.appendXmlAttsHook(sb);
        
        // All three fields are always written, and addAttributesFromXml reads them back.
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
        // Unparseable values are skipped, keeping the current field value.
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
        // The copy must be an OvTriangle.
        OvTriangle copyStar = (OvTriangle) copy;
        copyStar.numPoints = this.numPoints;
        copyStar.outerRadiusPercent = this.outerRadiusPercent;
        copyStar.innerRadiusPercent = this.innerRadiusPercent;
    }    

}

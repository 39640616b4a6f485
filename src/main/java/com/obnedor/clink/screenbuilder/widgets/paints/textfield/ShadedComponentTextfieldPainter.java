/*
 * Paints a text field background as a solid base fill with an inset shadow along the top and left
 * edges. The rectangle and rounded-rectangle variants fill the base color, then fill the same area
 * again with a vertical and then a horizontal gradient. Each gradient fades from a shadow color at
 * the edge to fully transparent over a depth from makeDistance. In print mode the shadow is a
 * darkened base color instead of translucent black.
 */
package com.obnedor.clink.screenbuilder.widgets.paints.textfield;

import com.obnedor.clink.gui.NodeGraphicsContext;
import com.obnedor.clink.screenbuilder.widgets.OvComponent;

import java.awt.Color;
import java.awt.GradientPaint;
import java.awt.Graphics2D;
import java.awt.Paint;
import java.awt.Rectangle;
import java.awt.Shape;

public class ShadedComponentTextfieldPainter implements ComponentTextfieldPainter {
    public static final String DESCRIPTION = "Shaded";
    /**
     * Translucent black shadow and fully transparent end color used on screen.
     */
    private final Color colorSemiTrans = new Color(0, 0, 0, 66);
    private final Color colorTrans = new Color(255, 255, 255, 0);

    protected ShadedComponentTextfieldPainter() {
    }

    public String getDescription() {
        return toString();
    }

    @Override
    public String toString() {
        return DESCRIPTION;
    }

    public String getId() {
        return "shaded";
    }

    public void paint(Shape shape, Color baseColor, OvComponent ovc, Graphics2D g, NodeGraphicsContext ctx) {
        g.setColor(baseColor);
        g.fill(shape);
        g.setColor(baseColor.brighter());
        g.setColor(baseColor.darker());
    }

    public void paint(Rectangle rect, Color baseColor, OvComponent ovc, Graphics2D g, NodeGraphicsContext ctx) {
        int distance = makeDistance(rect);
        g.setColor(baseColor);
        g.fill(rect);

        g.setPaint(getShadePaintVert(rect, baseColor, distance, ctx));
        // Filling the whole rectangle is enough: past distance the gradient holds its transparent
        // end color, so the base fill shows through.
        g.fill(rect);
        g.setPaint(getShadePaintHoriz(rect, baseColor, distance, ctx));
        g.fill(rect);
    }

    public void paintRoundRect(int x, int y, int w, int h, int hRadius, int vRadius, Color baseColor, OvComponent ovc, Graphics2D g, NodeGraphicsContext ctx) {
        // Built only to size the shading and anchor the gradients; the fills still use the rounded
        // outline.
        Rectangle rect = new Rectangle(x, y, w, h);
        int distance = makeDistance(rect);
        g.setColor(baseColor);
        g.fillRoundRect(x, y, w, h, hRadius, vRadius);


        g.setPaint(getShadePaintVert(rect, baseColor, distance, ctx));
        g.fillRoundRect(x, y, w, h, hRadius, vRadius);
        g.setPaint(getShadePaintHoriz(rect, baseColor, distance, ctx));
        g.fillRoundRect(x, y, w, h, hRadius, vRadius);
    }

    private int makeDistance(Rectangle rect) {
        // calculate the distance that gradient paints in for the shading
        int i = Math.min(rect.width, rect.height);
        int d = i / 8;
        d = Math.max(d, 3);
        d = Math.min(d, 9);
        return d;
    }

    private Paint getShadePaintVert(Rectangle rect, Color baseColor, int distance, NodeGraphicsContext ctx) {
        Color c1 =  colorSemiTrans;
        Color c2 = colorTrans;
        if (ctx.isPrintMode()) {
            c1 = baseColor.darker();
            c2 = new Color(baseColor.getRed(), baseColor.getGreen(), baseColor.getBlue(), 0);
        }
        return new GradientPaint(rect.x, rect.y, c1,
                                 rect.x, rect.y + distance, c2);
    }

    private Paint getShadePaintHoriz(Rectangle rect, Color baseColor, int distance, NodeGraphicsContext ctx) {
        Color c1 = colorSemiTrans;
        Color c2 = colorTrans;
        if (ctx.isPrintMode()) {
            c1 = baseColor.darker();
            c2 = new Color(baseColor.getRed(), baseColor.getGreen(), baseColor.getBlue(), 0);
        }
        return new GradientPaint(rect.x, rect.y, c1,
                                 rect.x + distance, rect.y, c2);
    }
}

/*
 * Paints a two-tone matte fill for button shapes: the upper half shades from a brightened base
 * color down to the base color at the vertical midpoint, and the lower half shades from the base
 * color down to a darkened one. Each paint variant (rectangle, arbitrary shape, oval, rounded
 * rectangle) fills the same geometry twice, first with getTopPaint and then with getBottomPaint.
 * On non-Mac platforms each fill is clipped to its half, and the caller's clip is put back
 * afterwards. Brightened and darkened colors are cached per base color in weak maps shared by all
 * calls on one instance.
 */
package com.obnedor.clink.screenbuilder.widgets.paints.button;

import com.obnedor.clink.StaticProperties;
import com.obnedor.clink.gui.NodeGraphicsContext;
import com.obnedor.clink.screenbuilder.widgets.OvComponent;

import java.awt.Color;
import java.awt.GradientPaint;
import java.awt.Graphics2D;
import java.awt.Paint;
import java.awt.Polygon;
import java.awt.Rectangle;
import java.awt.Shape;
import java.util.Map;
import java.util.WeakHashMap;

public class MatteComponentButtonPainter implements ComponentButtonPainter {
    public static final String DESCRIPTION = "Matte";
    public static final String ID = "matte";
    /**
     * Caches keyed by base color; Color compares by value, so equal colors share one entry, and
     * the weak keys let an entry go once nothing else holds its key color.
     */
    private Map<Color, Color> colorToDarkerMap = new WeakHashMap<Color, Color>();
    private Map<Color, Color> colorToLighterMap = new WeakHashMap<Color, Color>();

    protected MatteComponentButtonPainter() {
    }

    public String getDescription() {
        return toString();
    }

    @Override
    public String toString() {
        return DESCRIPTION;
    }

    public String getId() {
        return ID;
    }

    public void paint(Rectangle rect, Color baseColor, OvComponent ovc, Graphics2D g, NodeGraphicsContext ctx) {
        // A fully transparent base color would paint nothing, so return before touching the
        // graphics state.
        if (baseColor.getAlpha() == 0) {
            return; //transparent
        }
        // Saved so each half's clip can be built from the caller's clip and restored at the end.
        Shape origClip = g.getClip();

        Rectangle shapeBounds = rect.getBounds();
        int w = shapeBounds.width;
        int h = shapeBounds.height;

        Paint paint = getTopPaint(shapeBounds.x, shapeBounds.y, w, h, baseColor);
        // On Mac no clip is set, so both fills cover the whole rectangle, with the bottom paint
        // applied last.
        if (!StaticProperties.isMac) {
            // do a clip for the top half
            Shape topClip = new Polygon(new int[]{shapeBounds.x, shapeBounds.x + w, shapeBounds.x + w, shapeBounds.x},
		                                new int[]{shapeBounds.y, shapeBounds.y, shapeBounds.y + h / 2, shapeBounds.y + h / 2},
		                                4);
            g.clip(topClip);
        }
        g.setPaint(paint);
        g.fill(rect);

        // The midpoint is y + h / 2 with integer division: for y = 10, h = 21 the top gradient
        // runs from 10 to 20 and the bottom one from 20 to 31.
        paint = getBottomPaint(shapeBounds.x, shapeBounds.y, w, h, baseColor);
        if (!StaticProperties.isMac) {
            // do a clip for the bottom half
            Shape bottomClip = new Polygon(new int[]{shapeBounds.x, shapeBounds.x + w, shapeBounds.x + w, shapeBounds.x},
		              new int[]{shapeBounds.y + h / 2, shapeBounds.y + h / 2, shapeBounds.y + h, shapeBounds.y + h},
		              4);
            // Reset to the caller's clip first; clipping again without this would intersect with
            // the top-half clip and leave nothing to draw.
            g.setClip(origClip);
            g.clip(bottomClip);
        }
        g.setPaint(paint);
        g.fill(rect);

        g.setClip(origClip);
    }

    public void paint(Shape shape, Color baseColor, OvComponent ovc, Graphics2D g, NodeGraphicsContext ctx) {
        if (baseColor.getAlpha() == 0) {
            return; //transparent
        }
        Shape origClip = g.getClip();
        Rectangle shapeBounds = shape.getBounds();
        int w = shapeBounds.width;
        int h = shapeBounds.height;

        Paint paint = getTopPaint(shapeBounds.x, shapeBounds.y, w, h, baseColor);
        if (!StaticProperties.isMac) {
            // do a clip for the top half
            Shape topClip = new Rectangle(shapeBounds.x, shapeBounds.y, w, h / 2);
            g.clip(topClip);
        }
        g.setPaint(paint);
        g.fill(shape);

        paint = getBottomPaint(shapeBounds.x, shapeBounds.y, w, h, baseColor);
        if (!StaticProperties.isMac) {
            // do a clip for the bottom half
            Shape bottomClip = new Rectangle(shapeBounds.x, shapeBounds.y + h / 2, w, h);
            g.setClip(origClip);
            g.clip(bottomClip);
        }
        g.setPaint(paint);
        g.fill(shape);

        g.setClip(origClip);
    }

    public void paintOval(int x, int y, int w, int h, Color baseColor, OvComponent ovc, Graphics2D g, NodeGraphicsContext ctx) {
        if (baseColor.getAlpha() == 0) {
            return; //transparent
        }
        Shape origClip = g.getClip();

        Paint paint = getTopPaint(x, y, w, h, baseColor);
        if (!StaticProperties.isMac) {
            // do a clip for the top half
            Shape topClip = new Polygon(new int[]{x, x + w, x + w, x},
		                                new int[]{y, y, y + h / 2, y + h / 2},
		                                4);
            g.clip(topClip);
        }
        g.setPaint(paint);
        g.fillOval(x, y, w, h);

        paint = getBottomPaint(x, y, w, h, baseColor);
        if (!StaticProperties.isMac) {
            // do a clip for the bottom half
            Shape bottomClip = new Polygon(new int[]{x, x + w, x + w, x},
		              new int[]{y + h / 2, y + h / 2, y + h, y + h},
		              4);
            g.setClip(origClip);
            g.clip(bottomClip);
        }
        g.setPaint(paint);
        g.fillOval(x, y, w, h);
        // The clip was only changed off Mac, so it is only restored there.
        if (!StaticProperties.isMac){
          g.setClip(origClip);
        }
    }

    public void paintRoundRect(int x, int y, int w, int h, int hRadius, int vRadius, Color baseColor, OvComponent ovc, Graphics2D g, NodeGraphicsContext ctx) {
        if (baseColor.getAlpha() == 0) {
            return; //transparent
        }
        Shape origClip = g.getClip();

        Paint paint = getTopPaint(x, y, w, h, baseColor);
        if (!StaticProperties.isMac) {
            // do a clip for the top half
            Shape topClip = new Polygon(new int[]{x, x + w, x + w, x},
		                                new int[]{y, y, y + h / 2, y + h / 2},
		                                4);
            g.clip(topClip);
        }
        g.setPaint(paint);
        g.fillRoundRect(x, y, w, h, hRadius, vRadius);

        paint = getBottomPaint(x, y, w, h, baseColor);
        if (!StaticProperties.isMac) {
            // do a clip for the bottom half
            Shape bottomClip = new Polygon(new int[]{x, x + w, x + w, x},
		                                   new int[]{y + h / 2, y + h / 2, y + h, y + h},
		                                   4);
            g.setClip(origClip);
            g.clip(bottomClip);
        }
        g.setPaint(paint);
        g.fillRoundRect(x, y, w, h, hRadius, vRadius);
        if (!StaticProperties.isMac){
          g.setClip(origClip);
        }

    }

    /**
     * The brightened color is computed once per base color and reused, but a new gradient is built
     * on every call; it runs from the brightened color at the top edge y to the base color at y +
     * h / 2 and holds each end color beyond those points.
     */
    public Paint getTopPaint(int x, int y, int w, int h, Color baseColor) {
        Color lighterColor = colorToLighterMap.get(baseColor);
        if(lighterColor == null) {
            lighterColor = baseColor.brighter();
            colorToLighterMap.put(baseColor, lighterColor);
        }
        return new GradientPaint(x, y, lighterColor, x, y + h / 2, baseColor);
    }

    /**
     * Mirror of getTopPaint, using the cached darkened color: for y = 0, h = 30 the gradient runs
     * from the base color at 15 to the darkened color at 30, and above 15 it stays the base color.
     */
    public Paint getBottomPaint(int x, int y, int w, int h, Color baseColor) {
        Color darkerColor = colorToDarkerMap.get(baseColor);
        if (darkerColor == null) {
            darkerColor = baseColor.darker();
            colorToDarkerMap.put(baseColor, darkerColor);
        }
        return new GradientPaint(x, y + h / 2, baseColor, x, y + h, darkerColor);
    }
}

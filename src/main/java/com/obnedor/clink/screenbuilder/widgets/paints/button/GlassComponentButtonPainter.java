/*
 * Paints a component button with a glossy look in two passes: the whole outline is filled with a
 * vertical gradient from a darker to a brighter version of the base color, then filled again
 * through a clip limited to its upper half with a white highlight fading downward. The four paint
 * methods share getFullPaint and getGlowPaint, and each saves the caller's clip and restores it
 * afterwards. Derived colors are cached per base color.
 */
package com.obnedor.clink.screenbuilder.widgets.paints.button;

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

public class GlassComponentButtonPainter implements ComponentButtonPainter {

    public static final String DESCRIPTION = "Glass";

    /**
     * Caches of darker() and brighter() results keyed by base color; weak keys let an entry go
     * once nothing else holds that Color object, and lookups use Color.equals, so equal RGBA
     * values share an entry.
     */
    private Map<Color, Color> colorToDarkerMap = new WeakHashMap<Color, Color>();
    private Map<Color, Color> colorToLighterMap = new WeakHashMap<Color, Color>();

    /**
     * Opaque white at the top of the highlight, with the transparent twin as its end color on
     * screen.
     */
    private final Color hiliteColor = new Color(255, 255, 255, 255);
    private final Color hiliteColorTrans = new Color(255, 255, 255, 0);

    protected GlassComponentButtonPainter() {
    }

    public String getDescription() {
        return toString();
    }

    public String toString() {
        return DESCRIPTION;
    }

    public String getId() {
        return "glass";
    }

    public void paint(Shape shape, Color baseColor, OvComponent ovc, Graphics2D g, NodeGraphicsContext ctx) {

        if (baseColor.getAlpha() == 0) return;

        Shape origClip = g.getClip();

        // Paint the main body of the control
        Rectangle shapeBounds = shape.getBounds();
        int w = shapeBounds.width;
        int h = shapeBounds.height;

        // Rectangle over the top half of the bounds: for bounds at 10,20 sized 100 by 41, h/2 is
        // 20, so the clip spans y 20 to 40.
        Shape glowClip = new Polygon(
                        new int[]{shapeBounds.x, shapeBounds.x + w, shapeBounds.x + w, shapeBounds.x},
                        new int[]{shapeBounds.y, shapeBounds.y, shapeBounds.y + h / 2, shapeBounds.y + h / 2},
                        4
        );

        Paint paint = getFullPaint(shapeBounds.x, shapeBounds.y, w, h, baseColor);
        g.setPaint(paint);
        g.fill(shape);

        paint = getGlowPaint(shapeBounds.x, shapeBounds.y, w, h, baseColor, ctx);
        // g.clip intersects with the current clip, so the highlight stays inside both the caller's
        // clip and the top half.
        g.clip(glowClip);
        g.setPaint(paint);
        g.fill(shape);
        // Restoring the saved clip is required, or all later painting on g would be cut to this
        // top half.
        g.setClip(origClip);
    }

    public void paint(Rectangle rect, Color baseColor, OvComponent ovc, Graphics2D g, NodeGraphicsContext ctx) {

        if (baseColor.getAlpha() == 0) return;

        Shape origClip = g.getClip();

        // Paint the main body of the control
        Rectangle shapeBounds = rect.getBounds();
        int w = shapeBounds.width;
        int h = shapeBounds.height;

        Shape glowClip = new Polygon(
                        new int[]{shapeBounds.x, shapeBounds.x + w, shapeBounds.x + w, shapeBounds.x},
                        new int[]{shapeBounds.y, shapeBounds.y, shapeBounds.y + h / 2, shapeBounds.y + h / 2},
                        4
        );

        Paint paint = getFullPaint(shapeBounds.x, shapeBounds.y, w, h, baseColor);
        g.setPaint(paint);
        g.fill(rect);

        paint = getGlowPaint(shapeBounds.x, shapeBounds.y, w, h, baseColor, ctx);
        g.clip(glowClip);
        g.setPaint(paint);
        g.fill(rect);
        g.setClip(origClip);
    }

    public void paintOval(int x, int y, int w, int h, Color baseColor, OvComponent ovc, Graphics2D g, NodeGraphicsContext ctx) {

        if (baseColor.getAlpha() == 0) return;

        Shape origClip = g.getClip();

        Shape glowClip = new Polygon(
                        new int[]{x, x + w, x + w, x},
                        new int[]{y, y, y + h / 2, y + h / 2},
                        4
        );

        Paint paint = getFullPaint(x, y, w, h, baseColor);
        g.setPaint(paint);
        g.fillOval(x, y, w, h);

        paint = getGlowPaint(x, y, w, h, baseColor, ctx);
        g.clip(glowClip);
        g.setPaint(paint);
        g.fillOval(x, y, w, h);
        g.setClip(origClip);
    }

    public void paintRoundRect(int x, int y, int w, int h, int hRadius, int vRadius, Color baseColor, OvComponent ovc, Graphics2D g, NodeGraphicsContext ctx) {

        if (baseColor.getAlpha() == 0) return;

        Shape origClip = g.getClip();

        Shape glowClip = new Polygon(
                        new int[]{x, x + w, x + w, x},
                        new int[]{y, y, y + h / 2, y + h / 2},
                        4
        );

        Paint paint = getFullPaint(x, y, w, h, baseColor);
        g.setPaint(paint);
        g.fillRoundRect(x, y, w, h, hRadius, vRadius);

        paint = getGlowPaint(x, y, w, h, baseColor, ctx);
        g.clip(glowClip);
        g.setPaint(paint);
        g.fillRoundRect(x, y, w, h, hRadius, vRadius);
        g.setClip(origClip);
    }

    // Used for "common" drawing...

    public Paint getFullPaint(int x, int y, int w, int h, Color baseColor) {
        // Each derived color is computed once per base color and afterwards taken from the cache.
        Color darkerColor = colorToDarkerMap.get(baseColor);
        if (darkerColor == null) {
            darkerColor = baseColor.darker();
            colorToDarkerMap.put(baseColor, darkerColor);
        }
        Color lighterColor = colorToLighterMap.get(baseColor);
        if (lighterColor == null) {
            lighterColor = baseColor.brighter();
            colorToLighterMap.put(baseColor, lighterColor);
        }
        // The gradient runs top to bottom, darker at y and brighter at y + h.
        return new GradientPaint(
                        x, y, darkerColor,
                        x, y + h, lighterColor
        );
    }

    public Paint getGlowPaint(int x, int y, int w, int h, Color baseColor, NodeGraphicsContext ctx) {

        // In print mode the highlight fades into the base color instead of into transparent white.
        Color secondColor = ctx.isPrintMode() ? baseColor : hiliteColorTrans;
        // The highlight spans only the top half, from opaque white at y to its end color at y +
        // h/2, matching the glow clip.
        return new GradientPaint(
                        x, y, hiliteColor,
                        x, y + h / 2, secondColor
        );
    }
}

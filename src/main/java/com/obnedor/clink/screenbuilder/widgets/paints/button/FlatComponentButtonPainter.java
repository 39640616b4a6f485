/*
 * Paints a component button as a plain solid fill in the base color, with no outline or gradient.
 */
package com.obnedor.clink.screenbuilder.widgets.paints.button;

import com.obnedor.clink.gui.NodeGraphicsContext;
import com.obnedor.clink.screenbuilder.widgets.OvComponent;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.Shape;

public class FlatComponentButtonPainter implements ComponentButtonPainter {

    public static final String DESCRIPTION = "Flat";

    /**
     * The protected constructor limits creation to this package, where
     * ComponentButtonPainterManager creates the instance it registers.
     */
    protected FlatComponentButtonPainter() {
    }

    public String getDescription() {
        return toString();
    }

    public String toString() {
        return DESCRIPTION;
    }

    /**
     * This id is what document prefs store and what getPainterById matches.
     */
    public String getId() {
        return "flat";
    }

    public void paint(Shape shape, Color baseColor, OvComponent ovc, Graphics2D g, NodeGraphicsContext ctx) {

        // A base color with alpha 0 draws nothing, so the call returns without changing the
        // Graphics2D color.
        if (baseColor.getAlpha() == 0) return;

        g.setColor(baseColor);
        g.fill(shape);
    }

    public void paint(Rectangle rect, Color baseColor, OvComponent ovc, Graphics2D g, NodeGraphicsContext ctx) {

        if (baseColor.getAlpha() == 0) return;

        g.setColor(baseColor);
        g.fill(rect);
    }

    public void paintOval(int x, int y, int w, int h, Color baseColor, OvComponent ovc, Graphics2D g, NodeGraphicsContext ctx) {

        if (baseColor.getAlpha() == 0) return;

        g.setColor(baseColor);
        g.fillOval(x, y, w, h);
    }

    public void paintRoundRect(int x, int y, int w, int h, int hRadius, int vRadius, Color baseColor, OvComponent ovc, Graphics2D g, NodeGraphicsContext ctx) {

        if (baseColor.getAlpha() == 0) return;

        g.setColor(baseColor);
        g.fillRoundRect(x, y, w, h, hRadius, vRadius);
    }
}

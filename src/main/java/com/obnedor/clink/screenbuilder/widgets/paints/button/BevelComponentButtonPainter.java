/*
 * Paints a component button as a solid fill with a darker outline, then a brighter outline shifted
 * one pixel right and down, giving a raised look. Shapes, rectangles, ovals and rounded rectangles
 * all follow the same three steps. It is selected by the id "bevel".
 */
package com.obnedor.clink.screenbuilder.widgets.paints.button;

import com.obnedor.clink.gui.NodeGraphicsContext;
import com.obnedor.clink.screenbuilder.widgets.OvComponent;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.Shape;

public class BevelComponentButtonPainter implements ComponentButtonPainter {

    public static final String DESCRIPTION = "Bevel";

    protected BevelComponentButtonPainter() {
    }

    public String getDescription() {
        return toString();
    }

    public String toString() {
        return DESCRIPTION;
    }

    public String getId() {
        return "bevel";
    }

    public void paint(Shape shape, Color baseColor, OvComponent ovc, Graphics2D g, NodeGraphicsContext ctx) {

        // A fully transparent base color paints nothing, so the method returns before changing the
        // Graphics2D state.
        if (baseColor.getAlpha() == 0) return;

        g.setColor(baseColor);
        g.fill(shape);
        g.setColor(baseColor.darker());
        g.draw(shape);
        g.setColor(baseColor.brighter());
        // The brighter outline is drawn by shifting the whole coordinate system, and the matching
        // translate back is needed or every later drawing on g would land one pixel off.
        g.translate(1, 1);
        g.draw(shape);
        g.translate(-1, -1);
    }

    public void paint(Rectangle rect, Color baseColor, OvComponent ovc, Graphics2D g, NodeGraphicsContext ctx) {

        if (baseColor.getAlpha() == 0) return;

        g.setColor(baseColor);
        g.fill(rect);
        g.setColor(baseColor.darker());
        // Width and height minus one keep the darker border inside the filled area: for a rect at
        // 0,0 sized 10 by 10 it covers pixels 0 through 9.
        g.drawRect(rect.x, rect.y, rect.width - 1, rect.height - 1);
        g.setColor(baseColor.brighter());
        g.drawRect(rect.x + 1, rect.y + 1, rect.width - 1, rect.height - 1);
    }

    public void paintOval(int x, int y, int w, int h, Color baseColor, OvComponent ovc, Graphics2D g, NodeGraphicsContext ctx) {

        if (baseColor.getAlpha() == 0) return;

        g.setColor(baseColor);
        g.fillOval(x, y, w, h);
        g.setColor(baseColor.darker());
        g.drawOval(x, y, w - 1, h - 1);
        g.setColor(baseColor.brighter());
        g.drawOval(x + 1, y + 1, w - 1, h - 1);
    }

    public void paintRoundRect(int x, int y, int w, int h, int hRadius, int vRadius, Color baseColor, OvComponent ovc, Graphics2D g, NodeGraphicsContext ctx) {

        if (baseColor.getAlpha() == 0) return;

        g.setColor(baseColor);
        g.fillRoundRect(x, y, w, h, hRadius, vRadius);
        g.setColor(baseColor.darker());
        g.drawRoundRect(x, y, w - 1, h - 1, hRadius, vRadius);
        g.setColor(baseColor.brighter());
        g.drawRoundRect(x + 1, y + 1, w - 1, h - 1, hRadius, vRadius);
    }
}

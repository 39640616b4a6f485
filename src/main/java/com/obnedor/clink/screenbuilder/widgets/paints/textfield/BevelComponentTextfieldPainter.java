/*
 * Paints a text field background as a solid fill framed by two one-pixel outlines, one darker and
 * one brighter and offset from each other, giving an edged look; the rectangle and
 * rounded-rectangle variants layer them the same way.
 */
package com.obnedor.clink.screenbuilder.widgets.paints.textfield;

import com.obnedor.clink.gui.NodeGraphicsContext;
import com.obnedor.clink.screenbuilder.widgets.OvComponent;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.Shape;

public class BevelComponentTextfieldPainter implements ComponentTextfieldPainter {
    public static final String DESCRIPTION = "Bevel";

    protected BevelComponentTextfieldPainter() {
    }

    public String getDescription() {
        return toString();
    }

    @Override
    public String toString() {
        return DESCRIPTION;
    }

    /**
     * ComponentTextfieldPainterManager.getPainterById matches this id against the stored
     * preference value.
     */
    public String getId() {
        return "bevel";
    }

    public void paint(Shape shape, Color baseColor, OvComponent ovc, Graphics2D g, NodeGraphicsContext ctx) {
        g.setColor(baseColor);
        g.fill(shape);
        g.setColor(baseColor.brighter());
        g.setColor(baseColor.darker());
    }

    public void paint(Rectangle rect, Color baseColor, OvComponent ovc, Graphics2D g, NodeGraphicsContext ctx) {
        g.setColor(baseColor);
        g.fill(rect);
        // Take a rect at 0,0 sized 10 by 10: the darker outline spans 1 to 10 and the brighter one
        // drawn next spans 0 to 9. Top and left therefore show brighter outside darker, while
        // right and bottom show the darker line one pixel beyond the fill.
        g.setColor(baseColor.darker());
        g.drawRect(rect.x + 1, rect.y + 1, rect.width - 1, rect.height - 1);
        g.setColor(baseColor.brighter());
        g.drawRect(rect.x, rect.y, rect.width - 1, rect.height - 1);
    }

    public void paintRoundRect(int x, int y, int w, int h, int hRadius, int vRadius, Color baseColor, OvComponent ovc, Graphics2D g, NodeGraphicsContext ctx) {
        g.setColor(baseColor);
        g.fillRoundRect(x, y, w, h, hRadius, vRadius);
        g.setColor(baseColor.darker());
        g.drawRoundRect(x + 1, y + 1, w - 1, h - 1, hRadius, vRadius);
        g.setColor(baseColor.brighter());
        g.drawRoundRect(x, y, w - 1, h - 1, hRadius, vRadius);
    }
}

/*
 * Paints a text field background as a single solid fill in the base color with no edge or shading.
 * The shape, rectangle and rounded-rectangle variants differ only in the fill call, and the
 * component and graphics context arguments are not read.
 */
package com.obnedor.clink.screenbuilder.widgets.paints.textfield;

import com.obnedor.clink.gui.NodeGraphicsContext;
import com.obnedor.clink.screenbuilder.widgets.OvComponent;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.Shape;

public class FlatComponentTextfieldPainter implements ComponentTextfieldPainter {
    public static final String DESCRIPTION = "Flat";

    protected FlatComponentTextfieldPainter() {
    }

    public String getDescription() {
        return toString();
    }

    @Override
    public String toString() {
        return DESCRIPTION;
    }

    /**
     * Id matched by ComponentTextfieldPainterManager.getPainterById against the stored preference
     * value.
     */
    public String getId() {
        return "flat";
    }

    public void paint(Shape shape, Color baseColor, OvComponent ovc, Graphics2D g, NodeGraphicsContext ctx) {
        g.setColor(baseColor);
        g.fill(shape);
    }

    public void paint(Rectangle rect, Color baseColor, OvComponent ovc, Graphics2D g, NodeGraphicsContext ctx) {
        g.setColor(baseColor);
        g.fill(rect);
    }

    public void paintRoundRect(int x, int y, int w, int h, int hRadius, int vRadius, Color baseColor, OvComponent ovc, Graphics2D g, NodeGraphicsContext ctx) {
        g.setColor(baseColor);
        g.fillRoundRect(x, y, w, h, hRadius, vRadius);
    }
}

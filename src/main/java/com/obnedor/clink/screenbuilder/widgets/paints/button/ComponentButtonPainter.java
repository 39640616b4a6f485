/*
 * Defines how a button-style surface is painted in a given base color, for arbitrary shapes,
 * rectangles, ovals and rounded rectangles.
 */
package com.obnedor.clink.screenbuilder.widgets.paints.button;

import com.obnedor.clink.gui.NodeGraphicsContext;
import com.obnedor.clink.screenbuilder.widgets.OvComponent;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.Shape;

public interface ComponentButtonPainter {
    void paint(Shape shape, Color baseColor, OvComponent ovc, Graphics2D g, NodeGraphicsContext ctx);

    void paint(Rectangle rect, Color baseColor, OvComponent ovc, Graphics2D g, NodeGraphicsContext ctx);

    void paintOval(int x, int y, int w, int h, Color baseColor, OvComponent ovc, Graphics2D g, NodeGraphicsContext ctx);

    void paintRoundRect(int x, int y, int w, int h, int hRadius, int vRadius, Color baseColor, OvComponent ovc, Graphics2D g, NodeGraphicsContext ctx);

    String getDescription();

    /**
     * getId is the key stored in document prefs and matched by
     * ComponentButtonPainterManager.getPainterById, while getDescription is the display text.
     */
    String getId();
}

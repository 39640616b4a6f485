/*
 * Contract for text field background painters: each paints a shape, a rectangle or a rounded
 * rectangle in a base color, and exposes a display description plus an id used to find it from
 * preferences.
 */
package com.obnedor.clink.screenbuilder.widgets.paints.textfield;

import com.obnedor.clink.gui.NodeGraphicsContext;
import com.obnedor.clink.screenbuilder.widgets.OvComponent;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.Shape;

public interface ComponentTextfieldPainter {
    public void paint(Shape shape, Color baseColor, OvComponent ovc, Graphics2D g, NodeGraphicsContext ctx);
    public void paint(Rectangle rect, Color baseColor, OvComponent ovc, Graphics2D g, NodeGraphicsContext ctx);
    public void paintRoundRect(int x, int y, int w, int h, int hRadius, int vRadius, Color baseColor, OvComponent ovc, Graphics2D g, NodeGraphicsContext ctx);
    public String getDescription();
    public String getId();
}

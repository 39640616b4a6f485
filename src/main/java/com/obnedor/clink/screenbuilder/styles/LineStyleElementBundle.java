/*
 * Line style that uses thickness and color, defaulting to 1 and black, and reports both from the
 * line as drawn.
 */
package com.obnedor.clink.screenbuilder.styles;

import com.obnedor.clink.screenbuilder.widgets.OvComponent;
import com.obnedor.clink.screenbuilder.widgets.shapes.OvLine;

import java.awt.Color;

public class LineStyleElementBundle extends StyleElementBundle {
    public LineStyleElementBundle() {
        setUsesThickness(true);
        setUsesColor(true);
        setThickness(1);
        setColor(Color.black);
    }

    @Override
    public Object getStyleAttribute(String attType, OvComponent component) {
        if (ATT_COLOR.equals(attType)) {
            // The component must be an OvLine, or this cast throws ClassCastException; the color
            // returned is the drawn one, not the stored style value.
            OvLine ovl = (OvLine) component;
            return ovl.getDrawnColor();
        }
        else if (ATT_THICKNESS.equals(attType)) {
            OvLine ovl = (OvLine) component;
            // Boxed so that thickness fits the Object return type.
            return new Integer(ovl.getDrawnThickness());
        }
        else {
            // Every other attribute type falls back to the base bundle.
            return super.getStyleAttribute(attType, component);
        }
    }
}

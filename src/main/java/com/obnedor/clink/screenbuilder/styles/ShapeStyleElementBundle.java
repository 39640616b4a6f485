/*
 * Shape style that uses background, border color and border width, but no foreground. It defaults
 * to a transparent background, a black border and width 1, and reads those three back from the
 * component as drawn.
 */
package com.obnedor.clink.screenbuilder.styles;

import com.obnedor.clink.screenbuilder.widgets.OvComponent;
import com.obnedor.clink.screenbuilder.widgets.OvSelfDrawnComponent;

import java.awt.Color;

/**
 * Generic styleElementBundle for classes extending OvShape.
 */
public class ShapeStyleElementBundle extends StyleElementBundle {
    public ShapeStyleElementBundle() {
        setUsesBackgroundColor(true);
        setUsesBorderColor(true);
        setUsesBorderWidth(true);

        // Alpha 0 makes the default shape background invisible while keeping its RGB.
        Color bgColor = new Color(DEFAULT_BG_COLOR.getRed(), DEFAULT_BG_COLOR.getGreen(), DEFAULT_BG_COLOR.getBlue(), 0);

        setBackgroundColor(bgColor);
        setBorderColor(Color.black);
        setBorderWidth(1);
    }

    @Override
    public Object getStyleAttribute(String attType, OvComponent component) {
        // The component must be an OvSelfDrawnComponent for these three attributes, or the cast
        // throws.
        if (ATT_BACKGROUND_COLOR.equals(attType)) {
            OvSelfDrawnComponent ovsdc = (OvSelfDrawnComponent) component;
            return ovsdc.getDrawnBackgroundColor();
        }
        else if (ATT_BORDER_COLOR.equals(attType)) {
            OvSelfDrawnComponent ovsdc = (OvSelfDrawnComponent) component;
            return ovsdc.getDrawnBorderColor();
        }
        else if (ATT_BORDER_WIDTH.equals(attType)) {
            OvSelfDrawnComponent ovsdc = (OvSelfDrawnComponent) component;
            return new Integer(ovsdc.getDrawnBorderWidth());
        }
        else {
            // Foreground color and all other attributes fall through to the base bundle.
            return super.getStyleAttribute(attType, component);
        }
    }
}

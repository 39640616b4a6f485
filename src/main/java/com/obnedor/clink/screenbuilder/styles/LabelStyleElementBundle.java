/*
 * Label style with a transparent background and border, and with rounded corners marked as usable.
 */
package com.obnedor.clink.screenbuilder.styles;

import com.obnedor.clink.screenbuilder.widgets.OvComponent;

import java.awt.Color;

/**
 * Style class for OvLabels.
 */
public class LabelStyleElementBundle extends TextedStyleElementBundle {
    public LabelStyleElementBundle() {
        // Alpha 0 keeps the default RGB but makes it invisible; for example, a default of (200,
        // 200, 200, 255) becomes (200, 200, 200, 0).
        Color bgColor = new Color(DEFAULT_BG_COLOR.getRed(), DEFAULT_BG_COLOR.getGreen(), DEFAULT_BG_COLOR.getBlue(), 0);
        setBackgroundColor(bgColor);
        setBorderColor(OvComponent.DEFAULT_TRANSPARENT_COLOR);
        setUsesRoundCorners(true);
    }
}

/*
 * Divider style that marks thickness and color as used and defaults them to thickness 1 in black.
 */
package com.obnedor.clink.screenbuilder.styles;

import java.awt.Color;

/**
 * Style class for OvDividers.
 */
public class DividerStyleElementBundle extends StyleElementBundle {
    public DividerStyleElementBundle() {
        setUsesThickness(true);
        setUsesColor(true);
        setThickness(1);
        setColor(Color.black);
    }
}

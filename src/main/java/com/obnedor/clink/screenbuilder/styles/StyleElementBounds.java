/*
 * Fixed limits for style values users can set. Border width, thickness and track width run from 1
 * to 20, and padding and length go up to 999.
 */
package com.obnedor.clink.screenbuilder.styles;

/**
 * This class contains the minima, maxima, etc. for user-adjustable style
 * elements.
 */
public class StyleElementBounds {
    private StyleElementBounds() {
    }

    public static final int BORDER_WIDTH_MIN = 1;
    public static final int BORDER_WIDTH_MAX = 20;

    public static final int THICKNESS_MIN = 1;
    public static final int THICKNESS_MAX = 20;

    public static final int TRACK_WIDTH_MIN = 1;
    public static final int TRACK_WIDTH_MAX = 20;

    /**
     * Padding alone may be 0; every other bound starts at 1.
     */
    public static final int PADDING_MIN = 0;
    public static final int PADDING_MAX = 999;

    public static final int LENGTH_MIN = 1;
    public static final int LENGTH_MAX = 999;
}

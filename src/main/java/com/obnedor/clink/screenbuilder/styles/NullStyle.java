package com.obnedor.clink.screenbuilder.styles;

/**
 * This class is a singleton that represents a "no style" style.
 * The exact purpose of it is to simplify studio's style logic.  Objects can
 * hold a reference to this style, and treat internally the same as any another.
 */
public class NullStyle extends AbstractStyle {
    /**
     * Shared "no style" instance with id NULL_STYLE_ID (-99). That id differs from the global id 0
     * and from the -1 the XML reader maps to the default style.
     */
    private static final NullStyle instance = new NullStyle();

    public static NullStyle getInstance() {
        return instance;
    }

    private NullStyle() {
    }

    public String getDisplayName() {
        return "Custom";
    }

    public int getId() {
        return NULL_STYLE_ID;
    }
}

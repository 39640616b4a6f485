package com.obnedor.clink.screenbuilder.styles;

/**
 * {@code StyleElementBundle} for text bearing widgets.
 *
 */
public class TextedStyleElementBundle extends SelfDrawnStyleElementBundle {
    
    /**
     * Creates a {@code TextedStyleElementBundle} with default style values
     * applied as follows:
     * <ul>
     * <li>{@code usesFont} - true
     * <li>{@code usesUnderlined} - true
     * <li>{@code font} - {@code DEFAULT_FONT}
     * </ul>
     */
    public TextedStyleElementBundle() {
        setUsesFont(true);
        setUsesUnderlined(true);
        // The font is set because usesFont is switched on, so text widgets start with
        // DEFAULT_FONT.
        setFont(DEFAULT_FONT);
    }

}

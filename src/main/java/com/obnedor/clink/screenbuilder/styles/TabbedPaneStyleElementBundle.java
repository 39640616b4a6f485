package com.obnedor.clink.screenbuilder.styles;

/**
 * {@code StyleElementBundle} for {@link TabbedPane}.
 *
 */
public class TabbedPaneStyleElementBundle extends ContainerStyleElementBundle {
    
    /**
     * Creates a {@code TabbedPaneStyleElementBundle}, setting {@code usesFont}
     * and {@code usesBuffer} to {@code true}, all other properties defaulting
     * to their default values
     */
    public TabbedPaneStyleElementBundle() {
        // Tabbed panes add font and buffer use on top of what ContainerStyleElementBundle sets.
        setUsesFont(true);
        setUsesBuffer(true);
    }

}

package com.obnedor.clink.gui;

import java.awt.Component;

/**
 * Listeners are told the new state each time a view's expanded mode is toggled.
 */
public interface FullViewListener
{
    /** Passes the new state of the "expanded view" as well as a pointer to the view component itself */
    public void viewExpansionToggledTo(boolean isExpanded, Component toComponent);
}

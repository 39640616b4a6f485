package com.obnedor.clink.screenbuilder.styles;

/**
 * Classes and interfaces that are to be notified of Style manipulation
 * should implement this interface.
 */
public interface StyleManagementListener {
    /**
     * One callback for each kind of style change.
     */
    public void styleAdded(Style newStyle);

    public void styleRemoved(Style removedStyle);

    public void styleModified(Style modifiedStyle);
}

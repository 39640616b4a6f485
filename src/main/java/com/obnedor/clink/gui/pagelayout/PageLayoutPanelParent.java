/*
 * Lets an owner receive the PageLayoutPanel that should become its main panel.
 */
package com.obnedor.clink.gui.pagelayout;

public interface PageLayoutPanelParent {
    public void setMainPanel(PageLayoutPanel panel);
}

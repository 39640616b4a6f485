/*
 * Pairs a widget with a node reference number and a version reference; the two-argument
 * constructor leaves the version reference at 0.
 */
package com.obnedor.clink.gui.clickthru;

import com.obnedor.clink.screenbuilder.widgets.OvComponent;

class MouseActionComponentInfo
{
    public OvComponent component;
    public int nodeHref;
    public int versionHref;

    public MouseActionComponentInfo(OvComponent c, int nHref)
    {
        this.component = c;
        this.nodeHref = nHref;
    }

    public MouseActionComponentInfo(OvComponent c, int nHref, int vHref)
    {
        this.component = c;
        this.nodeHref = nHref;
        this.versionHref = vHref;
    }
}

/*
 * Single shared action, labeled "Collapse Structure Editor", that asks the main frame to toggle a
 * full-size view of the ViewTabs panel.
 */
package com.obnedor.clink.actions.view;

import com.obnedor.clink.NavMaker;
import com.obnedor.clink.actions.OVAction;
import com.obnedor.clink.gui.ViewTabs;

import java.awt.event.ActionEvent;

public class ToggleViewTabsAction extends OVAction
{
    private static ToggleViewTabsAction instance = new ToggleViewTabsAction();

    public static ToggleViewTabsAction getInstance()
    {
        return instance;
    }

    private ToggleViewTabsAction()
    {
        super("Collapse Structure Editor");
    }

    public void actionPerformed(ActionEvent e)
    {
        // This action holds no state, so repeated presses depend entirely on the frame's toggle to
        // alternate the view.
        NavMaker.getFrame().toggleFullViewTo(ViewTabs.getInstance());
    }
}

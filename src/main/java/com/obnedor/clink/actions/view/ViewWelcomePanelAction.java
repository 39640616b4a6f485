/*
 * Single shared action, labeled "Show Welcome Screen", that asks the ViewTabs panel to show its
 * welcome view; no accelerator key is set.
 */
package com.obnedor.clink.actions.view;

import com.obnedor.clink.actions.OVAction;
import com.obnedor.clink.gui.ViewTabs;

import java.awt.event.ActionEvent;

public class ViewWelcomePanelAction extends OVAction
{
    private static ViewWelcomePanelAction instance = new ViewWelcomePanelAction();
    
    public static ViewWelcomePanelAction getInstance() 
    {
    	return instance;
    }
    
    private ViewWelcomePanelAction() 
    {
        super("Show Welcome Screen");
    }

    public void actionPerformed(ActionEvent e)
    {
        // ViewTabs is reached through its singleton accessor, as in the other panel-switching
        // actions.
        ViewTabs.getInstance().showWelcome();
    }
}

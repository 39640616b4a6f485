/*
 * Single shared action, labeled "Wireframe", that makes the ViewTabs panel show its page layout
 * view.
 */
package com.obnedor.clink.actions.view;

import com.obnedor.clink.actions.OVAction;
import com.obnedor.clink.gui.ViewTabs;

import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;

public class ViewPageLayoutAction extends OVAction
{
    
    private static ViewPageLayoutAction instance = new ViewPageLayoutAction();
    
    public static ViewPageLayoutAction getInstance() 
    {
    	return instance;
    }
    
    private ViewPageLayoutAction() 
    {
    	super("Wireframe");
    	// W is the accelerator key code, following the "Wireframe" label rather than the class
    	// name's page-layout wording.
    	setAccelerator(KeyEvent.VK_W);
    }

    public void actionPerformed(ActionEvent e)
    {
        ViewTabs.getInstance().showPageLayout();
    }
}

/*
 * Single shared action, labeled "Map", that switches the ViewTabs panel to its graphical view.
 */
package com.obnedor.clink.actions.view;

import com.obnedor.clink.actions.OVAction;
import com.obnedor.clink.gui.ViewTabs;

import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;

public class ViewGraphicalAction extends OVAction 
{
    private static ViewGraphicalAction instance = new ViewGraphicalAction();
    
    public static ViewGraphicalAction getInstance() 
    {
    	return instance;
    }
    
    private ViewGraphicalAction() 
    {
    	super("Map");
    	// M is the accelerator key code, matching the first letter of the "Map" label rather than
    	// the class name.
    	setAccelerator(KeyEvent.VK_M);
    }

    public void actionPerformed(ActionEvent e)
    {
        ViewTabs.getInstance().showGraphical();
    }
}

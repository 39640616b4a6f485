/*
 * Single shared action, labeled "Notes", that switches the ViewTabs panel to its notes view.
 */
package com.obnedor.clink.actions.view;

import com.obnedor.clink.actions.OVAction;
import com.obnedor.clink.gui.ViewTabs;

import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;

public class ViewNotesAction extends OVAction
{
    private static ViewNotesAction instance = new ViewNotesAction();
    
    public static ViewNotesAction getInstance() 
    {
    	return instance;
    }
    
    private ViewNotesAction() 
    {
    	super("Notes");
    	// T is the shortcut key code here, not N, the first letter of the label.
    	setAccelerator(KeyEvent.VK_T);
    }

    public void actionPerformed(ActionEvent e)
    {
        ViewTabs.getInstance().showNotes();
    }
}

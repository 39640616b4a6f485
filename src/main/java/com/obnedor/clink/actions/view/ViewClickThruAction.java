/*
 * Single shared action, labeled "Click-thru", that switches the ViewTabs panel to its click-thru
 * view.
 */
package com.obnedor.clink.actions.view;

import com.obnedor.clink.actions.OVAction;
import com.obnedor.clink.gui.ViewTabs;

import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;

public class ViewClickThruAction extends OVAction
{
    private static ViewClickThruAction instance = new ViewClickThruAction();

    public static ViewClickThruAction getInstance()
    {
        return instance;
    }

    private ViewClickThruAction()
    {
        super("Click-thru");
        // Passes the L key code to OVAction as this action's shortcut, set once when the instance
        // is built.
        setAccelerator(KeyEvent.VK_L);
    }

    public void actionPerformed(ActionEvent e)
    {
        ViewTabs.getInstance().showClickThru();
    }
}

/*
 * Single shared menu action, labeled "Status Bar", that shows or hides the main status bar; it is
 * built once at class load and is reachable only through getInstance.
 */
package com.obnedor.clink.actions.view;

import com.obnedor.clink.NavMaker;
import com.obnedor.clink.actions.OVAction;
import com.obnedor.clink.prefs.Prefs;

import java.awt.event.ActionEvent;

public class AppStatusbarVisibleAction extends OVAction
{
    private static AppStatusbarVisibleAction instance = new AppStatusbarVisibleAction();

    public static AppStatusbarVisibleAction getInstance()
    {
        return instance;
    }

    private AppStatusbarVisibleAction()
    {
        super("Status Bar");
    }

    public void actionPerformed(ActionEvent e)
    {
        // The toggle reports the resulting visibility, and that value is what gets stored, so the
        // saved preference matches the state just produced.
        boolean newViz = NavMaker.toggleMainStatusbar();
        Prefs.getInstance().setShowMainStatusBar(newViz);
    }
}

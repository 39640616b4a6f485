/*
 * Single shared menu action, labeled "Main Toolbar", that shows or hides the main toolbar; the
 * private constructor leaves getInstance as the only way to obtain it.
 */
package com.obnedor.clink.actions.view;

import com.obnedor.clink.NavMaker;
import com.obnedor.clink.actions.OVAction;
import com.obnedor.clink.prefs.Prefs;

import java.awt.event.ActionEvent;

public class AppToolbarVisibleAction extends OVAction
{
    private static AppToolbarVisibleAction instance = new AppToolbarVisibleAction();

    public static AppToolbarVisibleAction getInstance()
    {
        return instance;
    }

    private AppToolbarVisibleAction()
    {
        super("Main Toolbar");
    }

    public void actionPerformed(ActionEvent e)
    {
        // The visibility returned by the toggle, not a flag kept here, is written to preferences,
        // keeping the saved setting in step with the toolbar.
        boolean newViz = NavMaker.toggleMainToolbar();
        Prefs.getInstance().setShowMainToolBar(newViz);
    }
}

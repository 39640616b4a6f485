/*
 * Single shared action, labeled "Show Tips", that switches tips on or off and remembers the
 * choice.
 */
package com.obnedor.clink.actions.view;

import com.obnedor.clink.actions.OVAction;
import com.obnedor.clink.prefs.Prefs;
import com.obnedor.clink.tips.TipManager;

import java.awt.event.ActionEvent;

public class TipsVisibleAction extends OVAction
{
    private static TipsVisibleAction instance = new TipsVisibleAction();

    public static TipsVisibleAction getInstance()
    {
        return instance;
    }

    private TipsVisibleAction()
    {
        super("Show Tips");
    }

    public void actionPerformed(ActionEvent e)
    {
        // TipManager performs the toggle and reports the new state; that value is saved next so
        // the preference matches what the manager now does.
        boolean newViz = TipManager.getInstance().toggleShowTips();
        Prefs.getInstance().setShowTips(newViz);
    }
}

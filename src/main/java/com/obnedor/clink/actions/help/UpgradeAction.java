/*
 * Singleton menu action that shows the upgrade frame. It builds the frame once, keeps it in
 * FrameTracker and reuses it on later triggers. setRegisteredState turns the action off and
 * relabels it once the upgrade is in place.
 */
package com.obnedor.clink.actions.help;

import com.obnedor.clink.NavMaker;
import com.obnedor.clink.actions.OVAction;
import com.obnedor.clink.gui.FrameTracker;
import com.obnedor.clink.register.UpgradeFrame;

import java.awt.event.ActionEvent;

public class UpgradeAction extends OVAction
{
    private static final String REGISTER = "Enter Upgrade Code...";
    private static final String REGISTERED = "Upgraded";
    private static UpgradeAction instance = new UpgradeAction();

    public static UpgradeAction getInstance()
    {
        return instance;
    }

    /**
     * Creates a new instance of UpgradeAction
     */
    private UpgradeAction()
    {
        super(REGISTER);
    }

    public void actionPerformed(ActionEvent e)
    {
        UpgradeFrame uf = FrameTracker.getInstance().getUpgradeFrame();
        // Only the first trigger builds the frame, owned by the main frame.
        if (uf == null)
        {
            uf = new UpgradeFrame(NavMaker.getFrame(), FrameTracker.getInstance());
            FrameTracker.getInstance().setUpgradeFrame(uf);
        }
        uf.setVisible(true);
        // Raises the frame in case it was already open but hidden behind other windows.
        uf.toFront();
    }

    /**
     * True disables the action and shows Upgraded; false re-enables it and restores the prompt
     * label, so it can toggle both ways.
     */
    public void setRegisteredState(boolean b)
    {
        this.setEnabled(!b);
        this.setText(b ? REGISTERED : REGISTER);
    }
}

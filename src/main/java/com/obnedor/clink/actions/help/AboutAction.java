/*
 * Singleton menu action that closes any about frame that FrameTracker still holds, then builds a
 * new one, registers it and shows it. As a result, the about frame is rebuilt on every trigger
 * rather than reused.
 */
package com.obnedor.clink.actions.help;

import com.obnedor.clink.actions.OVAction;
import com.obnedor.clink.gui.FrameTracker;
import com.obnedor.clink.gui.NavMakerAboutFrame;

import java.awt.event.ActionEvent;

public class AboutAction extends OVAction
{
    private static AboutAction instance = new AboutAction();

    public static AboutAction getInstance()
    {
        return instance;
    }

    /**
     * Creates a new instance of AboutAction
     */
    private AboutAction()
    {
        super("About OverSite...");
    }

    public void actionPerformed(ActionEvent e)
    {
        final FrameTracker frameTracker = FrameTracker.getInstance();
        NavMakerAboutFrame asc = frameTracker.getAboutFrame();
        if (asc != null)
        {
            // The old frame is closed before its replacement is built and registered, so a repeat
            // trigger gives a new frame instead of raising the previous one.
            asc.closeMe();
            asc = null;
        }
        asc = new NavMakerAboutFrame(FrameTracker.getInstance());
        FrameTracker.getInstance().setAboutFrame(asc);
        asc.setVisible(true);
    }
}

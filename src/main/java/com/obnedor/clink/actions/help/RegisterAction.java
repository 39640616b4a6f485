/*
 * Singleton menu action that shows the registration frame. It creates the frame on first use and
 * stores it in FrameTracker, so later triggers reuse it. setRegisteredState swaps the label and
 * the enabled flag.
 */
package com.obnedor.clink.actions.help;

import com.obnedor.clink.NavMaker;
import com.obnedor.clink.actions.OVAction;
import com.obnedor.clink.gui.FrameTracker;
import com.obnedor.clink.register.RegisterFrame;

import java.awt.event.ActionEvent;

public class RegisterAction extends OVAction
{
    private static final String REGISTER = "Enter Registration Code...";
    private static final String REGISTERED = "Registered";
    private static RegisterAction instance = new RegisterAction();

    public static RegisterAction getInstance()
    {
        return instance;
    }

    /**
     * Creates a new instance of RegisterAction
     */
    private RegisterAction()
    {
        super(REGISTER);
    }

    public void actionPerformed(ActionEvent e)
    {
        RegisterFrame rf = FrameTracker.getInstance().getRegisterFrame();
        // Only the first trigger builds the frame, owned by the main frame.
        if (rf == null)
        {
            rf = new RegisterFrame(NavMaker.getFrame(), FrameTracker.getInstance());
            FrameTracker.getInstance().setRegisterFrame(rf);
        }
        rf.setVisible(true);
        // Raises a frame that was already open behind other windows.
        rf.toFront();
    }

    /**
     * Passing true disables the action and labels it Registered; passing false re-enables it with
     * the prompt label, so the state can be switched back.
     */
    public void setRegisteredState(boolean b)
    {
        this.setEnabled(!b);
        this.setText(b ? REGISTERED : REGISTER);
    }
}

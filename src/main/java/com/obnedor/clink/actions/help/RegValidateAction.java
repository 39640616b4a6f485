/*
 * Singleton menu action that builds and shows a new RegValidationFrame on every trigger. The frame
 * is not stored, so repeated triggers each open another one.
 */
package com.obnedor.clink.actions.help;

import com.obnedor.clink.actions.OVAction;
import com.obnedor.clink.register.RegValidationFrame;

import java.awt.event.ActionEvent;

public class RegValidateAction extends OVAction
{
    private static RegValidateAction instance = new RegValidateAction();

    public static RegValidateAction getInstance()
    {
        return instance;
    }

    /**
     * Creates a new instance of RegValidateAction
     */
    private RegValidateAction()
    {
        super("Registration Info...");
    }

    public void actionPerformed(ActionEvent e)
    {
        final RegValidationFrame rf = new RegValidationFrame();
        rf.setVisible(true);
    }
}

/*
 * Singleton menu action that resets the graphical layout after a Yes/No confirmation. It clears
 * all horizontal and vertical offsets and reattaches every detached node in a single
 * GraphicalContainer call.
 */
package com.obnedor.clink.actions.graphical.edit;

import com.obnedor.clink.NavMaker;
import com.obnedor.clink.actions.OVAction;
import com.obnedor.clink.gui.graphical.GraphicalContainer;

import java.awt.event.ActionEvent;

import javax.swing.JOptionPane;

public class ClearAllOffsetsAndReattachAction extends OVAction {

    private static ClearAllOffsetsAndReattachAction instance = new ClearAllOffsetsAndReattachAction();
    
    public static ClearAllOffsetsAndReattachAction getInstance() {
        return instance;
    }
    
    private ClearAllOffsetsAndReattachAction() {
        super("Clear All Offsets and Reattach");
    }
    
    public void actionPerformed(ActionEvent e) {
        
        int val = JOptionPane.showConfirmDialog(NavMaker.getFrame(),
            "Really clear all horizontal and vertical offsets, " +
            "and reattach all detached nodes?",
            "Confirm reset",
            JOptionPane.YES_NO_OPTION);
        // Only an explicit Yes runs the reset. No and closing the dialog both do nothing, and this
        // action posts no undo edit itself.
        if(val == JOptionPane.YES_OPTION) {
            GraphicalContainer.getInstance().clearOffsetsAndReattach();
        }
    }

}

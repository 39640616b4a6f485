/*
 * Singleton menu action that asks for confirmation in a Yes/No dialog and then clears every
 * horizontal and vertical offset through GraphicalContainer.clearOffsets.
 */
package com.obnedor.clink.actions.graphical.edit;

import com.obnedor.clink.NavMaker;
import com.obnedor.clink.actions.OVAction;
import com.obnedor.clink.gui.graphical.GraphicalContainer;

import java.awt.event.ActionEvent;

import javax.swing.JOptionPane;

public class ClearAllOffsetsAction extends OVAction {

	private static ClearAllOffsetsAction instance = new ClearAllOffsetsAction();
	
	public static ClearAllOffsetsAction getInstance() {
		return instance;
	}
	
	private ClearAllOffsetsAction() {
		super("Clear All Offsets");
	}
	
	public void actionPerformed(ActionEvent e) {
		
		int val = JOptionPane.showConfirmDialog(NavMaker.getFrame(),
			"Really clear all horizontal and vertical offsets?",
			"Confirm clear",
			JOptionPane.YES_NO_OPTION);
		// Choosing No or closing the dialog leaves the offsets untouched. No undoable edit is
		// posted here.
		if(val == JOptionPane.YES_OPTION) {
			GraphicalContainer.getInstance().clearOffsets();
		}
	}

}

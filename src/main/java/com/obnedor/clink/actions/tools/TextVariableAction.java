package com.obnedor.clink.actions.tools;

import com.obnedor.clink.NavMaker;
import com.obnedor.clink.actions.OVAction;
import com.obnedor.clink.gui.FrameTracker;
import com.obnedor.clink.gui.textvar.TextVariableDialog;

import java.awt.event.ActionEvent;

/**
 *	Command to bring up the text variable dialog.
 */
public class TextVariableAction extends OVAction {
	
	
	/**
	 *	Only instance of this class.
	 */
	private static TextVariableAction instance = new TextVariableAction();
	
	
	/**
	 *	Return singleton instance of this class.
	 *	@return		A singleton instance of this class
	 */
	public static TextVariableAction getInstance() { return instance; }
	
	
	/**
	 *	Init.
	 */
	private TextVariableAction() {
		
		super("Text Variables...");
		setShortDescription("Manage dynamic text variables");
		
	}
	
	
	public void actionPerformed(ActionEvent e) { showLibrary(); }
	
	
	public void showLibrary() {
		
		// The dialog is created on first use and stored in the tracker. Later calls reuse it
		// rather than opening another.
		TextVariableDialog tvd = FrameTracker.getInstance().getTextVariableDialog();
		if (tvd == null) {
			tvd = new TextVariableDialog(NavMaker.getFrame());
			FrameTracker.getInstance().setTextVariableDialog(tvd);
		}
		// toFront raises the dialog when it is already open behind other windows.
		tvd.setVisible(true);
		tvd.toFront();
		
	}
	
	
}

package com.obnedor.clink.actions.tools;

import com.obnedor.clink.NavMaker;
import com.obnedor.clink.actions.OVAction;
import com.obnedor.clink.gui.FrameTracker;
import com.obnedor.clink.gui.color.CustomColorFrame;

import java.awt.event.ActionEvent;

/**
 *	Command to bring up the custom colors dialog.
 */
public class CustomColorsAction extends OVAction {
	
	
	/**
	 *	Only instance of this class.
	 */
	private static CustomColorsAction instance = new CustomColorsAction();
	
	
	/**
	 *	Return singleton instance of this class.
	 *	@return		A singleton instance of this class
	 */
	public static CustomColorsAction getInstance() { return instance; }
	
	
	/**
	 *	Init.
	 */
	private CustomColorsAction() {
		
		super("Custom Colors...");
		setShortDescription("Manage custom colors");
		
	}
	
	
	public void actionPerformed(ActionEvent e) { showCustomColors(); }
	
	
	public void showCustomColors() {
		
		// The frame is created once and kept in the tracker. Later calls reuse that same window
		// instead of opening a second one.
		CustomColorFrame rf = FrameTracker.getInstance().getCustomColorFrame();
		if (rf == null) {
			rf = new CustomColorFrame(NavMaker.getFrame());
			FrameTracker.getInstance().setCustomColorFrame(rf);
		}
		// toFront raises the window when it is already open behind others.
		rf.setVisible(true);
		rf.toFront();
		
	}
	
	
}

package com.obnedor.clink.actions.graphical.document;

import com.obnedor.clink.NavMaker;
import com.obnedor.clink.actions.OVAction;
import com.obnedor.clink.gui.FrameTracker;
import com.obnedor.clink.prefs.document.DocumentSettingsFrame;

import java.awt.event.ActionEvent;

/**
 * Gives the user access to change preferences on a particular document - can make
 * it different from the application-wide settings.
 */
public class SettingsAction extends OVAction {

	private static SettingsAction instance = new SettingsAction();
    
	public static SettingsAction getInstance() {
		return instance;
	}
	
	private SettingsAction() {
		super("Document Settings...");
	}

	/** Performed when the "Document Settings..." menu item is selected.
	 * This opens a frame that lets the user change preferences that only
	 * apply to the current document
	 */
	public void actionPerformed (ActionEvent e)
	{
		// The settings frame is created once and registered with the frame tracker. Later requests
		// show that same frame while the tracker still holds it.
		DocumentSettingsFrame dsf = FrameTracker.getInstance().getDocumentSettingsFrame();
		if(dsf == null) {
			dsf = new DocumentSettingsFrame(NavMaker.getDocumentPrefs(), FrameTracker.getInstance());
			FrameTracker.getInstance().setDocumentSettingsFrame(dsf);
		}
		
		dsf.setVisible(true);
		// toFront raises a frame that is already visible but hidden behind other windows.
		dsf.toFront();
	}
}

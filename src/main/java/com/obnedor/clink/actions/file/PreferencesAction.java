package com.obnedor.clink.actions.file;

import com.obnedor.clink.NavMaker;
import com.obnedor.clink.actions.OVAction;
import com.obnedor.clink.gui.FrameTracker;
import com.obnedor.clink.prefs.PrefsFrame;

import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;

/**
 * Opens the application preferences frame, creating it on first use.
 * <p>
 */
public class PreferencesAction extends OVAction {

	private static PreferencesAction instance = new PreferencesAction();
	
	/**
	 * Gets the singleton.
	 * <p>
	 * @return the single instance of this action
	 */
	public static PreferencesAction getInstance(){
		return instance;
	}
	
	private PreferencesAction(){
		super("Preferences");
		setShiftAccelerator(KeyEvent.VK_SEMICOLON);
	}
	
	public void actionPerformed(ActionEvent e){
        PrefsFrame pf = FrameTracker.getInstance().getPrefsFrame();
        // The frame is created once and registered with FrameTracker. Later invocations reuse it,
        // so only one preferences frame exists.
        if (pf == null){
        	pf = new PrefsFrame(NavMaker.getFrame(), FrameTracker.getInstance());
        	FrameTracker.getInstance().setPrefsFrame(pf);
        }
        pf.setVisible(true);
        // Brings an already open frame forward, since setVisible alone may leave it behind other
        // windows.
        pf.toFront();
	}
}

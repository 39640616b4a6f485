package com.obnedor.clink.actions.file;

import com.obnedor.clink.actions.OVAction;
import com.obnedor.clink.files.RecentFileManager;

import java.awt.event.ActionEvent;

/**
 * Clears the recent file menu.
 * <p>
 */
public class ClearRecentFileMenuAction extends OVAction {

	/**
	 * Created eagerly when the class loads, so getInstance never returns null and needs no
	 * locking.
	 */
	private static ClearRecentFileMenuAction instance = new ClearRecentFileMenuAction();
	
	/**
	 * Gets the singleton.
	 * <p>
	 * @return the single instance of this action
	 */
	public static ClearRecentFileMenuAction getInstance(){
		return instance;
	}
	
	private ClearRecentFileMenuAction(){
		super("Clear Menu");
		setShortDescription("Clear the Recent File Menu");
	}
	
	public void actionPerformed(ActionEvent e){
		RecentFileManager.getInstance().clearRecentFiles();	
	}
}

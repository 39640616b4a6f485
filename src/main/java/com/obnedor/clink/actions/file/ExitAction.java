package com.obnedor.clink.actions.file;

import com.obnedor.clink.NavMaker;
import com.obnedor.clink.actions.OVAction;

import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;

/**
 * Quits the program.
 * <p>
 */
public class ExitAction extends OVAction {

	private static ExitAction instance = new ExitAction();
	
	/**
	 * Gets the singleton.
	 * <p>
	 * @return a reference to this singleton
	 */
	public static ExitAction getInstance(){
		return instance;
	}
	
	private ExitAction(){
		super("Exit");
		setAccelerator(KeyEvent.VK_Q);
	}
	
	/**
	 * All quit handling is left to NavMaker.quit; this action only binds the Exit menu item and Q
	 * accelerator to it.
	 */
	public void actionPerformed(ActionEvent e){
		NavMaker.quit();	
	}
}

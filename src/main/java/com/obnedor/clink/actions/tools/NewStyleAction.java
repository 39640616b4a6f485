package com.obnedor.clink.actions.tools;

import com.obnedor.clink.actions.OVAction;
import com.obnedor.clink.screenbuilder.styles.StyleManager;

import java.awt.event.ActionEvent;

/**
 *	Command to bring up dialog to create a new style.
 */
public class NewStyleAction extends OVAction {
	
	
	/**
	 *	Only instance of this class.
	 */
	private static NewStyleAction instance = new NewStyleAction();
	
	
	/**
	 *	Return singleton instance of this class.
	 *	@return		The singleton instance of this class
	 */
	public static NewStyleAction getInstance() { return instance; }
	
	
	/**
	 *	Init.
	 */
	private NewStyleAction() {
		
		super("New Style...");
		setShortDescription("Create a new style");
		
	}
	
	
	/**
	 * Creation is left entirely to StyleManager, and this action keeps no state of its own.
	 */
	public void actionPerformed(ActionEvent e) { showStyleDialog(); }
	
	
	/**
	 *	Bring up create new style dialog.
	 */
	public void showStyleDialog() { StyleManager.getInstance().createNewStyle(); }
	
	
}

package com.obnedor.clink.actions.tools;

import com.obnedor.clink.actions.OVAction;
import com.obnedor.clink.screenbuilder.composites.CompositeManager;

import java.awt.event.ActionEvent;

/**
 *	Command to bring up dialog to create a new composite.
 */
public class NewCompositeAction extends OVAction {
	
	
	/**
	 *	Only instance of this class.
	 */
	private static NewCompositeAction instance = new NewCompositeAction();
	
	
	/**
	 *	Return singleton instance of this class.
	 *	@return		The singleton instance of this class
	 */
	public static NewCompositeAction getInstance() { return instance; }
	
	
	/**
	 *	Init.
	 */
	private NewCompositeAction() {
		
		super("New Composite...");
		setShortDescription("Create a new composite");
		
	}
	
	
	/**
	 * Creation is left entirely to CompositeManager, and this action keeps no state of its own.
	 */
	public void actionPerformed(ActionEvent e) { initCreateNewComposite(); }
	
	
	/**
	 *	Start composite creation process.
	 */
	public void initCreateNewComposite() { CompositeManager.getInstance().createNewComposite(); }
	
}

/*
 * Provides a shared action, bound to the N accelerator, that starts creating a new composite. It
 * calls the CompositeManager createNewComposite overload that takes a flag, passing false.
 * Selected components are not involved, unlike GroupIntoCompositeAction, which passes them.
 */
package com.obnedor.clink.actions.pagelayout;

import com.obnedor.clink.actions.OVAction;
import com.obnedor.clink.screenbuilder.composites.CompositeManager;

import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;

public class NewCompositeInEditorAction extends OVAction {
	
	private static NewCompositeInEditorAction instance = new NewCompositeInEditorAction();

	static public NewCompositeInEditorAction getInstance() {
		return instance;
	}
	
	
	private NewCompositeInEditorAction() {
		super("New Composite...");
		setShortDescription("Create a new composite");
		setAccelerator(KeyEvent.VK_N);
	}
	
	
	public void actionPerformed(ActionEvent e) {
		initCreateNewComposite();
	}
	
	
	public void initCreateNewComposite() {
		CompositeManager.getInstance().createNewComposite(false);
	}

}

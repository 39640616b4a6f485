/*
 * Duplicates a composite that a caller hands over through setSelectedComposite before the action
 * fires. Firing passes that composite to the CompositeManager duplicate routine. If no composite
 * has been set, firing does nothing. A single shared instance serves every caller, so the most
 * recent setSelectedComposite call decides what gets duplicated.
 */
package com.obnedor.clink.actions.pagelayout;

import com.obnedor.clink.actions.OVAction;
import com.obnedor.clink.screenbuilder.composites.Composite;
import com.obnedor.clink.screenbuilder.composites.CompositeManager;

import java.awt.event.ActionEvent;

public class DuplicateCompositeInEditorAction extends OVAction {
	
	private static DuplicateCompositeInEditorAction instance = new DuplicateCompositeInEditorAction();
	
	/**
	 * Target kept between setSelectedComposite and actionPerformed; it stays until replaced and
	 * may be null.
	 */
	private Composite selectedComposite;

	static public DuplicateCompositeInEditorAction getInstance() {
		return instance;
	}
	
	
	private DuplicateCompositeInEditorAction() {
		super("Duplicate Composite...");
		setShortDescription("Duplicate the selected composite");
	}
	
	
	public void setSelectedComposite(Composite c) {
		selectedComposite = c;
	}
	
	
	public void actionPerformed(ActionEvent e) {
		initDupeComposite();
	}
	
	
	public void initDupeComposite() {
		// Without a target there is nothing to copy, so the manager is never called.
		if (selectedComposite == null)
			return;
		
		CompositeManager.getInstance().createDuplicateComposite(selectedComposite);
	}

}

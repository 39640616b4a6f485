package com.obnedor.clink.actions.notes;

import com.obnedor.clink.screenbuilder.widgets.OvComponent;

/**
 * NotesSideEditPanel implements this and keeps the last non-null component for later refreshes.
 */
public interface ComponentSelectionListener {

	/** New component in overview selected, or no component selected. If a component was in the 
	 * past selected but now it isn't, the method should still be called, with a null value for the ovc
	 * parameter. */
	public void newComponentSelected(OvComponent ovc);
	
}

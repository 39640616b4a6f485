package com.obnedor.clink.gui.pagelayout.combinededit;

import com.obnedor.clink.edits.pagelayout.properties.ComponentPropertyEditListener;

/**
 *  
 * Implemented by combined edit panes; allows the enclosed widgets to
 * access / set its ComponentPropertyEditListener.
 *
 */
public interface CombinedEditable
{

	
	/**
	 * @return The ComponentPropertyEditListener to which notification events should be posted.
	 */
	public ComponentPropertyEditListener getComponentPropertyEditListener();
	
	
	/**
	 *  Sets the ComponentPropertyEditListener to which notification events should be posted.
	 */
	public void setComponentPropertyEditListener(ComponentPropertyEditListener cpl);
	
	
}

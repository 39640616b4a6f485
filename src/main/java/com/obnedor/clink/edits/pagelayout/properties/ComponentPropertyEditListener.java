/*
 * Callback receiving the component (null for style-bundle edits) and the edit that was just undone
 * or redone.
 */
package com.obnedor.clink.edits.pagelayout.properties;

import com.obnedor.clink.screenbuilder.widgets.OvComponent;

public interface ComponentPropertyEditListener
{
	public void componentPropertyChanged(OvComponent ovc, AbstractComponentPropertyEdit edit);
}

/*
 * Callback interface for changes to a layout's component list: single and bulk additions and
 * removals, plus a general modification notice that carries no details.
 */
package com.obnedor.clink.document;

import com.obnedor.clink.screenbuilder.widgets.OvComponent;

import java.util.List;

public interface LayoutComponentsListener {
 	
 	public void componentAdded(OvComponent addedComponent);
	
	public void componentsAdded(List<OvComponent> addedComponents);
	
	public void componentRemoved(OvComponent removedComponent);

	public void componentsRemoved(List<OvComponent> removedComponents);
 	 	
	public void componentsModified();
	
}

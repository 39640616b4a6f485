/*
 * Callback through which selection models report their current list of selected components.
 */
package com.obnedor.clink.screenbuilder;

import com.obnedor.clink.screenbuilder.widgets.OvComponent;

import java.util.List;

public interface PageLayoutSelectionListener {

	public void selectionChanged(List<OvComponent> selectedComponents);

}

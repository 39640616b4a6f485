/*
 * Callbacks a Composite fires when its current layout version changes and when versions are
 * attached or removed.
 */
package com.obnedor.clink.screenbuilder.composites;

import com.obnedor.clink.document.LayoutVersion;

public interface CompositeLayoutVersionListener {

	void newLayoutVersionSelected(Composite component, LayoutVersion lv);

	void layoutVersionAdded(Composite component, LayoutVersion lv);

	void layoutVersionRemoved(Composite component, LayoutVersion lv);

}

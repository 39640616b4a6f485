/*
 * Callbacks announcing that a composite was added or removed.
 */
package com.obnedor.clink.screenbuilder.composites;

public interface CompositeManagementListener {

	void compositeAdded(Composite composite);

	void compositeRemoved(Composite composite);

}

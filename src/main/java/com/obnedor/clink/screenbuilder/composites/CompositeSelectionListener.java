/*
 * Receives the composite that has just been selected.
 */
package com.obnedor.clink.screenbuilder.composites;

public interface CompositeSelectionListener {
	void compositeSelected(Composite c);

}

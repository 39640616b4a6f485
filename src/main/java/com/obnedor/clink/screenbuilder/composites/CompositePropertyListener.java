/*
 * Receives the composite and its new label when a label change is reported.
 */
package com.obnedor.clink.screenbuilder.composites;

public interface CompositePropertyListener {
	void compositeLabelChanged(Composite changedComposite, String newly);

}

package com.obnedor.clink.screenbuilder.composites;

/**
 * Listener notified as composites are read in.
 */

public interface ReadCompositeListener {

	/**
	 * Called when a loaded <code>Composite</code> has been completely
	 * initialized.
	 */
	public void compositeLoaded(Composite comp);
	
	/**
	 * Indicates the number of versions that have been loaded for the last
	 * loaded <code>Composite</code>.
	 */
	public void compositeVersionLoaded(int numVersions);
	
}

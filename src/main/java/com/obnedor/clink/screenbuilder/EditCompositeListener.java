/*
 * Two callbacks marking when a composite edit starts and ends.
 */
package com.obnedor.clink.screenbuilder;

public interface EditCompositeListener {

	public void editCompositeStart();
	public void editCompositeEnd();
}

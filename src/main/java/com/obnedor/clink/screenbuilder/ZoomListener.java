/*
 * Callback that receives the new zoom factor when a zoom occurs.
 */
package com.obnedor.clink.screenbuilder;

public interface ZoomListener {

	public void zoomOccurred(double zoomFactor);

}

/*
 * Declares a single callback, clipartLoaded, which takes no arguments and returns nothing, for
 * observers to implement.
 */
package com.obnedor.clink.clipart;

public interface ImageableObserver {
	void clipartLoaded();
}

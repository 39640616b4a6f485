package com.obnedor.clink.gui.widgets.imagelib;

/**
 * Listens for a change in the inventory of images.
 */
public interface ImagesListener {

	/**
	 * No details are passed, so listeners must re-read whatever image state they show.
	 */
	public void imagesChanged();
}

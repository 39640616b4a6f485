/*
 * Declares what an image-like object provides: its width and height, drawing into a given
 * rectangle with an ImageObserver, flush, and setting an ImageableObserver.
 */
package com.obnedor.clink.screenbuilder.widgets.util;

import com.obnedor.clink.clipart.ImageableObserver;

import java.awt.Graphics;
import java.awt.image.ImageObserver;

public interface Imageable {
	public void flush();
	public int getWidth();
	public int getHeight();
	public void draw(Graphics g,int location_x,int location_y,int width,int height,ImageObserver observer);
	public void setImageableObserver(ImageableObserver observer);
}

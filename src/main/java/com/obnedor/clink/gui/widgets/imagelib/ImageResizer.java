package com.obnedor.clink.gui.widgets.imagelib;

import java.awt.Image;

/**
 * Resizes an image so it fits within the given width and height, preserving
 * aspect ratio.
 */
public class ImageResizer {
	
	private double width, height;

	public ImageResizer(double w, double h) {
		width = w;
		height = h;
	}

	public Image resizeImage(Image image) {
		
    	int imageW = image.getWidth(null);
    	int imageH = image.getHeight(null);
    	
       	double scaleW = width/imageW;
    	double scaleH = height/imageH;
    	// The smaller ratio is used so both sides fit. For example, 200x100 into 60x60 gives scale
    	// 0.3, so 60x30. Images smaller than the box are scaled up, and the cast truncates
    	// fractions.
    	double scale = Math.min(scaleW, scaleH);
    	int finalW = (int) (imageW*scale);
    	int finalH = (int) (imageH*scale);
    	
        Image resizedImg = image.getScaledInstance(
    			finalW, 
    			finalH,
    			Image.SCALE_SMOOTH);
    	
    	return resizedImg;
	}
}

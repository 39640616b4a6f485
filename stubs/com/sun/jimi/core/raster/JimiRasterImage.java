/*
 * Stand-in for the Jimi image library's JimiRasterImage (not served by any registry):
 * the pixels of an AWT image, ready to be encoded by Jimi.putImage.
 */
package com.sun.jimi.core.raster;

import java.awt.image.BufferedImage;

public class JimiRasterImage {
    private final BufferedImage image;

    public JimiRasterImage(BufferedImage image) {
        this.image = image;
    }

    public BufferedImage getImage() {
        return image;
    }
}

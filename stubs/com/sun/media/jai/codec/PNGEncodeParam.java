/*
 * Stand-in for the JAI codec's PNGEncodeParam (not served by any registry).
 * javax.imageio chooses the PNG colour type from the image itself, so it carries nothing.
 */
package com.sun.media.jai.codec;

import java.awt.image.RenderedImage;

public class PNGEncodeParam {
    public static PNGEncodeParam getDefaultEncodeParam(RenderedImage image) {
        return new PNGEncodeParam();
    }
}

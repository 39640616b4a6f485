/*
 * Stand-in for the JAI codec's ImageEncoder (not served by any registry).
 */
package com.sun.media.jai.codec;

import java.awt.image.RenderedImage;
import java.io.IOException;

public interface ImageEncoder {
    void encode(RenderedImage image) throws IOException;
}

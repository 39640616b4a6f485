/*
 * Stand-in for the JAI codec's PNGCodec (not served by any registry): its encoder hands the
 * PNG encoding to javax.imageio.
 */
package com.sun.media.jai.codecimpl;

import com.sun.media.jai.codec.ImageEncoder;
import com.sun.media.jai.codec.PNGEncodeParam;

import java.io.IOException;
import java.io.OutputStream;

import javax.imageio.ImageIO;

public class PNGCodec {
    public static ImageEncoder createImageEncoder(String format, OutputStream out, PNGEncodeParam param) {
        return image -> {
            if (!ImageIO.write(image, "png", out)) {
                throw new IOException("no PNG writer");
            }
        };
    }
}

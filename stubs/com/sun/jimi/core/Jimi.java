/*
 * Stand-in for the Jimi image library's Jimi class (not served by any registry).
 * It reads an image's pixels from its producer and hands the encoding to javax.imageio,
 * choosing the writer by the MIME type it is given.
 */
package com.sun.jimi.core;

import com.sun.jimi.core.raster.JimiRasterImage;

import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.Toolkit;
import java.awt.image.BufferedImage;
import java.awt.image.ImageProducer;
import java.io.IOException;
import java.io.OutputStream;
import java.util.Iterator;

import javax.imageio.ImageIO;
import javax.imageio.ImageWriter;
import javax.imageio.stream.ImageOutputStream;
import javax.swing.ImageIcon;

public class Jimi {
    private Jimi() {
    }

    /** Reads the whole image that the producer makes into a raster image. */
    public static JimiRasterImage createRasterImage(ImageProducer producer) throws JimiException {
        Image image = new ImageIcon(Toolkit.getDefaultToolkit().createImage(producer)).getImage();
        int w = image.getWidth(null);
        int h = image.getHeight(null);
        if (w <= 0 || h <= 0) {
            throw new JimiException("the image could not be read");
        }
        BufferedImage buff = new BufferedImage(w, h, BufferedImage.TYPE_INT_ARGB);
        Graphics2D g = buff.createGraphics();
        g.drawImage(image, 0, 0, null);
        g.dispose();
        return new JimiRasterImage(buff);
    }

    /** Writes the image to the stream in the format of the MIME type, and closes the stream. */
    public static void putImage(String mimeType, JimiRasterImage image, OutputStream out) throws JimiException {
        String type = mimeType.toLowerCase();
        Iterator<ImageWriter> writers = ImageIO.getImageWritersByMIMEType(type);
        if (!writers.hasNext()) {
            writers = ImageIO.getImageWritersByMIMEType(type.replace("x-", ""));
        }
        if (!writers.hasNext()) {
            throw new JimiException("no encoder for " + mimeType);
        }
        ImageWriter writer = writers.next();
        BufferedImage buff = image.getImage();
        // the PICT writer names no provider; it writes the pixels as they are
        if (writer.getOriginatingProvider() != null && !writer.getOriginatingProvider().canEncodeImage(buff)) {
            // formats without alpha (JPEG, BMP) take the pixels on white
            BufferedImage rgb = new BufferedImage(buff.getWidth(), buff.getHeight(), BufferedImage.TYPE_INT_RGB);
            Graphics2D g = rgb.createGraphics();
            g.drawImage(buff, 0, 0, java.awt.Color.WHITE, null);
            g.dispose();
            buff = rgb;
        }
        try (ImageOutputStream ios = ImageIO.createImageOutputStream(out)) {
            writer.setOutput(ios);
            writer.write(buff);
        } catch (IOException e) {
            throw new JimiException("could not write " + mimeType, e);
        } finally {
            writer.dispose();
            try {
                out.close();
            } catch (IOException e) {
                // nothing more to write
            }
        }
    }
}

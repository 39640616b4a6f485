package com.obnedor.filesystem;

import com.sun.jimi.core.Jimi;
import com.sun.jimi.core.raster.JimiRasterImage;
import com.sun.media.jai.codec.ImageEncoder;
import com.sun.media.jai.codec.PNGEncodeParam;
import com.sun.media.jai.codecimpl.PNGCodec;
import com.obnedor.clink.artifacts.Images;
import com.obnedor.exception.ExceptionManager;

import java.awt.Graphics;
import java.awt.Image;
import java.awt.image.BufferedImage;
import java.awt.image.ImageObserver;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;

import javax.imageio.ImageIO;
import javax.swing.ImageIcon;

/**
 * This Class loads image objects and converts them to byte arrays.
 *
 */

public class ImageLoader {

	/**
	 * Static methods only; no instances.
	 */
	private ImageLoader()  {  }

	/**
	 *  loadImage loads and returns an image specified via imagePath
	 *  which can be either in a relative or absolute path structure.
     * @param imagePath location of the image
     * @param observer image observer
     * @return Image
     * @throws MalformedURLException
	 */

	public static Image loadImage(String imagePath, ImageObserver observer) throws MalformedURLException {
        Image displayImage = null;
        File f = new File(imagePath);
        try {
            // ImageIO.read returns null when no reader matches; an IOException is printed and null
            // is returned.
            displayImage = ImageIO.read(f);
        } catch (IOException e) {
            e.printStackTrace();
        }

        // touch the image so that its dimensions get loaded
		if (displayImage != null) {
			displayImage.getWidth (observer);
		}
		return displayImage;
    }

    /**
     * Unlike the path variant, an IOException from reading propagates to the caller.
     */
    public static Image loadImage(InputStream is, ImageObserver observer) throws IOException {
        BufferedImage buf = ImageIO.read(is);

        if (buf != null) {
			buf.getWidth (observer);
		}

        return buf;
    }


	/**
	 *  convertBufferedImage converts an image object to a byte[] in the
	 *  format given by the format parameter.
     *
     * @param image the image to convert
     * @param format String representing the output format, e.g. <code>.png, .jpg, .bmp, .psd</code>
     * @return byte array, or null if the conversion failed
	 */

    public static byte[] convertBufferedImage(Image image, String format) {

		// get an Output Stream to hold the bytes
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		byte[] retVal = null;

        // if the format is PNG, then we use the JAI PNG codec to write the image
		if (".png".equals(format)) {

            // is the image already a BufferedImage?
            BufferedImage buffImage = null;
            if (image instanceof BufferedImage) {
                buffImage = (BufferedImage) image;
            } else {
                // getWidth(null) and getHeight(null) return -1 until the image is loaded, so the
                // size is taken from an ImageIcon, which waits for the image to load.
                ImageIcon loadedIcon = new ImageIcon(image);
                buffImage = new BufferedImage(loadedIcon.getIconWidth(), loadedIcon.getIconHeight(), getImageColorType(format));

                Graphics g = buffImage.getGraphics();
                g.drawImage(image, 0, 0, null);
                if (g != null) {
                    g.dispose();
                }
            }

			try {
                 ImageEncoder encoder = PNGCodec.createImageEncoder("png", baos, PNGEncodeParam.getDefaultEncodeParam(buffImage));
                 encoder.encode(buffImage);
                 // retVal is set only after encoding succeeds, so a failure returns null.
                 retVal = baos.toByteArray();
                 baos.close();
			} catch (IOException e) {
				ExceptionManager.writeToLogFile("Error writing PNG via ImageIO",e);
                e.printStackTrace();
			} finally {
                // need to kill the underlying image
                Images.cleanupImage(image);
            }

        } else {
			// if format is not PNG, then we write it out using Jimi
			String imgType = getMimeType(format);
			try {
				// create a JimiRasterImage from the AWT image
				JimiRasterImage jrf = Jimi.createRasterImage(image.getSource());

			    // write out the image as a Byte Array
				Jimi.putImage(imgType, jrf, baos);
				retVal = baos.toByteArray();
				baos.close();
			} catch (Exception e) {
				ExceptionManager.writeToLogFile("Error writing image (probably not PNG) via Jimi", e);
			} finally {
                // need to kill the underlying image
                Images.cleanupImage(image);
            }

		}
		return retVal;
	}

    public static String getMimeTypeFromFilename(String filename) {
        // The extension is taken from the last dot; e.g. "a.tar.jpg" gives ".jpg", and a name with
        // no dot is passed whole and ends up at the default.
        int dotLoc = filename.lastIndexOf(".");
        if (dotLoc != -1) {
            filename = filename.substring(dotLoc);
        }
        return ImageLoader.getMimeType(filename);
    }

	/**
     * Convert the format of the file to a MIME type
     *
     * @param format either a PNG or Jimi file format
     * @return the MIME type, image/png if the format is not known
     */
    public static String getMimeType(String format) {
		// This gets the mime type of the output file
		if (!format.startsWith(".")) {
			// A missing leading dot is added, so "jpg" and ".jpg" are treated the same.
			format = "." + format;
		}
		String imgType = "image/png";

		// Matching ignores case; any format not listed yields image/png.
		if (format.equalsIgnoreCase(".jpg") || format.equalsIgnoreCase(".jpeg")) {
			imgType = "image/jpeg";
		} else if (format.equalsIgnoreCase(".pict")) {
			imgType = "image/x-pict";
		} else if (format.equalsIgnoreCase(".png")) {
			imgType = "image/png";
		} else if (format.equalsIgnoreCase(".bmp")) {
			imgType = "image/x-bmp";
		} else if (format.equalsIgnoreCase(".psd")) {
			imgType = "image/x-psd";
		}
		return imgType;
	}

    public static String getImageTypeFromFilename(String filename) {
        int dotLoc = filename.lastIndexOf(".");
        if (dotLoc != -1) {
            filename = filename.substring(dotLoc);
        }
        return ImageLoader.getImageType(filename);
    }


    /**
     * Convert the format of the file to a shortened version that can be used with ImageIO
     *
     * @param format either a PNG or Jimi file format
     * @return the image type name, png if the format is not known
     */
    public static String getImageType(String format) {
		// This gets the image type name of the output file
		if (!format.startsWith(".")) {
			format = "." + format;
		}
		String imgType = "png";

		if (format.equalsIgnoreCase(".jpg") || format.equalsIgnoreCase(".jpeg")) {
			imgType = "jpeg";
		} else if (format.equalsIgnoreCase(".pict")) {
			imgType = "pict";
		} else if (format.equalsIgnoreCase(".png")) {
			imgType = "png";
		} else if (format.equalsIgnoreCase(".bmp")) {
			imgType = "bmp";
		} else if (format.equalsIgnoreCase(".psd")) {
			imgType = "psd";
		}
		return imgType;
	}

    public static int getImageColorTypeFromFilename(String filename) {
        int dotLoc = filename.lastIndexOf(".");
        if (dotLoc != -1) {
            filename = filename.substring(dotLoc);
        }
        return ImageLoader.getImageColorType(filename);
    }


    public static int getImageColorType(String format) {
		// This gets the BufferedImage color type for the output file
		if (!format.startsWith(".")) {
			format = "." + format;
		}
		int colorType = BufferedImage.TYPE_INT_ARGB;

		// JPEG and PICT get an RGB type without alpha; all other formats, including unknown ones,
		// get ARGB.
		if (format.equalsIgnoreCase(".jpg") || format.equalsIgnoreCase(".jpeg")) {
			colorType = BufferedImage.TYPE_INT_RGB;
		} else if (format.equalsIgnoreCase(".pict")) {
			colorType = BufferedImage.TYPE_INT_RGB;
		} else if (format.equalsIgnoreCase(".png")) {
			colorType = BufferedImage.TYPE_INT_ARGB;
		} else if (format.equalsIgnoreCase(".bmp")) {
			colorType = BufferedImage.TYPE_INT_ARGB;
		} else if (format.equalsIgnoreCase(".psd")) {
			colorType = BufferedImage.TYPE_INT_ARGB;
		}
		return colorType;
	}

}

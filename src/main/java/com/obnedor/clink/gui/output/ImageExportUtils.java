/*
 * Supplies the image export choices for a file chooser and maps the user's choice to a file
 * extension and a MIME-style type string. setUpFileDialog installs one filter per offered format,
 * and each filter's only role is to carry a description. determineImageType later reads the active
 * filter's description and returns the matching type string, while imageDescToFileExt turns the
 * same description into an extension. The description constants are the shared keys that tie these
 * three together.
 */
package com.obnedor.clink.gui.output;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import javax.swing.JFileChooser;
import javax.swing.filechooser.FileFilter;

public class ImageExportUtils {
    
    public static final String TYPE_PSD = "Adobe Photoshop (PSD)";
    public static final String TYPE_BMP = "Bitmap (BMP)";
    public static final String TYPE_JPEG = "JPEG";
    public static final String TYPE_PDF = "PDF";
    public static final String TYPE_PICT = "PICT";
    public static final String TYPE_PNG = "Portable Network Graphics (PNG)";
    public static final String TYPE_SVG = "Scalable Vector Graphics (SVG)";
    
    /**
     * The six formats offered, in this order. TYPE_PDF appears only in the extension map, not here
     * or among the chooser filters.
     */
    public static String[] IMAGE_TYPE_ARRAY = {
        TYPE_PNG,
        TYPE_BMP,
        TYPE_JPEG,
        TYPE_PICT,
        TYPE_PSD,
        TYPE_SVG,
    };
    
    /**
     * Keyed by the description strings, with the leading dot included; for example, TYPE_JPEG
     * gives ".jpg".
     */
    public static final Map<String, String> imageDescToFileExt = new HashMap<String, String>();
    static {
        imageDescToFileExt.put(TYPE_PSD, ".psd");
        imageDescToFileExt.put(TYPE_BMP, ".bmp");
        imageDescToFileExt.put(TYPE_JPEG, ".jpg");
        imageDescToFileExt.put(TYPE_PDF, ".pdf");
        imageDescToFileExt.put(TYPE_PICT, ".pict");
        imageDescToFileExt.put(TYPE_PNG, ".png");
        imageDescToFileExt.put(TYPE_SVG, ".svg");
    }
    
    public static void setUpFileDialog(JFileChooser chooser)
    {
        // Removing the all-files filter leaves only the format filters added below for the user to
        // choose from.
        chooser.setAcceptAllFileFilterUsed(false);
        
        // Each filter accepts every file, so switching formats never hides files. It only changes
        // the description that determineImageType reads back.
        chooser.addChoosableFileFilter(new FileFilter()
                {
            public boolean accept(File f)
            {
                return true;
            }
            
            public String getDescription()
            {
                return TYPE_PSD;
            }
                });
        
        chooser.addChoosableFileFilter(new FileFilter()
                {
            public boolean accept(File f)
            {
                return true;
            }
            
            public String getDescription()
            {
                return TYPE_BMP;
            }
                });
        
        chooser.addChoosableFileFilter(new FileFilter()
                {
            public boolean accept(File f)
            {
                return true;
            }
            
            public String getDescription()
            {
                return TYPE_JPEG;
            }
                });
        
        chooser.addChoosableFileFilter(new FileFilter()
                {
            public boolean accept(File f)
            {
                return true;
            }
            
            public String getDescription()
            {
                return TYPE_PICT;
            }
                });
        
        chooser.addChoosableFileFilter(new FileFilter()
                {
            public boolean accept(File f)
            {
                return true;
            }
            
            public String getDescription()
            {
                return TYPE_PNG;
            }
                });
        
        chooser.addChoosableFileFilter(new FileFilter()
                {
            public boolean accept(File f)
            {
                return true;
            }
            
            public String getDescription()
            {
                return TYPE_SVG;
            }
                });
    }
    
    
    public static final String IMAGE_TYPE_SVG = "image/svg";
    
    /**
     * Uses the description of whichever filter is active at the time of the call.
     */
    public static String determineImageType(JFileChooser chooser)
    {
        String ffDesc = chooser.getFileFilter().getDescription();
        
        return determineImageType(ffDesc);
    }
    
    /**
     * Matches by exact text. A null or unrecognised description, TYPE_PDF included, falls back to
     * "image/png"; for example, TYPE_JPEG gives "image/jpeg".
     */
    public static String determineImageType(String ffDesc)
    {
        String imgType = "image/png";
        
        if (ffDesc != null)
        {
            if (ffDesc.equals(TYPE_JPEG))
            {
                imgType = "image/jpeg";
            }
            else if (ffDesc.equals(TYPE_PICT))
            {
                imgType = "image/x-pict";
            }
            else if (ffDesc.equals(TYPE_PNG))
            {
                imgType = "image/png";
            }
            else if (ffDesc.equals(TYPE_BMP))
            {
                imgType = "image/x-bmp";
            }
            else if (ffDesc.equals(TYPE_PSD))
            {
                imgType = "image/x-psd";
            }
            else if (ffDesc.equals(TYPE_SVG))
            {
                imgType = IMAGE_TYPE_SVG;
            }
        }
        
        
        return imgType;
    }
}

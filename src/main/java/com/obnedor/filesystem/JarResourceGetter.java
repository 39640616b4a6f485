/*
 * Loads every GIF, JPG, PNG and HTML entry of a jar or zip file into memory when constructed, then
 * hands them out by entry name as AWT images or strings. The constructor runs init, which first
 * reads each entry's size from the archive directory and then streams the archive to copy each
 * entry's bytes, so later lookups never touch the file.
 */
package com.obnedor.filesystem;

import java.awt.Image;
import java.awt.Toolkit;
import java.io.BufferedInputStream;
import java.io.FileInputStream;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipInputStream;

public class JarResourceGetter {
    /**
     * Sizes from the first pass, used when a streamed entry header reports its size as -1.
     */
    private Map<String, Integer> imgSizes = new HashMap<String, Integer>();
    private Map<String, Integer> htmlSizes = new HashMap<String, Integer>();
    private Map<String, byte[]> imgContents = new HashMap<String, byte[]>();
    private Map<String, byte[]> htmlContents = new HashMap<String, byte[]>();
    private String jarFileName;

    public JarResourceGetter (String jarFileName) throws Exception {
        this.jarFileName = jarFileName;
        init();
    }

    public boolean isImage (String name) {
        // Matching ignores case, but keys keep the original name, so "img/Logo.PNG" is an image
        // stored under "img/Logo.PNG".
        name = name.toLowerCase();
        return (name != null && (name.endsWith(".gif") || name.endsWith(".jpg") || name.endsWith(".png")));
    }

    public boolean isHtml (String name) {
        name = name.toLowerCase();
        return (name != null && (name.endsWith(".htm") || name.endsWith(".html")));
    }

    public Image getImage (String key) {
        Image img = Toolkit.getDefaultToolkit().createImage(imgContents.get(key));
        return img;
    }

    public String getHtmlString (String key) {
        byte[] b = htmlContents.get(key);
        // Bytes are decoded with the platform default charset.
        return new String (b);
    }

    private void init() throws Exception {
        // First pass: ZipFile reads the central directory, which holds sizes that a streamed local
        // header may lack.
        ZipFile zf = new ZipFile (jarFileName);
        Enumeration<? extends ZipEntry> e = zf.entries();
        while (e.hasMoreElements()) {
            ZipEntry ze = e.nextElement();
            if (isImage(ze.getName())) {
                imgSizes.put(ze.getName(), (int) ze.getSize());
            } else if (isHtml(ze.getName())) {
                htmlSizes.put(ze.getName(), (int) ze.getSize());
            }
        }
        zf.close();

        // Second pass streams the archive; each entry's data is read from the stream right after
        // getNextEntry returns it.
        FileInputStream fis = new FileInputStream (jarFileName);
        BufferedInputStream bis = new BufferedInputStream (fis);
        ZipInputStream zis = new ZipInputStream (bis);
        try {
        ZipEntry ze = null;
        while ((ze = zis.getNextEntry()) != null) {
            if (ze.isDirectory()) {
                continue;
            }
            int size = (int) ze.getSize();
            // -1 means unknown size.
            if (size == -1) {
                if (isImage(ze.getName())) {
                    size = imgSizes.get(ze.getName()).intValue();
                } else if (isHtml(ze.getName())) {
                    size = htmlSizes.get(ze.getName()).intValue();
                } else {
                    // Other entries with unknown size are skipped without being read.
                    continue;
                }
            }

            byte[] b = new byte[size];
            int rb = 0;
            int chunk = 0;
            // read may return fewer bytes than asked, so this repeats until size bytes are in b or
            // the stream ends; a 5000-byte entry might arrive as 4096 then 904.
            while ((size - rb) > 0) {
                chunk = zis.read(b, rb, size - rb);
                if (chunk == -1) {
                    break;
                } else {
                    rb += chunk;
                }
            }

            if (isImage(ze.getName())) {
                imgContents.put(ze.getName(), b);
            } else if (isHtml(ze.getName())) {
                htmlContents.put(ze.getName(), b);
            }
        }
        } finally {
            zis.close();
        }
    }
}

package com.obnedor.filesystem;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Iterator;
import java.util.List;
import java.util.zip.Deflater;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * Builds zip archives from files and deflates byte arrays in memory.
 */
public class Compressor {
    
    protected static final String fileSep = System.getProperty("file.separator", "/");
    
    public static void compress(File[] files, File resultantFile, String pathChop) throws Exception {
        // resultantFile must have a parent path, because getParentFile is used without a null
        // check.
        if(!resultantFile.exists()) {
            File dir = resultantFile.getParentFile();
            if(!dir.exists()) {
                dir.mkdirs();
            }
            resultantFile.createNewFile();
        }
        
        FileOutputStream fos = new FileOutputStream(resultantFile);
        ZipOutputStream zos = new ZipOutputStream(fos);
        try {
        for(int i=0; i<files.length; i++) {
            File currFile = files[i];
            String wholePath = currFile.getParent();
            String relPath = wholePath;
            
            // chop off some part of the path if necessary
            if(pathChop != null && pathChop.length() < relPath.length()) {
                relPath = wholePath.substring(pathChop.length(), relPath.length());
            } else if (pathChop != null) {
                // Reached when pathChop is at least as long as the parent path; an equal path
                // yields relPath "" and an entry name of separator + name.
                File f1 = new File(pathChop);
                File f2 = new File(relPath);
                if(f1.compareTo(f2) == 0) {
                    relPath = "";
                }
            }
            
            // Entry names use the platform file separator, so an archive written on Windows
            // contains backslashes.
            ZipEntry ze = new ZipEntry(relPath + Compressor.fileSep + currFile.getName());
            zos.putNextEntry(ze);

            FileInputStream fis = new FileInputStream(currFile);
            // The file is copied in chunks, so it is never held in memory at once.
            try {
                byte[] bytes = new byte[1024];
                int n;
                while ((n = fis.read(bytes)) != -1) {
                    zos.write(bytes, 0, n);
                }
            } finally {
                fis.close();
            }
        }
        } finally {
        // Closing zos finishes the last entry and writes the central directory.
        zos.close();
        fos.close();
        }
        
    } 

    /**
     * Copies the list into an array in iteration order.
     */
    public static void compress(List<File> fileList, File resultantFile, String pathChop) throws Exception {
        File[] files = new File[fileList.size()];

        try {
            int count = 0;
            for (Iterator<File> iter = fileList.iterator(); iter.hasNext();) {
                File currFile = iter.next();
                files[count++] = currFile;
            }
            Compressor.compress(files, resultantFile, pathChop);
        }
        catch (ClassCastException cce) {
            throw new Exception("Error attempting to compress something that is not a file:" + cce.getMessage());
        }
    }

    /**
     * Returns zlib-wrapped deflate data at level 9; for small or incompressible input it can be
     * longer than the input.
     */
    public static byte[] compress (byte[] input) {
        // Create the compressor with highest level of compression
        Deflater compressor = new Deflater();
        compressor.setLevel(Deflater.BEST_COMPRESSION);

        // Give the compressor the data to compress
        compressor.setInput(input);
        compressor.finish();

        // Create an expandable byte array to hold the compressed data.
        // You cannot use an array that's the same size as the orginal because
        // there is no guarantee that the compressed data will be smaller than
        // the uncompressed data.
        ByteArrayOutputStream bos = new ByteArrayOutputStream(input.length);

        // Compress the data
        byte[] buf = new byte[1024];
        while (!compressor.finished()) {
            // Each call yields between 0 and 1024 bytes; looping until finished() is required
            // after finish().
            int count = compressor.deflate(buf);
            bos.write(buf, 0, count);
        }
        compressor.end();
        try {
            bos.close();
        } catch (IOException e) {
        }

        // Get the compressed data
        byte[] compressedData = bos.toByteArray();
        return compressedData;
    }
    
}

package com.obnedor.filesystem;

import com.obnedor.exception.ExceptionManager;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

/**
 * Utility class for reading files from the filesystem.
 */
public class FilesystemReader {

    /**
     * Reads a entire file from the filesystem into a string.
     * @param file  the file object to be read.
     * @return the content of the file as a String
     */
    public static String readFromFile(File file) {
        StringBuilder sb = null;
        synchronized (SynchObject.getObject()) {
            int line;
            try (BufferedInputStream in = new BufferedInputStream(new FileInputStream(file))) {

                long fileLength = file.length();
                // The initial capacity comes from the file length cast to int.
                sb = new StringBuilder((int)fileLength);

                while ((line = in.read()) >= 0) {
                    // Each byte becomes one char in the range 0 to 255, so multi-byte text is not
                    // decoded.
                    sb.append((char)line);
                }
                in.close();

            } catch (IOException ioe) {
                // Any I/O error is logged and null is returned instead of throwing.
                ExceptionManager.writeToLogFile ("Error reading file " + file, ioe);
                return null;
            }

            return sb == null ? null : sb.toString();
        } // end synch()
    }
}

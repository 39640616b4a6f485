package com.obnedor.filesystem;

import com.obnedor.exception.ExceptionManager;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;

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
            // Decoded with the platform default charset, which FilesystemWriter encodes with.
            try (BufferedReader in = new BufferedReader(new InputStreamReader(new FileInputStream(file)))) {

                long fileLength = file.length();
                // The initial capacity comes from the file length cast to int.
                sb = new StringBuilder((int)fileLength);

                while ((line = in.read()) >= 0) {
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

package com.obnedor.filesystem;

import com.obnedor.exception.ExceptionManager;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * Utility class for writing files to the filesystem.
 *
 */
public class FilesystemWriter {
    /**
     * This is a convenience method that writes a zip file with a single entry.
     * @param toFile  the zip file to be written
     * @param fileContent  the content of the single entry
     * @param entryFileName  the name of the single entry
     * @throws FileNotFoundException if the zip file cannot be opened
     * @throws IOException if writing fails
     */
    public static void writeZipFile(File toFile, String fileContent, String entryFileName) throws FileNotFoundException, IOException {
        byte[][] bb = new byte[1][];
        // getBytes uses the platform default charset.
        bb[0] = fileContent.getBytes();
        writeZipFile(toFile, new ZipEntry[] {new ZipEntry(entryFileName)}, bb);
    }

    /**
     * Writes a zip file with the given entries and their contents.
     * @param toFile  the zip file to be written
     * @param zipEntries  the entries to write
     * @param byteArrays  the content of each entry, in the same order as the entries
     * @throws FileNotFoundException if the zip file cannot be opened
     * @throws IOException if writing fails
     */
    public static void writeZipFile(File toFile, ZipEntry[] zipEntries, byte[][] byteArrays) throws FileNotFoundException, IOException {
        // A mismatch is only logged; nothing is written and no exception is thrown.
        if(zipEntries == null || byteArrays == null || (zipEntries.length != byteArrays.length)) {
            ExceptionManager.writeToLogFile("FilesystemWriter: Mismatch in entries and byte[]s: " + zipEntries + "; " + byteArrays);
        } else {
            ZipOutputStream zos = new ZipOutputStream(new FileOutputStream(toFile));
            try {
            int len = zipEntries.length;
            ZipEntry entry;
            byte[] entryContent;
            for(int i=0; i<len; i++) {
                entry = zipEntries[i];
                entryContent = byteArrays[i];
                // putNextEntry closes the previous entry, so entries are written strictly in array
                // order.
                zos.putNextEntry(entry);
                zos.write(entryContent);
            }
            // close writes the central directory and closes the file stream; the archive is
            // unreadable without it.
            } finally {
                zos.close();
            }
        }
    }

    /**
     * Writes a String to a File in the filesystem.  This method overwrites any existing file with the
     * same name.
     * @param file  name of the file to be written.
     * @param s  the string that will be written to the file.
     * @throws Exception if the file cannot be written
     */

    public static void writeToFile(File file, String s) throws Exception {
        synchronized (SynchObject.getObject()) {
            try {
                File parent = file.getParentFile();
                // file must have a parent path, because getParentFile is used without a null
                // check.
                if (!parent.exists()) {
                    parent.mkdirs();
                }

                // isNew is true only when the file did not exist yet; overwriting an existing file
                // sends no notification.
                boolean isNew = file.createNewFile();

                // FileWriter truncates the file and encodes with the platform default charset.
                FileWriter fileOutStream = new FileWriter(file);
                PrintWriter dataOutStream = new PrintWriter (fileOutStream);
                BufferedWriter buffOutStream = new BufferedWriter (dataOutStream);

                try {
                // Actually writes the file.
                buffOutStream.write(s);
                } finally {

                // Closing the outermost writer first flushes buffered text through PrintWriter
                // into the file; the later closes have no further effect.
                buffOutStream.close();
                fileOutStream.close();
                dataOutStream.close();
                }

                // fire the filesystemChanged Event
                if (isNew) {
                    FilesystemChangeNotifier.notifyFilesystemChanged();
                }
            } catch (Exception exc) {
                throw exc;
            }
        } // end synch()
    }

    /**
     * Copies a files from one name to another in the filesystem.  This rewrites the input file with the new name. (If the new name already
     * exists, then that file is rewritten.)
     * @param origFile  the name of the file to be copied
     * @param newFile  the name of the file to be created.
     * @throws Exception if the original file is missing or cannot be copied
     */

    public static void copyFile(File origFile, File newFile) throws Exception {
        synchronized (SynchObject.getObject()) {
            // The existence check happens inside the lock, so it covers the same critical section
            // as the copy.
            if (!origFile.exists()) {
                throw new Exception("The original file could not be found.");
            }

            try {
                File toDirectory = newFile.getParentFile();

                if (!toDirectory.exists()) {
                    toDirectory.mkdirs();
                }
                // The result is ignored; FileWriter truncates an existing target.
                newFile.createNewFile();

                FileReader in = new FileReader(origFile);
                BufferedReader bufIn = new BufferedReader(in);
                try {
                FileWriter out = new FileWriter(newFile);
                BufferedWriter bufOut = new BufferedWriter(out);
                try {

                int c;
                // This is a character copy in the default charset, read one char per call from in;
                // no change notification is sent.
                while ((c = in.read()) != -1) {
                    bufOut.write(c);
                }

                } finally {
                bufOut.close();
                out.close();
                }
                } finally {
                bufIn.close();
                in.close();
                }

            } catch (Exception e) {
                // Only the cause's message is kept in the new Exception.
                throw new Exception("Unable to copy file: " + e.getMessage());
            }
        } // end synch()
    }

    /**
     * Creates a new directory in the filesystem.
     * @param newDir  the directory to be created.
     * @param createPath  whether missing parent directories are created too
     * @throws Exception if the directory cannot be created
     */
    public static void makeDirectory(File newDir, boolean createPath) throws Exception {
        synchronized (SynchObject.getObject()) {
            try {
                if (createPath) {
                    // mkdirs and mkdir report failure through their return value, which is
                    // ignored; listeners are notified regardless.
                    newDir.mkdirs();
                } else {
                    newDir.mkdir();
                }
                FilesystemChangeNotifier.notifyFilesystemChanged();
            } catch (Exception e) {
                throw e;
            }

        } // end synch()

    }

}

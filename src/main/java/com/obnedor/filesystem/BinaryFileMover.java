package com.obnedor.filesystem;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;

/**
 * BinaryFileMover provides the ability to re-write an array of binary files with the same filename to a new directory,
 * or with a different filename to a new directory.<br/>
 * Set the files and the target directory before calling moveFiles() or copyFiles().
 */

public class BinaryFileMover {
    private File[] files;
    private String[] fileNames;
    private File toDirectory;

    /**
     * Constructs a BinaryFileMover object.
     */
    public BinaryFileMover()
    {
    }

    /**
     * Constructs a BinaryFileMover object.
     * @param files an array of files to be rewritten to a new location.
     */
    public BinaryFileMover(File[] files) {
        this.files = files;
    }

    /**
     * Constructs a BinaryFileMover object.
     * @param files an array of source files
     * @param fileNames new file names to use instead of the source files' file names
     */
    public BinaryFileMover(File[] files, String[] fileNames) {
        this.files = files;
        this.fileNames = fileNames;
    }

    /**
     * Replaces previous <code>files</code> value with the submitted File[].
     * @param files array of files
     */
    public void setFiles(File[] files) {
        this.files = files;
    }

    /**
     * Replaces the previous <code>fileNames</code> value with the submitted String[].  Even if this is used, the original
     * file should still be loaded through the setFiles() method.
     * @param fileNames array of new filenames
     */
    public void setFileNames(String[] fileNames) {
        this.fileNames = fileNames;
    }

    /**
     * Sets the directory to which one wants files moved.
     * @param toDir  target directory
     */
    public void setToDirectory(File toDir) {
        this.toDirectory = toDir;
    }

    /**
     * Moves the files in <code>files</code> to the directory <code>toDirectory</code> with the filenames in
     * <code>fileNames</code>.  This method makes the file read only and deletes the old file.
     * @throws Exception  an unspecified error during file save
     */
    public void moveFiles() throws Exception {
        try {
            this.moveFiles(true, true);
        } catch (Exception e) {
            throw e;
        }
    }

    /**
     * Copies the files in <code>files</code> to the directory <code>toDirectory</code> with the filenames in
     * <code>fileNames</code>.  This method does not make the file read only and keeps the old file.
     * @throws Exception  an unspecified error during file save
     */
    public void copyFiles() throws Exception {
        this.moveFiles(false, false);
    }

    /**
     * Moves the files in <code>files</code> to the directory <code>toDirectory</code> with the filenames in
     * <code>fileNames</code>.
     * @param makeReadOnly whether to make the new file read-only
     * @param delete whether to delete the source file
     * @throws Exception  an unspecified error during file save
     */
    public void moveFiles(boolean makeReadOnly, boolean delete) throws Exception {
        boolean success = false;
        File oldFile = null;
        File newFile;

        // All copying and the change notification run while holding the SynchObject lock, so this
        // work does not interleave with the other helpers in this package that lock the same
        // object.
        synchronized (SynchObject.getObject()) {
            for (int i=0; i<files.length; i++) {
                // success is reset for every file, so after the loop it reflects only the last
                // file; any failure leaves the method by throwing before the directory step.
                success = true;
                oldFile = files[i];
                // A source file that does not exist is skipped without error and still counts as
                // success.
                if (oldFile.exists()) {
                    String thisFileName;
                    InputStream in = null;
                    BufferedInputStream bufIn = null;
                    FileOutputStream out = null;
                    BufferedOutputStream bufOut = null;
                    try {
                        if (!toDirectory.exists()) {
                            toDirectory.mkdirs();
                        }

                        // A null or short fileNames array falls back to the source name for the
                        // remaining indexes; e.g. three files and one name renames only the first
                        // file.
                        if (fileNames == null || fileNames.length <= i) {
                            thisFileName = oldFile.getName();
                        } else {
                            thisFileName = fileNames[i];
                        }

                        newFile = new File(toDirectory, thisFileName);
                        // The result is ignored; an existing target is truncated by the
                        // FileOutputStream below.
                        newFile.createNewFile();

                        in = new FileInputStream(oldFile);
                        bufIn = new BufferedInputStream(in);
                        out = new FileOutputStream(newFile);
                        bufOut = new BufferedOutputStream(out);

                        int c;
                        // Bytes are read one per call from in; writes go through bufOut and reach
                        // the file only when it is flushed by a close.
                        while ((c = in.read()) != -1) {
                            bufOut.write(c);
                        }

                        if(makeReadOnly) {
                            newFile.setReadOnly();
                        }

                        if(delete) {
                            // The streams are closed, flushing the target, before the source is
                            // deleted; a failed delete is reported as an error.
                            bufOut.close();
                            in.close();
                            if (!oldFile.delete()) {
                                throw new Exception("Unable to delete source file");
                            }
                        }
                    } catch (Exception e) {
                        success = false;
                        e.printStackTrace();
                        // Files handled earlier in the array stay moved; only the source name and
                        // the cause's message go into the new Exception.
                        throw new Exception("Unable to write : " + oldFile.getName() + "; " + e.getMessage());
                    } finally {
                        // Closing the buffered wrapper first flushes pending bytes into out;
                        // closing out afterwards has no further effect.
                        if (bufOut != null) {
                            bufOut.close();
                        }
                        if (out != null) {
                            out.close();
                        }
                        if (bufIn != null) {
                            bufIn.close();
                        }
                        if (in != null) {
                            in.close();
                        }
                    }
                }
            }

            // Only the parent of the last listed file is removed, and File.delete removes a
            // directory only when it is empty.
            if (success && oldFile != null) {
                File oldDir = oldFile.getParentFile();
                if (oldDir != null) {
                    oldDir.delete();
                }
            }

            // Listeners are notified for copies too, and even when every source was missing.
            FilesystemChangeNotifier.notifyFilesystemChanged();
        } // end synch()
    }
}

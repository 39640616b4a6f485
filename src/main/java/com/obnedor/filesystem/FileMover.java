package com.obnedor.filesystem;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;

/**
 * FileMover provides the ability to re-write an array of files with the same filename to a new directory,
 * or with a different filename to a new directory.<br/>
 * Set the files and the target directory before calling moveFiles() or copyFiles().
 */

public class FileMover {
    /**
     * Same steps as BinaryFileMover, but the copy runs through character streams.
     */
    private File[] files;
    private String[] fileNames;
    private File toDirectory;

    /**
     * Constructs a FileMover object.
     */
    public FileMover() {
    }

    /**
     * Constructs a FileMover object.
     * @param files an array of files to be rewritten to a new location.
     */
    public FileMover(File[] files) {
        this.files = files;
    }

    /**
     * Constructs a FileMover object.
     * @param files an array of source files
     * @param fileNames new file names to use instead of the source files' file names
     */
    public FileMover(File[] files, String[] fileNames) {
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
        File newFile = null;

        // All copying and the change notification run while holding the SynchObject lock, shared
        // with the other helpers in this package.
        synchronized (SynchObject.getObject()) {
            for (int i=0; i<files.length; i++) {
                // success is reset for every file, so after the loop it reflects only the last
                // file; a failure leaves the method by throwing.
                success = true;
                oldFile = files[i];
                // Missing source files are skipped without error.
                if (oldFile.exists()) {
                    String thisFileName;
                    FileReader in = null;
                    BufferedReader bufIn = null;
                    FileWriter out = null;
                    BufferedWriter bufOut = null;
                    try {
                        if (!toDirectory.exists()) {
                            toDirectory.mkdirs();
                        }

                        // A null or short fileNames array falls back to the source name for the
                        // remaining indexes; e.g. two files and one name renames only the first.
                        if (fileNames == null || fileNames.length <= i) {
                            thisFileName = oldFile.getName();
                        } else {
                            thisFileName = fileNames[i];
                        }

                        newFile = new File(toDirectory, thisFileName);
                        // The result is ignored; FileWriter truncates an existing target.
                        newFile.createNewFile();

                        in = new FileReader(oldFile);
                        bufIn = new BufferedReader(in);
                        out = new FileWriter(newFile);
                        bufOut = new BufferedWriter(out);

                        int c;
                        // Characters are read one per call from in; output reaches the file only
                        // when bufOut is flushed on close.
                        while ((c = in.read()) != -1) {
                            bufOut.write(c);
                        }
                        bufOut.close();
                        bufIn.close();

                        if(makeReadOnly) {
                            newFile.setReadOnly();
                        }

                        if(delete) {
                            // The source is deleted only after the streams have been closed; a
                            // failed delete is reported as an error.
                            if (!oldFile.delete()) {
                                throw new Exception("Unable to delete source file");
                            }
                        }
                    } catch (Exception e) {
                        success = false;
                        // Unlike the binary mover, the stack trace is not printed; only the
                        // cause's message is kept.
                        throw new Exception("Unable to write : " + oldFile.getName() + "; " + e.getMessage());
                    } finally {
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

            // Removes the last file's parent directory only if it is empty.
            if (success && oldFile != null) {
                File oldDir = oldFile.getParentFile();
                if (oldDir != null) {
                    oldDir.delete();
                }
            }

            FilesystemChangeNotifier.notifyFilesystemChanged();
        } // end synch()

    }
}

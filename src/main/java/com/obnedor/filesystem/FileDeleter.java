package com.obnedor.filesystem;

import java.io.File;

/**
 * A utility for deleting all types of files on the filesystem.
 *
 */
public class FileDeleter {
    private File[] files;

    /**
     * Creates a new FileDeleter object with default values.
     */
    public FileDeleter() {
    }

    /**
     * Creates a new FileDeleter object with specified files values.
     * @param files array of files to be removed.
     */
    public FileDeleter(File[] files) {
        this.files = files;
    }

    /**
     * Sets the files that are to be deleted.
     * @param files array of files to be removed.
     */
    public void setFiles(File[] files) {
        this.files = files;
    }

    /**
     * Deletes the set of files
     * @throws Exception an error that occured during the process.
     */
    public void deleteFiles() throws Exception {
        boolean success = false;
        File oldFile = null;

        synchronized (SynchObject.getObject()) {
            // success is reset for every file; files that do not exist are skipped and count as
            // success.
            for (int i=0; i<files.length; i++) {
                success = true;
                oldFile = files[i];
                if (oldFile.exists()) {
                    try {
                        // delete reports failure by returning false, so the catch below sees only
                        // runtime errors.
                        success = oldFile.delete();
                    } catch (Exception e) {
                        success = false;
                        throw new Exception("Unable to write : " + oldFile.getName() + "; " + e.getMessage());
                    }
                    if (!success) {
                        throw new Exception("Unable to delete : " + oldFile.getName());
                    }
                }
            }

            // Only the parent of the last listed file is removed, and only when it is empty.
            if (success && oldFile != null) {
                File oldDir = oldFile.getParentFile();
                if (oldDir != null) {
                    oldDir.delete();
                }
            }

            // Listeners are notified even when nothing was deleted.
            FilesystemChangeNotifier.notifyFilesystemChanged();
        } // end synch()

    }
}

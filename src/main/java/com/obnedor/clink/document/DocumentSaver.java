/*
 * Saves the document as a zip archive that holds every image with references plus the XML text,
 * and can also write a timestamped XML backup to a folder in the user's home directory, pruning
 * older backups. save picks the target file, asking through a file dialog when told to or when the
 * document has no filename yet, and then does the write on a new background thread. That thread
 * reports five progress steps to the status bar through the Swing event thread. An existing target
 * is renamed aside before the write and deleted only once the write succeeds. The optional
 * afterSaveRunnable is queued on the event thread after a successful save.
 */
package com.obnedor.clink.document;

import com.obnedor.clink.AppState;
import com.obnedor.clink.NavMaker;
import com.obnedor.clink.StaticProperties;
import com.obnedor.clink.artifacts.Images;
import com.obnedor.clink.confirm.ConfirmMediator;
import com.obnedor.clink.files.RecentFile;
import com.obnedor.clink.files.RecentFileManager;
import com.obnedor.clink.gui.AppStatusBar;
import com.obnedor.clink.gui.osspecific.MacStuffHandler;
import com.obnedor.clink.prefs.Prefs;
import com.obnedor.exception.ExceptionManager;
import com.obnedor.filesystem.FilesystemWriter;
import com.obnedor.filesystem.ImageLoader;

import java.awt.FileDialog;
import java.awt.Image;
import java.io.File;
import java.io.FilenameFilter;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Iterator;
import java.util.zip.ZipEntry;

import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

public class DocumentSaver {
    /**
     * Falls back to "/" as the home directory when the user.home property is unset.
     */
    public static final File AUTO_SAVE_XML_DIR = new File(System.getProperty("user.home", "/"), ".oversite_bak");
    public static final String XML_FILE_EXTENSION = ".ovxml";

    private NavDocument document;
    /**
     * Null when the one-argument constructor is used; otherwise queued on the event thread only
     * after a save that did not throw.
     */
    private Runnable afterSaveRunnable;

    public DocumentSaver(NavDocument doc) {
        document = doc;
    }

    public DocumentSaver(NavDocument doc, Runnable afterSaveRunnable) {
        document = doc;
        this.afterSaveRunnable = afterSaveRunnable;
    }

    /**
     * @param prompt - always prompt the user for filename save location.
     */
    public void save(final int type, boolean prompt) {
        // Only TYPE_XML is handled; any other type returns without saving.
        if (type == NavMaker.TYPE_XML) {
            // The XML is built once on the calling thread, before the worker starts; the same
            // string is written, backed up and recorded as the last saved document at the end.
            final String output = NavMaker.getDocument().toXml();

            File saveToFile = null;
            boolean wasExplicit = false;

            // A document that already has a filename is saved there silently unless prompt is
            // true.
            if ((prompt) || (document.getFilename() == null)) {
                FileDialog chooser = new FileDialog(NavMaker.getFrame(), "Save As", FileDialog.SAVE);

                chooser.setVisible(true);

                String dirName = chooser.getDirectory();
                String fileName = chooser.getFile();

                // FileDialog returns a null file when the dialog is dismissed, so the save is
                // abandoned.
                if (fileName == null) return;

                // Returns null when the user cancels the rename question, which leaves saveToFile
                // null so nothing is written.
                fileName = ensureFileExtension(fileName);
                        
                if ((fileName != null) && (dirName != null)) {
                    saveToFile = new File(dirName, fileName);
                }
                // Only names chosen in the dialog get the overwrite question; re-saving to the
                // remembered filename overwrites without asking.
                wasExplicit = true;
            } else {
                String fileName = document.getFilename();
                saveToFile = new File(fileName);
            }
            if (saveToFile != null) {
                if (wasExplicit && saveToFile.exists()) {
                    boolean allowOverwrite = NavMaker.allowFileOverwrite(saveToFile.getName());
                    if (!allowOverwrite) {
                        return;
                    }
                }

                final File saveToFile2 = saveToFile;

                Runnable runnable = new Runnable() {
                    public void run() {
                        // only support XML right now
                        if (Prefs.getInstance().doAutoXmlSaveBackup()) {
                            try {
                                autoSaveXml(output, saveToFile2.getName());
                            } catch (Exception e) {
                                // Continue on... not fatal
                                ExceptionManager.writeToLogFile("Error saving XML backup", e);
                            }
                        }

                        // Creates any missing directories before the existing file is renamed and
                        // the zip written.
                        saveToFile2.getParentFile().mkdirs();

                        File renameFile = null;

                        final AppStatusBar statusBar = NavMaker.getFrame().getStatusBar();
                        Runnable incStatusRunnable = new Runnable() {
                            public void run() {
                                statusBar.incrementProgress();
                            }
                        };
                        try {
                            SwingUtilities.invokeAndWait(new Runnable() {
                                public void run() {
                                    // The range 0 to 5 matches the five incStatusRunnable calls
                                    // below; invokeAndWait makes the worker wait until each UI
                                    // update has run.
                                    statusBar.setUpProgress(0, 5, "Saving...");
                                    AppState.getInstance().setBusy();
                                }
                            });
                            // Filename and type are updated before writing, so they keep the new
                            // values even if the write below throws.
                            document.setFilename(saveToFile2.getPath());
                            document.setType(type);

                            SwingUtilities.invokeAndWait(incStatusRunnable);

                            // Build the zip entries (images and XML content)
                            ZipOutput zipOutput = constructZipOutput(output);

                            SwingUtilities.invokeAndWait(incStatusRunnable);

                            // Now write the file
                            if (saveToFile2.exists()) {
                                // The old file is moved aside so it survives a failed write; the
                                // error message then points to its new path.
                                renameFile = renameExistingFile(saveToFile2);
                            }

                            SwingUtilities.invokeAndWait(incStatusRunnable);

                            FilesystemWriter.writeZipFile(new File(saveToFile2.getParentFile(), saveToFile2.getName()),
                                                          zipOutput.zipEntries, zipOutput.byteArrays);

                            SwingUtilities.invokeAndWait(incStatusRunnable);

                            if (renameFile != null) {
                                // The moved-aside copy is removed only after writeZipFile has
                                // returned without an exception.
                                renameFile.delete();
                            }

                            NavMaker.setTitle(saveToFile2.getName());

                            RecentFileManager.getInstance().addRecentFile(new RecentFile(saveToFile2, System.currentTimeMillis()));

                            SwingUtilities.invokeAndWait(incStatusRunnable);

                            NavMaker.setLastSavedDoc(output);
                            NavMaker.setTitleSavedStatus(true);

                            // Show a save confirmation message
                            ConfirmMediator confRm = new ConfirmMediator();
                            confRm.showStatement(ConfirmMediator.CONFIRM_KEY_SUCCESSFUL_SAVE, true);
                        } catch (Exception e) {
                            StringBuilder sb = new StringBuilder();
                            sb.append("Unable to save file");

                            String emsg = e.getMessage();
                            if (emsg != null) {
                                sb.append("; ").append(emsg);
                            }

                            // The backup path is reported only if the renamed file is still on
                            // disk.
                            if ((renameFile != null) && (renameFile.exists())) {
                                sb.append("\nA backup of the original file can be found at\n");
                                sb.append(renameFile.getPath());
                            }

                            NavMaker.error(sb.toString(), e);
                            // Returning here skips the Mac file info and afterSaveRunnable, but
                            // the finally block still resets the status bar and busy state.
                            return;
                        } finally {
                            // invokeLater queues the reset on the event thread on success and
                            // failure alike, without blocking the worker.
                            SwingUtilities.invokeLater(new Runnable() {
                                public void run() {
                                    statusBar.cancelStatus();
                                    AppState.getInstance().setUnbusy();
                                }
                            });
                        }

                        if (StaticProperties.isMac) {
                            MacStuffHandler.setFileInfo(saveToFile2);
                        }

                        if (afterSaveRunnable != null) {
                            SwingUtilities.invokeLater(afterSaveRunnable);
                        }
                    }
                };
                // The work runs on its own thread; its invokeAndWait calls would throw if they ran
                // on the event thread.
                new Thread(runnable).start();
            }
        }
    }

    /**
     * Writes the XML to a new timestamped file in AUTO_SAVE_XML_DIR, then trims the folder to the
     * preferred number of backups.
     */
    private void autoSaveXml(String output, String originalFilename) throws Exception {
        String fn = createBackupFilename(originalFilename);
        if (!AUTO_SAVE_XML_DIR.exists()) {
            AUTO_SAVE_XML_DIR.mkdirs();
        }
        File newFile = new File(AUTO_SAVE_XML_DIR, fn);
        FilesystemWriter.writeToFile(newFile, output);
        ensureNumBackupFiles();
    }

    /**
     * With a timestamp of 12345 and FILE_EXT "ovst", "plan.ovst" becomes "plan.12345.ovxml"; a
     * null name gives "backup.ovxml", which has only one dot and so is never counted or pruned by
     * ensureNumBackupFiles.
     */
    private String createBackupFilename(String originalFilename) {
        if (originalFilename == null) return "backup" + XML_FILE_EXTENSION;

        // Strip the .ovst (ZIP) extension before adding the timestamp
        if (originalFilename.endsWith("." + NavMaker.FILE_EXT)) {
            // Removes the last five characters, which covers the dot plus a four-character
            // extension.
            originalFilename = originalFilename.substring(0, originalFilename.length() - 5);
        }
        String ts = String.valueOf(System.currentTimeMillis());

        return originalFilename + "." + ts + XML_FILE_EXTENSION;
    }

    private void ensureNumBackupFiles() {
        // Only names with at least two dots pass the filter; the text between the last two dots is
        // not checked to be digits.
        File[] files = AUTO_SAVE_XML_DIR.listFiles(new FilenameFilter() {
            public boolean accept(File dir, String name) {
                return (extractMillisFromFilename(name) != null);  // only accept properly formatted names
            }
        });
        int len = files.length;
        int maxLen = Prefs.getInstance().getNumAutoXmlSaveBackups();
        // Sorting is needed only when there are too many files, because the loop below runs only
        // when len exceeds maxLen.
        if (len > maxLen) {
            // sort so that oldest files are first
            Arrays.sort(files, new Comparator<File>() {
                public int compare(File file0, File file1) {
                    String millis0 = extractMillisFromFilename(file0.getName());
                    String millis1 = extractMillisFromFilename(file1.getName());
                    if ((millis0 == null) || (millis1 == null)) return 0;
                    // The comparison is textual, which matches numeric order when both timestamps
                    // have the same number of digits.
                    return millis0.compareTo(millis1);
                }
            });
        }
        // Deletes the len - maxLen oldest files; for example, with 12 files and a limit of 10 it
        // deletes files[0] and files[1].
        for (int i = 0; ((i + maxLen) < len); i++) {
            File f = files[i];
            f.delete();
        }
    }

    /**
     * "plan.12345.ovxml" gives "12345"; "a.ovxml" gives null because there is no second dot;
     * "a.b.c" gives "b".
     */
    private String extractMillisFromFilename(String fn) {
        if (fn == null) return null;

        int dotLoc = fn.lastIndexOf(".");
        if (dotLoc == -1) return null;

        int secondDotLoc = fn.lastIndexOf(".", dotLoc - 1);
        if (secondDotLoc == -1) return null;

        String millis = fn.substring(secondDotLoc + 1, dotLoc);

        return millis;
    }

    /**
     * Deletes everything in the backup directory and returns false if any delete fails; a failed
     * delete does not stop the ones that follow.
     */
    public static boolean clearBackupFiles() {
        boolean retVal = true;
        File[] files = AUTO_SAVE_XML_DIR.listFiles();
        // no backup directory yet, so nothing to clear
        if (files == null) return retVal;
        int len = files.length;
        for (int i = 0; (i < len); i++) {
            File f = files[i];
            // delete() sits before && so that it still runs after retVal has turned false.
            retVal = f.delete() && retVal;
        }
        return retVal;
    }

    /**
     * Slots 0 to numImages-1 hold the images and the last slot holds the XML, so the number of
     * keys with references must equal getNumImagesWithReferences.
     */
    private ZipOutput constructZipOutput(String output) {
        Images images = Images.getInstance();

        int numImages = images.getNumImagesWithReferences();

        ZipEntry[] zipEntries = new ZipEntry[numImages + 1];
        byte[][] byteArrays = new byte[numImages + 1][];

        int count = 0;
        Iterator<String> iter = images.imagesMapKeySet().iterator();
        while (iter.hasNext()) {
            String key = iter.next();
            if (images.getNumReferences(key) <= 0) continue; // no need to save image here

            int lastDot = key.lastIndexOf(".");

            // The encoding format comes from the key's extension, for example ".jpg" for
            // "logo.jpg", and ".png" when the key has no dot.
            String format = ".png";
            if (lastDot != -1) {
                format = key.substring(lastDot);
            }

            zipEntries[count] = new ZipEntry(Images.ZIP_IMG_DIR + "/" + key);
            Image img = images.getImage(key);
            byteArrays[count] = ImageLoader.convertBufferedImage(img, format);
            count++;
        }

        zipEntries[count] = new ZipEntry(NavMaker.ZIP_CONTENT_ENTRY);
        // getBytes() encodes the XML with the platform's default charset.
        byteArrays[count] = output.getBytes();

        return new ZipOutput(zipEntries, byteArrays);
    }

    /**
     * Returns null if file save should be cancelled
     */
    private String ensureFileExtension(String name) {
        // "plan" becomes "plan." + FILE_EXT; a name with a dot that does not end in FILE_EXT
        // prompts the user, and Yes keeps only the text before the first dot, so "my.plan.txt"
        // becomes "my." + FILE_EXT.
        int dotLoc = name.indexOf(".");
        if (dotLoc < 0) {
            name += "." + NavMaker.FILE_EXT;
        } else if (!name.endsWith(NavMaker.FILE_EXT)) {
            String firstPart = name.substring(0, dotLoc);
            int result = JOptionPane.showOptionDialog(NavMaker.getFrame(), "Files saved by OverSite should be named with a .ovst extension,\n" +
                                                                           "in order to associate them with OverSite.\n" +
                                                                           "Should the file be renamed to " + firstPart + ".ovst?",
                                                      "Alert",
                                                      JOptionPane.YES_NO_CANCEL_OPTION,
                                                      JOptionPane.QUESTION_MESSAGE,
                                                      null, null, null);
            if (result == JOptionPane.YES_OPTION) {
                name = firstPart + "." + NavMaker.FILE_EXT;
            } else if (result == JOptionPane.CANCEL_OPTION) {
                return null;
            }
        }
        return name;
    }

    /**
     * Moves the file to name.bak, or to name.bak1, name.bak2 and so on if those already exist; for
     * example, "plan.ovst" goes to "plan.ovst.bak" first.
     */
    private File renameExistingFile(File saveToFile) {
        File saveToFileParent = saveToFile.getParentFile();
        String saveToFileName = saveToFile.getName();

        int count = 1;
        File renameToFile;
        String ext = ".bak";
        renameToFile = new File(saveToFileParent, saveToFileName + ext);
        while (renameToFile.exists()) {
            renameToFile = new File(saveToFileParent, saveToFileName + ext + (count++));
        }

        saveToFile.renameTo(renameToFile);
        return renameToFile;
    }

}

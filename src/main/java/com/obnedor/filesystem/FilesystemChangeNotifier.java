/*
 * Keeps one static list of listeners that the movers, deleter and writer in this package notify
 * after they change files, and calls filesystemChanged on each listener in the list.
 */
package com.obnedor.filesystem;

import java.util.ArrayList;
import java.util.Iterator;

public class FilesystemChangeNotifier {
    public static ArrayList<FilesystemChangeListener> changeListeners = new ArrayList<FilesystemChangeListener>(16);

    public static void addFilesystemChangeListener (FilesystemChangeListener fcl) {
        changeListeners.add(fcl);
    }

    public static void removeFilesystemChangeListener (FilesystemChangeListener fcl) {
        // Removes only the first matching entry, so a listener added twice stays registered once.
        if (changeListeners.contains(fcl)) {
            int index = changeListeners.indexOf(fcl);
            changeListeners.remove(index);
        }
    }

    public static void notifyFilesystemChanged() {
        for (Iterator<FilesystemChangeListener> iter = changeListeners.iterator(); iter.hasNext();) {
            FilesystemChangeListener fcl = iter.next();
            // Null entries are skipped, since add does not reject them.
            if (fcl != null) {
                fcl.filesystemChanged();
            }
        }
    }



}

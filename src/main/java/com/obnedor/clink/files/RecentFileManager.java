package com.obnedor.clink.files;

import com.obnedor.clink.prefs.Prefs;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.Set;

/**
 * This class manages the list of recently opened files
 */
public class RecentFileManager {
	private int maxRecentFiles = 10;
	/**
	 * Keyed by path only. Stays a HashSet after a trim or clear.
	 */
	private Set<RecentFile> recentFiles = new HashSet<RecentFile>();
	
	//Singleton pattern - returns single instance of this class
	private static RecentFileManager instance = new RecentFileManager();
	public static RecentFileManager getInstance() { return instance; }
	
	/**
	 * Runs during static initialisation. A malformed stored entry is skipped.
	 */
	private RecentFileManager() {
		String[] recentFileStrs = Prefs.getInstance().getRecentFileNames();
		int len = recentFileStrs.length;
		for (int i = 0; i < len; i++) {
			String rfStr = recentFileStrs[i];
			try {
				addRecentFile(RecentFile.fromString(rfStr));
			} catch (RuntimeException e) {
				// skip an entry that cannot be read
			}
		}
	}

	/**
	 * Adds a recently opened file to the list of recent ones, maxing at maxRecentFiles files
	 * Will replace an earlier entry if it is already in the list, causing maximum weirdness if the hashcode is implemented wrong
	 * @param rf a RecentFile to add
	 */
	public synchronized void addRecentFile(RecentFile rf) {
		// Removing first makes a reopened file carry its new timestamp.
		if (recentFiles.contains(rf)) {
			recentFiles.remove(rf);
		}
		recentFiles.add(rf);
		if (recentFiles.size() > maxRecentFiles) {
			trimToSize(maxRecentFiles);
		}
		saveRecentFiles();
	}
	
	/**
	 * Removes a specific recently opened file from the list
	 * @param rf a RecentFile to remove from the set
	 */
	public synchronized void removeRecentFile(RecentFile rf) {
		if (recentFiles.contains(rf)) {
			recentFiles.remove(rf);
		}
		saveRecentFiles();
	}

	/**
	 * Returns a sorted set of current files
	 * @return Set a sorted copy of the current recent files
	 */
	public synchronized Set<RecentFile> getRecentFiles() {
		RecentFile[] sorted = recentFiles.toArray(new RecentFile[0]);
		Arrays.sort(sorted);
		Set<RecentFile> ts = new LinkedHashSet<RecentFile>(Arrays.asList(sorted));
		// The copy is sorted most recent first. Changing it does not change the stored list.
		return ts; //should return unmodifiable?
	}

	/**
	 * Clear out any items in the list
	 */
	public synchronized void clearRecentFiles() {
		// Replaces the set with an empty HashSet.
		recentFiles = new HashSet<RecentFile>();
		saveRecentFiles();
	}
	
	/**
	 * This method trims the size of the set down to size entries (the top entries in the sort order)
	 * @param size an int containing the maximum number of elements you wish to maintain
	 */
	private synchronized void trimToSize(int size) {
		Set<RecentFile> tempSet = new HashSet<RecentFile>();
		RecentFile[] sorted = recentFiles.toArray(new RecentFile[0]);
		Arrays.sort(sorted);
		Iterator<RecentFile> iter = Arrays.asList(sorted).iterator();
		int count = 1;
		// The post-increment keeps exactly size entries, the most recent first.
		while (iter.hasNext() && (count++) <= size) {
			tempSet.add(iter.next());
		}
		recentFiles = tempSet;
	}

    /**
     * Writes the whole list back to Prefs on every add or remove.
     */
    private synchronized void saveRecentFiles() {
    	int len = recentFiles.size();
    	String[] ss = new String[len];
    	Iterator<RecentFile> iter = recentFiles.iterator();
    	int i = 0;
    	while (iter.hasNext()) {
    		RecentFile recFile = iter.next();
    		ss[i++] = recFile.toString();
    	}
    	Prefs.getInstance().setRecentFileNames(ss);
    }

}

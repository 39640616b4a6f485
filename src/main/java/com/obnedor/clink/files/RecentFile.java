package com.obnedor.clink.files;

import java.io.File;

/**
 * Represents a recent file that was opened; is comparable by time last opened (descending)
 */
public class RecentFile implements Comparable<RecentFile> {
	private File file = null;
	private long lastOpened;
	
	public RecentFile(File f, long time) {
		file = f;
		lastOpened = time;
	}

	public boolean fileExists() {
		return file.exists();
	}
	public String getFileName() {
		return file.getName();
	}
	public String getFilePath() {
		return file.getPath();
	}
	
	public File getFile() {
		return file;
	}
	
	public long getLastOpened() {
		return lastOpened;
	}

	/**
	 * Compares two files based on time last opened
	 * @param that another RecentFile
	 * @return a value less than zero if this file was opened more recently than the other file, or greater than zero if before
	 */
	public int compareTo(RecentFile that) {
		// The same path compares as 0 whatever its time, to stay consistent with equals.
		if (this.equals(that)) {
			return 0;
		}
		
		// Descending by time, so newer files sort first.
		if (this.lastOpened > that.lastOpened) {
			return -1;
		}
	
		if (this.lastOpened < that.lastOpened) {
			return 1;
		}
		
		//they are the same
		return 0;
	}
	
	@Override
	public String toString() {
		// Format "time path", which fromString reads back.
		return getLastOpened() + " " + getFilePath();
	}
	
	/**
	 * Override of Object.equals(Object obj). 
	 * Two objects are equal if the type is the same and they have the same filepath
	 * @param o the other object
	 * @return boolean True if equals, false if not
	 */
	@Override
	public boolean equals(Object o) {
		if (o instanceof RecentFile) {
			RecentFile that = (RecentFile)o;
			// Paths are compared as strings, so two spellings of the same file are separate
			// entries.
			return this.getFilePath().equals(that.getFilePath());
		}
		
		return false;
	}
	
	@Override
	public int hashCode() {
		return getFilePath().hashCode();
	}

	public static RecentFile fromString(String s) {
		int spaceLoc = s.indexOf(" ");
		// Rejects a missing space and a leading space. Only the first space splits, so the path
		// may contain spaces.
		if (spaceLoc <= 0) { //not found
			throw new IllegalArgumentException("Input string must be date, space, filename: "+s);
		}
		
		String timeStr = s.substring(0, spaceLoc);
		String pathStr = s.substring(spaceLoc+1);
		try {
			long time = Long.parseLong(timeStr);
			File file = new File(pathStr);
			return new RecentFile(file, time);
		}
		catch (Exception e) {
			// A bad number is reported the same way as a missing space.
			throw new IllegalArgumentException("Input string must be date, space, filename: "+s);
		}
	}
	
}

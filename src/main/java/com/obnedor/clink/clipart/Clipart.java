/*
 * Describes one clip-art item: its key is CLIP_ plus the file name (for example CLIP_heart.svg),
 * with a label, the image resource URL and a thumbnail that callers may cache on it later.
 */
package com.obnedor.clink.clipart;

import java.awt.Image;
import java.net.URL;

public class Clipart {

	public static final String KEY_PREFIX = "CLIP_";
	private final String key;
	private final String description;
	private final URL url;
	private Image thumbImage;
	
	public Clipart(String fn, String description) {
		key = Clipart.KEY_PREFIX + fn;
		this.description = description;
		// Resolved relative to this class's package, so the file is looked up in an img folder
		// beside it; getResource gives null when no such resource exists.
		url = Clipart.class.getResource("img/" + fn);
	}
	
	public String getDescription() {
		return description;
	}
	
	public String getKey() {
		return key;
	}
	
	public static boolean isClipartKey(String candidate) {
		return candidate.startsWith(KEY_PREFIX);
	}
	
	public URL getUrl() {
		return url;
	}

	public Image getThumbImage() {
		return thumbImage;
	}

	public void setThumbImage(Image thumbImage) {
		this.thumbImage = thumbImage;
	}
	
	
}

package com.obnedor.clink.gui.osspecific;

import com.apple.eawt.Application;
import com.apple.mrj.MRJFileUtils;
import com.apple.mrj.MRJOSType;

import java.io.File;
import java.io.IOException;

/**
 * Mac-only start-up and file handling; callers use it only when StaticProperties.isMac. init
 * registers the listener that opens documents handed over by the Finder, and setFileInfo marks a
 * saved document with the program's Mac file type and creator codes.
 */
public class MacStuffHandler {
	private static final MRJOSType FILE_TYPE = new MRJOSType("OVST");
	private static final MRJOSType CREATOR_TYPE = new MRJOSType("OvSt");

	private MacStuffHandler() {
	}

	public static void init() {
		Application.getApplication().addApplicationListener(new AppleApplicationListener());
	}

	/**
	 * A failure leaves the file without the codes; the saved document itself is unaffected.
	 */
	public static void setFileInfo(File file) {
		try {
			MRJFileUtils.setFileTypeAndCreator(file, FILE_TYPE, CREATOR_TYPE);
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
}

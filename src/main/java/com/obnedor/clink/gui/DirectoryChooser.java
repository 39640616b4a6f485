/*
 * Asks the user for a directory in a modal dialog and returns it, or null when nothing is chosen.
 * On Mac, a native AWT file dialog is switched to directory mode by a system property that is set
 * only while the dialog is shown. Elsewhere, a Swing file chooser limited to directories is used.
 * Both paths start in the given directory when it is non-null.
 */
package com.obnedor.clink.gui;

import java.awt.FileDialog;
import java.awt.Frame;
import java.io.File;

import javax.swing.JFileChooser;
import javax.swing.filechooser.FileFilter;

public class DirectoryChooser {

	public static File chooseDirectory(File startDir, String title, Frame parent) {
		File inputFile = null;
		if (GuiStatics.isMac) {
			FileDialog fd = makeFileDialog(startDir, title, parent, FileDialog.LOAD);
			// Makes the native Mac dialog select directories instead of files
			System.setProperty("apple.awt.fileDialogForDirectories", "true");
			// setVisible blocks until the dialog closes, so the property is reset to false right
			// after, whatever value it held before.
			fd.setVisible(true);
			System.setProperty("apple.awt.fileDialogForDirectories", "false");
			String fileStr = fd.getFile();
			String parentStr = fd.getDirectory();
			// A cancelled dialog returns null for the file, so inputFile stays null.
			if (fileStr != null && parentStr != null) {
				inputFile = new File(parentStr, fileStr);
			}
		} else {
			JFileChooser chooser = makeFileChooser(startDir, title);
			// Any result other than approve, such as cancel or an error, leaves inputFile null.
			int returnVal = chooser.showSaveDialog(parent);
			if (returnVal == JFileChooser.APPROVE_OPTION) inputFile = chooser.getSelectedFile();
		}

		return inputFile;
	}

	private static FileDialog makeFileDialog(File lastDirectory, String title, Frame parent, int mode) {
		FileDialog fd = new FileDialog(parent, title, mode);
		if (lastDirectory != null) fd.setDirectory(lastDirectory.getPath());
		return fd;
	}

	private static JFileChooser makeFileChooser(File lastDirectory, String title) {
		JFileChooser chooser = new JFileChooser();
		if (lastDirectory != null) chooser.setCurrentDirectory(lastDirectory);
		chooser.setDialogType(JFileChooser.SAVE_DIALOG);
		chooser.setDialogTitle(title);
		chooser.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
		// The filter hides plain files from the list, matching the directories-only selection
		// mode.
		chooser.setFileFilter(new FileFilter() {
			@Override
			public boolean accept(File f) {
				return f.isDirectory();
			}

			@Override
			public String getDescription() {
				return "Directories";
			}
		});
		return chooser;
	}
}

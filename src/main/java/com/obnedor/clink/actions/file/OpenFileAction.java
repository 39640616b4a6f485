/*
 * Opens a document chosen in an AWT load dialog. The dialog and the open call are wrapped in a
 * Runnable and passed to NavMaker.allowUserChanges, and the action runs it directly only when that
 * call returns true.
 */
package com.obnedor.clink.actions.file;

import com.obnedor.clink.NavMaker;
import com.obnedor.clink.actions.OVAction;
import com.obnedor.clink.gui.ImageCan;

import java.awt.FileDialog;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.io.File;

import javax.swing.ImageIcon;

/**
 * Handles opening a file.
 * <p>
 */
public class OpenFileAction extends OVAction {

	private static OpenFileAction instance = new OpenFileAction();
	
	/**
	 * Gets the singleton.
	 * <p>
	 * @return the single instance of this action
	 */
	public static OpenFileAction getInstance(){
		return instance;
	}
	
	private OpenFileAction(){
		super("Open...", new ImageIcon(ImageCan.openFileImage));
		setAccelerator(KeyEvent.VK_O);
		setShortDescription("Open a File");
	}
	
	public void actionPerformed(ActionEvent e){
		Runnable r = new Runnable() {
			public void run() {
		        FileDialog chooser = new FileDialog(NavMaker.getFrame(), "Open File", FileDialog.LOAD);
		        chooser.setVisible(true);
		        String dirName = chooser.getDirectory();
		        String fileName = chooser.getFile();
		        // A null file or folder means the user cancelled, so nothing is opened.
		        if (fileName != null && dirName != null){
			        File inputFile = new File(dirName, fileName);
			        NavMaker.openFile(inputFile);
		        }
			}
		};
		
		// A false result ends the action here, before any dialog is shown.
		if (!NavMaker.allowUserChanges(r)){
			return;
		}
		r.run();
	}
}

package com.obnedor.clink.actions.tools;

import com.obnedor.clink.NavMaker;
import com.obnedor.clink.actions.OVAction;
import com.obnedor.clink.gui.FrameTracker;
import com.obnedor.clink.gui.widgets.imagelib.LibraryImageEditor;

import java.awt.event.ActionEvent;

/**
 *	Command to bring up the image library editor dialog.
 */
public class ImageLibraryAction extends OVAction {
	
	
	/**
	 *	Only instance of this class.
	 */
	private static ImageLibraryAction instance = new ImageLibraryAction();
	
	
	/**
	 *	Return singleton instance of this class.
	 *	@return		A singleton instance of this class
	 */
	public static ImageLibraryAction getInstance() { return instance; }
	
	
	/**
	 *	Init.
	 */
	private ImageLibraryAction() {
		
		super("Image Library...");
		setShortDescription("Show the image library");
		
	}
	
	
	public void actionPerformed(ActionEvent e) { showLibrary(); }
	
	
	public void showLibrary() {
		
		// The editor is created on first use and stored in the tracker. Later calls reuse it.
		LibraryImageEditor rf = FrameTracker.getInstance().getLibraryImageEditor();
		if (rf == null) {
			rf = new LibraryImageEditor(NavMaker.getFrame());
			FrameTracker.getInstance().setLibraryImageEditor(rf);
		}
		// toFront raises the editor when it is already open behind other windows.
		rf.setVisible(true);
		rf.toFront();
		
	}
	
	
}

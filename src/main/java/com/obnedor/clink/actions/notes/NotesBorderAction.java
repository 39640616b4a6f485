/*
 * Singleton Swing action that flips the document pref controlling whether the notes page layout
 * draws a border.
 */
package com.obnedor.clink.actions.notes;

import com.obnedor.clink.NavMaker;
import com.obnedor.clink.actions.OVAction;
import com.obnedor.clink.gui.ImageCan;

import java.awt.event.ActionEvent;

import javax.swing.ImageIcon;

public class NotesBorderAction extends OVAction {

	private static NotesBorderAction instance = new NotesBorderAction();
		
	public static NotesBorderAction getInstance() {
		return instance;
	}
	
	private NotesBorderAction() {
		super("Border", new ImageIcon(ImageCan.editImage));
		setShortDescription("Indicate whether the notes page layout should contain a border");
	}
	
	/**
	 * Reads the current flag and stores its negation straight into the prefs; no edit is posted,
	 * so undo does not reverse this.
	 */
	public void actionPerformed(ActionEvent e) {
		// Turns the notes page border on or off.
		NavMaker.getDocumentPrefs().setDrawNotesBorder(!NavMaker.getDocumentPrefs().drawNotesBorder());
	}

}

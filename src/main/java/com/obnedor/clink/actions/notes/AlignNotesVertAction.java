/*
 * Singleton Swing action that places the notes below the wireframe and stores alignment value 1 in
 * the document prefs. The click handler only delegates to a public method, which callers can also
 * run without an event.
 */
package com.obnedor.clink.actions.notes;

import com.obnedor.clink.NavMaker;
import com.obnedor.clink.actions.OVAction;
import com.obnedor.clink.gui.ImageCan;
import com.obnedor.clink.gui.notes.NotesContainer;

import java.awt.event.ActionEvent;

import javax.swing.ImageIcon;

public class AlignNotesVertAction extends OVAction {

	/**
	 * Built eagerly when the class loads; the private constructor leaves getInstance as the only
	 * way to get this action.
	 */
	private static AlignNotesVertAction instance = new AlignNotesVertAction();
		
	public static AlignNotesVertAction getInstance() {
		return instance;
	}
	
	private AlignNotesVertAction() {
		super("Arrange Notes Vertically", new ImageIcon(ImageCan.notesVertImage));		
		setShortDescription("Place the notes below the wireframe");
	}
	
	public void actionPerformed(ActionEvent e) {
		
        showStyleDialog();
	}
	
	/** Places the notes below the wireframe and stores that alignment in the document prefs. */
	public void showStyleDialog() {		
		NotesContainer.getInstance().setAlignVert();
		NavMaker.getDocumentPrefs().setNotesAlign(1);
	}
}

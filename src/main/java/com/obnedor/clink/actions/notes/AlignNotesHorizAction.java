/*
 * Singleton Swing action that lays the notes out to the right of the wireframe and stores
 * alignment value 0 in the document prefs.
 */
package com.obnedor.clink.actions.notes;

import com.obnedor.clink.NavMaker;
import com.obnedor.clink.actions.OVAction;
import com.obnedor.clink.gui.ImageCan;
import com.obnedor.clink.gui.notes.NotesContainer;

import java.awt.event.ActionEvent;

import javax.swing.ImageIcon;

public class AlignNotesHorizAction extends OVAction {

	private static AlignNotesHorizAction instance = new AlignNotesHorizAction();
		
	public static AlignNotesHorizAction getInstance() {
		return instance;
	}
	
	private AlignNotesHorizAction() {
		super("Arrange Notes Horizontally", new ImageIcon(ImageCan.notesHorizImage));
		setShortDescription("Place the notes to the right of the wireframe");
	}
	
	public void actionPerformed(ActionEvent e) {
		// The container is rearranged first and the pref written after; 0 here pairs with the 1
		// stored by the vertical action.
		NotesContainer.getInstance().setAlignHoriz();
		NavMaker.getDocumentPrefs().setNotesAlign(0);
	}
}

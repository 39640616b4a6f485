/*
 * Singleton Swing action that sets the notes container to horizontal alignment and then flips the
 * document pref for hiding notes that have no text.
 */
package com.obnedor.clink.actions.notes;

import com.obnedor.clink.NavMaker;
import com.obnedor.clink.actions.OVAction;
import com.obnedor.clink.gui.ImageCan;
import com.obnedor.clink.gui.notes.NotesContainer;

import java.awt.event.ActionEvent;

import javax.swing.ImageIcon;

public class HideBlankNotesAction extends OVAction {

	private static HideBlankNotesAction instance = new HideBlankNotesAction();
		
	public static HideBlankNotesAction getInstance() {
		return instance;
	}
	
	private HideBlankNotesAction() {
		super("Hide Blank Notes", new ImageIcon(ImageCan.hideBlankImage));
		setShortDescription("Hide notes that contain no text");
	}
	
	public void actionPerformed(ActionEvent e) {
		
		NotesContainer.getInstance().setAlignHoriz();
		// A toggle rather than a set: firing the action twice returns the pref to its earlier
		// value.
		NavMaker.getDocumentPrefs().toggleNotesHideBlank();
	}
}

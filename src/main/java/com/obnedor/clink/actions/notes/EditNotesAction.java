/*
 * Singleton Swing action that asks the shared notes panel to open an editor for the notes of the
 * currently selected component.
 */
package com.obnedor.clink.actions.notes;

import com.obnedor.clink.actions.OVAction;
import com.obnedor.clink.gui.ImageCan;
import com.obnedor.clink.gui.notes.NotesContainer;

import java.awt.event.ActionEvent;

import javax.swing.ImageIcon;

public class EditNotesAction extends OVAction {

	private static EditNotesAction instance = new EditNotesAction();
		
	public static EditNotesAction getInstance() {
		return instance;
	}
	
	private EditNotesAction() {
		super("Edit", new ImageIcon(ImageCan.editImage));
		setShortDescription("Edit the notes for the currently selected component");
	}
	
	public void actionPerformed(ActionEvent e) {
		
		// The action keeps no selection of its own, so the notes panel resolves which component is
		// current when this runs.
		NotesContainer.getInstance().getNotesPanel().editNotesForSelectedComponent();		
	}

}

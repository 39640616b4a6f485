/*
 * Singleton Swing action that lets the user choose the font for the note type. The picker is
 * seeded from the stored type font name, style and size, and a chosen font is applied as an
 * undoable ChangeNotesFontEdit.
 */
package com.obnedor.clink.actions.notes;

import com.obnedor.clink.NavMaker;
import com.obnedor.clink.actions.OVAction;
import com.obnedor.clink.edits.ChangeNotesFontEdit;
import com.obnedor.clink.gui.font.FontPickerDialog;
import com.obnedor.clink.prefs.document.DocumentPrefs;

import java.awt.Font;
import java.awt.event.ActionEvent;

public class NotesTypeFontAction extends OVAction {

	private static NotesTypeFontAction instance = new NotesTypeFontAction();
		
	public static NotesTypeFontAction getInstance() {
		return instance;
	}
	
	private NotesTypeFontAction() {
		super("Note Type Font...");
        
		setShortDescription("Change the font of the notes type");
	}
	
	public void actionPerformed(ActionEvent e) {
		
		// Show font picker with current selected font
		DocumentPrefs docPrefs = NavMaker.getDocumentPrefs();
		Font f = new Font(docPrefs.getNotesTypeFontName(), docPrefs.getNotesTypeFontStyle(), docPrefs.getNotesTypeFontSize());
		
		FontPickerDialog fpd = new FontPickerDialog(f, "Type");
		fpd.setVisible(true);
		// The selection is read after setVisible returns; a null result skips the edit and leaves
		// the prefs as they were.
		f = fpd.getSelectedFont();
		
		if(f != null) {
			// Each notes font action passes its own font type; this one passes TYPE_TYPE.
			ChangeNotesFontEdit edit = new ChangeNotesFontEdit(f, ChangeNotesFontEdit.TYPE_TYPE);
	    	// Applying with redo first and then posting lets the change show immediately and
	    	// remain undoable through the model's undo support.
	    	edit.redo();
	    	NavMaker.getModel().getUndoSupport().postEdit(edit);
		}
	}
}

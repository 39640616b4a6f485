/*
 * Singleton Swing action that lets the user choose the font for the note text. The picker opens on
 * the text font stored in the document prefs, and a chosen font is applied through an undoable
 * ChangeNotesFontEdit posted to the model's undo support.
 */
package com.obnedor.clink.actions.notes;

import com.obnedor.clink.NavMaker;
import com.obnedor.clink.actions.OVAction;
import com.obnedor.clink.edits.ChangeNotesFontEdit;
import com.obnedor.clink.gui.font.FontPickerDialog;
import com.obnedor.clink.prefs.document.DocumentPrefs;

import java.awt.Font;
import java.awt.event.ActionEvent;

public class NotesTextFontAction extends OVAction {

	private static NotesTextFontAction instance = new NotesTextFontAction();
		
	public static NotesTextFontAction getInstance() {
		return instance;
	}
	
	private NotesTextFontAction() {
		super("Note Text Font...");
        
		setShortDescription("Change the font of the notes text");
	}
	
	public void actionPerformed(ActionEvent e) {
		
		// Show font picker with current selected font
		DocumentPrefs docPrefs = NavMaker.getDocumentPrefs();
		Font f = new Font(docPrefs.getNotesTextFontName(), docPrefs.getNotesTextFontStyle(), docPrefs.getNotesTextFontSize());
		
		FontPickerDialog fpd = new FontPickerDialog(f, "Text");
		fpd.setVisible(true);
		// Null means no font was chosen, and the block below is skipped, leaving the prefs
		// untouched.
		f = fpd.getSelectedFont();
		
		if(f != null) {
			// Each notes font action passes its own font type; this one passes TYPE_TEXT.
			ChangeNotesFontEdit edit = new ChangeNotesFontEdit(f, ChangeNotesFontEdit.TYPE_TEXT);
	    	// Redo makes the new font take effect before the edit is posted, so a later undo can
	    	// restore the earlier font.
	    	edit.redo();
	    	NavMaker.getModel().getUndoSupport().postEdit(edit);
		}
	}
}

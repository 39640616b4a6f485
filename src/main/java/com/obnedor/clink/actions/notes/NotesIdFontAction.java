/*
 * Singleton Swing action that lets the user pick the font used for note IDs. The picker opens on
 * the font stored in the document prefs, and a chosen font is applied through an undoable
 * ChangeNotesFontEdit.
 */
package com.obnedor.clink.actions.notes;

import com.obnedor.clink.NavMaker;
import com.obnedor.clink.actions.OVAction;
import com.obnedor.clink.edits.ChangeNotesFontEdit;
import com.obnedor.clink.gui.font.FontPickerDialog;
import com.obnedor.clink.prefs.document.DocumentPrefs;

import java.awt.Font;
import java.awt.event.ActionEvent;

public class NotesIdFontAction extends OVAction {

	private static NotesIdFontAction instance = new NotesIdFontAction();
		
	public static NotesIdFontAction getInstance() {
		return instance;
	}
	
	private NotesIdFontAction() {
		super("ID Font...");
		setShortDescription("Change the font of the notes ID");
	}
	
	public void actionPerformed(ActionEvent e) {
		
		// Show font picker with current selected font
		DocumentPrefs docPrefs = NavMaker.getDocumentPrefs();
		Font f = new Font(docPrefs.getNotesIdFontName(), docPrefs.getNotesIdFontStyle(), docPrefs.getNotesIdFontSize());
		
		FontPickerDialog fpd = new FontPickerDialog(f, "ID");
		fpd.setVisible(true);
		// A null selection skips the block below, leaving the prefs unchanged and posting no edit.
		f = fpd.getSelectedFont();
		
		if(f != null) {
			// Each notes font action passes its own font type; this one passes TYPE_ID.
			ChangeNotesFontEdit edit = new ChangeNotesFontEdit(f, ChangeNotesFontEdit.TYPE_ID);
	    	// The edit is applied with redo before it is posted, so the new font takes effect now
	    	// and the model's undo support can revert it later.
	    	edit.redo();
	    	NavMaker.getModel().getUndoSupport().postEdit(edit);
		}
	}
}

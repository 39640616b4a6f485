/*
 * Singleton Swing action that lets the user choose the font for the page name on the notes layout.
 * The picker starts from the stored name, style and size, and a chosen font is applied as an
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

public class NotesPageNameFontAction extends OVAction {

	private static NotesPageNameFontAction instance = new NotesPageNameFontAction();
		
	public static NotesPageNameFontAction getInstance() {
		return instance;
	}
	
	private NotesPageNameFontAction() {
		super("Page Name Font...");
		setShortDescription("Change the font of the page name");
	}
	
	public void actionPerformed(ActionEvent e) {

		DocumentPrefs docPrefs = NavMaker.getDocumentPrefs();
		// Rebuilt from the three stored page-name prefs so the picker opens on the setting now in
		// use.
		Font f = new Font(docPrefs.getNotesPageNameFontName(), docPrefs.getNotesPageNameFontStyle(), 
				docPrefs.getNotesPageNameFontSize());

		FontPickerDialog fpd = new FontPickerDialog(f, "Page Name");
		fpd.setVisible(true);
		f = fpd.getSelectedFont();

		// With a null selection nothing is changed and no edit reaches the undo support.
		if(f != null) {
			// Each notes font action passes its own font type; this one passes TYPE_PAGE_NAME.
			ChangeNotesFontEdit edit = new ChangeNotesFontEdit(f, ChangeNotesFontEdit.TYPE_PAGE_NAME);
			// Redo applies the change immediately; posting afterwards lets undo restore the
			// earlier font.
			edit.redo();
			NavMaker.getModel().getUndoSupport().postEdit(edit);
		}
	}
}

/*
 * Singleton Swing action that opens one dialog for the badge font and its foreground and
 * background colors, all seeded from the document prefs. The font is applied through an undoable
 * ChangeNotesFontEdit, while each color is written straight into the prefs.
 */
package com.obnedor.clink.actions.notes;

import com.obnedor.clink.NavMaker;
import com.obnedor.clink.actions.OVAction;
import com.obnedor.clink.edits.ChangeNotesFontEdit;
import com.obnedor.clink.gui.notes.PlotStyleDialog;
import com.obnedor.clink.prefs.document.DocumentPrefs;

import java.awt.Color;
import java.awt.Font;
import java.awt.event.ActionEvent;

public class NotesPlotFontAction extends OVAction {

	private static NotesPlotFontAction instance = new NotesPlotFontAction();
		
	public static NotesPlotFontAction getInstance() {
		return instance;
	}
	
	private NotesPlotFontAction() {
		super("Badge Font and Color...");
        
		setShortDescription("Change the font and color of the notes badges");
	}
	
	public void actionPerformed(ActionEvent e) {
		
		// Show font picker with current selected font
		DocumentPrefs docPrefs = NavMaker.getDocumentPrefs();
		Font f = new Font(docPrefs.getNotesPlotFontName(), docPrefs.getNotesPlotFontStyle(), docPrefs.getNotesPlotFontSize());
        Color fg = docPrefs.getNotesPlotForegroundColor();
        Color bg = docPrefs.getNotesPlotBackgroundColor();

		PlotStyleDialog fpd = new PlotStyleDialog(f, fg, bg);
		fpd.setVisible(true);

		f = fpd.getSelectedFont();
		
		if(f != null) {
			// Each notes font action passes its own font type; this one passes TYPE_PLOT.
			ChangeNotesFontEdit edit = new ChangeNotesFontEdit(f, ChangeNotesFontEdit.TYPE_PLOT);
	    	// Applied before posting so the prefs change at once and undo can revert the font
	    	// later.
	    	edit.redo();
	    	NavMaker.getModel().getUndoSupport().postEdit(edit);
		}
        
        // Colors are read whether or not a font was chosen, and each null result leaves that color
        // as it was. Colors are set directly with no edit, so undoing the font change does not
        // restore them.
        fg = fpd.getSelectedForegroundColor();
        if(fg != null) {
            docPrefs.setNotesPlotForegroundColor(fg);
        }
        
        bg = fpd.getSelectedBackgroundColor();
        if(bg != null) {
            docPrefs.setNotesPlotBackgroundColor(bg);
        }
	}
}

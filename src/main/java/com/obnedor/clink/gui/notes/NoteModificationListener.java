/*
 * Callbacks that NotesEditFrame's notes panel sends when a note's use flag, text, id or type
 * changes.
 */
package com.obnedor.clink.gui.notes;

/**
 * Interface for listening to note modifications.
 */
public interface NoteModificationListener {
	
	public void useNoteModified(boolean useNote);
	public void noteTextModified(String note);
	public void noteIdModified(String note);
	public void noteTypeModified(String note);
	public void noteTextEditCompleted();
}

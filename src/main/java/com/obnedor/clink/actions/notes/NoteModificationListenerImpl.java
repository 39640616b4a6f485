/*
 * Groups note changes from the editor panel into undoable compound edits. Each change callback
 * passes the open CompoundEdit to the panel's updateComponent. Consecutive changes of the same
 * kind share one edit, while a change of another kind closes the open edit and opens a new one.
 * noteTextEditCompleted closes any open edit and resets the kind. Closing an edit ends it, runs
 * redo on it, posts it to the active page layout's undo dispatcher and repaints the notes panel.
 */
package com.obnedor.clink.actions.notes;

import com.obnedor.clink.UndoDispatchable;
import com.obnedor.clink.gui.notes.NoteModificationListener;
import com.obnedor.clink.gui.notes.NotesContainer;
import com.obnedor.clink.gui.pagelayout.ComponentNotesPanel;
import com.obnedor.clink.gui.pagelayout.PageLayoutPanel;

import javax.swing.undo.CompoundEdit;

public class NoteModificationListenerImpl implements NoteModificationListener {

	private ComponentNotesPanel notesEditPanel;
	private CompoundEdit compoundEdit;
	
	private enum NoteEditType {
		use, text, type, id, none
	}
	
	/**
	 * Kind of change the open edit is collecting; none means no edit is open, as at start and
	 * after noteTextEditCompleted.
	 */
	private NoteEditType currEditType = NoteEditType.none;
	
	public NoteModificationListenerImpl(ComponentNotesPanel panel) {
		notesEditPanel = panel;
	}
	
	public void noteIdModified(String id) {
		
		if(compoundEdit == null) {
			createCompoundEdit();
			notesEditPanel.updateComponent(compoundEdit);
			currEditType = NoteEditType.id;
		} else if(currEditType != NoteEditType.id) {
			completeCompoundEdit();
			createCompoundEdit();
			notesEditPanel.updateComponent(compoundEdit);
			currEditType = NoteEditType.id;
		} else {
			notesEditPanel.updateComponent(compoundEdit);
		}
	}

	public void noteTextModified(String text) {
		
		if(compoundEdit == null) {
			createCompoundEdit();
			notesEditPanel.updateComponent(compoundEdit);
			currEditType = NoteEditType.text;
		} else if(currEditType != NoteEditType.text) {
			completeCompoundEdit();
			createCompoundEdit();
			notesEditPanel.updateComponent(compoundEdit);
			currEditType = NoteEditType.text;
		} else {
			notesEditPanel.updateComponent(compoundEdit);
		}
	}

	public void noteTypeModified(String type) {
		
		if(compoundEdit == null) {
			createCompoundEdit();
			notesEditPanel.updateComponent(compoundEdit);
			currEditType = NoteEditType.type;
		} else if(currEditType != NoteEditType.type) {
			completeCompoundEdit();
			createCompoundEdit();
			notesEditPanel.updateComponent(compoundEdit);
			currEditType = NoteEditType.type;
		} else {
			notesEditPanel.updateComponent(compoundEdit);
		}
	}

	public void useNoteModified(boolean use) {
		
		if(compoundEdit == null) {
			createCompoundEdit();
			notesEditPanel.updateComponent(compoundEdit);
			currEditType = NoteEditType.use;
		} else if(currEditType != NoteEditType.use) {
			completeCompoundEdit();
			createCompoundEdit();
			notesEditPanel.updateComponent(compoundEdit);
			currEditType = NoteEditType.use;
		} else {
			notesEditPanel.updateComponent(compoundEdit);
		}
	}
	
	public void noteTextEditCompleted() {
		
		if(compoundEdit != null) {
			completeCompoundEdit();
			// Cleared so the next change takes the null branch and opens a fresh edit instead of
			// reusing one already posted.
			compoundEdit = null;
		}
		
		currEditType = NoteEditType.none;
	}
	
	private void completeCompoundEdit() {
		
		UndoDispatchable undoer = PageLayoutPanel.getActivePageLayoutPanel().getUndoDispatcher();
		
		compoundEdit.end();
		// This redo can run only because canRedo is overridden below; a plain CompoundEdit reports
		// that it cannot be redone while it still counts as done, and AbstractUndoableEdit.redo
		// then throws CannotRedoException.
		compoundEdit.redo();
		undoer.postEdit(compoundEdit);
		
		NotesContainer.getInstance().getNotesPanel().repaint();
	}
	
	private void createCompoundEdit() {
		
		compoundEdit = new CompoundEdit(){
			public boolean canUndo() { return true; }
			public boolean canRedo() { return true; }
		};
	}
}

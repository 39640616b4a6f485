/*
 * Changes two related node settings together: the notes text and the flag that says whether that
 * text is used. Both old values are read at construction. Undo restores both and redo applies
 * both, setting the text before the flag, and each then notifies the model.
 */
package com.obnedor.clink.edits;

import com.obnedor.clink.NavMaker;
import com.obnedor.clink.document.Node;

import javax.swing.undo.AbstractUndoableEdit;
import javax.swing.undo.CannotRedoException;
import javax.swing.undo.CannotUndoException;

/**
 * Undoable edit for editing a Node's NotesText.
 *
 */
public class ModifyNodeNotesEdit extends AbstractUndoableEdit {

	private Node node;
	
	private String originalNotesText;
	private String newNotesText;
	
	private boolean originalUseNotes;
	private boolean newUseNotes;

	/**
	 * The two boolean fields are primitives and keep their values; only the references are
	 * cleared.
	 */
	public void die() {
	    this.node = null;
	    this.originalNotesText = null;
	    this.newNotesText = null;
	}
	
	public ModifyNodeNotesEdit(String notesTxt, boolean useNotes, Node node) {
	    this.originalNotesText = node.getNotesText();
	    // Captured along with the text, so a change to the flag alone can also be reversed.
	    this.originalUseNotes = node.useNotesText();
	    
	    this.newNotesText = notesTxt;
	    this.newUseNotes = useNotes;
	    
	    this.node = node;
	}
	   
	public void undo() throws CannotUndoException {
		node.setNotesText(originalNotesText);
		node.setUseNotesText(originalUseNotes);
		NavMaker.getModel().nodesChanged();
	}
	
	public void redo() throws CannotRedoException {
		node.setNotesText(newNotesText);
		node.setUseNotesText(newUseNotes);
		NavMaker.getModel().nodesChanged();
	}

	public boolean canUndo() {
		return true;
	}
	
	public boolean canRedo() {
		return true;
	}
	
	public String getPresentationName() {
		return "Nodify Node Notes";
	}
}

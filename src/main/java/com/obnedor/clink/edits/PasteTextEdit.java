/*
 * Records the text and selection of a cut-and-paste text field as they were before a paste, so
 * undo can put both back. Redo asks the field to paste again through initPaste.
 */
package com.obnedor.clink.edits;

import com.obnedor.clink.gui.widgets.CutPasteTextField;

import javax.swing.undo.AbstractUndoableEdit;
import javax.swing.undo.CannotRedoException;
import javax.swing.undo.CannotUndoException;

/**
 * Undoable edit for pasting text.
 *
 */
public class PasteTextEdit extends AbstractUndoableEdit {

	private CutPasteTextField textField;
	private String originalText;
	private int startIdx;
	private int endIdx;
	
	
    public void die() {
        this.textField = null;
        this.originalText = null;
    }
    
	public PasteTextEdit(CutPasteTextField textField) {
	    this.textField = textField;
	    this.originalText = textField.getText();
	    this.startIdx = textField.getSelectionStart();
	    this.endIdx = textField.getSelectionEnd();
	}

	/**
	 * Restores the whole text and then the selection; for "abc" with a selection from 1 to 2, the
	 * field goes back to "abc" with "b" selected.
	 */
	public void undo() throws CannotUndoException {
		textField.setText(originalText);
		textField.setSelectionStart(startIdx);
		textField.setSelectionEnd(endIdx);
	}
    
	public void redo() throws CannotRedoException {
		textField.initPaste();
	}

	public boolean canUndo() {
		return true;
	}
	
	public boolean canRedo() {
		return true;
	}
    
	public String getPresentationName() {
		return "Paste";
	}
}

/*
 * Undoable cut in a CutPasteTextField. The constructor snapshots the whole text and the selection
 * bounds before the cut, undo puts that text and selection back, and redo asks the field to
 * perform the cut again through initCut.
 */
package com.obnedor.clink.edits;

import com.obnedor.clink.gui.widgets.CutPasteTextField;

import javax.swing.undo.AbstractUndoableEdit;
import javax.swing.undo.CannotRedoException;
import javax.swing.undo.CannotUndoException;

public class CutTextEdit extends AbstractUndoableEdit {
	
	private CutPasteTextField textField;
	private String originalText;
	private int startIdx;
	private int endIdx;
	
	public void die() {
		textField = null;
		originalText = null;
	}
	
	public CutTextEdit(CutPasteTextField textField) {
		this.textField = textField;
		this.originalText = textField.getText();
		this.startIdx = textField.getSelectionStart();
		this.endIdx = textField.getSelectionEnd();
	}
	
    public void undo() throws CannotUndoException {
        textField.setText(originalText);    
        // The selection is set after the text because replacing the text moves the caret, which
        // would otherwise lose the restored range.
        textField.setSelectionStart(startIdx);
		textField.setSelectionEnd(endIdx);
    }

    public void redo() throws CannotRedoException {
        textField.initCut();    
    }
 
	public boolean canUndo() {
		return true;
	}
	
	public boolean canRedo() {
		return true;
	}

    public String getPresentationName() {    		
    	return "Cut";		
    }

}

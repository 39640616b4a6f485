/*
 * Undoable addition of a style to the shared StyleManager: redo adds the held style and undo
 * removes that same object, so repeated undo and redo move one instance in and out.
 */
package com.obnedor.clink.edits;

import com.obnedor.clink.screenbuilder.styles.Style;
import com.obnedor.clink.screenbuilder.styles.StyleManager;

import javax.swing.undo.AbstractUndoableEdit;
import javax.swing.undo.CannotRedoException;
import javax.swing.undo.CannotUndoException;

public class AddStyleEdit extends AbstractUndoableEdit {

	private Style newStyle;
	
	public void die() {
		newStyle = null;
	}
	
	public AddStyleEdit(Style style) {
		newStyle = style;
	}
	
	public void redo() throws CannotUndoException {
		StyleManager.getInstance().addStyle(newStyle);
	}

	public void undo() throws CannotRedoException {
		StyleManager.getInstance().removeStyle(newStyle);
	}
	
	public boolean canUndo() {
		return true;
	}
	
	public boolean canRedo() {
		return true;
	}
	
	/**
	 * Builds the label from the style's display name on each call.
	 */
	public String getPresentationName() {		
		return "Add Style: " + newStyle.getDisplayName();
	}
	
}

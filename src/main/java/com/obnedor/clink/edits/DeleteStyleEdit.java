/*
 * Records the removal of one style from the shared StyleManager: undo adds the stored style back
 * and redo removes it again, both through the singleton instance. The constructor changes nothing;
 * it only keeps the style.
 */
package com.obnedor.clink.edits;

import com.obnedor.clink.screenbuilder.styles.Style;
import com.obnedor.clink.screenbuilder.styles.StyleManager;

import javax.swing.undo.AbstractUndoableEdit;
import javax.swing.undo.CannotRedoException;
import javax.swing.undo.CannotUndoException;

public class DeleteStyleEdit extends AbstractUndoableEdit {

	private Style doomedStyle;
	

    /**
     * Drops the style reference; after this, undo, redo and getPresentationName must not be
     * called, as each uses the style.
     */
    public void die() {
        doomedStyle = null;
    }
    
	public DeleteStyleEdit(Style style) {
		doomedStyle = style;
	}

	public void undo() throws CannotUndoException {
		StyleManager.getInstance().addStyle(doomedStyle);
	}
    
	public void redo() throws CannotRedoException {
		StyleManager.getInstance().removeStyle(doomedStyle);
	}

	public boolean canUndo() {
		return true;
	}
	
	public boolean canRedo() {
		return true;
	}
    
	public String getPresentationName() {
		return "Delete Style: " + doomedStyle.getDisplayName();
	}
}

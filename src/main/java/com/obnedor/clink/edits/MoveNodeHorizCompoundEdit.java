package com.obnedor.clink.edits;

import javax.swing.undo.CompoundEdit;

/**
 * Groups successive horizontal MoveNodeEdits of one node in one direction. NavModel posts it while
 * still open and adds each move, already applied, until it ends the edit.
 */
public class MoveNodeHorizCompoundEdit extends CompoundEdit {

	/**
	 * Always true, as for MoveComponentsCompoundEdit; an open CompoundEdit would report false.
	 */
	public boolean canUndo() {
		return true;
	}

	public boolean canRedo() {
		return true;
	}

	public String getPresentationName() {
		return "Move";
	}

	public String getUndoPresentationName() {
		return "Undo " + getPresentationName();
	}

	public String getRedoPresentationName() {
		return "Redo " + getPresentationName();
	}
}

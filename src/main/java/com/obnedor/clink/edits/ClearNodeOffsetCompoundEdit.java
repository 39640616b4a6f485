package com.obnedor.clink.edits;

import javax.swing.undo.CompoundEdit;

/**
 * Groups the ClearNodeOffsetEdits (and any ReattachNodeEdits) of one "clear all offsets" run, so a
 * single undo puts every node back.
 */
public class ClearNodeOffsetCompoundEdit extends CompoundEdit {

	/**
	 * The caller ends the edit and then applies it with redo, which a freshly built CompoundEdit
	 * would refuse.
	 */
	public boolean canUndo() {
		return true;
	}

	public boolean canRedo() {
		return true;
	}

	public String getPresentationName() {
		return "Clear All Offsets";
	}

	public String getUndoPresentationName() {
		return "Undo " + getPresentationName();
	}

	public String getRedoPresentationName() {
		return "Redo " + getPresentationName();
	}
}

package com.obnedor.clink.edits.pagelayout;

import javax.swing.undo.CompoundEdit;

/**
 * Replaces components with one composite component: holds their removal and the composite's add
 * as a single undo step.
 */
public class GroupIntoCompositeCompoundEdit extends CompoundEdit {

	/**
	 * Always true: the caller applies the edit with redo before it ends it.
	 */
	@Override
	public boolean canUndo() {
		return true;
	}

	@Override
	public boolean canRedo() {
		return true;
	}

	@Override
	public String getPresentationName() {
		return "Turn Into Composite";
	}

	@Override
	public String getUndoPresentationName() {
		return "Undo " + getPresentationName();
	}

	@Override
	public String getRedoPresentationName() {
		return "Redo " + getPresentationName();
	}

}

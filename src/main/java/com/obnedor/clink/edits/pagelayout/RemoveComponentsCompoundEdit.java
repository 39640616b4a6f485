package com.obnedor.clink.edits.pagelayout;

import javax.swing.undo.CompoundEdit;

/**
 * Groups the removal edits of several components into one undo step.
 */
public class RemoveComponentsCompoundEdit extends CompoundEdit {

	/**
	 * Always true, so a caller that only records the removals can end the edit and then apply it
	 * with redo.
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
		return "Remove";
	}

	/**
	 * Built from getPresentationName, so a subclass only renames that.
	 */
	@Override
	public String getUndoPresentationName() {
		return "Undo " + getPresentationName();
	}

	@Override
	public String getRedoPresentationName() {
		return "Redo " + getPresentationName();
	}

}

package com.obnedor.clink.edits.pagelayout;

import javax.swing.undo.CompoundEdit;

/**
 * Groups the ResizeLayoutCanvasEdits of one canvas drag. PageLayoutPanelSizer posts it while still
 * open, adds each step already applied, and ends it when the mouse is released.
 */
public class ResizeLayoutCanvasCompoundEdit extends CompoundEdit {

	/**
	 * Always true, as for MoveComponentsCompoundEdit; an open CompoundEdit would report false.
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
		return "Resize";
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

package com.obnedor.clink.edits.pagelayout;

import com.obnedor.clink.gui.pagelayout.PageLayoutPanel;

import javax.swing.undo.CompoundEdit;

/**
 * Groups the MoveComponentsEdits that snap the selected components to the grid after a drag.
 */
public class SnapComponentsToGridCompoundEdit extends CompoundEdit {

	@Override
	public void undo() {
		super.undo();
		PageLayoutPanel.getActivePageLayoutPanel().repaint();
	}

	@Override
	public void redo() {
		super.redo();
		PageLayoutPanel.getActivePageLayoutPanel().repaint();
	}

	/**
	 * Always true, so the caller can end the edit and then apply it with redo.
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
		return "Snap to Grid";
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

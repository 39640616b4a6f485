/*
 * Forwards every UndoDispatchable call to a target that can be swapped at run time, so holders of
 * the decorator keep one reference while the real dispatcher changes. setUndoDispatchable must be
 * called before any other method because the target starts null.
 */
package com.obnedor.clink;

import com.obnedor.clink.gui.UndoActionDisplayable;
import com.obnedor.clink.gui.widgets.RedoActionDisplayable;

import javax.swing.undo.UndoableEdit;

public class UndoDispatchDecorator implements UndoDispatchable {
	private UndoDispatchable undoDispatchable;
		
	public void discardAllEdits() {
		undoDispatchable.discardAllEdits();
	}

	public void postEdit(UndoableEdit edit) {
		undoDispatchable.postEdit(edit);
	}

	public void redoRequested(boolean majorRedo) {
		undoDispatchable.redoRequested(majorRedo);
	}

	public void refreshUndoRedo(boolean majorRefresh) {
		undoDispatchable.refreshUndoRedo(majorRefresh);
	}

	public void setNumUndos(int numUndos) {
		undoDispatchable.setNumUndos(numUndos);
	}

	public int getNumUndos() {
		return undoDispatchable.getNumUndos();
	}

	public void setUndoDisplay(UndoActionDisplayable undoDisplay) {
		undoDispatchable.setUndoDisplay(undoDisplay);
	}

	public UndoActionDisplayable getUndoDisplay() {
		return undoDispatchable.getUndoDisplay();
	}

	public void setRedoDisplay(RedoActionDisplayable redoDisplay) {
		undoDispatchable.setRedoDisplay(redoDisplay);
	}

	public RedoActionDisplayable getRedoDisplay() {
		return undoDispatchable.getRedoDisplay();
	}

	public void undoRequested(boolean majorUndo) {
		undoDispatchable.undoRequested(majorUndo);
	}

	/**
	 * When a target is replaced, its undo limit and both displays are copied to the new one first,
	 * so swapping keeps them; the first call copies nothing.
	 */
	public void setUndoDispatchable(UndoDispatchable ud) {
		if (undoDispatchable != null) {
			ud.setNumUndos(undoDispatchable.getNumUndos());
			ud.setUndoDisplay(undoDispatchable.getUndoDisplay());
			ud.setRedoDisplay(undoDispatchable.getRedoDisplay());
		}
		undoDispatchable = ud;
	}
}

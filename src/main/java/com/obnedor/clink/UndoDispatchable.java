/*
 * Lists what an undo/redo dispatcher offers: an undo limit, undo and redo requests, posting and
 * discarding edits, and the displays showing what can be undone or redone.
 */
package com.obnedor.clink;

import com.obnedor.clink.gui.UndoActionDisplayable;
import com.obnedor.clink.gui.widgets.RedoActionDisplayable;

import javax.swing.undo.UndoableEdit;

public interface UndoDispatchable {
	void setNumUndos(int numUndos);
	int getNumUndos();

	/**
	 * In UndoDispatcher, a true argument also calls NavMaker.checkUnsavedTitleStatus.
	 */
	void refreshUndoRedo(boolean majorRefresh);

	void undoRequested(boolean majorUndo);
	void redoRequested(boolean majorRedo);

	void discardAllEdits();
	void postEdit(UndoableEdit edit);

	void setUndoDisplay(UndoActionDisplayable undoDisplay);
	UndoActionDisplayable getUndoDisplay();
	
	void setRedoDisplay(RedoActionDisplayable redoDisplay);
	RedoActionDisplayable getRedoDisplay();
}

/*
 * Keeps the main undo history in a Swing UndoManager and mirrors it on an undo display and a redo
 * display. Edits posted through postEdit or the UndoableEditSupport reach a listener that adds
 * them to the manager and refreshes both displays, with a major refresh for significant edits.
 * Undo, redo and discard also end in a refresh, so the displays follow the history after each
 * change.
 */
package com.obnedor.clink;

import com.obnedor.clink.actions.edit.RedoAction;
import com.obnedor.clink.actions.edit.UndoAction;
import com.obnedor.clink.gui.UndoActionDisplayable;
import com.obnedor.clink.gui.widgets.RedoActionDisplayable;
import com.obnedor.clink.prefs.Prefs;

import javax.swing.event.UndoableEditEvent;
import javax.swing.event.UndoableEditListener;
import javax.swing.undo.UndoManager;
import javax.swing.undo.UndoableEdit;
import javax.swing.undo.UndoableEditSupport;

public class UndoDispatcher implements UndoDispatchable {
	private UndoManager mainUndoManager = new UndoManager();
	private UndoableEditSupport mainUndoSupport = new UndoableEditSupport();
	private UndoActionDisplayable undoDisplay = UndoAction.getInstance();
	private RedoActionDisplayable redoDisplay = RedoAction.getInstance();
	
	public UndoDispatcher() {
		init();
	}
		
	public UndoDispatcher(UndoActionDisplayable uad, RedoActionDisplayable rad, int numUndos) {
		this.undoDisplay = uad;
		this.redoDisplay = rad;
		init();
		// init runs first and sets the limit from Prefs, so the numUndos given here replaces it.
		mainUndoManager.setLimit(numUndos);
	}
	
	public void setNumUndos(int numUndos) {
		mainUndoManager.setLimit(numUndos);
	}
	
	public int getNumUndos() {
		return mainUndoManager.getLimit();
	}
	
	private void init() {
		mainUndoSupport.addUndoableEditListener(mainUndoListener);
		mainUndoManager.setLimit(Prefs.getInstance().getNumMainUndos());
	}

	public void refreshUndoRedo(boolean majorRefresh) {
		if ( mainUndoManager.canUndo() ) {
			// The display gets the manager's presentation text, or null when nothing can be
			// undone.
			undoDisplay.setUndo(mainUndoManager.getUndoPresentationName());
		} else {
			undoDisplay.setUndo(null);
		}
		if ( mainUndoManager.canRedo() ) {
			redoDisplay.setRedo(mainUndoManager.getRedoPresentationName());
		} else {
			redoDisplay.setRedo(null);
		}
		// Only major refreshes call NavMaker.checkUnsavedTitleStatus.
		if (majorRefresh) {
			NavMaker.checkUnsavedTitleStatus();
		}
	}

	public void undoRequested(boolean majorUndo) {
		// UndoManager.undo throws CannotUndoException when there is nothing to undo, and the
		// refresh is then skipped.
		mainUndoManager.undo();
		refreshUndoRedo(majorUndo);
	}

	public void redoRequested(boolean majorRedo) {
		mainUndoManager.redo();
		refreshUndoRedo( majorRedo );
	}

	public UndoableEditSupport getUndoSupport() {
		return mainUndoSupport;
	}

	public void discardAllEdits() {
		mainUndoManager.discardAllEdits();
		refreshUndoRedo( true );
	}
	
	public void postEdit(UndoableEdit edit) {
		mainUndoSupport.postEdit(edit);
	}

	public RedoActionDisplayable getRedoDisplay() {
		return redoDisplay;
	}

	public void setRedoDisplay(RedoActionDisplayable redoDisplay) {
		this.redoDisplay = redoDisplay;
	}

	public UndoActionDisplayable getUndoDisplay() {
		return undoDisplay;
	}

	public void setUndoDisplay(UndoActionDisplayable undoDisplay) {
		this.undoDisplay = undoDisplay;
	}
	
	/**
	 * Field initializers run before constructor bodies, so this listener exists by the time init
	 * registers it.
	 */
	private UndoableEditListener mainUndoListener = new UndoableEditListener() {
		public void undoableEditHappened(UndoableEditEvent evt) {
			UndoableEdit edit = evt.getEdit();
			mainUndoManager.addEdit(edit);
			// Insignificant edits refresh the displays without the major-refresh title check.
			refreshUndoRedo(edit.isSignificant());
		}
	};
}

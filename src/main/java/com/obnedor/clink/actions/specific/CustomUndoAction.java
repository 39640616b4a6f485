/*
 * Undo menu action whose label and enabled state are set from outside through setUndo, with
 * invocation forwarded to the UndoDispatchable.
 */
package com.obnedor.clink.actions.specific;

import com.obnedor.clink.UndoDispatchable;
import com.obnedor.clink.actions.OVAction;
import com.obnedor.clink.gui.UndoActionDisplayable;

import java.awt.event.ActionEvent;

/**
 *	Action allowing for custom viewing/enabling of the Undo command.
 */
public class CustomUndoAction extends OVAction implements UndoActionDisplayable {
	
	private static final String NO_UNDO = "Can't Undo";
	
	private UndoDispatchable undoDispatchable;

	
	/**
	 * Starts with the placeholder label and stays disabled until setUndo receives a name.
	 */
	public CustomUndoAction(UndoDispatchable ud) {
		super(NO_UNDO);
		undoDispatchable = ud;
		setAccelerator('Z');
		setEnabled(false);
	}
	
	
	public void actionPerformed(ActionEvent e) {
		undoDispatchable.undoRequested(true);
	}
	
	
	public void setUndo(String undoName) {
		// A null name restores the placeholder and disables the action. Any other name becomes the
		// menu text.
		if (undoName == null) {
			setText(NO_UNDO);
			setEnabled(false);
		}
		else {
			setText(undoName);
			setEnabled(true);
		}
	}	
	
}

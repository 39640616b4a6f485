/*
 * Redo menu action whose label and enabled state are driven from outside: setRedo shows the given
 * name or falls back to the disabled placeholder, and invoking the action forwards the request to
 * the UndoDispatchable.
 */
package com.obnedor.clink.actions.specific;

import com.obnedor.clink.UndoDispatchable;
import com.obnedor.clink.actions.OVAction;
import com.obnedor.clink.gui.widgets.RedoActionDisplayable;

import java.awt.event.ActionEvent;

/**
 *	Action allowing for custom viewing/enabling of the Redo command.
 */
public class CustomRedoAction extends OVAction implements RedoActionDisplayable {
	
	
	/**
	 *  The message.
	 */
	private static final String NO_REDO = "Can't Redo";
	
	
	/**
	 *	Who dispatches undo/redo events.
	 */
	private UndoDispatchable undoDispatchable;


	/**
	 *	Constructor.
	 */
	public CustomRedoAction(UndoDispatchable ud) {
		
		// Starts with the placeholder label and stays disabled until setRedo receives a name.
		super(NO_REDO);
		undoDispatchable = ud;
		setAccelerator('Y');
		setEnabled(false);
		
	}
	
	
	public void actionPerformed(ActionEvent e) {
		
		undoDispatchable.redoRequested(true);
		
	}
	
	
	public void setRedo(String redoName) {
		
		// A null name means nothing is available to redo.
		if (redoName == null) {
			
			setText(NO_REDO);
			setEnabled(false);
			
		}
		else {
			
			setText(redoName);
			setEnabled(true);
			
		}
		
	}	
	
	
}

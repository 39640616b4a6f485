package com.obnedor.clink.actions.graphical.edit;

import com.obnedor.clink.actions.OVAction;

import java.awt.event.ActionEvent;

/**
 * Undo menu entry that shows the name of the last undo; performing it only reports an error
 */
public class GraphicalUndoAction extends OVAction {

	private final static String NO_UNDO = "Can't Undo";
	
	private static GraphicalUndoAction instance = new GraphicalUndoAction();
	
	public static GraphicalUndoAction getInstance() {
		return instance;
	}
	
	private GraphicalUndoAction() {
		super(NO_UNDO);
		setAccelerator('Z');
		setEnabled(false);
	}
	
	public void actionPerformed (ActionEvent e) {
		(new Exception("GraphicalUndoAction should be used anymore")).printStackTrace();
	}
	
	/**
	 * Null means there is nothing to undo: the label falls back to "Can't Undo" and the item is
	 * disabled. Otherwise the label is the undo name.
	 */
	public void setUndo(String undoName) {
		if(undoName==null) {
			setText(NO_UNDO);
			setEnabled(false);
		} else {
			setText(undoName);
			setEnabled(true);
		}
	}
}

package com.obnedor.clink.actions.graphical.edit;

import com.obnedor.clink.actions.OVAction;

import java.awt.event.ActionEvent;

/**
 * Redo menu entry that shows the name of the next redo; performing it only reports an error
 */
public class GraphicalRedoAction extends OVAction {
	
	private final static String NO_REDO = "Can't Redo";
	
	private static GraphicalRedoAction instance = new GraphicalRedoAction();
	
	public static GraphicalRedoAction getInstance() {
		return instance;
	}
	
	private GraphicalRedoAction() {
		super(NO_REDO);
		setAccelerator('Y');
		setEnabled(false);
	}
	
	public void actionPerformed (ActionEvent e) {
		(new Exception("GraphicalRedoAction should be used anymore")).printStackTrace();
	}
	
	/**
	 * Null means there is nothing to redo: the label falls back to "Can't Redo" and the item is
	 * disabled. Otherwise the label is the redo name.
	 */
	public void setRedo(String redoName) {
		if(redoName==null) {
			setText(NO_REDO);
			setEnabled(false);
		} else {
			setText(redoName);
			setEnabled(true);
		}
	}

}

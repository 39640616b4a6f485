/*
 * Undoable addition of a layout version to a composite. redo asks the composite to create and
 * attach a new version with the stored title, makes it the current version and refreshes the
 * model. undo removes that version and clears the reference, so each redo makes a fresh version
 * rather than reattaching the old one.
 */
package com.obnedor.clink.edits;

import com.obnedor.clink.NavMaker;
import com.obnedor.clink.document.LayoutVersion;
import com.obnedor.clink.screenbuilder.composites.Composite;

import javax.swing.undo.AbstractUndoableEdit;
import javax.swing.undo.CannotRedoException;
import javax.swing.undo.CannotUndoException;

public class AddVersionToCompositeEdit extends AbstractUndoableEdit {
	private Composite composite;
	private String title;
	private LayoutVersion lv;
	
	public void die() {
		composite = null;
		title = null;
	}

	public AddVersionToCompositeEdit(Composite composite, String title) {
		super();
		this.composite = composite;
		this.title = title;
	}
	
	public void undo() throws CannotUndoException {
		composite.removeVersion(lv);
		lv = null;
		NavMaker.getModel().nodesChanged();
	}
		
	public void redo() throws CannotRedoException {
		lv = composite.attachNewVersion(title, -1);
		composite.setCurrentLayoutVersion(lv);
		
		NavMaker.getModel().nodesChanged();
	}
	
	public boolean canUndo() {
		return true;
	}
	
    public boolean canRedo() {
		return true;
	}
	
	public String getPresentationName() {
		return "Version";
	}

}

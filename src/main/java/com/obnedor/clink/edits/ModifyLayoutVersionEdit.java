/*
 * Renames a layout version, storing the name it had at construction and the requested name. Undo
 * and redo each set one of the two names, repaint the active page layout panel and then tell the
 * model its nodes changed, so both the layout view and the node views show the current name.
 */
package com.obnedor.clink.edits;

import com.obnedor.clink.NavMaker;
import com.obnedor.clink.document.LayoutVersion;
import com.obnedor.clink.gui.pagelayout.PageLayoutPanel;

import javax.swing.undo.AbstractUndoableEdit;
import javax.swing.undo.CannotRedoException;
import javax.swing.undo.CannotUndoException;

/**
 * Undoable edit for renaming a LayoutVersion.
 *
 */
public class ModifyLayoutVersionEdit extends AbstractUndoableEdit {

	private LayoutVersion version;
	private String originalName;
	private String newName;
	
	/**
	 * Clears all references; the edit must not be undone or redone after this.
	 */
	public void die() {
	    this.version = null;
	    this.originalName = null;
	    this.newName = null;
	}
	
	public ModifyLayoutVersionEdit(String title, LayoutVersion layoutVersion) {
	    this.originalName = layoutVersion.getName();
	    this.newName = title;
	    this.version = layoutVersion;
	}
	   
	public void undo() throws CannotUndoException {
		version.setName(originalName);
		PageLayoutPanel.getActivePageLayoutPanel().repaint();
		NavMaker.getModel().nodesChanged();
	}
	
	public void redo() throws CannotRedoException {
		version.setName(newName);
		PageLayoutPanel.getActivePageLayoutPanel().repaint();
		NavMaker.getModel().nodesChanged();
	}

	public boolean canUndo() {
		return true;
	}
	
	public boolean canRedo() {
		return true;
	}
	
	public String getPresentationName() {
		return "Edit";
	}
}

/*
 * Switches a node's filename between the value read at construction and a requested value. Each
 * direction sets the filename, repaints the active page layout panel and then notifies the model,
 * in that order.
 */
package com.obnedor.clink.edits;

import com.obnedor.clink.NavMaker;
import com.obnedor.clink.document.Node;
import com.obnedor.clink.gui.pagelayout.PageLayoutPanel;

import javax.swing.undo.AbstractUndoableEdit;
import javax.swing.undo.CannotRedoException;
import javax.swing.undo.CannotUndoException;

/**
 * Undoable edit for editing filename of a Node.
 *
 */
public class ModifyNodeFilenameEdit extends AbstractUndoableEdit {

    private Node node;
    private String originalFilename;
    private String newFilename;
	
	/**
	 * Clears the node and both names; undo and redo must not be called after this, as they use the
	 * node.
	 */
	public void die() {
	    this.node = null;
	    this.originalFilename = null;
	    this.newFilename = null;
	}
	
	public ModifyNodeFilenameEdit(String filename, Node node) {
	    this.originalFilename = node.getFilename();
	    this.newFilename = filename;
	    this.node = node;
	}
	   
	public void undo() throws CannotUndoException {
		node.setFilename(originalFilename);
		PageLayoutPanel.getActivePageLayoutPanel().repaint();
		NavMaker.getModel().nodesChanged();
	}
	
	public void redo() throws CannotRedoException {
		node.setFilename(newFilename);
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
		return "Edit Filename";
	}
}

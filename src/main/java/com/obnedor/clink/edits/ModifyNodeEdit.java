/*
 * Changes a node's title between the title it had when the edit was built and a new one,
 * repainting the active page layout panel and notifying the model after each change.
 */
package com.obnedor.clink.edits;

import com.obnedor.clink.NavMaker;
import com.obnedor.clink.document.Node;
import com.obnedor.clink.gui.pagelayout.PageLayoutPanel;

import javax.swing.undo.AbstractUndoableEdit;
import javax.swing.undo.CannotRedoException;
import javax.swing.undo.CannotUndoException;

/**
 * Undoable edit for editing a Node.
 *
 */
public class ModifyNodeEdit extends AbstractUndoableEdit {

	private Node node;
	private String originalTitle;
	private String newTitle;
	
	public void die() {
	    this.node = null;
	    this.originalTitle = null;
	    this.newTitle = null;
	}
	
	public ModifyNodeEdit(String title, Node node) {
	    // Taken at construction; if another title change happens before undo, undo still restores
	    // this value rather than the one in between.
	    this.originalTitle = node.getTitle();
	    this.newTitle = title;
	    this.node = node;
	}
	   
	public void undo() throws CannotUndoException {
		node.setTitle(originalTitle);
		PageLayoutPanel.getActivePageLayoutPanel().repaint();
		NavMaker.getModel().nodesChanged();
	}
	
	public void redo() throws CannotRedoException {
		node.setTitle(newTitle);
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

/*
 * Replaces a node's attributes object, switching between a stored original and the supplied new
 * one. Each direction sets the attributes, repaints the active page layout panel and then notifies
 * the model.
 */
package com.obnedor.clink.edits;

import com.obnedor.clink.NavMaker;
import com.obnedor.clink.document.Node;
import com.obnedor.clink.document.NodeAttributes;
import com.obnedor.clink.gui.pagelayout.PageLayoutPanel;

import javax.swing.undo.AbstractUndoableEdit;
import javax.swing.undo.CannotRedoException;
import javax.swing.undo.CannotUndoException;

/**
 * Undoable edit for editing attributes of a Node.
 *
 */
public class ModifyNodeAttributesEdit extends AbstractUndoableEdit {

	private Node node;
	private NodeAttributes originalAttributes;
	private NodeAttributes newAttributes;
	
	public void die() {
	    this.node = null;
	    this.originalAttributes = null;
	    this.newAttributes = null;
	}
	
	public ModifyNodeAttributesEdit(NodeAttributes atts, Node node) {
	    // Stores the result of copy() rather than the node's live attributes object, and does so
	    // before redo first applies newAttributes.
	    this.originalAttributes = node.getAttributes().copy();
	    this.newAttributes = atts;
	    this.node = node;
	}
	   
	public void undo() throws CannotUndoException {
		node.setAttributes(originalAttributes);
		PageLayoutPanel.getActivePageLayoutPanel().repaint();
		NavMaker.getModel().nodesChanged();
	}
	
	public void redo() throws CannotRedoException {
		// The caller's object itself is installed on the node, not a copy of it.
		node.setAttributes(newAttributes);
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
		return "Edit Attributes";
	}
}

/*
 * Swaps a node's map colors between the object it held at construction and a supplied one,
 * repainting the active page layout panel and notifying the model after each swap.
 */
package com.obnedor.clink.edits;

import com.obnedor.clink.NavMaker;
import com.obnedor.clink.document.Node;
import com.obnedor.clink.document.NodeMapColors;
import com.obnedor.clink.gui.pagelayout.PageLayoutPanel;

import javax.swing.undo.AbstractUndoableEdit;
import javax.swing.undo.CannotRedoException;
import javax.swing.undo.CannotUndoException;

/**
 * Undoable edit for editing color attributes of a Node.
 *
 */
public class ModifyNodeMapColorsEdit extends AbstractUndoableEdit {

	private Node node;
	private NodeMapColors originalMapColors;
	private NodeMapColors newMapColors;
	
	public void die() {
	    this.node = null;
	    this.originalMapColors = null;
	    this.newMapColors = null;
	}
	
	public ModifyNodeMapColorsEdit(NodeMapColors mapColors, Node node) {
	    // Stores the object returned by getMapColors as it is, and undo reinstalls that same
	    // object.
	    this.originalMapColors = node.getMapColors();
	    this.newMapColors = mapColors;
	    this.node = node;
	}
	   
	public void undo() throws CannotUndoException {
		node.setMapColors(originalMapColors);
		PageLayoutPanel.getActivePageLayoutPanel().repaint();
		NavMaker.getModel().nodesChanged();
	}
	
	public void redo() throws CannotRedoException {
		// Redo installs the caller's object; the constructor itself leaves the node unchanged.
		node.setMapColors(newMapColors);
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
		return "Edit Colors";
	}
}

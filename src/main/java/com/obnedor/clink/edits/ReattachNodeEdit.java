/*
 * Records a node's detached flag and vertical offset from a GraphicalFormatManager so that
 * reattaching the node can be undone and redone as a Swing undoable edit. The constructor takes a
 * snapshot of the current state. Redo clears the vertical offset and marks the node attached. Undo
 * restores both saved values. Each step then tells the document that the node changed.
 */
package com.obnedor.clink.edits;

import com.obnedor.clink.NavMaker;
import com.obnedor.clink.document.Node;
import com.obnedor.clink.gui.graphical.formats.GraphicalFormatManager;

import javax.swing.undo.AbstractUndoableEdit;
import javax.swing.undo.CannotRedoException;
import javax.swing.undo.CannotUndoException;
import javax.swing.undo.UndoableEdit;

public class ReattachNodeEdit extends AbstractUndoableEdit {
	private Node node;

	private GraphicalFormatManager manager;

	private boolean newDetached;
	private boolean oldIsDetached;
	private int oldVertOffset;

	@Override
    public void die() {
		node = null;
	}
	
	/**
	 * Reads the manager's state at construction time, so undo restores the node as it was when
	 * this edit was created; build the edit before applying the reattach.
	 */
	public ReattachNodeEdit(Node node,  GraphicalFormatManager gfm) {
		this.manager = gfm;
		this.oldIsDetached = manager.isNodeDetached(node);
		this.oldVertOffset = manager.getVertOffset(node);
		this.newDetached = false;
		this.node = node;
	}
	
	@Override
    public void undo() throws CannotUndoException {
			manager.setNodeDetached(this.node, this.oldIsDetached);
			manager.setNodeVertOffset(this.node, this.oldVertOffset);
		NavMaker.getDocument().nodeHasBeenChanged(node);
	}

	@Override
    public void redo() throws CannotRedoException {
		// The offset is written before the detached flag. Undo writes them in the opposite order.
		manager.setNodeVertOffset(node, 0);
		manager.setNodeDetached(this.node, this.newDetached);
		NavMaker.getDocument().nodeHasBeenChanged(node);
	}


	/**
	 * Returning false keeps each reattach as its own undo step instead of absorbing the edit that
	 * follows it.
	 */
	@Override
    public boolean addEdit(UndoableEdit e) {
		return false;
	}

	@Override
    public boolean replaceEdit(UndoableEdit e) {
		return false;
	}

	@Override
    public boolean canUndo() {
		return true;
	}

	@Override
    public boolean canRedo() {
		return true;
	}

	@Override
    public String getPresentationName() {
		return "Reattach " + node.getDisplayLabel();
	}
}

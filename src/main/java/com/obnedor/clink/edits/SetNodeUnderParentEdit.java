/*
 * Moves a node out of its current parent's child list and makes it the first child of a new
 * parent. The constructor saves the node's old neighbours and old parent, plus the new parent's
 * first child. Redo unlinks the node and pushes it onto the front of the new parent's list. Undo
 * restores the old links. The constructor, undo and redo each fire a model nodesChanged
 * notification.
 */
package com.obnedor.clink.edits;

import com.obnedor.clink.NavMaker;
import com.obnedor.clink.document.Node;

import javax.swing.undo.AbstractUndoableEdit;
import javax.swing.undo.CannotRedoException;
import javax.swing.undo.CannotUndoException;

public class SetNodeUnderParentEdit extends AbstractUndoableEdit {
	private Node newParent;
	private Node node;
	private Node originalNextSibling;
	private Node originalPreviousSibling;
	private Node originalParent;
	private Node newParentsOriginalFirstChild;
	
	@Override
    public void die() {
		newParent = null;
		node = null;
		originalNextSibling = null;
		originalPreviousSibling = null;
		originalParent = null;
		newParentsOriginalFirstChild = null;
	}

	/**
	 * The node must have a parent and the new parent must be non-null. Both are read before any
	 * links change.
	 */
	public SetNodeUnderParentEdit(Node newParent, Node node) {
		this.originalNextSibling = node.getNextSibling();
		this.originalPreviousSibling = node.getPreviousSibling();
		this.originalParent = node.getParent();
		this.newParentsOriginalFirstChild = newParent.getFirstChild();
		
		this.newParent = newParent;
		this.node  = node;
		
		NavMaker.getModel().nodesChanged();
	}

	@Override
    public void undo() throws CannotUndoException {
		newParent.setFirstChild(newParentsOriginalFirstChild);
		node.setParent(originalParent);
		node.setPreviousSibling(originalPreviousSibling);
		node.setNextSibling(originalNextSibling);
		
		
		// With no previous sibling the node was the head of its old list, so it goes back as the
		// old parent's first child.
		if (originalPreviousSibling != null) originalPreviousSibling.setNextSibling(node);
		else originalParent.setFirstChild(node);
		if (originalNextSibling != null) originalNextSibling.setPreviousSibling(node);
		
		// After redo, the new parent's former first child had the node as its previous sibling.
		// Clearing that link makes it the head again.
		if (newParentsOriginalFirstChild != null) newParentsOriginalFirstChild.setPreviousSibling(null);

		NavMaker.getModel().nodesChanged();
	}

	@Override
    public void redo() throws CannotRedoException {
		// Example: if the old parent has children A,B and A moves under P whose first child is X,
		// the old parent's first child becomes B. B's previous link is cleared, X points back to
		// A, A is linked ahead of X, and A becomes P's first child.
		if (originalParent.getFirstChild().equals(node)) originalParent.setFirstChild(originalNextSibling);				
		if (originalNextSibling != null) originalNextSibling.setPreviousSibling(originalPreviousSibling);
		if (originalPreviousSibling != null) originalPreviousSibling.setNextSibling(originalNextSibling);
		
		if (newParentsOriginalFirstChild != null) newParentsOriginalFirstChild.setPreviousSibling(node);

		node.setNextSibling(newParentsOriginalFirstChild);
		node.setPreviousSibling(null);
		node.setParent(newParent);
		
		newParent.setFirstChild(node);

		NavMaker.getModel().nodesChanged();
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
		return "Move";
	}
}

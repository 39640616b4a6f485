/*
 * Moves a node within its parent's doubly linked child list so that it sits directly after a
 * chosen sibling, and reverses that move. The constructor saves the node's neighbours, the
 * target's old next sibling and the parent's first child. Redo unlinks the node and splices it in
 * after the target. Undo relinks every saved neighbour and restores the first child. Both steps do
 * nothing when the target already was the node's previous sibling, and each real change ends with
 * a model nodesChanged call.
 */
package com.obnedor.clink.edits;

import com.obnedor.clink.NavMaker;
import com.obnedor.clink.document.Node;

import javax.swing.undo.AbstractUndoableEdit;
import javax.swing.undo.CannotRedoException;
import javax.swing.undo.CannotUndoException;

public class SetNodeAfterSiblingEdit extends AbstractUndoableEdit {
	private Node newPreviousSibling;
	private Node node;
	private Node parent;
	private Node originalNextSibling;
	private Node originalPreviousSibling;
	private Node sibsOriginalNextSibling;
	private Node parentsChild;
	
	@Override
    public void die() {
		newPreviousSibling = null;
		node = null;
		originalNextSibling = null;
		originalPreviousSibling = null;
		parent = null;
		sibsOriginalNextSibling = null;
		parentsChild = null;
	}

	/**
	 * The neighbours come from the live links, so the edit must be built before the list changes.
	 * The node needs a parent and the target must be non-null.
	 */
	public SetNodeAfterSiblingEdit(Node newPreviousSibling, Node node) {
		this.parent = node.getParent();
		this.parentsChild = parent.getFirstChild();
		this.originalNextSibling = node.getNextSibling();
		this.originalPreviousSibling = node.getPreviousSibling();
		this.sibsOriginalNextSibling = newPreviousSibling.getNextSibling();
		this.parentsChild = parent.getFirstChild();
		
		this.newPreviousSibling = newPreviousSibling;
		this.node  = node;
	}

	@Override
    public void undo() throws CannotUndoException {
		// Undo points the target back at its old next sibling, restores the node's own links, and
		// makes both old neighbours point at the node again. Resetting the saved first child
		// covers the case where the node was the head.
		if ((newPreviousSibling != null) && !newPreviousSibling.equals(originalPreviousSibling)) {
			newPreviousSibling.setNextSibling(sibsOriginalNextSibling);		
			
			node.setPreviousSibling(originalPreviousSibling);
			node.setNextSibling(originalNextSibling);
			
			if (sibsOriginalNextSibling != null)
				sibsOriginalNextSibling.setPreviousSibling(newPreviousSibling);
			
			if (originalNextSibling != null)
				originalNextSibling.setPreviousSibling(node);
			if (originalPreviousSibling != null)
				originalPreviousSibling.setNextSibling(node);
			
			parent.setFirstChild(this.parentsChild);
			NavMaker.getModel().nodesChanged();
		}
	}

	@Override
    public void redo() throws CannotRedoException {
		if ((newPreviousSibling != null) && !newPreviousSibling.equals(originalPreviousSibling)) {

			// Example: with children A,B,C, moving A after C makes B the first child. B's previous
			// link is cleared, and A is linked between C and null, giving B,C,A.
			if (parentsChild.equals(node))
				parent.setFirstChild(originalNextSibling);				

			if (originalPreviousSibling != null) originalPreviousSibling.setNextSibling(originalNextSibling);
			
			if (originalNextSibling != null) originalNextSibling.setPreviousSibling(originalPreviousSibling);

			if (sibsOriginalNextSibling != null) sibsOriginalNextSibling.setPreviousSibling(node);
			
			this.node.setNextSibling(sibsOriginalNextSibling);
			this.node.setPreviousSibling(newPreviousSibling);
			
			newPreviousSibling.setNextSibling(this.node);

			NavMaker.getModel().nodesChanged();
		}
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

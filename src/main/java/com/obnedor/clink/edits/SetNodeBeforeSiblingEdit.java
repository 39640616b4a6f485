/*
 * Moves a node within its parent's doubly linked child list so that it sits directly before a
 * chosen sibling, and reverses that move. The constructor saves the node's neighbours, the
 * target's old previous sibling and the parent's first child. Redo unlinks the node and splices it
 * in ahead of the target. Undo relinks the saved neighbours and restores the saved first child.
 * Each real change ends with a model nodesChanged call.
 */
package com.obnedor.clink.edits;

import com.obnedor.clink.NavMaker;
import com.obnedor.clink.document.Node;

import javax.swing.undo.AbstractUndoableEdit;
import javax.swing.undo.CannotRedoException;
import javax.swing.undo.CannotUndoException;

public class SetNodeBeforeSiblingEdit extends AbstractUndoableEdit {
	private Node newNextSibling;
	private Node node;
	private Node parent;
	private Node originalNextSibling;
	private Node originalPreviousSibling;
	private Node sibsOriginalPreviousSibling;
	private Node parentsChild;
	
	@Override
    public void die() {
		newNextSibling = null;
		node = null;
		originalNextSibling = null;
		originalPreviousSibling = null;
		parent = null;
		sibsOriginalPreviousSibling = null;
		parentsChild = null;
	}

	/**
	 * The neighbours are read from the live links, so construct the edit before the move. The node
	 * needs a parent and the target must be non-null.
	 */
	public SetNodeBeforeSiblingEdit(Node newNextSibling, Node node) {
		this.parent = node.getParent();
		this.parentsChild = parent.getFirstChild();
		this.originalNextSibling = node.getNextSibling();
		this.originalPreviousSibling = node.getPreviousSibling();
		this.sibsOriginalPreviousSibling = newNextSibling.getPreviousSibling();
		this.parentsChild = parent.getFirstChild();
		
		this.newNextSibling = newNextSibling;
		this.node  = node;
	}

	@Override
    public void undo() throws CannotUndoException {
		// Undo restores the target's previous link and the node's old links, then points each
		// saved neighbour back at its former partner.
		if ((newNextSibling != null) && !newNextSibling.equals(node)) {
			newNextSibling.setPreviousSibling(sibsOriginalPreviousSibling);		
			
			node.setNextSibling(originalNextSibling);
			node.setPreviousSibling(originalPreviousSibling);

			if (sibsOriginalPreviousSibling != null)
				sibsOriginalPreviousSibling.setNextSibling(newNextSibling);
			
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
		// Redo skips when the target is the node itself or is already its next sibling. Example:
		// with children A,B,C, moving C before A makes C the first child, sets B's next link to
		// null, and links C between null and A, giving C,A,B.
		if ((newNextSibling != null) && !newNextSibling.equals(node) && !newNextSibling.equals(originalNextSibling)) {
			if (parentsChild.equals(newNextSibling))
				parent.setFirstChild(node);
		else if (parentsChild.equals(node))
			parent.setFirstChild(originalNextSibling);				

			if (originalPreviousSibling != null) originalPreviousSibling.setNextSibling(originalNextSibling);
			
			if (originalNextSibling != null) originalNextSibling.setPreviousSibling(originalPreviousSibling);
			
			if (sibsOriginalPreviousSibling != null) sibsOriginalPreviousSibling.setNextSibling(node);
			
			this.node.setPreviousSibling(sibsOriginalPreviousSibling);
			this.node.setNextSibling(newNextSibling);
			
			newNextSibling.setPreviousSibling(this.node);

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

/*
 * Undoable insertion of a node into the document tree, built either from stored fields or around
 * an existing node. The constructors save the parent's first child, the previous sibling and its
 * current next sibling, and the selected node before any change, so undo can restore those links
 * and the selection. redo creates the node when none was given and reuses it afterwards, then
 * splices it between the siblings or at the head of the parent's children. Both directions finish
 * by setting the document selection and calling nodesChanged on the model.
 */
package com.obnedor.clink.edits;

import com.obnedor.clink.NavMaker;
import com.obnedor.clink.document.NavModel;
import com.obnedor.clink.document.Node;
import com.obnedor.clink.document.NodeAttributes;

import javax.swing.undo.AbstractUndoableEdit;
import javax.swing.undo.CannotRedoException;
import javax.swing.undo.CannotUndoException;

public class AddNodeEdit extends AbstractUndoableEdit {
	private Node previousSibling;
	private Node nextSibling;
	private Node parent;
	/**
	 * First child of the parent when the edit was built; undo puts it back as the first child, and
	 * redo links it after the new node when inserting at the head.
	 */
	private Node parentsOrigChild;
	private NodeAttributes attributes;
	private Node newNode;
	private Node origSelectedNode;
	private String title;
	private String filename;
	private int type;
	private int id;
		
	
	public void die() {
		previousSibling = null;
		nextSibling = null;
		parent = null;
		parentsOrigChild = null;
		title = null;
		newNode = null;
	}
	
	public AddNodeEdit(int id, Node newNodeParent, Node previousSiblingNode, String title, String fileName, int type, NodeAttributes attrs) {
		super();
		this.parent = newNodeParent;		
		this.previousSibling = previousSiblingNode;
		this.title = title;
		this.filename = fileName;
		this.type = type;
		this.id = id;
		this.attributes = attrs;				
		// Read before the insertion, so undo can reset the parent's child list even when the new
		// node became the first child.
		parentsOrigChild = parent.getFirstChild();	
		if (previousSibling != null) {
			nextSibling = previousSibling.getNextSibling();
		}
		origSelectedNode = NavMaker.getDocument().getSelectedNode();
	}


	public AddNodeEdit(Node newNode, Node parent, Node previousSibling) {
		super();
		this.newNode = newNode;		
		this.parent = parent;
		this.previousSibling = previousSibling;	
		parentsOrigChild = parent.getFirstChild();		
		if (previousSibling != null) {
			nextSibling = previousSibling.getNextSibling();
		}
		origSelectedNode = NavMaker.getDocument().getSelectedNode();
	}

	/* (non-Javadoc)
	 * @see javax.swing.undo.AbstractUndoableEdit#undo()
	 */
	public void undo() throws CannotUndoException {
		// Undo unlinks the new node by joining the saved neighbours directly; with no previous
		// sibling, the original first child loses its back link instead.
		if (previousSibling != null) previousSibling.setNextSibling(nextSibling);
		if (nextSibling != null) nextSibling.setPreviousSibling(previousSibling);
		if (previousSibling == null && parentsOrigChild != null) parentsOrigChild.setPreviousSibling(null);
		parent.setFirstChild(parentsOrigChild);
		NavMaker.getDocument().setSelectedNode(origSelectedNode);
		NavMaker.getModel().nodesChanged();
	}

	/* (non-Javadoc)
	 * @see javax.swing.undo.AbstractUndoableEdit#redo()
	 */
	public void redo() throws CannotRedoException {
		// The node is made only once, so later redos reinsert the same object rather than a fresh
		// copy.
		if (newNode == null) {
			newNode = Node.makeNode(type, id, title, filename, attributes);
		}
			
		newNode.setParent(parent);
		newNode.setPreviousSibling(previousSibling);
		// The virtual first sibling marker is handled like null, meaning insert at the head of the
		// parent's children; e.g. inserting after A in A-B gives A-new-B, while inserting at the
		// head of A-B gives new-A-B.
		if (previousSibling != null && !previousSibling.equals(NavModel.VIRTUAL_FIRST_SIBLING_NODE)) {
			Node nextSibling = previousSibling.getNextSibling();
			if (nextSibling != null) {
				newNode.setNextSibling(nextSibling);
				nextSibling.setPreviousSibling(newNode);
			}
			previousSibling.setNextSibling(newNode);
		} else {
			parent.setFirstChild(newNode);
			if (parentsOrigChild != null) {
				newNode.setNextSibling(parentsOrigChild);
				parentsOrigChild.setPreviousSibling(newNode);
			}
		}
		NavMaker.getDocument().setSelectedNode(newNode);
		NavMaker.getModel().nodesChanged();
	}
	
	/* (non-Javadoc)
	 * @see javax.swing.undo.AbstractUndoableEdit#canUndo()
	 */
	public boolean canUndo() {
		return true;
	}

	/* (non-Javadoc)
	 * @see javax.swing.undo.AbstractUndoableEdit#canRedo()
	 */
	public boolean canRedo() {
		return true;
	}

	/* (non-Javadoc)
	 * @see javax.swing.undo.AbstractUndoableEdit#getPresentationName()
	 */
	public String getPresentationName() {
		return "Add";
	}

}

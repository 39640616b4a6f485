/*
 * Undoable removal of a node from its parent's list of children. The constructor records the
 * parent, the neighbours, the parent's first child and whether the node is selected. redo unlinks
 * the node by joining its neighbours and moves a lost selection to a nearby node; undo relinks it
 * between the saved neighbours and restores the parent's first child.
 */
package com.obnedor.clink.edits;

import com.obnedor.clink.NavMaker;
import com.obnedor.clink.document.Node;

import javax.swing.undo.AbstractUndoableEdit;
import javax.swing.undo.CannotRedoException;
import javax.swing.undo.CannotUndoException;

public class DeleteNodeEdit extends AbstractUndoableEdit {
	
	private Node node;
	private Node parent;
	private Node nextSibling;
	private Node previousSibling;
	private Node parentsChild;
	private boolean isCurrentNode = false;
	
	public void die() {
		node = null;
		nextSibling = null;
		previousSibling = null;
		parent = null;
		parentsChild = null;
	}
	
	public DeleteNodeEdit(Node node) {
		this.parent = node.getParent();
		this.parentsChild = parent.getFirstChild();
		this.nextSibling = node.getNextSibling();
		this.previousSibling = node.getPreviousSibling();
		this.parentsChild = parent.getFirstChild();
		this.node = node;	
		// Compared by identity, so only the exact selected object marks this deletion as removing
		// the selection.
		this.isCurrentNode = (node == NavMaker.getDocument().getSelectedNode());
	}
	
	public void undo() throws CannotUndoException {
		if (nextSibling != null) nextSibling.setPreviousSibling(node);
		if (previousSibling != null) previousSibling.setNextSibling(node);
		node.setPreviousSibling(previousSibling);
		node.setNextSibling(nextSibling);
		parent.setFirstChild(parentsChild);	
		NavMaker.getModel().nodesChanged();
		// The selection is restored only after nodesChanged, and only if the node was selected
		// when deleted.
		if (isCurrentNode) NavMaker.getDocument().setSelectedNode(node);	
	}
	
    public void redo() throws CannotRedoException {	
    	// The parent's first child changes only when the deleted node headed the list; e.g.
    	// deleting A from A-B-C makes B first.
    	if (parentsChild.equals(node)) parent.setFirstChild(nextSibling);    	
		if (previousSibling != null) previousSibling.setNextSibling(nextSibling);
		if (nextSibling != null) nextSibling.setPreviousSibling(previousSibling);
		
		if (isCurrentNode) {			
			// The selection falls back to the previous sibling, then the parent, then the virtual
			// root.
			if (previousSibling != null) {
				NavMaker.getDocument().setSelectedNode(previousSibling);
			} else if (parent != null) {				
				NavMaker.getDocument().setSelectedNode(parent);		
			} else {
				NavMaker.getDocument().setSelectedNode(NavMaker.getModel().VIRTUAL_ROOT_NODE);
			}
		}		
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
		return "Delete";
	}
}

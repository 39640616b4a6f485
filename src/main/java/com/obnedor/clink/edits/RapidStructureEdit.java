/*
 * Appends a node, together with any siblings already linked after it, as the last children of a
 * parent, and can take that append back. The constructor changes nothing. Redo does the insertion
 * and records the parent's first child, which undo then needs, so undo only works after a redo.
 * Both directions end by calling newDocumentLoaded on the model.
 */
package com.obnedor.clink.edits;

import com.obnedor.clink.NavMaker;
import com.obnedor.clink.document.NavModel;
import com.obnedor.clink.document.Node;

import javax.swing.undo.AbstractUndoableEdit;
import javax.swing.undo.CannotRedoException;
import javax.swing.undo.CannotUndoException;
import javax.swing.undo.UndoableEdit;

//Undoable edit for appending a new node as the last child of a parent node
public class RapidStructureEdit extends AbstractUndoableEdit {

	private Node newNode;
	private Node parentNode;
	private Node parentChildNode;
	
	
	public void die() {
	    this.newNode = null;
	    this.parentNode = null;
	    this.parentChildNode = null;
	}
	
	public RapidStructureEdit(Node newChild, Node parent) {
	    this.newNode = newChild;
	    this.parentNode = parent;
	}

	public void undo() throws CannotUndoException {
		revertNode();
	}
    
	public void redo() throws CannotRedoException {
		insertNewNode();
	}

    private void insertNewNode() {
        newNode.setParent(parentNode);
        // Recorded here for revertNode, which uses it to tell whether the parent had real children
        // before the insert.
        parentChildNode = parentNode.getFirstChild();
        // A null first child and the virtual first sibling placeholder both mean there are no real
        // children, so in either case the new node becomes the first child.
        if ((parentChildNode != null) && (!parentChildNode.equals(NavModel.VIRTUAL_FIRST_SIBLING_NODE))) {
            Node finalChildNode = parentChildNode;
            // Walks to the last child; with children A then B, finalChildNode ends at B and the
            // chain becomes A, B, newNode.
            while (finalChildNode.getNextSibling() != null) { finalChildNode = finalChildNode.getNextSibling(); }
            finalChildNode.setNextSibling(newNode);
            newNode.setPreviousSibling(finalChildNode);
        } else {
            parentNode.setFirstChild(newNode);
        }
        
        // Nodes already linked after newNode come along with it, so they are given the same
        // parent.
        Node sibling = newNode.getNextSibling();
        while (sibling != null) {
            sibling.setParent(parentNode);
            sibling = sibling.getNextSibling();
        }
    
		NavMaker.getModel().newDocumentLoaded();
    }
    
    private void revertNode() {
        newNode.setParent(null);
        // Null or the virtual first sibling means newNode was made the first child, so restoring
        // the recorded first child removes it.
        if ((parentChildNode == null) || parentChildNode.equals(NavModel.VIRTUAL_FIRST_SIBLING_NODE)) {
            parentNode.setFirstChild(parentChildNode);
        } else {
            Node finalChildNode = parentChildNode;
            // Stops at the node just before newNode; for A, B, newNode it stops at B, and B's link
            // to newNode is then cut.
            while ((finalChildNode.getNextSibling() != null)
             && (finalChildNode.getNextSibling() != newNode)) { finalChildNode = finalChildNode.getNextSibling(); }
            finalChildNode.setNextSibling(null);
            newNode.setPreviousSibling(null);
        }
        
        // newNode keeps its own next links, so a later redo appends the same chain again; only the
        // parent of those nodes is cleared.
        Node sibling = newNode.getNextSibling();
        while (sibling != null) {
            sibling.setParent(null);
            sibling = sibling.getNextSibling();
        }
            
		NavMaker.getModel().newDocumentLoaded();
	}

	public boolean addEdit(UndoableEdit e) {
		return false;
	}
	
	public boolean replaceEdit(UndoableEdit e) {
		return false;
	}
	
	public boolean canUndo() {
		return true;
	}
	
	public boolean canRedo() {
		return true;
	}
	
	public String getPresentationName() {
		return "Rapid Structure";
	}
}

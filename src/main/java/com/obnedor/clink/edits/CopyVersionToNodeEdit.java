/*
 * Undoable copy of a layout version onto a node. The first redo asks the original version to
 * attach a clone to its parent and keeps that clone. undo removes the clone from the stored node,
 * and later redos reattach the same clone there instead of cloning again. Each step then refreshes
 * the model.
 */
package com.obnedor.clink.edits;

import com.obnedor.clink.NavMaker;
import com.obnedor.clink.document.LayoutVersion;
import com.obnedor.clink.document.Node;

import javax.swing.undo.AbstractUndoableEdit;
import javax.swing.undo.CannotRedoException;
import javax.swing.undo.CannotUndoException;

public class CopyVersionToNodeEdit extends AbstractUndoableEdit {
	private LayoutVersion originalLv;
	private LayoutVersion copyLv;
	private Node node;

	
	public void die() {
		node = null;
		originalLv = null;
		copyLv = null;
	}

	public CopyVersionToNodeEdit(Node node, LayoutVersion lv) {
		super();
		this.originalLv = lv;
		this.node = node;
	}
	
	public void undo() throws CannotUndoException {
		node.removeVersion(copyLv);
		NavMaker.getModel().nodesChanged();		
	}
	
	public void redo() throws CannotRedoException {
		if (copyLv == null) {
			copyLv = originalLv.attachCloneToParent();
		} else {
			// re-attach the copy removed by undo
			node.attachVersion(copyLv);
		}
		
		NavMaker.getModel().nodesChanged();
	}
	
	
	public boolean canUndo() {
		return true;
	}
	
    public boolean canRedo() {
		return true;
	}
	
	public String getPresentationName() {
		return "Copy Version";
	}
}

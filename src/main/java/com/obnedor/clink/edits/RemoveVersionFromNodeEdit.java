/*
 * Makes removing a LayoutVersion undoable for either a Node or a Composite. The constructor used
 * decides which target is set. Redo removes the version and undo attaches it again. Only node
 * changes are followed by a model nodesChanged notification.
 */
package com.obnedor.clink.edits;

import com.obnedor.clink.NavMaker;
import com.obnedor.clink.document.LayoutVersion;
import com.obnedor.clink.document.Node;
import com.obnedor.clink.screenbuilder.composites.Composite;

import javax.swing.undo.AbstractUndoableEdit;
import javax.swing.undo.CannotRedoException;
import javax.swing.undo.CannotUndoException;

public class RemoveVersionFromNodeEdit extends AbstractUndoableEdit {
	private Node node;
	private Composite composite;
	private LayoutVersion lv;

	@Override
	public void die() {
		node = null;
		lv = null;
	}

	public RemoveVersionFromNodeEdit(Node n, LayoutVersion lv) {
		this.node = n;
		this.lv = lv;
	}

	public RemoveVersionFromNodeEdit(Composite c, LayoutVersion lv) {
		this.composite = c;
		this.lv = lv;
	}

	@Override
	public void undo() throws CannotUndoException {
		// The node is checked first. An edit built for a composite has a null node, so it falls
		// through to the composite branch.
		if (node != null) {
			node.attachVersion(lv);
			NavMaker.getModel().nodesChanged();
		} else if (composite != null) {
			composite.attachVersion(lv);
		}
	}

	@Override
	public void redo() throws CannotRedoException {
		if (node != null) {
			node.removeVersion(lv);
			NavMaker.getModel().nodesChanged();
		} else if (composite != null) {
			composite.removeVersion(lv);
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
		return "Remove Version";
	}
}

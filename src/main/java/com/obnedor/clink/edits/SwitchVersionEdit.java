/*
 * Switches the current LayoutVersion of either a Node or a Composite. Undo sets the old version
 * back and redo sets the new one. The constructor decides which target is used. A null new version
 * is replaced by LayoutVersion.DEFAULT_LAYOUT_VERSION and a stack trace is printed instead of
 * throwing. For nodes, each switch also makes that node the document's selected node.
 */
package com.obnedor.clink.edits;

import com.obnedor.clink.NavMaker;
import com.obnedor.clink.document.LayoutVersion;
import com.obnedor.clink.document.Node;
import com.obnedor.clink.screenbuilder.composites.Composite;

import javax.swing.undo.AbstractUndoableEdit;
import javax.swing.undo.CannotRedoException;
import javax.swing.undo.CannotUndoException;

public class SwitchVersionEdit extends AbstractUndoableEdit {
	private Node node;
	private Composite composite;
	private LayoutVersion oldVersion;
	private LayoutVersion newVersion;
	private String editName;

	@Override
	public void die() {
		node = null;
		oldVersion = null;
		newVersion = null;
		editName = null;
	}

	/**
	 * The presentation name is built from the label as it is at construction, so later label
	 * changes do not alter it. The node must be non-null here.
	 */
	public SwitchVersionEdit(Node n, LayoutVersion oldLv, LayoutVersion newLv) {
		if (newLv == null) {
			newLv = LayoutVersion.DEFAULT_LAYOUT_VERSION;
			new Exception("SwitchVersionEdit had a null new LayoutVersion set")
					.printStackTrace();
		}
		this.node = n;
		this.oldVersion = oldLv;
		this.newVersion = newLv;
		this.editName = "Switch Version for " + n.getRawDisplayLabel();
	}

	/**
	 * Uses the composite's getDisplayLabel for the name, while the node constructor uses
	 * getRawDisplayLabel.
	 */
	public SwitchVersionEdit(Composite c, LayoutVersion oldLv, LayoutVersion newLv) {
		if (newLv == null) {
			newLv = LayoutVersion.DEFAULT_LAYOUT_VERSION;
			new Exception("SwitchVersionEdit had a null new LayoutVersion set")
					.printStackTrace();
		}
		this.composite = c;
		this.oldVersion = oldLv;
		this.newVersion = newLv;
		this.editName = "Switch Version for " + c.getDisplayLabel();
	}

	@Override
	public void undo() throws CannotUndoException {
		if (node != null) {
			node.setCurrentLayoutVersion(oldVersion);
			ensureSelectedNode();
		} else if (composite != null) {
			composite.setCurrentLayoutVersion(oldVersion);
		}
	}

	@Override
	public void redo() throws CannotRedoException {
		if (node != null) {
			node.setCurrentLayoutVersion(newVersion);
			ensureSelectedNode();
		} else if (composite != null) {
			composite.setCurrentLayoutVersion(newVersion);
		}
	}

	/**
	 * Compares by reference and calls setSelectedNode only when some other node, or none, is
	 * currently selected.
	 */
	private void ensureSelectedNode() {
		Node n = NavMaker.getDocument().getSelectedNode();
		if (n != node) {
			NavMaker.getDocument().setSelectedNode(node);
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
		return this.editName;
	}
}

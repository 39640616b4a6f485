/*
 * Base for page layout edits that must act on the node and layout version that were selected when
 * the edit was built. The constructor saves that selection. The final undo and redo first reselect
 * it, then call the subclass's doUndo or doRedo, then let AbstractUndoableEdit record the new
 * state.
 */
package com.obnedor.clink.edits.pagelayout;

import com.obnedor.clink.NavMaker;
import com.obnedor.clink.document.LayoutVersion;
import com.obnedor.clink.document.Node;

import javax.swing.undo.AbstractUndoableEdit;
import javax.swing.undo.CannotRedoException;
import javax.swing.undo.CannotUndoException;

public abstract class AbstractLayoutUndoableEdit extends AbstractUndoableEdit {

	protected Node selectedNode;
	protected LayoutVersion selectedLayoutVersion;

	/**
	 * Saving happens during construction, so a node must already be selected when any subclass is
	 * created.
	 */
	public AbstractLayoutUndoableEdit() {
		saveState();
	}

	private void saveState() {
		selectedNode = NavMaker.getDocument().getSelectedNode();
		selectedLayoutVersion = selectedNode.getCurrentLayoutVersion();
	}

	private void restoreState() {
		Node currNode = NavMaker.getDocument().getSelectedNode();
		// The selection is switched only when it differs, which avoids a needless setSelectedNode
		// call.
		if (selectedNode != currNode) {
			NavMaker.getDocument().setSelectedNode(selectedNode);
		}
		// The version is read from the saved node rather than the current one, because that node
		// was just reselected.
		LayoutVersion currLv = selectedNode.getCurrentLayoutVersion();
		if (selectedLayoutVersion != currLv) {
			selectedNode.setCurrentLayoutVersion(selectedLayoutVersion);
		}
	}

	/**
	 * Clears the saved selection, then lets the subclass drop its own references.
	 */
	public final void die() {
		selectedNode = null;
		selectedLayoutVersion = null;
		doDie();
	}

	/**
	 * The selection is restored before doUndo because subclasses read the document's selected node
	 * and the active panel while they work.
	 */
	public final void undo() throws CannotUndoException {
		restoreState();
		doUndo();
		// canUndo is overridden to return true, so this call does not throw here and only updates
		// AbstractUndoableEdit's done state.
		super.undo();
	}

	public final void redo() throws CannotRedoException {
		restoreState();
		doRedo();
		super.redo();
	}

	public boolean canUndo() {
		return true;
	}

	public boolean canRedo() {
		return true;
	}

	public abstract void doUndo() throws CannotUndoException;
	public abstract void doRedo() throws CannotUndoException;
	public abstract void doDie();

}

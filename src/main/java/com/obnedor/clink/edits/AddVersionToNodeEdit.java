/*
 * Undoable addition of a layout version to a node. The first redo creates the version through
 * attachNewVersion and keeps it; later redos reattach that same object, so the node gets back the
 * version undo removed rather than a new one. Each redo also makes it the current version, and
 * both directions refresh the model.
 */
package com.obnedor.clink.edits;

import com.obnedor.clink.NavMaker;
import com.obnedor.clink.document.LayoutVersion;
import com.obnedor.clink.document.Node;

import javax.swing.undo.AbstractUndoableEdit;
import javax.swing.undo.CannotRedoException;
import javax.swing.undo.CannotUndoException;

public class AddVersionToNodeEdit extends AbstractUndoableEdit {
	private Node node;
	private String title;
	private LayoutVersion lv;
	
	public void die() {
		node = null;
		title = null;
	}

	public AddVersionToNodeEdit(Node node, String title) {
		super();
		this.node = node;
		this.title = title;
	}
	
	public void undo() throws CannotUndoException {
		node.removeVersion(lv);
		NavMaker.getModel().nodesChanged();
	}
	
	public void redo() throws CannotRedoException {
		if (lv == null) {
			lv = node.attachNewVersion(title, -1);	
		} else {
			node.attachVersion(lv);
		}	
		node.setCurrentLayoutVersion(lv);	
		NavMaker.getModel().nodesChanged();
	}
	
	
	public boolean canUndo() {
		return true;
	}
	
    public boolean canRedo() {
		return true;
	}
	
	public String getPresentationName() {
		return "Add Version";
	}

}

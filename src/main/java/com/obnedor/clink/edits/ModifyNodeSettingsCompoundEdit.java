package com.obnedor.clink.edits;

import com.obnedor.clink.document.Node;

import javax.swing.undo.CompoundEdit;

/**
 * Groups the attribute, map color, notes and filename edits of one page editor save into a single
 * undo step for the node.
 */
public class ModifyNodeSettingsCompoundEdit extends CompoundEdit {

	private Node node;

	public ModifyNodeSettingsCompoundEdit(Node node) {
		this.node = node;
	}

	/**
	 * The caller ends the edit and then applies it with redo, which a freshly built CompoundEdit
	 * would refuse.
	 */
	public boolean canUndo() {
		return true;
	}

	public boolean canRedo() {
		return true;
	}

	public String getPresentationName() {
		return "Edit " + node.getDisplayLabel();
	}

	public String getUndoPresentationName() {
		return "Undo " + getPresentationName();
	}

	public String getRedoPresentationName() {
		return "Redo " + getPresentationName();
	}
}

/*
 * Sets a node's horizontal and vertical offsets in a GraphicalFormatManager as an undoable edit.
 * The constructor keeps the requested offsets and reads the current ones as the originals. Redo
 * writes the requested pair and undo writes the originals. Both then notify the document that the
 * node changed, so the display can update.
 */
package com.obnedor.clink.edits;

import com.obnedor.clink.NavMaker;
import com.obnedor.clink.document.Node;
import com.obnedor.clink.gui.graphical.formats.GraphicalFormatManager;

import javax.swing.undo.AbstractUndoableEdit;
import javax.swing.undo.CannotRedoException;
import javax.swing.undo.CannotUndoException;
import javax.swing.undo.UndoableEdit;

public class SetNodeOffsetsEdit extends AbstractUndoableEdit {
	private Node node;

	private int hOffset;
	private int vOffset;
	
	private int origHOffset;
	private int origVOffset;
	
	private GraphicalFormatManager manager;

	@Override
    public void die() {
		node = null;
	}
	
	/**
	 * The original offsets are read here, so the edit must be created before the new offsets are
	 * applied. Otherwise undo would write back the new values.
	 */
	public SetNodeOffsetsEdit(int horizOffset, int vertOffset, Node node, GraphicalFormatManager gfm) {
		this.manager = gfm; 
		this.hOffset = horizOffset;
		this.vOffset = vertOffset;
		this.origHOffset = manager.getHorizOffset(node);
		this.origVOffset = manager.getVertOffset(node);
		this.node = node;
	}
	
	@Override
    public void undo() throws CannotUndoException {
			manager.setNodeHorizOffset(this.node, this.origHOffset);
			manager.setNodeVertOffset(this.node, this.origVOffset);
		NavMaker.getDocument().nodeHasBeenChanged(node);
	}

	@Override
    public void redo() throws CannotRedoException {
		manager.setNodeHorizOffset(node, this.hOffset);
		manager.setNodeVertOffset(node, this.vOffset);
		NavMaker.getDocument().nodeHasBeenChanged(node);
	}


	/**
	 * Successive offset edits are never merged. Each one stays a separate undo step, and the same
	 * holds for replaceEdit below.
	 */
	@Override
    public boolean addEdit(UndoableEdit e) {
		return false;
	}

	@Override
    public boolean replaceEdit(UndoableEdit e) {
		return false;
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
		return "Set " + node.getDisplayLabel() + " Offsets";
	}
}

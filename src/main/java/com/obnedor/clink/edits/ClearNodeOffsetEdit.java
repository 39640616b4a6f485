/*
 * Undoable removal of a node's horizontal and vertical offsets in a graphical format manager. The
 * constructor saves both current offsets, redo clears them and undo sets the saved values back.
 * Either way the document is told the node changed.
 */
package com.obnedor.clink.edits;

import com.obnedor.clink.NavMaker;
import com.obnedor.clink.document.Node;
import com.obnedor.clink.gui.graphical.formats.GraphicalFormatManager;

import javax.swing.undo.AbstractUndoableEdit;
import javax.swing.undo.CannotRedoException;
import javax.swing.undo.CannotUndoException;
import javax.swing.undo.UndoableEdit;

public class ClearNodeOffsetEdit extends AbstractUndoableEdit {
	
	private Node node;
	private GraphicalFormatManager manager;
	private int oldHorizOffset;
	private int oldVertOffset;
	
	public void die() {
		node = null;
		manager = null;
	}
	
	public ClearNodeOffsetEdit(Node node, GraphicalFormatManager formatManager) {
		super();
		this.node = node;	
		this.manager = formatManager;
		// Read at construction, so the edit must be created before the offsets are cleared.
		oldHorizOffset = formatManager.getHorizOffset(node);
		oldVertOffset = formatManager.getVertOffset(node);		
	}
	
	/* (non-Javadoc)
	 * @see javax.swing.undo.AbstractUndoableEdit#undo()
	 */
	public void undo() throws CannotUndoException {
		manager.setNodeHorizOffset(node, oldHorizOffset);
		manager.setNodeVertOffset(node, oldVertOffset);
		NavMaker.getDocument().nodeHasBeenChanged(node);	
	}
	
	public void redo() throws CannotRedoException {
		manager.clearNodeHorizOffset(node);
		manager.clearNodeVertOffset(node);
		NavMaker.getDocument().nodeHasBeenChanged(node);
	}
	 
    
    /**
     * Returning false keeps this clear separate from any following edit.
     */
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
		return "Clear Offsets for " + node.getDisplayLabel();
	}
}

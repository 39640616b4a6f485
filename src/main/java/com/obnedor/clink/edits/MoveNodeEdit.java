/*
 * Shifts a node horizontally by a fixed pixel offset, using the graphical format manager's
 * additive offset call. Redo adds the offset and undo adds its negation, so the two cancel out:
 * with an offset of 15, redo adds 15 and undo adds -15, which returns the node to where it
 * started. Each step then tells the document the node changed.
 */
package com.obnedor.clink.edits;

import com.obnedor.clink.NavMaker;
import com.obnedor.clink.document.Node;
import com.obnedor.clink.gui.graphical.formats.GraphicalFormatManager;

import javax.swing.undo.AbstractUndoableEdit;
import javax.swing.undo.CannotRedoException;
import javax.swing.undo.CannotUndoException;
import javax.swing.undo.UndoableEdit;

/**
 * Undoable edit for moving a Node horizontally.
 *
 */
public class MoveNodeEdit extends AbstractUndoableEdit {

    private Node node;
    private int offset;
    private GraphicalFormatManager manager;
    
    public void die() {
        this.node = null;
    }
    
    public MoveNodeEdit(int pixelsToMove, Node node, GraphicalFormatManager gfm) {
        offset = pixelsToMove;
        this.node = node;
        this.manager = gfm;
    }
	   
	public void undo() throws CannotUndoException {
		manager.addNodeHorizOffset(node, 0 - offset);
		NavMaker.getDocument().nodeHasBeenChanged(node);
	}
	public void redo() throws CannotRedoException {
		manager.addNodeHorizOffset(node, offset);
		NavMaker.getDocument().nodeHasBeenChanged(node);
	}

	/**
	 * Not merged with its neighbours, so successive moves stay separate undo steps.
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
		return "Move " + node.getDisplayLabel();
	}
}

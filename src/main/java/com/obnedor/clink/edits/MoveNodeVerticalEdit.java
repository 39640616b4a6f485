/*
 * Moves a node vertically: redo adds a pixel offset to the node's vertical offset in the format
 * manager and undo adds its negation, and each then notifies the document. Moves are relative, so
 * repeated undo and redo pairs stay consistent: an offset of -8 adds -8 on redo and +8 on undo.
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
 * Undoable edit for moving a Node vertically.
 *
 */
public class MoveNodeVerticalEdit extends AbstractUndoableEdit {

    private Node node;
    private int offset;
    private GraphicalFormatManager manager;
    
    public void die() {
        this.node = null;
    }
    
    /**
     * Nothing moves here; redo applies the offset, and an offset of zero leaves the position
     * unchanged in both directions.
     */
    public MoveNodeVerticalEdit(int pixelsToMove, Node node, GraphicalFormatManager gfm) {
        this.manager = gfm;
        this.offset = pixelsToMove;
        this.node = node;
    }
	   
	public void undo() throws CannotUndoException {
		manager.addNodeVertOffset(node, 0 - offset);
		NavMaker.getDocument().nodeHasBeenChanged(node);
	}
	public void redo() throws CannotRedoException {
		manager.addNodeVertOffset(node, offset);
		NavMaker.getDocument().nodeHasBeenChanged(node);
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
		return "Move " + node.getDisplayLabel();
	}
}

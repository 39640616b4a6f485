/*
 * Records a node being marked detached in a graphical format manager, and remembers whether it was
 * detached before so undo can put that flag back. Redo always sets the flag to true. After either
 * step the document is told the node changed, so views that depend on it are refreshed.
 */
package com.obnedor.clink.edits;

import com.obnedor.clink.NavMaker;
import com.obnedor.clink.document.Node;
import com.obnedor.clink.gui.graphical.formats.GraphicalFormatManager;

import javax.swing.undo.AbstractUndoableEdit;
import javax.swing.undo.CannotRedoException;
import javax.swing.undo.CannotUndoException;
import javax.swing.undo.UndoableEdit;

public class DetachNodeEdit extends AbstractUndoableEdit {

    
    private Node node;
    private GraphicalFormatManager manager;
    private boolean newDetached;
    private boolean oldIsDetached;
    
    public void die() {
        node = null;
    }
    
    public DetachNodeEdit(Node node, GraphicalFormatManager gfm) {
        manager = gfm;
        
        // Read at construction, before any change, so undo restores the state seen when the edit
        // was made; if the node was already detached, undo and redo both leave it detached.
        oldIsDetached = (gfm.isNodeDetached(node));
        newDetached = true;
        
        this.node = node;
    }

    public void undo() throws CannotUndoException {
        manager.setNodeDetached(node, oldIsDetached);
        NavMaker.getDocument().nodeHasBeenChanged(node);
    }

    public void redo() throws CannotRedoException {
        manager.setNodeDetached(node, newDetached);
        NavMaker.getDocument().nodeHasBeenChanged(node);
    }

    /**
     * Returning false here and in replaceEdit keeps this edit from being merged with its
     * neighbours, so each detach is its own undo step.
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
        return "Detach " + node.getDisplayLabel();
    }
}

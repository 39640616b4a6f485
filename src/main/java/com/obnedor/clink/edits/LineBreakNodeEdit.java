/*
 * Records a change to a node's line-break flag in a graphical format manager, moving between the
 * value seen at construction and the requested value. Undo and redo each set the flag and then
 * tell the document that the node changed.
 */
package com.obnedor.clink.edits;

import com.obnedor.clink.NavMaker;
import com.obnedor.clink.document.Node;
import com.obnedor.clink.gui.graphical.formats.GraphicalFormatManager;

import javax.swing.undo.AbstractUndoableEdit;
import javax.swing.undo.CannotRedoException;
import javax.swing.undo.CannotUndoException;
import javax.swing.undo.UndoableEdit;

public class LineBreakNodeEdit extends AbstractUndoableEdit {
    
    private Node node;
    private GraphicalFormatManager manager;
    private boolean newIsLineBreak;
    private boolean oldIsLineBreak;
    
    public void die() {
        node = null;
    }
    
    public LineBreakNodeEdit(Node node, boolean lb, GraphicalFormatManager gfm) {
        manager = gfm;
        
        // Captured before the change is applied; nothing is changed until redo runs.
        oldIsLineBreak = gfm.isNodeLineBreak(node);
        newIsLineBreak = lb;
        
        this.node = node;
    }

    public void undo() throws CannotUndoException {
        manager.setNodeLineBreak(node, oldIsLineBreak);
        NavMaker.getDocument().nodeHasBeenChanged(node);
    }

    public void redo() throws CannotRedoException {
        manager.setNodeLineBreak(node, newIsLineBreak);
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
        // When lb is true the label is "Line Break at X", and when it is false it is "Remove Line
        // Break at X", where X is the node's display label.
        return (newIsLineBreak ? "" : "Remove ") + "Line Break at " + node.getDisplayLabel();
    }
}

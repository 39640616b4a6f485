/*
 * Swaps the format manager used by the graphical panel between the one active when the edit was
 * built and a new one. Undo and redo each install a manager on the panel and then update the menu
 * bar so its map-format item matches that manager. Both managers stay referenced for the life of
 * the edit.
 */
package com.obnedor.clink.edits;

import com.obnedor.clink.NavMaker;
import com.obnedor.clink.gui.graphical.GraphicalContainer;
import com.obnedor.clink.gui.graphical.formats.GraphicalFormatManager;

import javax.swing.undo.AbstractUndoableEdit;
import javax.swing.undo.CannotRedoException;
import javax.swing.undo.CannotUndoException;
import javax.swing.undo.UndoableEdit;

/**
 * Undoable edit for changing the map style.
 *
 */
public class MapStyleEdit extends AbstractUndoableEdit {

    
    private GraphicalFormatManager newStyleManager;
    private GraphicalFormatManager oldStyleManager;
    
    public void die() {
        
    }
    
    public MapStyleEdit(GraphicalFormatManager mgr) {
        // Read from the panel at construction, before redo installs the new manager, so undo
        // returns to it.
        oldStyleManager = GraphicalContainer.getInstance().getGraphicalPanel().getFormatManager();
        newStyleManager = mgr;
    }

    public void undo() throws CannotUndoException {
        GraphicalContainer.getInstance().getGraphicalPanel().setFormatManager(oldStyleManager);
        NavMaker.getAppMenuBar().enableMapFormatMenuItemForGraphicalManager(oldStyleManager);
    }

    public void redo() throws CannotRedoException {
        GraphicalContainer.getInstance().getGraphicalPanel().setFormatManager(newStyleManager);
        NavMaker.getAppMenuBar().enableMapFormatMenuItemForGraphicalManager(newStyleManager);
    }

    /**
     * No merging with adjacent edits, so each style change stays a separate undo step.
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
        // The label uses the new manager's description in both directions.
        return "Set Map style to " + newStyleManager.getDescription();
    }
}

/*
 * Undoable change of orientation for a component that implements OrientableComponent, holding the
 * integer orientation before and after the change. Undo and redo each check the component's type
 * again and do nothing when it is not orientable.
 */
package com.obnedor.clink.edits.pagelayout.properties;

import com.obnedor.clink.screenbuilder.widgets.OrientableComponent;
import com.obnedor.clink.screenbuilder.widgets.OvComponent;

import javax.swing.undo.CannotRedoException;
import javax.swing.undo.CannotUndoException;

public class OrientationPropertyEdit extends AbstractComponentPropertyEdit {

    private int originalOrientation;
    private int newOrientation;

    public OrientationPropertyEdit(OvComponent ovc, int orientation) {
        super(ovc);

        // For a component that is not an OrientableComponent, both fields keep their default of 0,
        // and undo and redo leave it untouched because they repeat this type check.
        if (ovc instanceof OrientableComponent) {
            OrientableComponent ovd = (OrientableComponent) ovc;
            originalOrientation = ovd.getOrientation();
            newOrientation = orientation;
        }
    }

    public void doUndoSub() throws CannotUndoException {
        OvComponent ovc = this.getComponent();
        if (ovc instanceof OrientableComponent) {
            OrientableComponent ovd = (OrientableComponent) ovc;
            ovd.setOrientation(originalOrientation);
        }
    }

    public void doRedoSub() throws CannotRedoException {
        OvComponent ovc = this.getComponent();
        if (ovc instanceof OrientableComponent) {
            OrientableComponent ovd = (OrientableComponent) ovc;
            ovd.setOrientation(newOrientation);
        }
    }

    public boolean canUndo() {
        return true;
    }

    public boolean canRedo() {
        return true;
    }

    public String getPresentationName() {
        String name = "Edit Orientation";
        return name;
    }

    /**
     * Builds on getPresentationName, so undoing reads "Undo Edit Orientation" and redoing reads
     * "Redo Edit Orientation".
     */
    public String getUndoPresentationName() {
        return "Undo " + getPresentationName();
    }

    public String getRedoPresentationName() {
        return "Redo " + getPresentationName();
    }

}

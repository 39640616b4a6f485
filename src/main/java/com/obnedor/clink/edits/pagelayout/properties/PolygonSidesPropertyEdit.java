/*
 * Undoable change to the number of sides of an OvPolygon, keeping the count read at construction
 * and the requested count. Undo and redo each check that the component is an OvPolygon before
 * calling setNumSides, and do nothing otherwise.
 */
package com.obnedor.clink.edits.pagelayout.properties;

import com.obnedor.clink.screenbuilder.widgets.OvComponent;
import com.obnedor.clink.screenbuilder.widgets.shapes.OvPolygon;

import javax.swing.undo.CannotRedoException;
import javax.swing.undo.CannotUndoException;

public class PolygonSidesPropertyEdit extends AbstractComponentPropertyEdit {

    private int originalNumSides;
    private int newNumSides;

    public PolygonSidesPropertyEdit(OvComponent ovc, int numSides) {
        super(ovc);

        // The requested count is kept only for an OvPolygon; for any other component both counts
        // stay 0, and the later type checks skip it.
        if (ovc instanceof OvPolygon) {
            OvPolygon ovs = (OvPolygon) ovc;
            originalNumSides = ovs.getNumSides();
            newNumSides = numSides;
        }
    }

    public void doUndoSub() throws CannotUndoException {
        OvComponent ovc = this.getComponent();
        if (ovc instanceof OvPolygon) {
            OvPolygon ovs = (OvPolygon) ovc;
            ovs.setNumSides(originalNumSides);
        }
    }

    public void doRedoSub() throws CannotRedoException {
        OvComponent ovc = this.getComponent();
        if (ovc instanceof OvPolygon) {
            OvPolygon ovs = (OvPolygon) ovc;
            ovs.setNumSides(newNumSides);
        }
    }

    public boolean canUndo() {
        return true;
    }

    public boolean canRedo() {
        return true;
    }

    public String getPresentationName() {
        String name = "Edit Polygon";
        return name;
    }

    /**
     * Gives "Undo Edit Polygon" here and "Redo Edit Polygon" below.
     */
    public String getUndoPresentationName() {
        return "Undo " + getPresentationName();
    }

    public String getRedoPresentationName() {
        return "Redo " + getPresentationName();
    }

}

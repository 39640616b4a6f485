/*
 * Undoable change to an OvStar's point count and inner radius, kept together so both change back
 * and forth in one step. The constructor reads both current values. Undo and redo check the OvStar
 * type again and set the count first, then the inner radius.
 */
package com.obnedor.clink.edits.pagelayout.properties;

import com.obnedor.clink.screenbuilder.widgets.OvComponent;
import com.obnedor.clink.screenbuilder.widgets.shapes.OvStar;

import javax.swing.undo.CannotRedoException;
import javax.swing.undo.CannotUndoException;

public class StarPointsPropertyEdit extends AbstractComponentPropertyEdit {

    private int originalNumPoints;
    private float originalInnerRadiusPrecent;
    private int newNumPoints;
    private float newInnerRadiusPrecent;

    public StarPointsPropertyEdit(OvComponent ovc, int numPoints, float innerRadiusPercent) {
        super(ovc);

        // For a component that is not an OvStar, all four fields stay 0, and undo and redo skip
        // it.
        if (ovc instanceof OvStar) {
            OvStar ovs = (OvStar) ovc;
            originalNumPoints = ovs.getNumPoints();
            // The value from getInnerRadius is what setInnerRadius restores on undo, so the
            // innerRadiusPercent argument must be on the same scale as the value the star returns.
            originalInnerRadiusPrecent = ovs.getInnerRadius();

            newNumPoints = numPoints;
            newInnerRadiusPrecent = innerRadiusPercent;
        }
    }

    public void doUndoSub() throws CannotUndoException {
        OvComponent ovc = this.getComponent();
        if (ovc instanceof OvStar) {
            OvStar ovs = (OvStar) ovc;
            ovs.setNumPoints(originalNumPoints);
            ovs.setInnerRadius(originalInnerRadiusPrecent);
        }
    }

    public void doRedoSub() throws CannotRedoException {
        OvComponent ovc = this.getComponent();
        if (ovc instanceof OvStar) {
            OvStar ovs = (OvStar) ovc;
            ovs.setNumPoints(newNumPoints);
            ovs.setInnerRadius(newInnerRadiusPrecent);
        }
    }

    public boolean canUndo() {
        return true;
    }

    public boolean canRedo() {
        return true;
    }

    public String getPresentationName() {
        String name = "Edit Points";
        return name;
    }

    public String getUndoPresentationName() {
        return "Undo " + getPresentationName();
    }

    public String getRedoPresentationName() {
        return "Redo " + getPresentationName();
    }

}

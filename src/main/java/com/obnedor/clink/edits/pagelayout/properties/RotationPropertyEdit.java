/*
 * Undoable change to the rotation of an OvShape, in radians, keeping the angle read at
 * construction and the requested one. Undo and redo repeat the OvShape type check and call
 * setRotationRadians with the matching value.
 */
package com.obnedor.clink.edits.pagelayout.properties;

import com.obnedor.clink.screenbuilder.widgets.OvComponent;
import com.obnedor.clink.screenbuilder.widgets.shapes.OvShape;

import javax.swing.undo.CannotRedoException;
import javax.swing.undo.CannotUndoException;

public class RotationPropertyEdit extends AbstractComponentPropertyEdit {

    private double originalRotation;
    private double newRotation;

    /**
     * The parameter named orientation is the new rotation in radians and is stored in newRotation;
     * for a component that is not an OvShape, both angles stay 0.0.
     */
    public RotationPropertyEdit(OvComponent ovc, double orientation) {
        super(ovc);

        if (ovc instanceof OvShape) {
            OvShape ovs = (OvShape) ovc;
            originalRotation = ovs.getRotationRadians();
            newRotation = orientation;
        }
    }

    public void doUndoSub() throws CannotUndoException {
        OvComponent ovc = this.getComponent();
        if (ovc instanceof OvShape) {
            OvShape ovs = (OvShape) ovc;
            ovs.setRotationRadians(originalRotation);
        }
    }

    public void doRedoSub() throws CannotRedoException {
        OvComponent ovc = this.getComponent();
        if (ovc instanceof OvShape) {
            OvShape ovs = (OvShape) ovc;
            ovs.setRotationRadians(newRotation);
        }
    }

    public boolean canUndo() {
        return true;
    }

    public boolean canRedo() {
        return true;
    }

    public String getPresentationName() {
        String name = "Edit Rotation";
        return name;
    }

    /**
     * Gives "Undo Edit Rotation" here and "Redo Edit Rotation" below.
     */
    public String getUndoPresentationName() {
        return "Undo " + getPresentationName();
    }

    public String getRedoPresentationName() {
        return "Redo " + getPresentationName();
    }

}

/*
 * Undoable change to the shadow of an OvDialog: whether it is drawn, its depth and its opacity.
 * The values are captured from the dialog in the constructor, and undo or redo sets all three
 * through the dialog's setters.
 */
package com.obnedor.clink.edits.pagelayout.properties;

import com.obnedor.clink.screenbuilder.widgets.containers.OvDialog;

import javax.swing.undo.CannotRedoException;
import javax.swing.undo.CannotUndoException;

public class ShadowPropertyEdit extends AbstractComponentPropertyEdit {

    private boolean origDoShadow;
    private int origOffset;
    private float origOpacity;

    private boolean newDoShadow;
    private int newOffset;
    private float newOpacity;

    public ShadowPropertyEdit(OvDialog ovd, boolean newDo, int newOffset, float newOpacity) {
        super(ovd);

        origDoShadow = ovd.doShadow();
        // The depth read here is stored in origOffset, and the newOffset argument is passed to
        // setShadowDepth on redo, so offset and depth name the same value.
        origOffset = ovd.getShadowDepth();
        origOpacity = ovd.getShadowOpacity();

        newDoShadow = newDo;
        this.newOffset = newOffset;
        this.newOpacity = newOpacity;
    }

    /**
     * Casts without a type check, relying on getComponent returning the OvDialog that was handed
     * to the base constructor.
     */
    public void doUndoSub() throws CannotUndoException {
        ((OvDialog) this.getComponent()).setShadow(origDoShadow);
        ((OvDialog) this.getComponent()).setShadowDepth(origOffset);
        ((OvDialog) this.getComponent()).setShadowOpacity(origOpacity);
    }

    public void doRedoSub() throws CannotRedoException {
        ((OvDialog) this.getComponent()).setShadow(newDoShadow);
        ((OvDialog) this.getComponent()).setShadowDepth(newOffset);
        ((OvDialog) this.getComponent()).setShadowOpacity(newOpacity);
    }

    public boolean canUndo() {
        return true;
    }

    public boolean canRedo() {
        return true;
    }

    public String getPresentationName() {
        String name = "Edit Shadow";
        return name;
    }

    public String getUndoPresentationName() {
        return "Undo " + getPresentationName();
    }

    public String getRedoPresentationName() {
        return "Redo " + getPresentationName();
    }

}

/*
 * Records an alignment change on a texted component for undo. The constructor reads the current
 * alignment and keeps the requested one, and the undo and redo hooks write one value or the other
 * back through setAlign. If the component is not an OvTextedComponent, both values stay 0 and the
 * hooks do nothing.
 */
package com.obnedor.clink.edits.pagelayout.properties;

import com.obnedor.clink.screenbuilder.widgets.OvComponent;
import com.obnedor.clink.screenbuilder.widgets.OvTextedComponent;

import javax.swing.undo.CannotRedoException;
import javax.swing.undo.CannotUndoException;

public class TextAlignPropertyEdit extends AbstractComponentPropertyEdit {

    private int originalAlign;
    private int newAlign;
    
    public TextAlignPropertyEdit(OvComponent ovc, int align) {
        super(ovc);
        if (ovc instanceof OvTextedComponent) {
            OvTextedComponent ovtc = (OvTextedComponent)ovc;
            // This value is captured at construction, so undo returns to whatever alignment the
            // component held when the edit was created, not when it was applied.
            this.originalAlign = ovtc.getAlign();
            this.newAlign = align;
        }
    }
    
    
    public void doUndoSub() throws CannotUndoException {
        OvComponent comp = this.getComponent();
        if (comp instanceof OvTextedComponent) {
            OvTextedComponent ovtc = (OvTextedComponent)comp;
            ovtc.setAlign(this.originalAlign);
        }
    }

    public void doRedoSub() throws CannotRedoException {
        OvComponent comp = this.getComponent();
        if (comp instanceof OvTextedComponent) {
            OvTextedComponent ovtc = (OvTextedComponent)comp;
            ovtc.setAlign(this.newAlign);
        }
    }

    /**
     * Returns true whatever has already been undone or redone.
     */
    public boolean canUndo() {
        return true;
    }

    public boolean canRedo() {
        return true;
    }

    public String getPresentationName() {
        return "Align Text";
    }

    /**
     * Produces "Undo Align Text"; the redo name likewise gives "Redo Align Text".
     */
    public String getUndoPresentationName() {
        return "Undo " + this.getPresentationName();
    }

    public String getRedoPresentationName() {
        return "Redo " + this.getPresentationName();
    }
}

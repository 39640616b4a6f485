/*
 * Records a text padding change for undo. The constructor reads the component's current padding
 * and stores the requested value, and the undo and redo hooks apply one or the other with
 * setPadding.
 */
package com.obnedor.clink.edits.pagelayout.properties;

import com.obnedor.clink.screenbuilder.widgets.OvComponent;
import com.obnedor.clink.screenbuilder.widgets.OvTextedComponent;

import javax.swing.undo.CannotRedoException;
import javax.swing.undo.CannotUndoException;

public class TextPaddingPropertyEdit extends AbstractComponentPropertyEdit {

    private int originalCellPadding;
    private int newCellPadding;

    public TextPaddingPropertyEdit(OvComponent ovc, int cellpadding) {
        super(ovc);
        if (ovc instanceof OvTextedComponent) {
        	OvTextedComponent ovt = (OvTextedComponent)ovc;
        	this.originalCellPadding = ovt.getPadding();
        }
    	// Unlike the original value, the requested padding is stored even when the component is
    	// not an OvTextedComponent. In that case the original stays 0, but both hooks skip
    	// non-texted components, so neither value is ever applied.
    	this.newCellPadding = cellpadding;
    }
    
    
    /**
     * The type is checked again here because the hook works from getComponent rather than from the
     * constructor's argument.
     */
    public void doUndoSub() throws CannotUndoException {
        OvComponent ovc = this.getComponent();
        if (ovc instanceof OvTextedComponent) {
        	OvTextedComponent ovt = (OvTextedComponent)ovc;
        	ovt.setPadding(this.originalCellPadding);
        }
    }

    public void doRedoSub() throws CannotRedoException {
        OvComponent ovc = this.getComponent();
        if (ovc instanceof OvTextedComponent) {
        	OvTextedComponent ovt = (OvTextedComponent)ovc;
        	ovt.setPadding(this.newCellPadding);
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
        return "Edit Text Padding";
    }

    public String getUndoPresentationName() {
        return "Undo " + this.getPresentationName();
    }

    public String getRedoPresentationName() {
        return "Redo " + this.getPresentationName();
    }
    
}

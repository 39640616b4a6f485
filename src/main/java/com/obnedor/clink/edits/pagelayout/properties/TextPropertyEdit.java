/*
 * Records a change to a component's text and its repeat flag as one undoable step. The constructor
 * captures the current text and flag alongside the requested pair. The undo and redo hooks write a
 * pair back, text first and then the flag, and then repaint. For a component that is not an
 * OvTextedComponent, all four fields keep their defaults, null text and false flag, and the hooks
 * do nothing.
 */
package com.obnedor.clink.edits.pagelayout.properties;

import com.obnedor.clink.screenbuilder.widgets.OvComponent;
import com.obnedor.clink.screenbuilder.widgets.OvTextedComponent;

import javax.swing.undo.CannotRedoException;
import javax.swing.undo.CannotUndoException;

public class TextPropertyEdit extends AbstractComponentPropertyEdit {

    private String originalText;
    private boolean originalTextRepeats;
    private String newText;
    private boolean newTextRepeats;
    
    public TextPropertyEdit(OvComponent ovc, String text, boolean textRepeats) {
        super(ovc);
        if (ovc instanceof OvTextedComponent) {
            OvTextedComponent ovtc = (OvTextedComponent)ovc;
            // Text and flag are read together so that undo restores them as a matched pair.
            this.originalText = ovtc.getText();
            this.originalTextRepeats = ovtc.isTextRepeats();
            this.newText = text;
            this.newTextRepeats = textRepeats;
        }
    }
    
    
    public void doUndoSub() throws CannotUndoException {
        OvComponent comp = this.getComponent();
        if (comp instanceof OvTextedComponent) {
            OvTextedComponent ovtc = (OvTextedComponent)comp;
            ovtc.setText(this.originalText);
            ovtc.setTextRepeats(this.originalTextRepeats);
            // The repaint comes after both setters so the redraw reflects both the text and the
            // repeat setting.
            ovtc.repaint();
        }
    }

    public void doRedoSub() throws CannotRedoException {
        OvComponent comp = this.getComponent();
        if (comp instanceof OvTextedComponent) {
            OvTextedComponent ovtc = (OvTextedComponent)comp;
            ovtc.setText(this.newText);
            ovtc.setTextRepeats(this.newTextRepeats);
            ovtc.repaint();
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
        return "Edit Text";
    }

    /**
     * Produces "Undo Edit Text" and, in the method below, "Redo Edit Text".
     */
    public String getUndoPresentationName() {
        return "Undo " + this.getPresentationName();
    }

    public String getRedoPresentationName() {
        return "Redo " + this.getPresentationName();
    }
}

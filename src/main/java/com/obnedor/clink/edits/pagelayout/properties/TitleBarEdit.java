/*
 * Records a combined change to a dialog's title bar as one undoable step. It covers the title
 * text, text alignment, window button alignment, the close, maximize and minimize button toggles,
 * and button colorizing. The constructor snapshots all seven current settings from the dialog and
 * stores the seven requested ones. The undo and redo hooks each write back one full set through
 * the matching setters. It takes an OvDialog directly, does no instanceof check, and casts the
 * result of getComponent to OvDialog for every setter call.
 */
package com.obnedor.clink.edits.pagelayout.properties;

import com.obnedor.clink.screenbuilder.widgets.containers.OvDialog;

import javax.swing.undo.CannotRedoException;
import javax.swing.undo.CannotUndoException;

public class TitleBarEdit extends AbstractComponentPropertyEdit {

    private String origText;
    private int origTextAlign;
    private int origButtonAlign;
    private boolean origCloseButton;
    private boolean origMaximizeButton;
    private boolean origMinimizeButton;
    private boolean origColorizeButtons;
    
    private String newText;
    private int newTextAlign;
    private int newButtonAlign;
    private boolean newCloseButton;
    private boolean newMaximizeButton;
    private boolean newMinimizeButton;
    private boolean newColorizeButtons;
    
    /**
     * The arguments come in the order close, minimize, maximize, colorize. The assignments below
     * match each argument to its field by name, so newMin goes to newMinimizeButton and newMax
     * goes to newMaximizeButton.
     */
    public TitleBarEdit(OvDialog ovd, String newText, int newTextAlign, int newButtonAlign,
                        boolean newClose, boolean newMin, boolean newMax, boolean newColor) {
        super(ovd);
        // The original settings are read when the edit is built, before anything is applied, and
        // they form the state that undo restores.
        this.origText = ovd.getTitleText();
        this.origTextAlign = ovd.getTitleTextAlign();
        this.origButtonAlign = ovd.getWindowButtonAlign();
        this.origCloseButton = ovd.showCloseButton();
        this.origMaximizeButton = ovd.showMaximizeButton();
        this.origMinimizeButton = ovd.showMinimizeButton();
        this.origColorizeButtons = ovd.colorizeTitleButtons();
        
        this.newText = newText;
        this.newTextAlign = newTextAlign;
        this.newButtonAlign = newButtonAlign;
        this.newCloseButton = newClose;
        this.newMaximizeButton = newMax;
        this.newMinimizeButton = newMin;
        this.newColorizeButtons = newColor;
    }
    
    
    /**
     * The setters run in the same order as in doRedoSub, so both directions apply the seven
     * settings in the same sequence.
     */
    public void doUndoSub() throws CannotUndoException {
        ((OvDialog)this.getComponent()).setTitleText(this.origText);
        ((OvDialog)this.getComponent()).setTitleTextAlign(this.origTextAlign);
        ((OvDialog)this.getComponent()).setWindowButtonAlign(this.origButtonAlign);
        ((OvDialog)this.getComponent()).setShowCloseButton(this.origCloseButton);
        ((OvDialog)this.getComponent()).setShowMinimizeButton(this.origMinimizeButton);
        ((OvDialog)this.getComponent()).setShowMaximizeButton(this.origMaximizeButton);
        ((OvDialog)this.getComponent()).setColorizeTitleButtons(this.origColorizeButtons);
    }

    /**
     * If the component were not an OvDialog, the first cast would throw ClassCastException before
     * any setter ran, leaving the dialog unchanged.
     */
    public void doRedoSub() throws CannotRedoException {
        ((OvDialog)this.getComponent()).setTitleText(this.newText);
        ((OvDialog)this.getComponent()).setTitleTextAlign(this.newTextAlign);
        ((OvDialog)this.getComponent()).setWindowButtonAlign(this.newButtonAlign);
        ((OvDialog)this.getComponent()).setShowCloseButton(this.newCloseButton);
        ((OvDialog)this.getComponent()).setShowMinimizeButton(this.newMinimizeButton);
        ((OvDialog)this.getComponent()).setShowMaximizeButton(this.newMaximizeButton);
        ((OvDialog)this.getComponent()).setColorizeTitleButtons(this.newColorizeButtons);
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
        return "Edit Titlebar";
    }

    /**
     * Produces "Undo Edit Titlebar" and, in the method below, "Redo Edit Titlebar".
     */
    public String getUndoPresentationName() {
        return "Undo " + this.getPresentationName();
    }

    public String getRedoPresentationName() {
        return "Redo " + this.getPresentationName();
    }
}

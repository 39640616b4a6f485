/*
 * Undoable replacement of an OvSpreadSheet's whole SpreadSheetModel. The constructor keeps the
 * model the sheet holds at that moment and the model to install. Undo and redo check that the
 * component is an OvSpreadSheet, give it the matching model with setModel, and repaint the active
 * page layout panel.
 */
package com.obnedor.clink.edits.pagelayout.properties;

import com.obnedor.clink.gui.pagelayout.PageLayoutPanel;
import com.obnedor.clink.screenbuilder.widgets.OvComponent;
import com.obnedor.clink.screenbuilder.widgets.containers.OvSpreadSheet;
import com.obnedor.clink.screenbuilder.widgets.containers.SpreadSheetModel;

import javax.swing.undo.CannotRedoException;
import javax.swing.undo.CannotUndoException;

public class SpreadSheetModelEdit extends AbstractComponentPropertyEdit {

    private SpreadSheetModel originalModel;
    private SpreadSheetModel newModel;

    public SpreadSheetModelEdit(OvComponent ovc, SpreadSheetModel ssm) {
        super(ovc);
        // The new model is stored for any component, but the original is read only from an
        // OvSpreadSheet; for any other component, undo and redo do nothing, not even a repaint.
        this.newModel = ssm;

        if (ovc instanceof OvSpreadSheet) {
            OvSpreadSheet ovss = (OvSpreadSheet) ovc;
            // This is a reference, not a copy made here, so the caller must pass a different model
            // object, not this one changed in place, for undo to bring back the old values.
            originalModel = ovss.getModel();
        }
    }

    public void doUndoSub() throws CannotUndoException {
        OvComponent comp = this.getComponent();
        if (comp instanceof OvSpreadSheet) {
            OvSpreadSheet ovss = (OvSpreadSheet) comp;
            ovss.setModel(originalModel);
            PageLayoutPanel.getActivePageLayoutPanel().repaint();
        }
    }

    public void doRedoSub() throws CannotRedoException {
        OvComponent comp = this.getComponent();
        if (comp instanceof OvSpreadSheet) {
            OvSpreadSheet ovss = (OvSpreadSheet) comp;
            ovss.setModel(newModel);
            PageLayoutPanel.getActivePageLayoutPanel().repaint();
        }
    }

    public boolean canUndo() {
        return true;
    }

    public boolean canRedo() {
        return true;
    }

    public String getPresentationName() {
        String name = "Edit SpreadSheet Values";
        return name;
    }

    public String getUndoPresentationName() {
        return "Undo " + getPresentationName();
    }

    public String getRedoPresentationName() {
        return "Redo " + getPresentationName();
    }
}

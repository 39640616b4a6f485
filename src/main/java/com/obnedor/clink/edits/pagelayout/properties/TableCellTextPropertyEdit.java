/*
 * Undoable change to the text of one cell of an OvSpreadSheet, addressed by row and column. The
 * constructor reads the cell's current text from the sheet's model. Undo and redo write the old or
 * new text back with setValueAt and repaint the sheet itself.
 */
package com.obnedor.clink.edits.pagelayout.properties;

import com.obnedor.clink.screenbuilder.widgets.OvComponent;
import com.obnedor.clink.screenbuilder.widgets.containers.OvSpreadSheet;

import javax.swing.undo.CannotRedoException;
import javax.swing.undo.CannotUndoException;

public class TableCellTextPropertyEdit extends AbstractComponentPropertyEdit {

    private String originalText;
    private String newText;
    private int row;
    private int column;

    public TableCellTextPropertyEdit(OvComponent ovc, String text, int row, int col) {
        super(ovc);

        // Row, column and text are stored only for an OvSpreadSheet; otherwise row and column stay
        // 0, and the type checks in undo and redo skip the component.
        if (ovc instanceof OvSpreadSheet) {
            OvSpreadSheet ovss = (OvSpreadSheet) ovc;
            originalText = ovss.getModel().getValue(row, col);
            this.row = row;
            newText = text;
            column = col;
        }
    }

    public void doUndoSub() throws CannotUndoException {
        OvComponent comp = this.getComponent();
        if (comp instanceof OvSpreadSheet) {
            OvSpreadSheet ovss = (OvSpreadSheet) comp;
            // Calls getModel each time, so the text goes into whatever model the sheet holds at
            // that point, which after a SpreadSheetModelEdit may not be the object read in the
            // constructor.
            ovss.getModel().setValueAt(row, column, originalText);
            ovss.repaint();
        }
    }

    public void doRedoSub() throws CannotRedoException {
        OvComponent comp = this.getComponent();
        if (comp instanceof OvSpreadSheet) {
            OvSpreadSheet ovtc = (OvSpreadSheet) comp;
            ovtc.getModel().setValueAt(row, column, newText);
            ovtc.repaint();
        }
    }

    public boolean canUndo() {
        return true;
    }

    public boolean canRedo() {
        return true;
    }

    public String getPresentationName() {
        String name = "Edit Text";
        return name;
    }

    public String getUndoPresentationName() {
        return "Undo " + getPresentationName();
    }

    public String getRedoPresentationName() {
        return "Redo " + getPresentationName();
    }

}

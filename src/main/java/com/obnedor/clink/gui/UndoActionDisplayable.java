/*
 * Single-method contract for receiving an undo text to display.
 */
package com.obnedor.clink.gui;

public interface UndoActionDisplayable {
    public void setUndo(String undoText);
}

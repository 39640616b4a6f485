/*
 * Undoable move, resize or both for a component. The constructor captures the component's current
 * bounds and the target bounds. Undo or redo applies one set with setXandY and then
 * setWidthAndHeight, and then repaints the active page layout panel. Two flags, fixed at
 * construction, record whether the position and the size differ, and they choose the name shown
 * for the edit.
 */
package com.obnedor.clink.edits.pagelayout.properties;

import com.obnedor.clink.gui.pagelayout.PageLayoutPanel;
import com.obnedor.clink.screenbuilder.widgets.OvComponent;

import javax.swing.undo.CannotRedoException;
import javax.swing.undo.CannotUndoException;

public class PlacementPropertyEdit extends AbstractComponentPropertyEdit {

    private int origX;
    private int origY;
    private int origWidth;
    private int origHeight;

    private int newX;
    private int newY;
    private int newWidth;
    private int newHeight;
    private boolean hasMove = false;
    private boolean hasResize = false;

    public PlacementPropertyEdit(OvComponent component, int newX, int newY, int newWidth, int newHeight) {
        super(component);

        origX = component.getX();
        origY = component.getY();
        origWidth = component.getWidth();
        origHeight = component.getHeight();

        this.newX = newX;
        this.newY = newY;
        this.newWidth = newWidth;
        this.newHeight = newHeight;

        // The flags compare old and new values only once; for example, going from (10, 20, 100,
        // 50) to (10, 20, 120, 50) leaves hasMove false and sets hasResize true.
        hasMove = origX != newX || origY != newY;
        hasResize = origWidth != newWidth || origHeight != newHeight;

    }

    public void doUndoSub() throws CannotUndoException {
        this.getComponent().setXandY(origX, origY);
        this.getComponent().setWidthAndHeight(origWidth, origHeight);
        PageLayoutPanel.getActivePageLayoutPanel().repaint();
    }

    public void doRedoSub() throws CannotRedoException {
        this.getComponent().setXandY(newX, newY);
        this.getComponent().setWidthAndHeight(newWidth, newHeight);
        PageLayoutPanel.getActivePageLayoutPanel().repaint();
    }

    public boolean canUndo() {
        return true;
    }

    public boolean canRedo() {
        return true;
    }

    /**
     * Chooses the label from the flags: both set gives "Move/Resize", only a resize gives
     * "Resize", and every other case, including no change at all, gives "Move".
     */
    public String getPresentationName() {
        if (hasMove && hasResize) {
            return "Move/Resize";
        } else if (hasResize) {
            return "Resize";
        } else {
            return "Move";
        }
    }

    public boolean hasMove() {
        return hasMove;
    }

    public boolean hasResize() {
        return hasResize;
    }
}

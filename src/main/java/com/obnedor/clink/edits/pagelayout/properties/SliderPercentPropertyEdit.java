/*
 * Undoable change to the track percentage of an OvSlider, holding the value read at construction
 * and the requested value as ints. Undo and redo check that the component is an OvSlider and call
 * setPercentMoved; other components are left alone.
 */
package com.obnedor.clink.edits.pagelayout.properties;

import com.obnedor.clink.screenbuilder.widgets.OvComponent;
import com.obnedor.clink.screenbuilder.widgets.OvSlider;

import javax.swing.undo.CannotRedoException;
import javax.swing.undo.CannotUndoException;

public class SliderPercentPropertyEdit extends AbstractComponentPropertyEdit {

    private int originalPercent;
    private int newPercent;

    public SliderPercentPropertyEdit(OvComponent ovc, int percent) {
        super(ovc);

        if (ovc instanceof OvSlider) {
            OvSlider ovs = (OvSlider) ovc;
            // If getPercentMoved returns a fractional value such as 42.7, the cast keeps only the
            // whole part, so undo would restore it as 42.
            originalPercent = (int) ovs.getPercentMoved();
            newPercent = percent;
        }
    }

    public void doUndoSub() throws CannotUndoException {
        OvComponent ovc = this.getComponent();
        if (ovc instanceof OvSlider) {
            OvSlider ovs = (OvSlider) ovc;
            ovs.setPercentMoved(originalPercent);
        }
    }

    public void doRedoSub() throws CannotRedoException {
        OvComponent ovc = this.getComponent();
        if (ovc instanceof OvSlider) {
            OvSlider ovs = (OvSlider) ovc;
            ovs.setPercentMoved(newPercent);
        }
    }

    public boolean canUndo() {
        return true;
    }

    public boolean canRedo() {
        return true;
    }

    public String getPresentationName() {
        String name = "Set Track Percent";
        return name;
    }

    /**
     * Yields "Undo Set Track Percent" here and "Redo Set Track Percent" below.
     */
    public String getUndoPresentationName() {
        return "Undo " + getPresentationName();
    }

    public String getRedoPresentationName() {
        return "Redo " + getPresentationName();
    }

}

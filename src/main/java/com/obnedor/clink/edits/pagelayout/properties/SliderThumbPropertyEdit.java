/*
 * Undoable swap of an OvSlider's thumb, keeping the SliderThumb object in place at construction
 * and the one to install. Undo and redo check that the component is still an OvSlider and pass the
 * matching object to setThumb.
 */
package com.obnedor.clink.edits.pagelayout.properties;

import com.obnedor.clink.screenbuilder.widgets.OvComponent;
import com.obnedor.clink.screenbuilder.widgets.OvSlider;
import com.obnedor.clink.screenbuilder.widgets.sliderpart.SliderThumb;

import javax.swing.undo.CannotRedoException;
import javax.swing.undo.CannotUndoException;

public class SliderThumbPropertyEdit extends AbstractComponentPropertyEdit {

    private SliderThumb originalThumb;
    private SliderThumb newThumb;

    public SliderThumbPropertyEdit(OvComponent ovc, SliderThumb thumb) {
        super(ovc);

        // For a component that is not an OvSlider, both references stay null, and undo and redo
        // skip it.
        if (ovc instanceof OvSlider) {
            OvSlider ovs = (OvSlider) ovc;
            // Only references are stored and no copy is made here, so any later change to either
            // thumb object is still present when that object is put back.
            originalThumb = ovs.getThumb();
            newThumb = thumb;
        }
    }

    public void doUndoSub() throws CannotUndoException {
        OvComponent ovc = this.getComponent();
        if (ovc instanceof OvSlider) {
            OvSlider ovs = (OvSlider) ovc;
            ovs.setThumb(originalThumb);
        }
    }

    public void doRedoSub() throws CannotRedoException {
        OvComponent ovc = this.getComponent();
        if (ovc instanceof OvSlider) {
            OvSlider ovs = (OvSlider) ovc;
            ovs.setThumb(newThumb);
        }
    }

    public boolean canUndo() {
        return true;
    }

    public boolean canRedo() {
        return true;
    }

    public String getPresentationName() {
        String name = "Set Thumb";
        return name;
    }

    public String getUndoPresentationName() {
        return "Undo " + getPresentationName();
    }

    public String getRedoPresentationName() {
        return "Redo " + getPresentationName();
    }

}

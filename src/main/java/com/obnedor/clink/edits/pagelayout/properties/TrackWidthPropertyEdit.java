/*
 * Records a change to a slider's track width for undo. The constructor captures the slider's
 * current width and the requested one, and the undo and redo hooks apply one or the other through
 * setTrackWidth. If the component is not an OvSlider, both widths stay 0 and the hooks skip it.
 */
package com.obnedor.clink.edits.pagelayout.properties;

import com.obnedor.clink.screenbuilder.widgets.OvComponent;
import com.obnedor.clink.screenbuilder.widgets.OvSlider;

import javax.swing.undo.CannotRedoException;
import javax.swing.undo.CannotUndoException;

public class TrackWidthPropertyEdit extends AbstractComponentPropertyEdit {

    private int originalTrackWidth;
    private int newTrackWidth;
    
    public TrackWidthPropertyEdit(OvComponent ovc, int width) {
        super(ovc);
        if (ovc instanceof OvSlider) {
            OvSlider ovs = (OvSlider)ovc;
            // The width is read at construction. For example, a slider at width 10 given width 20
            // undoes to 10 and redoes to 20.
            this.originalTrackWidth = ovs.getTrackWidth();
            this.newTrackWidth = width;
        }
    }
    
    public void doUndoSub() throws CannotUndoException {
        OvComponent ovc = this.getComponent();
        if (ovc instanceof OvSlider) {
        	OvSlider ovs = (OvSlider)ovc;
            ovs.setTrackWidth(this.originalTrackWidth);
        }
    }

    public void doRedoSub() throws CannotRedoException {
        OvComponent ovc = this.getComponent();
        if (ovc instanceof OvSlider) {
        	OvSlider ovs = (OvSlider)ovc;
            ovs.setTrackWidth(this.newTrackWidth);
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

    /**
     * This name feeds both methods below, giving "Undo Set Track Width" and "Redo Set Track
     * Width".
     */
    public String getPresentationName() {
        return "Set Track Width";
    }

    public String getUndoPresentationName() {
        return "Undo " + this.getPresentationName();
    }

    public String getRedoPresentationName() {
        return "Redo " + this.getPresentationName();
    }
}

/*
 * Applies a width or height spinner value to every component the combined editor touches.
 * stateChanged stores the spinner's integer value and calls the inherited execute(). Each handler
 * builds a new size from that value on the chosen axis and the component's current size on the
 * other axis. Default-version components get a DefaultSizePropertyEdit; custom-version components
 * get a one-off size edit on the active page layout's current node.
 */
package com.obnedor.clink.gui.pagelayout.combinededit;

import com.obnedor.clink.document.Node;
import com.obnedor.clink.edits.pagelayout.OneOffChangeEdit;
import com.obnedor.clink.edits.pagelayout.properties.DefaultSizePropertyEdit;
import com.obnedor.clink.edits.pagelayout.properties.MultiComponentPropertyEdit;
import com.obnedor.clink.gui.pagelayout.PageLayoutPanel;
import com.obnedor.clink.screenbuilder.oneoff.OneOffChange;
import com.obnedor.clink.screenbuilder.widgets.OvComponent;

import java.awt.Dimension;

import javax.swing.JSpinner;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * Processes change events from a width or height spinner in the
 * PageLayoutCombinedComponentControlsPanel.  This modifies
 * both default-version and custom-version components.
 *
 * Each change adds one edit per component to the MultiComponentPropertyEdit
 * passed in by the parent class: a DefaultSizePropertyEdit for default-version
 * components, a OneOffChangeEdit for custom-version components.
 */
public class SizePickerCombinedChangeListener extends CombinedEditChangeListener implements ChangeListener {
    /**
     * Chosen once per listener, so width and height spinners each need their own instance.
     */
    public enum Mode {WIDTH, HEIGHT};
    private Mode mode;
    private int selectedSize;

    public SizePickerCombinedChangeListener(CombinedEditable ce, Mode mode) {
        super(ce);
        this.mode = mode;
    }

    public void stateChanged(javax.swing.event.ChangeEvent e) {
        JSpinner spinner = (JSpinner) e.getSource();
        // The cast requires a spinner model that holds Integer values.
        selectedSize = ((Integer) (spinner.getValue())).intValue();
        execute();
    }

    protected void handleDefaultVersionComponent(MultiComponentPropertyEdit cEdit, OvComponent ovc) {
        // In WIDTH mode with 120 selected, an 80x40 component becomes 120x40; the height is kept
        // from the component.
        int newWidth = mode == Mode.WIDTH ? selectedSize : ovc.getWidth();
        int newHeight = mode == Mode.HEIGHT ? selectedSize : ovc.getHeight();
        DefaultSizePropertyEdit dspe = new DefaultSizePropertyEdit(ovc, newWidth, newHeight);
        cEdit.setLabel(dspe.getPresentationName());
        cEdit.addEdit(dspe);
    }

    protected void handleCustomVersionComponent(MultiComponentPropertyEdit cEdit, OvComponent ovc) {
        Node node = PageLayoutPanel.getActivePageLayoutPanel().getCurrentNode();
        int newWidth = mode == Mode.WIDTH ? selectedSize : ovc.getWidth();
        int newHeight = mode == Mode.HEIGHT ? selectedSize : ovc.getHeight();
        // Both axes go into one Dimension, so the one-off change always records a full size.
        Dimension dim = new Dimension(newWidth, newHeight);
        OneOffChangeEdit nce = new OneOffChangeEdit(node, ovc.getInternalId(), OneOffChange.CHANGE_KEY_SIZE, dim);
        nce.setPresentationName("Size");
        cEdit.setLabel(nce.getPresentationName());
        cEdit.addEdit(nce);
    }

}

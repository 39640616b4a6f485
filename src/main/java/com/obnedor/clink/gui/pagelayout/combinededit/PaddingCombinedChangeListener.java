package com.obnedor.clink.gui.pagelayout.combinededit;

import com.obnedor.clink.document.Node;
import com.obnedor.clink.edits.pagelayout.OneOffChangeEdit;
import com.obnedor.clink.edits.pagelayout.properties.MultiComponentPropertyEdit;
import com.obnedor.clink.edits.pagelayout.properties.TextPaddingPropertyEdit;
import com.obnedor.clink.gui.pagelayout.PageLayoutPanel;
import com.obnedor.clink.screenbuilder.oneoff.OneOffChange;
import com.obnedor.clink.screenbuilder.widgets.OvComponent;

import javax.swing.JSpinner;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * Processes change events from the padding spinner in the
 * PageLayoutCombinedComponentControlsPanel.  This modifies
 * both default-version and custom-version components.
 *
 * Each change adds one edit per component to the MultiComponentPropertyEdit
 * passed in by the parent class: a TextPaddingPropertyEdit for default-version
 * components, a OneOffChangeEdit for custom-version components.
 */
public class PaddingCombinedChangeListener extends CombinedEditChangeListener implements ChangeListener {
    private int selectedPadding;

    public PaddingCombinedChangeListener(CombinedEditable ce) {
        super(ce);
    }

    /**
     * Each spinner step runs execute() once, so every step becomes its own combined edit. The
     * spinner model must hold Integer values; any other value type makes this cast throw.
     */
    public void stateChanged(javax.swing.event.ChangeEvent e) {
        JSpinner spinner = (JSpinner) e.getSource();
        selectedPadding = ((Integer) (spinner.getValue())).intValue();
        execute();
    }

    protected void handleDefaultVersionComponent(MultiComponentPropertyEdit cEdit, OvComponent ovc) {
        // Reads the value captured by the latest stateChanged, so every component gets the same
        // padding.
        int pad = selectedPadding;
        TextPaddingPropertyEdit tpe = new TextPaddingPropertyEdit(ovc, pad);
        // Every component sets the same label, so the combined edit ends up named after the
        // padding edit.
        cEdit.setLabel(tpe.getPresentationName());
        cEdit.addEdit(tpe);
    }

    protected void handleCustomVersionComponent(MultiComponentPropertyEdit cEdit, OvComponent ovc) {
        // Custom-version edits are keyed on the active panel's current node plus the component's
        // internal id, so an active PageLayoutPanel must exist when this runs.
        Node node = PageLayoutPanel.getActivePageLayoutPanel().getCurrentNode();
        OneOffChangeEdit nce = new OneOffChangeEdit(node, ovc.getInternalId(), OneOffChange.CHANGE_KEY_TEXT_PADDING, new Integer(selectedPadding));
        nce.setPresentationName("Edit Padding");
        cEdit.setLabel(nce.getPresentationName());
        cEdit.addEdit(nce);
    }

}

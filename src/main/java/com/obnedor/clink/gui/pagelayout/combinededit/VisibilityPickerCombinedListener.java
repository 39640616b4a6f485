/*
 * Applies the visibility check box state to every component the combined editor touches.
 * stateChanged reads the box's selected state into a field and calls the inherited execute().
 * Default-version components get a VisibilityPropertyEdit; custom-version components get a one-off
 * visibility change on the active page layout's current node.
 */
package com.obnedor.clink.gui.pagelayout.combinededit;

import com.obnedor.clink.document.Node;
import com.obnedor.clink.edits.pagelayout.OneOffChangeEdit;
import com.obnedor.clink.edits.pagelayout.properties.MultiComponentPropertyEdit;
import com.obnedor.clink.edits.pagelayout.properties.VisibilityPropertyEdit;
import com.obnedor.clink.gui.pagelayout.PageLayoutPanel;
import com.obnedor.clink.screenbuilder.oneoff.OneOffChange;
import com.obnedor.clink.screenbuilder.widgets.OvComponent;

import javax.swing.JCheckBox;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * Processes change events from the visibility check box in the PageLayoutCombinedComponentControlsPanel.
 *
 * Each change adds one edit per component to the MultiComponentPropertyEdit passed in by the
 * parent class: a VisibilityPropertyEdit for default-version components, a OneOffChangeEdit
 * for custom-version components.
 */
public class VisibilityPickerCombinedListener extends CombinedEditChangeListener implements ChangeListener {
    /**
     * Read by both handlers; set from the check box just before each execute().
     */
    private boolean selectedIsVisible;

    public VisibilityPickerCombinedListener(CombinedEditable ce) {
        super(ce);
    }

    /**
     * A JCheckBox also fires ChangeEvents on rollover and press, so this can run again with an
     * unchanged selection.
     */
    public void stateChanged(javax.swing.event.ChangeEvent e) {
        JCheckBox cb = (JCheckBox) e.getSource();
        selectedIsVisible = cb.isSelected();
        execute();
    }

    protected void handleDefaultVersionComponent(MultiComponentPropertyEdit cEdit, OvComponent ovc) {
        VisibilityPropertyEdit vpe = new VisibilityPropertyEdit(ovc, selectedIsVisible);
        cEdit.setLabel(vpe.getPresentationName());
        cEdit.addEdit(vpe);
    }

    /**
     * Unlike the default-version path, this adds its edit without setting the combined edit's
     * label.
     */
    protected void handleCustomVersionComponent(MultiComponentPropertyEdit cEdit, OvComponent ovc) {
        Node node = PageLayoutPanel.getActivePageLayoutPanel().getCurrentNode();
        OneOffChangeEdit ooce = new OneOffChangeEdit(node, ovc.getInternalId(), OneOffChange.CHANGE_KEY_VISIBILE, new Boolean(selectedIsVisible));
        ooce.setPresentationName("Edit Visibility");
        cEdit.addEdit(ooce);
    }

}

/*
 * Records a change to a tabbed pane's tab list as one undoable step. The constructor snapshots
 * both the incoming tabs and the pane's current tabs as arrays of getClone results. The undo and
 * redo hooks then push one snapshot or the other back through setTabs and repaint. The arrays are
 * filled only when the component is an OvTabbedPane, and each hook checks the type again before
 * touching it.
 */
package com.obnedor.clink.edits.pagelayout.properties;

import com.obnedor.clink.screenbuilder.widgets.OvComponent;
import com.obnedor.clink.screenbuilder.widgets.containers.OvTabbedPane;
import com.obnedor.clink.screenbuilder.widgets.util.ListOption;

import javax.swing.undo.CannotRedoException;
import javax.swing.undo.CannotUndoException;

public class TabsPropertyEdit extends AbstractComponentPropertyEdit {

    private ListOption[] originalOptions;
    private ListOption[] newOptions;
    
    public TabsPropertyEdit(OvComponent ovc, ListOption[] options) {
        super(ovc);
        if (ovc instanceof OvTabbedPane) {
            OvTabbedPane tabbedPane = (OvTabbedPane)ovc;
            // A null options array throws here on length, and a null element throws at getClone
            // below.
            int numOptions = options.length;
            this.newOptions = new ListOption[numOptions];
            for (int i=0; i<numOptions; i++) {
                ListOption lo = options[i];
                this.newOptions[i] = lo.getClone();
            }
            // The tabs are read when the edit is built, so this captured list is what undo
            // restores.
            ListOption[] oldOptions = tabbedPane.getTabs();
            numOptions = oldOptions.length;
            this.originalOptions = new ListOption[numOptions];
            for (int i=0; i<numOptions; i++) {
                ListOption lo = oldOptions[i];
                this.originalOptions[i] = lo.getClone();
            }
        }
    }
    
    
    public void doUndoSub() throws CannotUndoException {
        OvComponent comp = this.getComponent();
        if (comp instanceof OvTabbedPane) {
            OvTabbedPane tabbedPane = (OvTabbedPane)comp;
            // The repaint follows setTabs so the pane is redrawn with the restored tabs.
            tabbedPane.setTabs(this.originalOptions);
            tabbedPane.repaint();
        }
    }

    public void doRedoSub() throws CannotRedoException {
        OvComponent comp = this.getComponent();
        if (comp instanceof OvTabbedPane) {
            OvTabbedPane tabbedPane = (OvTabbedPane)comp;
            tabbedPane.setTabs(this.newOptions);
            tabbedPane.repaint();
        }
    }

    public boolean canUndo() {
        return true;
    }

    public boolean canRedo() {
        return true;
    }

    public String getPresentationName() {
        return "Edit Tabs";
    }

    /**
     * Produces "Undo Edit Tabs" from the presentation name.
     */
    public String getUndoPresentationName() {
        return "Undo " + this.getPresentationName();
    }

    public String getRedoPresentationName() {
        return "Redo " + this.getPresentationName();
    }
}

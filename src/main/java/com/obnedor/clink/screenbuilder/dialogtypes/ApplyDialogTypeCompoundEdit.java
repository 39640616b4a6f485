/*
 * Groups one template application into a single undo step, switching the dialog's node to the
 * default layout version while the template records its edits. The version the dialog had when the
 * edit was built is put back at end and again after each undo and redo. When the dialog already
 * uses the default version, no switching happens.
 */
package com.obnedor.clink.screenbuilder.dialogtypes;

import com.obnedor.clink.document.LayoutVersion;
import com.obnedor.clink.screenbuilder.widgets.containers.OvDialog;

import javax.swing.undo.CompoundEdit;

public class ApplyDialogTypeCompoundEdit extends CompoundEdit {

    private OvDialog dialog;
    private LayoutVersion origLayoutVersion;

    public ApplyDialogTypeCompoundEdit(OvDialog ovd) {
        dialog = ovd;
        origLayoutVersion = ovd.getCurrVersion();
        init();
    }

    private void init() {
        // Versions are compared by reference; the switch here is silent, while the restores use
        // setCurrentLayoutVersion.
        if (origLayoutVersion != LayoutVersion.DEFAULT_LAYOUT_VERSION) {
            dialog.getNode().silentlySetCurrentLayoutVersion(LayoutVersion.DEFAULT_LAYOUT_VERSION);
        }
    }

    @Override
    public void end() {
        if (origLayoutVersion != LayoutVersion.DEFAULT_LAYOUT_VERSION) {
            dialog.getNode().setCurrentLayoutVersion(origLayoutVersion);
        }
        super.end();
    }

    @Override
    public void undo() {
        // Child edits are undone first, then the original version is restored.
        super.undo();
        if (origLayoutVersion != LayoutVersion.DEFAULT_LAYOUT_VERSION) {
            dialog.getNode().setCurrentLayoutVersion(origLayoutVersion);
        }
    }

    @Override
    public void redo() {
        super.redo();
        if (origLayoutVersion != LayoutVersion.DEFAULT_LAYOUT_VERSION) {
            dialog.getNode().setCurrentLayoutVersion(origLayoutVersion);
        }
    }

    // TODO: i18n the strings
    @Override
    public String getPresentationName() {
        return "Stylize Dialog";
    }

    // TODO: i18n the strings
    @Override
    public String getUndoPresentationName() {
        return "Undo " + getPresentationName();
    }

    // TODO: i18n the strings
    @Override
    public String getRedoPresentationName() {
        return "Redo " + getPresentationName();
    }

    /**
     * Always true, because applyToDialog calls redo immediately after end, when the standard
     * CompoundEdit would report false since the edit counts as already done.
     */
    @Override
    public boolean canRedo() {
        return true;
    }
}

/*
 * Dialog template contract: a menu display name and an apply operation; PADDING is the edge margin
 * templates use.
 */
package com.obnedor.clink.screenbuilder.dialogtypes;

import com.obnedor.clink.screenbuilder.widgets.containers.OvDialog;

public interface DialogType {

    static final int PADDING = 10;

    String getDisplayName();

    void applyToDialog(final OvDialog ovd);
}

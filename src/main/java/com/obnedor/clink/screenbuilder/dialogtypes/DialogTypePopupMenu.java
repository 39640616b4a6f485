/*
 * Popup menu bound to one dialog that lists the alert, question and file templates; choosing one
 * calls that template's applyToDialog on the dialog given to the constructor.
 */
package com.obnedor.clink.screenbuilder.dialogtypes;

import com.obnedor.clink.screenbuilder.widgets.containers.OvDialog;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;

public class DialogTypePopupMenu extends JPopupMenu {

    public DialogTypePopupMenu(final OvDialog ovd) {
        init(ovd);
    }

    private void init(final OvDialog ovd) {
        setLabel("Apply template");
        add(new JMenuItem("Apply no template"));
        add(makeMenuItem(AlertDialogType.getInstance(), ovd));
        add(makeMenuItem(QuestionDialogType.getInstance(), ovd));
        add(makeMenuItem(FileDialogType.getInstance(), ovd));
    }

    private JMenuItem makeMenuItem(final DialogType type, final OvDialog ovd) {
        // The label comes from the display name, e.g. "Apply Alert template".
        JMenuItem mi = new JMenuItem("Apply " + type.getDisplayName() + " template");
        mi.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                type.applyToDialog(ovd);
            }
        });
        return mi;
    }
}

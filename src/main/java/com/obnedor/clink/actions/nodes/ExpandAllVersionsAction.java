/*
 * Shows the version rows in the editor by telling the node widget panel to uncollapse its
 * versions. It uses the alt accelerator on the right arrow, next to the plain right-arrow binding
 * that expands sections.
 */
package com.obnedor.clink.actions.nodes;

import com.obnedor.clink.NavMaker;
import com.obnedor.clink.actions.OVAction;

import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;

import javax.swing.SwingUtilities;

public class ExpandAllVersionsAction extends OVAction {

    private static ExpandAllVersionsAction instance = new ExpandAllVersionsAction();

    public static ExpandAllVersionsAction getInstance() {
        return instance;
    }

    public ExpandAllVersionsAction() {
        super("Show All Versions");
        setAltAccelerator(KeyEvent.VK_RIGHT);
    }

    public void actionPerformed(ActionEvent e) {
        // invokeLater queues the panel update on the Swing event thread, so it runs after the
        // current action event has finished.
        SwingUtilities.invokeLater(new Runnable() {
            public void run() {
                NavMaker.getFrame().getEditorPanel().getNodeWidgetPanel().setVersionsCollapsed(false);
            }
        });
    }
}

/*
 * Hides the version rows in the editor by telling the node widget panel to collapse its versions.
 * It uses the alt accelerator on the left arrow, next to the plain left-arrow binding that
 * collapses sections.
 */
package com.obnedor.clink.actions.nodes;

import com.obnedor.clink.NavMaker;
import com.obnedor.clink.actions.OVAction;

import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;

import javax.swing.SwingUtilities;

public class CollapseAllVersionsAction extends OVAction {

    private static CollapseAllVersionsAction instance = new CollapseAllVersionsAction();

    public static CollapseAllVersionsAction getInstance() {
        return instance;
    }

    public CollapseAllVersionsAction() {
        super("Hide All Versions");
        setAltAccelerator(KeyEvent.VK_LEFT);
    }

    public void actionPerformed(ActionEvent e) {
        // invokeLater queues the panel update on the Swing event thread, so it runs after the
        // current action event has finished.
        SwingUtilities.invokeLater(new Runnable() {
            public void run() {
                NavMaker.getFrame().getEditorPanel().getNodeWidgetPanel().setVersionsCollapsed(true);
            }
        });
    }
}

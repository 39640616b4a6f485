/*
 * Expands sections by calling setSectionCollapsed(false) on the model. It is the counterpart of
 * CollapseAllNodesAction and is registered through setAccelerator with the right arrow key.
 */
package com.obnedor.clink.actions.nodes;

import com.obnedor.clink.NavMaker;
import com.obnedor.clink.actions.OVAction;

import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;

public class ExpandAllNodesAction extends OVAction {

    private static ExpandAllNodesAction instance = new ExpandAllNodesAction();

    public static ExpandAllNodesAction getInstance() {
        return instance;
    }

    public ExpandAllNodesAction() {
        super("Expand All Sections");
        setAccelerator(KeyEvent.VK_RIGHT);
    }

    public void actionPerformed(ActionEvent e) {
        NavMaker.getModel().setSectionCollapsed(false);
    }
}

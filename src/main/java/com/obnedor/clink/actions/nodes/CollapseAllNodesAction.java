/*
 * Collapses sections by calling setSectionCollapsed(true) on the model, and is registered through
 * setAccelerator with the left arrow key. ExpandAllNodesAction is its counterpart and passes
 * false.
 */
package com.obnedor.clink.actions.nodes;

import com.obnedor.clink.NavMaker;
import com.obnedor.clink.actions.OVAction;

import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;

public class CollapseAllNodesAction extends OVAction {

    private static CollapseAllNodesAction instance = new CollapseAllNodesAction();

    public static CollapseAllNodesAction getInstance() {
        return instance;
    }

    public CollapseAllNodesAction() {
        super("Collapse All Sections");
        setAccelerator(KeyEvent.VK_LEFT);
    }

    public void actionPerformed(ActionEvent e) {
        NavMaker.getModel().setSectionCollapsed(true);
    }
}

/*
 * Copies the tracked layout version of a page node through an undoable CopyVersionToNodeEdit.
 * ActionNodeListener events keep node and version current. The action is enabled only while a page
 * node's version is not the default layout version.
 */
package com.obnedor.clink.actions.nodes;

import com.obnedor.clink.ActionNodeListener;
import com.obnedor.clink.NavMaker;
import com.obnedor.clink.actions.OVAction;
import com.obnedor.clink.document.LayoutVersion;
import com.obnedor.clink.document.Node;
import com.obnedor.clink.document.NodeListener;
import com.obnedor.clink.document.PageNode;
import com.obnedor.clink.edits.CopyVersionToNodeEdit;

import java.awt.event.ActionEvent;

import javax.swing.undo.UndoableEdit;

public class DuplicateVersionAction extends OVAction implements NodeListener {
    private static DuplicateVersionAction instance = new DuplicateVersionAction();

    /**
     * node follows every selection and version event, while version changes only when the node is
     * a page node.
     */
    private Node node;
    private LayoutVersion version;

    public static DuplicateVersionAction getInstance() {
        return instance;
    }

    public DuplicateVersionAction() {
        super("Duplicate Version");
        ActionNodeListener.getInstance().addNodeListener(this);
        setEnabled(false);
    }

    public void nodeChanged(Node n) {
    }

    public void selectedNodeChanged(Node oldSelectedNode, Node newSelectedNode) {
        node = newSelectedNode;
        if (newSelectedNode == null || !(newSelectedNode instanceof PageNode)) {
            setEnabled(false);
        } else {
            version = newSelectedNode.getCurrentLayoutVersion();

            // DEFAULT_LAYOUT_VERSION is compared by identity, so only that shared instance
            // disables the action.
            setEnabled(version != LayoutVersion.DEFAULT_LAYOUT_VERSION);
        }
    }

    public void selectedNodeVersionChanged(Node n, LayoutVersion oldVersion, LayoutVersion newVersion) {
        node = n;
        if (n instanceof PageNode) {
            version = newVersion;
            setEnabled(newVersion != LayoutVersion.DEFAULT_LAYOUT_VERSION);
        }
    }

    public void actionPerformed(ActionEvent e) {
        // redo applies the edit first. The edit is posted to the undo dispatcher only if redo
        // throws nothing; otherwise the stack trace is printed and nothing is recorded.
        UndoableEdit edit = new CopyVersionToNodeEdit(node, version);
        try {
            edit.redo();
            NavMaker.getModel().getUndoDispatcher().postEdit(edit);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }
}

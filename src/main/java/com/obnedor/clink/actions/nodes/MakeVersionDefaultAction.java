/*
 * Makes the tracked layout version the default for its node. ActionNodeListener events keep node
 * and version current, and the action is enabled whenever that version is not the default layout
 * version. After a yes/no confirmation, the MakeVersionDefaultEdit is applied directly through
 * redo and never posted. The whole undo history is then discarded, which matches the dialog's
 * warning that the step cannot be undone.
 */
package com.obnedor.clink.actions.nodes;

import com.obnedor.clink.ActionNodeListener;
import com.obnedor.clink.NavMaker;
import com.obnedor.clink.actions.OVAction;
import com.obnedor.clink.document.LayoutVersion;
import com.obnedor.clink.document.Node;
import com.obnedor.clink.document.NodeListener;
import com.obnedor.clink.edits.MakeVersionDefaultEdit;

import java.awt.event.ActionEvent;

import javax.swing.JOptionPane;
import javax.swing.undo.UndoableEdit;

public class MakeVersionDefaultAction extends OVAction implements NodeListener {
    private static MakeVersionDefaultAction instance = new MakeVersionDefaultAction();

    private Node node;
    private LayoutVersion version;

    public static MakeVersionDefaultAction getInstance() {
        return instance;
    }

    public MakeVersionDefaultAction() {
        super("Make Version Default");
        ActionNodeListener.getInstance().addNodeListener(this);
        setEnabled(false);
    }

    public void actionPerformed(ActionEvent e) {
        execute();
    }

    /**
     * Precondition: version must already be set by a selection or version event, because the
     * dialog text calls version.getName() before anything else.
     */
    public void execute() {
        int retVal = JOptionPane.showConfirmDialog(NavMaker.getFrame(), "Really make version " + version.getName() + " the default version for this node?\n" +
                                                                        "All other versions will be removed from this node, and this action is not undoable.", "Confirm collapse versions", JOptionPane.YES_NO_OPTION);

        if (retVal == JOptionPane.YES_OPTION) {
            UndoableEdit edit = new MakeVersionDefaultEdit(node, version);
            try {
                // A failure in redo is only printed; execution continues to the discard below.
                edit.redo();
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            // This runs whether or not redo threw, so any yes answer clears the undo history.
            NavMaker.getModel().getUndoDispatcher().discardAllEdits();
        }
    }

    public void nodeChanged(Node n) {
    }

    public void selectedNodeChanged(Node oldSelectedNode, Node newSelectedNode) {
        node = newSelectedNode;

        // No PageNode check is made here, so any non-null node whose current version is not the
        // default enables the action.
        if (newSelectedNode == null) {
            setEnabled(false);
        } else {
            version = newSelectedNode.getCurrentLayoutVersion();
            setEnabled(version != LayoutVersion.DEFAULT_LAYOUT_VERSION);
        }
    }

    public void selectedNodeVersionChanged(Node n, LayoutVersion oldVersion, LayoutVersion newVersion) {
        node = n;
        // Version events from any node type replace both tracked fields.
        version = newVersion;
        setEnabled(newVersion != LayoutVersion.DEFAULT_LAYOUT_VERSION);
    }
}

/*
 * Base for dialog templates: applyToDialog opens an ApplyDialogTypeCompoundEdit on the dialog,
 * lets the subclass's doApplyToDialog add components and record each property change into it, then
 * ends it, replays it with redo and posts it to the active page layout panel's undo dispatcher as
 * one undoable step. getNode supplies the virtual container node that subclasses create components
 * under, and getNodeGraphicsContext wraps that node for text measuring.
 */
package com.obnedor.clink.screenbuilder.dialogtypes;

import com.obnedor.clink.document.LayoutComponents;
import com.obnedor.clink.document.LayoutVersion;
import com.obnedor.clink.document.Node;
import com.obnedor.clink.gui.NodeGraphicsContext;
import com.obnedor.clink.gui.pagelayout.PageLayoutPanel;
import com.obnedor.clink.screenbuilder.widgets.containers.ContainerNode;
import com.obnedor.clink.screenbuilder.widgets.containers.OvDialog;

import java.awt.Font;

import javax.swing.ImageIcon;
import javax.swing.undo.CompoundEdit;

public abstract class AbstractDialogType implements DialogType {

    protected static final Font mainFont = new Font("Dialog", Font.BOLD, 14);

    /**
     * Cached virtual node, reused only while nodeDialog is the same dialog; in AlertDialogType and
     * FileDialogType, which are singletons, the cache persists between applications.
     */
    protected Node node;

    private OvDialog nodeDialog;

    /* (non-Javadoc)
     * @see com.obnedor.clink.screenbuilder.dialogtypes.DialogType#applyToDialog(com.obnedor.clink.screenbuilder.widgets.containers.OvDialog)
     */
    public void applyToDialog(final OvDialog ovd) {

        // Constructing the edit switches the dialog's node to the default layout version, so it
        // has to happen before doApplyToDialog records anything.
        ApplyDialogTypeCompoundEdit ce = new ApplyDialogTypeCompoundEdit(ovd);
        doApplyToDialog(ovd, ce);
        ce.end();
        // Redo replays every recorded edit; it works right after end because
        // ApplyDialogTypeCompoundEdit reports canRedo as true, and it leaves the dialog on its
        // original layout version.
        ce.redo();

        PageLayoutPanel.getActivePageLayoutPanel().getUndoDispatcher().postEdit(ce);
    }

    protected abstract void doApplyToDialog(final OvDialog ovd, CompoundEdit ce);

    /**
     * Returns the cached node for the same dialog (compared by identity); otherwise builds a new
     * virtual ContainerNode that reads the dialog's layout components, ignores
     * setLayoutComponents, writes no XML for itself and maps a null layout version to the default
     * one.
     */
    protected Node getNode(final OvDialog ovd) {

        if (node != null && nodeDialog == ovd) {
            return node;
        }
        nodeDialog = ovd;

        node = new ContainerNode()  {
            @Override
            protected void appendComponentXml(StringBuilder sb, int indentLevel) {
            }
            @Override
            public LayoutComponents getLayoutComponents() {
                return ovd.getLayoutComponents();
            }
            @Override
            public int getType() {
                return TYPE_VIRTUAL;
            }
            @Override
            public ImageIcon getTypeImage() {
                return null;
            }
            @Override
            public void setLayoutComponents(LayoutComponents lc) {
            }
            @Override
            public void setCurrentLayoutVersion(LayoutVersion lv) {
                if (lv == null) {
                    lv = LayoutVersion.DEFAULT_LAYOUT_VERSION;
                }
                currVersion = lv;
            }
        };
        return node;
    }

    protected NodeGraphicsContext getNodeGraphicsContext(OvDialog ovd) {
        NodeGraphicsContext ctx = new NodeGraphicsContext(getNode(ovd));
        return ctx;
    }

}

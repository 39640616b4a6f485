/*
 * Opens the component versions window for the active page and can preselect a component in it. The
 * enabled state follows the opposite rule to the exceptions action: it is enabled only when the
 * selected node is not on the default layout version, and closing the document disables it. The
 * no-argument showVersions finds the last selected component in forward order and hands it to
 * showVersions(OvComponent), which reuses one tracked frame.
 */
package com.obnedor.clink.actions.pagelayout;

import com.obnedor.clink.ActionNodeListener;
import com.obnedor.clink.NavMaker;
import com.obnedor.clink.actions.OVAction;
import com.obnedor.clink.document.DocumentCloseListener;
import com.obnedor.clink.document.LayoutVersion;
import com.obnedor.clink.document.Node;
import com.obnedor.clink.document.NodeListener;
import com.obnedor.clink.gui.FrameTracker;
import com.obnedor.clink.gui.ImageCan;
import com.obnedor.clink.gui.pagelayout.PageLayoutPanel;
import com.obnedor.clink.gui.pagelayout.component.ComponentVersionsFrame;
import com.obnedor.clink.screenbuilder.composites.CompositeNode;
import com.obnedor.clink.screenbuilder.widgets.OvComponent;

import java.awt.event.ActionEvent;
import java.util.Iterator;

import javax.swing.ImageIcon;

public class ComponentVersionsAction extends OVAction
    implements NodeListener, DocumentCloseListener {

    private static ComponentVersionsAction instance =
        new ComponentVersionsAction();

    public static ComponentVersionsAction getInstance() {
        return instance;
    }

    private ComponentVersionsAction() {
        super("Show/Edit Version Details", new ImageIcon(ImageCan.viewVersionImage));
        setShortDescription("Show and/or edit the details of this page's current version");
        setEnabled(false);
        ActionNodeListener.getInstance().addNodeListener(this);
        NavMaker.addDocumentCloseListener(this);
    }

    public void actionPerformed(ActionEvent e) {
        showVersions();
    }

    public void showVersions() {
        Node node =
            PageLayoutPanel.getActivePageLayoutPanel().getCurrentNode();
        // The reverse scan stops at the first selected component, so when several are selected the
        // last one in forward order is chosen.
        Iterator<OvComponent> iter = node.getReverseAllComponentIterator();
        OvComponent selectedComponent = null;
        while (iter.hasNext()) {
            OvComponent thisComponent = iter.next();
            if (thisComponent.isSelected()) {
                selectedComponent = thisComponent;
                break;
            }
        }

        // When nothing is selected, null is passed and the frame opens without changing its
        // selection.
        showVersions(selectedComponent);
    }

    public void showVersions(OvComponent defaultComponent) {
        Node currentNode =
            PageLayoutPanel.getActivePageLayoutPanel().getCurrentNode();

        // A single frame is reused through FrameTracker. It is built for the node current on the
        // first call only; later calls just update the selection and raise the tracked frame.
        ComponentVersionsFrame versionsFrame =
            FrameTracker.getInstance().getComponentVersionsFrame();
        if (versionsFrame == null) {
            versionsFrame =
                new ComponentVersionsFrame(
                    currentNode, currentNode instanceof CompositeNode);
            FrameTracker.getInstance().setComponentVersionsFrame(versionsFrame);
        }
        if (defaultComponent != null) {
            versionsFrame.setSelectedComponent(defaultComponent);
        }
        versionsFrame.setVisible(true);
        versionsFrame.toFront();
        // The frame is shown, brought to the front and asked for focus.
        versionsFrame.requestFocus();
    }

    public void nodeChanged(Node n) {
    }

    public void selectedNodeChanged(Node oldSelectedNode, Node newSelectedNode) {
        // Enabled only when the newly selected node is not on the default layout version.
        setEnabled(newSelectedNode.getCurrentLayoutVersion()
                         != LayoutVersion.DEFAULT_LAYOUT_VERSION);
    }

    public void selectedNodeVersionChanged(Node node,
                                           LayoutVersion oldVersion,
                                           LayoutVersion newVersion) {
        setEnabled(newVersion != LayoutVersion.DEFAULT_LAYOUT_VERSION);
    }

    public void documentClosing() {
    }

    /**
     * Closing the document disables the action until the next node selection or version event
     * enables it again.
     */
    public void documentClosed() {
        setEnabled(false);
    }
}

/*
 * Opens the component exceptions window for the active page and keeps the action's enabled state
 * in step with node selection, layout version and document closing. The singleton registers itself
 * for node and close events when the class is first loaded, so the enable rules below start
 * working from then on.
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
import com.obnedor.clink.gui.pagelayout.component.ComponentExceptionsFrame;
import com.obnedor.clink.screenbuilder.composites.CompositeNode;

import java.awt.event.ActionEvent;

import javax.swing.ImageIcon;

public class ComponentExceptionsAction extends OVAction
    implements NodeListener, DocumentCloseListener {

    private static ComponentExceptionsAction instance =
        new ComponentExceptionsAction();

    public static ComponentExceptionsAction getInstance() {
        return instance;
    }

    private ComponentExceptionsAction() {
        super("Show/Edit Exceptions", new ImageIcon(ImageCan.viewExceptionsImage));
        // The action stays disabled until a node selection or version event enables it.
        setEnabled(false);
        setShortDescription("Show component exceptions for this page");
        ActionNodeListener.getInstance().addNodeListener(this);
        NavMaker.addDocumentCloseListener(this);
    }

    public void actionPerformed(ActionEvent e) {
        showExceptions();
    }

    public void showExceptions() {
        Node currentNode =
            PageLayoutPanel.getActivePageLayoutPanel().getCurrentNode();

        // A single frame is reused through FrameTracker. It is built for the node current on the
        // first call only; later calls just show and raise the tracked frame.
        ComponentExceptionsFrame exceptionsFrame =
            FrameTracker.getInstance().getComponentViewerFrame();
        if (exceptionsFrame == null) {
            exceptionsFrame =
                new ComponentExceptionsFrame(
                    currentNode, currentNode instanceof CompositeNode);
            FrameTracker.getInstance().setComponentViewerFrame(exceptionsFrame);
        }
        exceptionsFrame.setVisible(true);
        exceptionsFrame.toFront();
    }

    public void nodeChanged(Node n) {
    }

    public void selectedNodeChanged(Node oldSelectedNode, Node newSelectedNode) {
        // Enabled only for a node whose id is not -1 that is showing the default layout version.
        setEnabled(newSelectedNode.getId() != -1 &&
                   newSelectedNode.getCurrentLayoutVersion()
                         == LayoutVersion.DEFAULT_LAYOUT_VERSION);
    }

    public void selectedNodeVersionChanged(Node node,
                                           LayoutVersion oldVersion,
                                           LayoutVersion newVersion) {
        // The same rule as on selection, applied to the version the node has just switched to.
        setEnabled(node.getId() != -1 &&
                   newVersion == LayoutVersion.DEFAULT_LAYOUT_VERSION);
    }

    public void documentClosing() {
    }

    /**
     * Closing the document disables the action until the next node selection enables it again.
     */
    public void documentClosed() {
        setEnabled(false);
    }
}

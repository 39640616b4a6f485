/*
 * A panel placed after a run of node widgets: a one-pixel separator strip above a 12-pixel filler,
 * serving as a drop target for placing a dragged node after attachedNode. Drops are handled by a
 * NodeWidgetDropTargetListener built with this widget and the attached node. The widget accepts a
 * drag only when the shared NodeDragWatcher.movingNode is another sibling of the attached node,
 * the node flavor is offered, and MOVE is allowed. showHilite recolors the strip and moves the
 * parent panel's pointer to this widget, or clears it.
 */
package com.obnedor.clink.gui.widgets.nodes;

import com.obnedor.clink.document.Node;
import com.obnedor.clink.gui.GuiStatics;
import com.obnedor.clink.gui.MainEditorLayout;
import com.obnedor.clink.gui.widgets.dnd.NodeDragWatcher;
import com.obnedor.clink.gui.widgets.dnd.NodeTransferable;

import java.awt.Component;
import java.awt.Graphics;
import java.awt.datatransfer.DataFlavor;
import java.awt.dnd.DnDConstants;
import java.awt.dnd.DropTarget;
import java.awt.dnd.DropTargetDragEvent;
import java.awt.dnd.DropTargetDropEvent;
import java.awt.dnd.DropTargetListener;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JPanel;

public class EndcapNodeWidget extends JPanel implements NodeWidgetDragDropThing {
    JPanel sepPanel = null;
    private Node attachedNode = null;
    private NodeWidgetPanel nodeWidgetPanel;

    public EndcapNodeWidget(Node n, NodeWidgetPanel nwp) {
        super();
        attachedNode = n;
        nodeWidgetPanel = nwp;
        init();
        // initDropStuff passes the fully built panel to the listener, so it runs after init.
        initDropStuff();
    }

    private void init() {
        setLayout(new MainEditorLayout(true));
        // sepPanel must exist before it is added as the first child.
        createSeparatorPanel();
        add(sepPanel);

        JPanel fillerPanel = new JPanel();
        fillerPanel.setOpaque(false);
        if(GuiStatics.isMacFullLnf) {
            fillerPanel.setOpaque(true);
            fillerPanel.setBackground(GuiStatics.MAC_SIDEBAR_COLOR);
        }
        // The strut gives the filler its 12-pixel height, which is the area that catches drops
        // below the separator.
        fillerPanel.add(Box.createVerticalStrut(12));
        add(fillerPanel);
    }

    protected boolean isEditable() {
        return false;
    }

    public void showHilite(boolean highlight) {

        if(highlight) {
            sepPanel.setBackground(NodeWidget.separatorHilitColor);
            // Component.getLocation(Point) writes the coordinates into the given Point and returns
            // it, so the shared NodeWidgetPanel.emptyPoint object itself is handed to the panel.
            nodeWidgetPanel.setPointerLocation(getLocation(NodeWidgetPanel.emptyPoint));
        }
        else {
            sepPanel.setBackground(NodeWidget.separatorColor);
            // Null tells the panel to stop showing the pointer.
            nodeWidgetPanel.setPointerLocation(null);
        }
    }

    protected void createSeparatorPanel() {
        sepPanel = new JPanel();
        // A vertical strut of height 1 makes the separator one pixel tall, so its background color
        // shows as a line.
        Component normalPanelSeparator = Box.createVerticalStrut(1);
        sepPanel.setLayout(new BoxLayout(sepPanel, BoxLayout.X_AXIS));
        sepPanel.setBackground(NodeWidget.separatorColor);
        sepPanel.add(normalPanelSeparator);
    }

    public void paint(Graphics g) {
        super.paint(g);
    }





    //dnd
    private int acceptableActions = DnDConstants.ACTION_MOVE;
    /**
     * Offers only the node flavor.
     */
    DataFlavor flavors[] = {NodeTransferable.nodeFlavor};

    private DropTargetListener dtListener;
    private DropTarget dropTarget;

    protected void initDropStuff() {
        dtListener = new NodeWidgetDropTargetListener(this, attachedNode);
        // The whole endcap is an active drop target for MOVE only.
        dropTarget = new DropTarget(this, acceptableActions, dtListener, true);
    }

            
    /**
     * The endcap stands after its attached node, so placement checks treat that node as the one
     * before it.
     */
    public Node getPreviousNodeInGui() {
        return attachedNode;
    }

    //returns true if OK
    public boolean isDragOk(DropTargetDragEvent dtde) {
        // Example: moving node B has the same parent as attached node A, so
        // isProperAfterPlacement(B) is true and B is accepted if the flavor and MOVE checks pass.
        // If B has a different parent, or is A itself, it is refused.
        return
            NodeDragWatcher.movingNode != null &&
            !NodeDragWatcher.movingNode.equals(attachedNode) &&
            (
                isProperBeforePlacement(NodeDragWatcher.movingNode) ||
                isProperAfterPlacement(NodeDragWatcher.movingNode) 
            ) &&
            dtde.isDataFlavorSupported(NodeTransferable.nodeFlavor) &&
            (dtde.getSourceActions() & acceptableActions) != 0;
    }

    //returns true if OK
    public boolean isDragOk(DropTargetDropEvent dtde) {
        return 
            NodeDragWatcher.movingNode != null &&
            !NodeDragWatcher.movingNode.equals(attachedNode) &&
            (
                isProperBeforePlacement(NodeDragWatcher.movingNode) ||
                isProperAfterPlacement(NodeDragWatcher.movingNode) 
            ) &&
            dtde.isDataFlavorSupported(NodeTransferable.nodeFlavor) &&
            (dtde.getSourceActions() & acceptableActions) != 0;
    }

    // the endcap never accepts a node placed before it
    public boolean isProperBeforePlacement(Node movingNode) {
        return false;
    }

    // the moving node may be placed here if it is a sibling of the attached node
    public boolean isProperAfterPlacement(Node movingNode) {
        boolean retVal = true;
        // The attached node is excluded twice, by identity here and by equals below.
        retVal = retVal && movingNode != attachedNode;
        retVal = retVal && movingNode != null;
        // Siblings are detected by equals on the two parents.
        retVal = retVal && movingNode.getParent().equals(getPreviousNodeInGui().getParent());
        retVal = retVal && !getPreviousNodeInGui().equals(movingNode);

        return retVal;      
    }
    
    
}

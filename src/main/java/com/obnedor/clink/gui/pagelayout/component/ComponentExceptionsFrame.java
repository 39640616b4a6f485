/*
 * A dialog that lists the components of every ancestor of a node, grouped under one header per
 * ancestor, and shows the selected component's exceptions in a details pane below. On open and on
 * each node switch it deep-clones the node's change list. When Done is pressed or the selected
 * node changes, setUpUndo compares that snapshot with the live list and posts one
 * NodeChangeListEdit only if they differ. Opening registers a node listener and sets the static
 * currComponentExceptionsFrame, and bye undoes both. Size, position and divider location are
 * written to Prefs as the user changes them.
 */
package com.obnedor.clink.gui.pagelayout.component;

import com.obnedor.clink.ActionNodeListener;
import com.obnedor.clink.NavMaker;
import com.obnedor.clink.document.LayoutVersion;
import com.obnedor.clink.document.Node;
import com.obnedor.clink.document.NodeListener;
import com.obnedor.clink.edits.pagelayout.NodeChangeListEdit;
import com.obnedor.clink.gui.FrameTracker;
import com.obnedor.clink.gui.GuiStatics;
import com.obnedor.clink.gui.MainEditorLayout;
import com.obnedor.clink.gui.WindowUtils;
import com.obnedor.clink.prefs.Prefs;
import com.obnedor.clink.screenbuilder.oneoff.OneOffChangeList;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.plaf.basic.BasicSplitPaneDivider;
import javax.swing.plaf.basic.BasicSplitPaneUI;

public class ComponentExceptionsFrame extends JDialog implements NodeListener, ComponentViewerSelectionTracker, WindowUtils.Cancelable, WindowUtils.Saveable {
    private static final long serialVersionUID = -3697514492510107230L;
    private GuiStatics guiStatics = GuiStatics.getInstance();
    private Node node;
    private AbstractComponentViewWidget selectedComponentViewWidget = null;
    /**
     * Baseline for setUpUndo. It is replaced whenever the selected node changes.
     */
    private OneOffChangeList origChangeList;

    private JPanel componentWidgetsPanel = new JPanel();
    private JScrollPane componentWidgetsScroller = new JScrollPane(componentWidgetsPanel, JScrollPane.VERTICAL_SCROLLBAR_ALWAYS, JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);
    private ComponentViewDetailsPanel detailsPanel = new ComponentViewExceptionDetailsPanel();
    private JScrollPane detailsScroller = new JScrollPane();
    private JSplitPane splitPane = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT);
    private JButton doneButton = new JButton("Done");

     /**
      * Set by the constructor and reset to null in bye.
      */
     public static ComponentExceptionsFrame currComponentExceptionsFrame;

    public ComponentExceptionsFrame(Node startNode, boolean modal) {
        super(NavMaker.getFrame(), startNode.getTitle() + " Exceptions", modal);
        node = startNode;
        origChangeList = startNode.getChangeList().makeDeepClone();
        init();
        WindowUtils.addCloseListeners(this);
        ActionNodeListener.getInstance().addNodeListener(this);
        currComponentExceptionsFrame = this;

        // Restores the saved geometry. The listener below then writes every resize or move back to
        // Prefs.
        setSize(Prefs.getInstance().getComponentExceptionFrameSize());
        setLocation(Prefs.getInstance().getComponentExceptionFrameLocation());
        addComponentListener(new ComponentAdapter() {
            public void componentResized(ComponentEvent e) {
                Prefs.getInstance().setComponentExceptionFrameSize(ComponentExceptionsFrame.this.getSize());
            }

            public void componentMoved(ComponentEvent e) {
                Prefs.getInstance().setComponentExceptionFrameLocation(ComponentExceptionsFrame.this.getLocation());
            }
        });
        getRootPane().putClientProperty("Window.style", "small");

    }

    private void init() {


        componentWidgetsPanel.setLayout(new MainEditorLayout(0, true));
        componentWidgetsScroller.getVerticalScrollBar().setUnitIncrement(6);
        detailsScroller.getVerticalScrollBar().setUnitIncrement(6);

        loadComponents();


        // Done records the undo edit before closing. The cancel and save paths call bye directly,
        // so they post no edit.
        doneButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                setUpUndo();
                bye();
            }
        });


        JPanel buttonPanel = new JPanel(new FlowLayout(FlowLayout.RIGHT));
        buttonPanel.add(doneButton);

        splitPane.setTopComponent(componentWidgetsScroller);
        splitPane.setBottomComponent(detailsPanel);
        splitPane.setDividerLocation(Prefs.getInstance().getExceptionDividerLocation());


        // The UI is cast to BasicSplitPaneUI to get at the divider, whose moves are the only place
        // the divider location is saved.
        BasicSplitPaneDivider divider = ((BasicSplitPaneUI) splitPane.getUI()).getDivider();
        divider.addComponentListener(new ComponentAdapter() {
            public void componentMoved(ComponentEvent e) {
                Prefs.getInstance().setExceptionDividerLocation(splitPane.getDividerLocation());
            }
        });



        getContentPane().add(splitPane, BorderLayout.CENTER);
        getContentPane().add(buttonPanel, BorderLayout.SOUTH);

        // Closing the window only unregisters the frame. Unlike bye, it does not dispose the
        // dialog or clear the static reference.
        addWindowListener(new WindowAdapter(){
            public void windowClosing(WindowEvent e) {
                cleanUp();
            }
        });

    }

    private void loadComponents() {

	GridBagLayout gbl = new GridBagLayout();
	GridBagConstraints gbc = new GridBagConstraints();




	List<Node> nodeList = new ArrayList<Node> ();
	// Walks from the parent up to the root, so the root ends up last in the list. The node itself
	// is not included, and a node with no parent loads nothing.
	for (Node nd = node.getParent(); nd != null; nd = nd.getParent()) {
	    nodeList.add(nd);
	}
	int len = nodeList.size();
	// Iterates backwards so the root's group comes first. The colour index len-2-i gives, for
	// three ancestors, -1 for the root, 0 for the middle one and 1 for the direct parent. The
	// direct parent is the one where i is 0, and that flag goes to its NodeHeader.
	for (int i=len-1;i>=0;i--) {
	    Node n = nodeList.get(i);
	    ComponentViewWidgetSubPanel cvpg = new ComponentViewWidgetSubPanel(n, this);
	    Color color = guiStatics.getColor(len-2-i);
	    cvpg.setBackground(color);
	    cvpg.setOpaque(true);

            NodeHeader nh = new NodeHeader(n, cvpg, i == 0);
	    nh.setBackground(color);
	    nh.setOpaque(true);

            gbl.setConstraints(nh, gbc);
	    componentWidgetsPanel.add(nh);
	    componentWidgetsPanel.add(cvpg);
	    gbc.gridy++;
	}

    }

    private void setUpUndo() {
        // first, make sure we've changed something
        NodeChangeListEdit edit = new NodeChangeListEdit();
        OneOffChangeList currCl = node.getChangeList();
        // The edit is posted only when something changed.
        if (!origChangeList.equals(currCl)) {
            edit.add(node, origChangeList, currCl);
            NavMaker.getModel().getUndoDispatcher().postEdit(edit);
        }
    }


    private void clearComponents() {
        componentWidgetsPanel.removeAll();
    }

    public void nodeChanged(Node n) {

    }

    /**
     * Posts any pending edit for the old node before switching. Without this, changes to the old
     * node would later be compared against the new node's snapshot. The viewport is then reset and
     * the details pane cleared, because the old widgets are gone.
     */
    public void selectedNodeChanged(Node oldSelectedNode, Node newSelectedNode) {
	setUpUndo();
	clearComponents();
	node = newSelectedNode;
	origChangeList = newSelectedNode.getChangeList().makeDeepClone();
	loadComponents();
        componentWidgetsScroller.setViewportView(componentWidgetsPanel);
	detailsPanel.setComponent(null);
    }

    public void selectedNodeVersionChanged(Node node, LayoutVersion oldVersion, LayoutVersion newVersion) {

    }

    /**
     * cvw must not be null. The previous widget is unselected first, so at most one shows the
     * selected border.
     */
    public void setSelectedComponentViewWidget(AbstractComponentViewWidget cvw) {

	if (selectedComponentViewWidget != null) {
	    selectedComponentViewWidget.setSelected(false);
	}
	selectedComponentViewWidget = cvw;
	cvw.setSelected(true);
	detailsPanel.setComponent(cvw.getComponent());
    }

    /**
     * Makes blink buttons in this frame call blinkAsOneOff.
     */
    public int getComponentContext() {
        return CONTEXT_EXCEPTION;
    }

    private void cleanUp() {
        ActionNodeListener.getInstance().removeNodeListener(this);
        FrameTracker.getInstance().nullMe(this);

    }


    // WindowUtils.Cancelable
    public void cancel() {
        bye();
    }

    // WindowUtils.Saveable
    public void save() {
        bye();
    }

    public boolean canSave() {
        return true;
    }

    /**
     * Hides, unregisters, disposes and then clears the static reference.
     */
    private void bye() {
        setVisible(false);
        cleanUp();
        dispose();
        currComponentExceptionsFrame = null;
    }
}

/*
 * A dialog that wraps a PageLayoutSideEditPanel listing a node's components and retitles itself
 * when the selected node changes. Its Close button, and closing the window, ask the
 * PageLayoutSideEditManager to switch to MODE_SIDE instead of disposing directly. The cancel and
 * save callbacks installed through WindowUtils go through bye, which hides, cleans up and
 * disposes. cleanUp destroys the panel, drops the node listener, clears the static
 * currComponentListerFrame and tells FrameTracker. Size and location are saved to Prefs on every
 * resize or move.
 */
package com.obnedor.clink.gui.pagelayout.component;

import com.obnedor.clink.ActionNodeListener;
import com.obnedor.clink.NavMaker;
import com.obnedor.clink.SideEditManager;
import com.obnedor.clink.document.LayoutVersion;
import com.obnedor.clink.document.Node;
import com.obnedor.clink.document.NodeListener;
import com.obnedor.clink.gui.FrameTracker;
import com.obnedor.clink.gui.WindowUtils;
import com.obnedor.clink.gui.pagelayout.combinededit.PageLayoutSideEditPanel;
import com.obnedor.clink.prefs.Prefs;
import com.obnedor.clink.screenbuilder.PageLayoutSideEditManager;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

public class ComponentListerFrame extends JDialog implements NodeListener, WindowUtils.Cancelable, WindowUtils.Saveable {
    private Node node;
    private PageLayoutSideEditPanel componentWidgetsPanel;
    private JScrollPane componentWidgetsScroller;

    /**
     * Labelled "Close", but it only changes the side-edit mode. It does not dispose this dialog
     * itself.
     */
    private JButton doneButton = new JButton("Close");
    private PageLayoutSideEditManager sideEditManager;

    /**
     * Set by the constructor and cleared in cleanUp.
     */
    public static ComponentListerFrame currComponentListerFrame;

    public ComponentListerFrame(Node startNode, boolean modal, PageLayoutSideEditManager manager) {
        super(NavMaker.getFrame(), startNode.getTitle() + " Components", modal);
        sideEditManager = manager;
        node = startNode;
        // The scroller is built after the panel because it wraps that panel instance.
        componentWidgetsPanel = new PageLayoutSideEditPanel(startNode, false, manager);
        componentWidgetsScroller = new JScrollPane(componentWidgetsPanel, JScrollPane.VERTICAL_SCROLLBAR_ALWAYS, JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);

        init();
        WindowUtils.addCloseListeners(this);
        ActionNodeListener.getInstance().addNodeListener(this);
        currComponentListerFrame = this;

        setSize(Prefs.getInstance().getComponentListFrameSize());
        setLocation(Prefs.getInstance().getComponentListFrameLocation());
        addComponentListener(new ComponentAdapter() {
            public void componentResized(ComponentEvent e) {
                Prefs.getInstance().setComponentListFrameSize(ComponentListerFrame.this.getSize());
            }

            public void componentMoved(ComponentEvent e) {
                Prefs.getInstance().setComponentListFrameLocation(ComponentListerFrame.this.getLocation());
            }
        });

        getRootPane().putClientProperty("Window.style", "small");

    }

    private void init() {

        componentWidgetsScroller.getVerticalScrollBar().setUnitIncrement(6);


        doneButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                sideEditManager.setMode(SideEditManager.MODE_SIDE);
            }
        });


        JPanel buttonPanel = new JPanel(new FlowLayout(FlowLayout.RIGHT));
        buttonPanel.add(doneButton);


        addWindowListener(new WindowAdapter(){
            public void windowClosing(WindowEvent e) {
                // Closing events that come from this dialog are routed to the mode switch. Any
                // other source unregisters the frame immediately.
                Object o = e.getSource();
                if (o == ComponentListerFrame.this) {
                    // Being done is no different from closing the frame
                    sideEditManager.setMode(SideEditManager.MODE_SIDE);
                } else {
                    cleanUp();
                }
            }
        });

        getContentPane().add(componentWidgetsPanel, BorderLayout.CENTER);
        getContentPane().add(buttonPanel, BorderLayout.SOUTH);

    }



    public void nodeChanged(Node n) {

    }

    /**
     * Only the title follows the node. The wrapped panel is not rebuilt here.
     */
    public void selectedNodeChanged(Node oldSelectedNode, Node newSelectedNode) {
        node = newSelectedNode;
        setTitle(node.getTitle() + " Components");
    }

    public void selectedNodeVersionChanged(Node node, LayoutVersion oldVersion, LayoutVersion newVersion) {

    }






    /**
     * Destroys the panel before dropping the node listener, so the panel's own listeners are
     * released even though this frame outlives the call.
     */
    private void cleanUp() {
        componentWidgetsPanel.destroy();
        ActionNodeListener.getInstance().removeNodeListener(this);
        currComponentListerFrame = null;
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

    private void bye() {
        setVisible(false);
        cleanUp();
        dispose();
    }

}

/*
 * Provides the single "Show Components" action that opens the component lister window for the node
 * shown in the active page layout panel. Its constructor registers it for node selection, document
 * close and composite editing events. Those events toggle whether it is enabled: on node selection
 * and layout version changes it is enabled only for the default layout version, and it is disabled
 * when a document closes. While a composite is being edited it is forced on, and its earlier state
 * is put back when editing ends. The lister window is created once, stored in the frame tracker
 * and reused after that.
 */
package com.obnedor.clink.actions.pagelayout;

import com.obnedor.clink.ActionNodeListener;
import com.obnedor.clink.NavMaker;
import com.obnedor.clink.actions.OVAction;
import com.obnedor.clink.document.DocumentCloseListener;
import com.obnedor.clink.document.LayoutVersion;
import com.obnedor.clink.document.Node;
import com.obnedor.clink.document.NodeListener;
import com.obnedor.clink.gui.CompositeEditFrame;
import com.obnedor.clink.gui.FrameTracker;
import com.obnedor.clink.gui.ImageCan;
import com.obnedor.clink.gui.pagelayout.PageLayoutContainer;
import com.obnedor.clink.gui.pagelayout.PageLayoutPanel;
import com.obnedor.clink.gui.pagelayout.component.ComponentListerFrame;
import com.obnedor.clink.gui.widgets.nodes.NodeLayoutVersionListener;
import com.obnedor.clink.prefs.PrefsCollection;
import com.obnedor.clink.screenbuilder.EditCompositeListener;
import com.obnedor.clink.screenbuilder.PageLayoutSideEditManager;
import com.obnedor.clink.screenbuilder.composites.CompositeNode;

import java.awt.event.ActionEvent;

import javax.swing.ImageIcon;

public class ComponentViewerAction extends OVAction implements NodeListener, DocumentCloseListener, EditCompositeListener, NodeLayoutVersionListener {
    /**
     * Built eagerly as the class loads, so its listener registrations happen as soon as the class
     * is first used.
     */
    private static ComponentViewerAction instance = new ComponentViewerAction();
	
	public static ComponentViewerAction getInstance() {
		return instance;
	}
	
    private ComponentViewerAction() {
        super("Show Components", new ImageIcon(ImageCan.viewComponentsImage));
        setEnabled(false);
        setShortDescription("Show individual components");
        ActionNodeListener.getInstance().addNodeListener(this);
        NavMaker.addDocumentCloseListener(this);
        CompositeEditFrame.addEditCompositeListener(this);
    }

    public void actionPerformed(ActionEvent e) {
        showComponents();
    }

    /**
     * Reuses the tracked lister frame if there is one, so the current node only reaches the frame
     * the first time it is built; later calls just show the existing window and bring it to the
     * front.
     */
    public void showComponents() {
        Node node = PageLayoutPanel.getActivePageLayoutPanel().getCurrentNode();
        ComponentListerFrame clf = FrameTracker.getInstance().getComponentListerFrame();
        if (clf == null) {
        	// The anonymous subclass points the side editor's mode and horizontal divider location
        	// at the wireframe preference keys, so those settings are stored under those keys.
        	PageLayoutSideEditManager mgr = new PageLayoutSideEditManager(PageLayoutPanel.getActivePageLayoutPanel(), PageLayoutContainer.getInstance()) {
        		public String getPrefsSideEditorModeKey() {
        			return PrefsCollection.WIREFRAME_SIDE_EDITOR_MODE;
        		}
        		public String getPrefsSideEditorHorizDividerLocKey() {
        			return PrefsCollection.WIREFRAME_SIDE_EDIT_PANEL_HORIZONTAL_DIVIDER_LOCATION;
        		}
        	};
        	
        	// The second argument tells the frame whether the node is a composite.
        	clf = new ComponentListerFrame(node, node instanceof CompositeNode, mgr);
            FrameTracker.getInstance().setComponentListerFrame(clf);
        }
        clf.setVisible(true);
        clf.toFront();
    }

    public void nodeChanged(Node n) {
    }

    public void selectedNodeChanged(Node oldSelectedNode, Node newSelectedNode) {
       // Enabled only when the newly selected node is showing the default layout version; any
       // other version disables the action.
       setEnabled((newSelectedNode.getCurrentLayoutVersion() == LayoutVersion.DEFAULT_LAYOUT_VERSION));
    }

    public void selectedNodeVersionChanged(Node node, LayoutVersion oldVersion, LayoutVersion newVersion) {
    	setEnabled((newVersion == LayoutVersion.DEFAULT_LAYOUT_VERSION));
    }
    
    public void documentClosing() {
    }

    public void documentClosed() {
        // Disabled on close because no page layout node remains to show components for.
        setEnabled(false);
    }

	/**
	 * Holds the enabled state from just before composite editing began, so it can be put back when
	 * editing ends.
	 */
	private boolean preEditCompositeEnabled = false;
	public void editCompositeStart() {
		// The state is saved before enabling, because otherwise the end of editing could not tell
		// whether the action had been off.
		preEditCompositeEnabled = isEnabled();
		setEnabled(true);
	}

	public void editCompositeEnd() {
		setEnabled(preEditCompositeEnabled);
	}
	
	public void newLayoutVersionSelected(Node n, LayoutVersion version) {
		setEnabled((version == LayoutVersion.DEFAULT_LAYOUT_VERSION));
	}
}

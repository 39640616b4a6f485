package com.obnedor.clink.gui.pagelayout.component;

import com.obnedor.clink.ActionNodeListener;
import com.obnedor.clink.NavMaker;
import com.obnedor.clink.document.LayoutVersion;
import com.obnedor.clink.document.Node;
import com.obnedor.clink.document.NodeListener;
import com.obnedor.clink.edits.pagelayout.ComponentChangeListEdit;
import com.obnedor.clink.gui.FrameTracker;
import com.obnedor.clink.gui.GuiStatics;
import com.obnedor.clink.gui.MainEditorLayout;
import com.obnedor.clink.gui.WindowUtils;
import com.obnedor.clink.prefs.Prefs;
import com.obnedor.clink.screenbuilder.oneoff.OneOffChangeList;
import com.obnedor.clink.screenbuilder.widgets.OvComponent;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.Iterator;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.plaf.basic.BasicSplitPaneDivider;
import javax.swing.plaf.basic.BasicSplitPaneUI;

/**
 * A dialog for editing the one-off component changes of a node's
 * current layout version.
 */
public class ComponentVersionsFrame extends JDialog 
implements 
	NodeListener, ComponentViewerSelectionTracker, WindowUtils.Cancelable, WindowUtils.Saveable {

	private static final long serialVersionUID = 2595679610306665643L;
	
	private GuiStatics guiStatics = GuiStatics.getInstance();
	
	private Node node;
	
	/* The component that has focus */
	private AbstractComponentViewWidget selectedComponentViewWidget = null;
	
	/* A panel to hold the components and the headings */
	private JPanel componentWidgetsPanel = new JPanel();
	
	/* A scroller for the component widget panel */
	private JScrollPane componentWidgetsScroller = new JScrollPane(componentWidgetsPanel, 
			JScrollPane.VERTICAL_SCROLLBAR_ALWAYS, JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);
	
	private ComponentViewDetailsPanel detailsPanel = new ComponentViewVersionDetailsPanel();

	private JScrollPane detailsScroller = new JScrollPane();

	private ComponentViewWidgetSubPanel cvpg;

	private JSplitPane splitPane = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT);
	
    private JButton doneButton = new JButton("Done");

	public static ComponentVersionsFrame currComponentViewerFrame;
	

	public ComponentVersionsFrame(Node versionNode, boolean modal) {
		super(NavMaker.getFrame(), versionNode.getTitle() + " Version", modal);
		this.node = versionNode;
		init();
		WindowUtils.addCloseListeners(this);
		ActionNodeListener.getInstance().addNodeListener(this);
		// Set on construction and cleared in bye(). Closing through the window listener runs only
		// cleanUp(), which leaves this reference set.
		currComponentViewerFrame = this;
		
        // Size and position are restored from Prefs before the listener below is added. After
        // that, every resize or move is written back, so the next dialog opens where this one was
        // left.
        setSize(Prefs.getInstance().getComponentVersionFrameSize());
		setLocation(Prefs.getInstance().getComponentVersionFrameLocation());
		addComponentListener(
                new ComponentAdapter() {
                    public void componentResized(ComponentEvent e) {
                        Prefs.getInstance().setComponentVersionFrameSize(getSize());
                    }
                    public void componentMoved(ComponentEvent e) {
                        Prefs.getInstance().setComponentVersionFrameLocation(getLocation());
                    }
                });

        getRootPane().putClientProperty( "Window.style", "small" );

	}
	
	/**
	 * Set up the frame's GUI 
	 */
	private void init() {

		componentWidgetsPanel.setLayout(new MainEditorLayout(0, true));
		componentWidgetsScroller.getVerticalScrollBar().setUnitIncrement(6);
        detailsScroller.getVerticalScrollBar().setUnitIncrement(6);
		
		loadComponents();
		
		// The undo edit is built before bye() disposes the dialog, while the widgets still hold
		// both their original and current change lists.
		doneButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				setUpUndo();
				bye();
			}});

        JPanel buttonPanel = new JPanel(new FlowLayout(FlowLayout.RIGHT));
		buttonPanel.add(doneButton);

        splitPane.setTopComponent(componentWidgetsScroller);
		splitPane.setBottomComponent(detailsPanel);
		splitPane.setDividerLocation(Prefs.getInstance().getVersionDividerLocation());
		// The cast requires the split pane's UI to be a BasicSplitPaneUI. Any other UI class
		// throws ClassCastException here.
		BasicSplitPaneDivider divider = ((BasicSplitPaneUI)splitPane.getUI()).getDivider();
		divider.addComponentListener(
				new ComponentAdapter() {
					// The divider position is persisted on each move so the split is restored on
					// the next open.
					public void componentMoved(ComponentEvent e) {
                        Prefs.getInstance().setVersionDividerLocation(splitPane.getDividerLocation());
					}});
				
		getContentPane().add(splitPane, BorderLayout.CENTER);
		getContentPane().add(buttonPanel, BorderLayout.SOUTH);
		
		// This path unregisters and releases the frame but posts no undo edit. Only the Done
		// button calls setUpUndo().
		addWindowListener(new WindowAdapter(){
			public void windowClosing(WindowEvent e) {
				cleanUp();
			}
		});

        // Pressing Enter triggers Done, which posts the undo edit and closes.
        getRootPane().setDefaultButton(doneButton);
	}

	/**
	 * Fill the components panel with a header and the component widgets
	 * of the current node.
	 *  
	 */
	private void loadComponents() {
		GridBagLayout gbl = new GridBagLayout();
		GridBagConstraints gbc = new GridBagConstraints();
		
		cvpg = new ComponentViewWidgetSubPanel(node, this);
		Color color = guiStatics.getColor(1);
		cvpg.setBackground(color);
		cvpg.setOpaque(true);

		NodeHeader nh = new NodeHeader(node, cvpg, true);
		nh.setBackground(color);
		nh.setOpaque(true);
		gbl.setConstraints(nh, gbc);
		componentWidgetsPanel.add(nh);
		componentWidgetsPanel.add(cvpg);

	}

	/**
	 * For each component that's changed, collect an "undo" ComponentChange and post 
	 * the edit to the undo dispatcher.
	 * 
	 * 
	 */
	private void setUpUndo() {
		// Every element is cast to AbstractComponentViewWidget. A widget goes into the edit only
		// when its original and current change lists are not equal. The edit is posted only when
		// something was added.
		Iterator<? extends Component> iter = cvpg.componentViewWidgetIterator();
		ComponentChangeListEdit edit = new ComponentChangeListEdit();
		boolean changed = false;
		
		while(iter.hasNext()) {
			AbstractComponentViewWidget widget = (AbstractComponentViewWidget) iter.next();
			
			OneOffChangeList origCl = widget.getOriginalChangeList();
			OneOffChangeList currCl = widget.getCurrentChangeList();
			if(!origCl.equals(currCl)) {
				edit.add(widget.getComponent(), origCl, currCl);
				changed = true;
			}
		}
		
		if(changed)
			NavMaker.getModel().getUndoDispatcher().postEdit(edit);
	}

	/**
	 * Clear out the list of component panes.  This is to prepare for a screen refresh.
	 * 
	 */
	private void clearComponents() {
		componentWidgetsPanel.removeAll();
	}


	/**
	 * Not used.
	 */
	public void nodeChanged(Node changedNode) {
	}


	/* 
	 * Respond to the fact that a new page has been selected by refreshing
	 * everything.
	 */
	public void selectedNodeChanged(Node oldSelectedNode, Node newSelectedNode) {
		// The old widgets are dropped, along with any of their changes not yet posted as undo.
		// Resetting the viewport shows the rebuilt panel. Clearing the details panel keeps it from
		// showing a component of the previous node.
		clearComponents();
		this.node = newSelectedNode;
		loadComponents();
		componentWidgetsScroller.setViewportView(componentWidgetsPanel);
		detailsPanel.setComponent(null);
	}

    public void selectedNodeVersionChanged(Node versionNode, LayoutVersion oldVersion,
            LayoutVersion newVersion) {
        // The same rebuild as a node change, but the version node replaces the current one.
        clearComponents();
        this.node = versionNode;
        loadComponents();
        componentWidgetsScroller.setViewportView(componentWidgetsPanel);
        detailsPanel.setComponent(null);
    }

    /**
	 * Called when the "highlighted" component pane is switched.  This causes the old
	 * panel to revert to the unhighlighted state and the new one to become highlighted.
	 * 
	 */
	public void setSelectedComponentViewWidget(AbstractComponentViewWidget widget) {
		// At most one widget is shown as selected. The argument must not be null because it is
		// dereferenced.
		if(selectedComponentViewWidget != null)
			this.selectedComponentViewWidget.setSelected(false);
		this.selectedComponentViewWidget = widget;
		widget.setSelected(true);
		detailsPanel.setComponent(widget.getComponent());
	}

	/**
	 * Locate a particular component view panel within the frame
	 * and switch the "selected" status to it.
	 * 
	 * @param component the component who's view panel is to become selected.
	 */
	public void setSelectedComponent(OvComponent component) {
		// A component with no widget in the sub panel is ignored, and the current selection stays.
		AbstractComponentViewWidget widget = cvpg.getWidgetForComponent(component);
		if(widget != null)
			setSelectedComponentViewWidget(widget);
	}



    /**
     * Get the context for the component viewer.
     */
    public int getComponentContext() {
        return CONTEXT_VERSION;
    }


	/**
	 * Remove the node listener and release this frame from the FrameTracker.
	 * 
	 */
	private void cleanUp() {
		ActionNodeListener.getInstance().removeNodeListener(this);
		FrameTracker.getInstance().nullMe(this);
	}

	/**
	 * Cancel and Save only close the dialog. Neither posts an undo edit.
	 */
	public void cancel() {
		bye();
	}

	public void save() {
		bye();
	}
	
	public boolean canSave() {
		return true;
	}


	/**
	 * The dialog is hidden first, then unregistered and released, then disposed. The static
	 * reference is cleared last.
	 */
	private void bye() {
		setVisible(false);
		cleanUp();
		dispose();
		currComponentViewerFrame = null;
	}
	
}

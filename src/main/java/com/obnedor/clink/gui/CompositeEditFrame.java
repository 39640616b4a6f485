/*
 * A modal dialog for editing composites, with the composite list on the left and a layout canvas,
 * component toolbar and side editor on the right. Picking a composite in the list, or a new layout
 * version, goes through setCompositeNode. That method chooses the node, updates the toolbars and
 * menu, and then loadCompositeNode points the canvas, side editor and shared undo decorator at it.
 * The dialog registers as a listener with CompositeManager and with every composite, and cleanUp,
 * run by save, the OK button and cancel, removes those registrations. Static
 * EditCompositeListeners are told when the window opens and when cleanUp runs. Size, location and
 * divider positions are written to Prefs as the user changes them.
 */
package com.obnedor.clink.gui;

import com.obnedor.clink.NavMaker;
import com.obnedor.clink.UndoDispatchDecorator;
import com.obnedor.clink.actions.pagelayout.ComponentPropertiesAction;
import com.obnedor.clink.actions.pagelayout.ComponentViewerAction;
import com.obnedor.clink.actions.pagelayout.CompositeVersionsAction;
import com.obnedor.clink.document.LayoutVersion;
import com.obnedor.clink.edits.pagelayout.SelectComponentsEdit;
import com.obnedor.clink.gui.pagelayout.PageLayoutComponentToolbar;
import com.obnedor.clink.gui.pagelayout.PageLayoutEditorToolBar;
import com.obnedor.clink.gui.pagelayout.PageLayoutPanel;
import com.obnedor.clink.gui.pagelayout.PageLayoutPanelSizer;
import com.obnedor.clink.gui.pagelayout.combinededit.PageLayoutSideEditPanel;
import com.obnedor.clink.gui.widgets.CompositeWidgetPanel;
import com.obnedor.clink.prefs.Prefs;
import com.obnedor.clink.prefs.PrefsCollection;
import com.obnedor.clink.screenbuilder.EditCompositeListener;
import com.obnedor.clink.screenbuilder.PageLayoutSelectionModel;
import com.obnedor.clink.screenbuilder.PageLayoutSelectionModelBase;
import com.obnedor.clink.screenbuilder.PageLayoutSideEditManager;
import com.obnedor.clink.screenbuilder.SideEditContainer;
import com.obnedor.clink.screenbuilder.ZoomListener;
import com.obnedor.clink.screenbuilder.composites.Composite;
import com.obnedor.clink.screenbuilder.composites.CompositeLayoutVersionListener;
import com.obnedor.clink.screenbuilder.composites.CompositeManagementListener;
import com.obnedor.clink.screenbuilder.composites.CompositeManager;
import com.obnedor.clink.screenbuilder.composites.CompositeNode;
import com.obnedor.clink.screenbuilder.composites.CompositeSelectionListener;
import com.obnedor.clink.screenbuilder.composites.CompositeWidget;
import com.obnedor.clink.screenbuilder.widgets.OvComponent;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JToolBar;
import javax.swing.plaf.basic.BasicSplitPaneDivider;
import javax.swing.plaf.basic.BasicSplitPaneUI;

public class CompositeEditFrame
extends JDialog
implements CompositeSelectionListener, CompositeLayoutVersionListener, CompositeManagementListener,
ZoomListener, SideEditContainer, WindowUtils.Cancelable, WindowUtils.Saveable {

	/**
	 * Static, so it is shared by every dialog instance; it is created on the first add, and the
	 * notify methods iterate it.
	 */
	private static List<EditCompositeListener> editCompositeListeners;
	private static Object syncObject = new Object();
	
	/**
	 * Preferred canvas size that loadCompositeNode uses when it is handed a null node.
	 */
	private final Dimension NULL_NODE_CANVAS_SIZE = new Dimension(100, 50);
	private PageLayoutPanel pageLayoutPanel;
	private PageLayoutPanelSizer tableTopPanel;
	private JPanel toolsAndLayoutPanel;
	private JScrollPane layoutScroller;
	
	/**
	 * Forwards undo and redo to whichever node is loaded; loadCompositeNode retargets it to that
	 * node's dispatcher.
	 */
	private UndoDispatchDecorator undoDispatchDelegator;
	
    private CompositeWidgetPanel compositeWidgetPanel;
    private JScrollPane compositeScroller;
    private JSplitPane splitPane;
    
    
    private PageLayoutSideEditManager sideEditManager;
    private PageLayoutSideEditPanel sideEditPanel;
    
    private PageLayoutEditorToolBar editorToolBar;
    private JToolBar componentToolBar;
    private CompositeEditorMenuBar compositeEditorMenuBar;
	
	private JSplitPane wireframeControlsSplitter;
	
	
	private JButton okButton;
	
	
	private CompositeNode node;
	
	/**
	 * Enabled state of ComponentViewerAction when the dialog was built; newLayoutVersionSelected
	 * changes it, and cleanUp puts it back.
	 */
	private boolean origComponentViewerActionEnabledState;
	
	
	
	
	public CompositeEditFrame() {
		// Passing null makes setCompositeNode choose the first composite that CompositeManager
		// yields.
		this(null);
	}
	
	

	public CompositeEditFrame(CompositeNode cn) {
		super(NavMaker.getFrame(), "Edit Composites", true);
		
	    pageLayoutPanel = new PageLayoutPanel();
	    tableTopPanel = new PageLayoutPanelSizer(pageLayoutPanel);
	    toolsAndLayoutPanel = new JPanel(new BorderLayout());
	    layoutScroller = new JScrollPane(tableTopPanel, JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED, JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);
	    			        
	    undoDispatchDelegator = new UndoDispatchDecorator();
	    
	    compositeWidgetPanel = new CompositeWidgetPanel();
	    compositeScroller	= new JScrollPane(compositeWidgetPanel, JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED, JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);
	    splitPane = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT, compositeScroller, toolsAndLayoutPanel);
	    
	     	    
	    // The subclass supplies the Prefs keys the side editor uses; the divider key is specific
	    // to this composite dialog.
	    sideEditManager = new PageLayoutSideEditManager(pageLayoutPanel, this) {
			public String getPrefsSideEditorModeKey() {
				return "xxxxxxxxxxxxx";
			}
			public String getPrefsSideEditorHorizDividerLocKey() {
				return PrefsCollection.COMPOSITE_SIDE_EDIT_PANEL_HORIZONTAL_DIVIDER_LOCATION;
			}
	    };
	    sideEditPanel = new PageLayoutSideEditPanel(null, false, sideEditManager);
	    
	    editorToolBar = new PageLayoutEditorToolBar(true, sideEditManager);
	    componentToolBar = new PageLayoutComponentToolbar(true);
	    
	    
	    wireframeControlsSplitter = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT, layoutScroller, sideEditPanel);
	    
	    okButton	= new JButton(" OK ");
	        
	    
		
		// This must run before init(), because init reads node for the menu bar and for the list
		// selection. The menu bar is still null here, which is why setCompositeNode checks it.
		setCompositeNode(cn);
		
		undoDispatchDelegator.refreshUndoRedo(true);
		
		undoDispatchDelegator.setNumUndos(Prefs.getInstance().getNumLayoutUndos());
		
		
		
		init();
		
		// The undo and redo displays can only be attached after init() has created the menu bar.
		undoDispatchDelegator.setRedoDisplay(compositeEditorMenuBar.getRedoAction());
		undoDispatchDelegator.setUndoDisplay(compositeEditorMenuBar.getUndoAction());
					
		WindowUtils.addCloseListeners(this);
				
		
		
		// A stored size of exactly 300x250 is treated as "nothing saved", and pack() sizes the
		// dialog to its contents instead. The resize listener below stores such a size with its
		// width reduced by one.
		int defaultWidth = 300;
		int defaultHeight = 250;
		Dimension dim = Prefs.getInstance().getCompositeFrameSize();
		if (dim.width == defaultWidth && dim.height == defaultHeight) {
			pack();
		} else {
			setSize(dim);
		}
		setLocation(Prefs.getInstance().getCompositeFrameLocation());
		
		origComponentViewerActionEnabledState = ComponentViewerAction.getInstance().isEnabled();
		
		addWindowListener(new WindowAdapter() {
			public void windowOpened(WindowEvent e) {
				staticNotifyListenersStart();
			}
			public void windowClosing(WindowEvent e) {}
			public void windowClosed(WindowEvent e) {}
			public void windowIconified(WindowEvent e) {}
			public void windowDeiconified(WindowEvent e) {}
			public void windowActivated(WindowEvent e) {}
			public void windowDeactivated(WindowEvent e) {}
		});
		
		
		// Every resize and move is written to Prefs at once, so the next dialog opens with the
		// same bounds.
		addComponentListener(new ComponentAdapter() {
			public void componentResized(ComponentEvent e) {
				Dimension dim = getSize();
				if (dim.width == defaultWidth && dim.height == defaultHeight) {
					dim.width--; // keep the stored size apart from the default, which would trigger pack()
				}
				Prefs.getInstance().setCompositeFrameSize(dim);
			}
			public void componentMoved(ComponentEvent e) {
				Prefs.getInstance().setCompositeFrameLocation(getLocation());
			}
			
		});
		
		// A divider location of 1 or less is not saved; the stored location is put back instead.
		// For example, 0 restores the saved value, while 180 is saved as the new preference.
		BasicSplitPaneDivider divider = ((BasicSplitPaneUI)splitPane.getUI()).getDivider();
		divider.addComponentListener(new ComponentAdapter() {
			public void componentMoved(ComponentEvent e) {
				int divLoc = splitPane.getDividerLocation();
				if (divLoc <= 1) {
					splitPane.setDividerLocation(Prefs.getInstance().getCompositeDividerLocation());
				} else {
					Prefs.getInstance().setCompositeDividerLocation(divLoc);
				}
			}
		});
		
		splitPane.setDividerLocation(Prefs.getInstance().getCompositeDividerLocation());
		// Registers for composite add and remove events; cleanUp unregisters.
		CompositeManager.getInstance().addCompositeManagementListener(this);
		
		// Closing the window does not hide or dispose the dialog by itself.
		setDefaultCloseOperation(JDialog.DO_NOTHING_ON_CLOSE);
		
		// The dialog resets its scroller on zoom, and the editor toolbar is registered as a zoom
		// listener too.
		pageLayoutPanel.addZoomListener(this);
		pageLayoutPanel.addZoomListener(editorToolBar);
		
		pageLayoutPanel.aDescription = "PageLayoutPanel within CompositeEditFrame";
	}
	
	
	private void init() {
		componentToolBar.setFloatable(false);
		
	    // The component toolbar sits in a ToolBarScroller on the west side of the canvas area.
	    toolsAndLayoutPanel.add(new ToolBarScroller(componentToolBar), BorderLayout.WEST);
	    toolsAndLayoutPanel.add(wireframeControlsSplitter, BorderLayout.CENTER);
	    
	    getContentPane().add(editorToolBar, BorderLayout.NORTH);
	    getContentPane().add(splitPane, BorderLayout.CENTER);
		
		componentToolBar.setFloatable(false);
	    
	    // Selections in the composite list arrive at compositeSelected.
	    compositeWidgetPanel.addCompositeSelectionListener(this);
	    	    
	    JPanel buttonPanel = new JPanel(new FlowLayout(FlowLayout.RIGHT));
	    buttonPanel.add(okButton);
	    getContentPane().add(buttonPanel, BorderLayout.SOUTH);
	    
	    
	    
	    
	    okButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				save();
			}
	    });
	   
	    
	    // Edits made on the canvas go through the decorator, so they reach the current node's undo
	    // dispatcher.
	    pageLayoutPanel.setUndoDispatcher(undoDispatchDelegator);
	    
	    
		tableTopPanel.setAllowDecoration(false);
		
		
		compositeEditorMenuBar = new CompositeEditorMenuBar(node, undoDispatchDelegator);		
		setJMenuBar(compositeEditorMenuBar);
		
		// Covers the composites that already exist; compositeAdded registers any that are added
		// later.
		Iterator<Composite> iter = CompositeManager.getInstance().compositeIterator();
		while (iter.hasNext()) {
			Composite comp = iter.next();
			comp.addCompositeLayoutVersionListener(this);
		}
		
		compositeWidgetPanel.setSelectedComposite(node.getComposite());
		
		
		// Restores the side-editor divider position with a 2-pixel divider, and saves it to Prefs
		// whenever the divider moves.
		wireframeControlsSplitter.setDividerLocation(Prefs.getInstance().getCompositeSideEditPanelDividerLocationItem());
		wireframeControlsSplitter.setDividerSize(2);
		BasicSplitPaneDivider divider = ((BasicSplitPaneUI)wireframeControlsSplitter.getUI()).getDivider();
		divider.addComponentListener(new ComponentAdapter() {
			public void componentMoved(ComponentEvent e) {
				Prefs.getInstance().setCompositeSideEditPanelDividerLocationItem
					(wireframeControlsSplitter.getDividerLocation());
			}
		});
	}
	
	
	
	public void setVisible(boolean b) {
		// Runs on both show and hide, clearing every selection held through
		// PageLayoutSelectionModelBase before visibility changes.
		PageLayoutSelectionModelBase.clearAllSelectedComponents();
		super.setVisible(b);
	}
	
	
	public void setSelectedComponent(Composite c) {
		compositeWidgetPanel.setSelectedComposite(c);
	}
	
	
	public void cancel() {
		save();
	}
	
	
	/**
	 * cleanUp runs before the window is hidden and disposed, so listeners are removed and end
	 * listeners are told before the dialog goes away.
	 */
	public void save() {
		cleanUp();
		setVisible(false);
	    dispose();
 	}
	
	/**
	 * Reports the OK button's enabled state.
	 */
	public boolean canSave() {
		return okButton.isEnabled();
	}
	
	
	/**
	 * Reverses what the constructor and init registered. Deselection runs first, while the panels
	 * have not yet been deconstructed.
	 */
	private void cleanUp() {
		deselectAll();
		pageLayoutPanel.deconstruct();
		tableTopPanel.deconstruct();
		compositeWidgetPanel.clearReferences();
		
		Iterator<Composite> iter = CompositeManager.getInstance().compositeIterator();
		while (iter.hasNext()) {
			Composite comp = iter.next();
			comp.removeCompositeLayoutVersionListener(this);
			comp.clearUndoDispatcher();
		}
		
		ComponentViewerAction.getInstance().setEnabled(origComponentViewerActionEnabledState);
		
		CompositeManager.getInstance().removeCompositeManagementListener(this);
		
		compositeEditorMenuBar.destroy();
		
		staticNotifyListenersEnd();
	}
	
	
	
	/**
	 * Calls redo() on an edit with an empty list to apply an empty selection directly, without
	 * passing the edit through an undo dispatcher.
	 */
	private void deselectAll() {
	    List<OvComponent> selCompList = new ArrayList<OvComponent>(); // Empty list
	    SelectComponentsEdit sce = new SelectComponentsEdit(selCompList, -99, -99, true);
	    sce.redo();
	}
	
	
	
	/**
	 * Passing null makes setCompositeNode choose the first remaining composite, or the null node
	 * if none are left.
	 */
	public void findNewCompositeNodeToSet() {
		setCompositeNode(null);
	}
	
	
	/**
	 * With no node given, the loop stops after the first composite, since cn is then non-null.
	 * With no composites at all, the NULL_COMPOSITE_NODE is used instead.
	 */
	private void setCompositeNode(CompositeNode cn) {
		if (cn == null) {
			Iterator<Composite> iter = CompositeManager.getInstance().compositeIterator();
			while (iter.hasNext() && cn == null) {
				Composite composite = iter.next();
				cn = new CompositeNode(composite);
			}				
		}
		if (cn == null) {
			cn = CompositeNode.NULL_COMPOSITE_NODE; 
		}
		
		boolean hasNode = cn != CompositeNode.NULL_COMPOSITE_NODE;
		// Enabled state only changes when there is no node, or when the toolbar is off. Going from
		// composite A to B leaves everything enabled; losing the last composite disables the
		// toolbars and menu; the next real node enables them again.
		if (!hasNode || !editorToolBar.isEnabled()) {
			editorToolBar.setEnabled(hasNode);
			componentToolBar.setEnabled(hasNode);
			if (compositeEditorMenuBar != null) {
				compositeEditorMenuBar.setEnabled(hasNode);
			}
		}
		
		node = cn;
		pageLayoutPanel.setCurrNode(cn);
		
		loadCompositeNode(cn);
	}
	
	
	
	private void loadCompositeNode(CompositeNode cn) {
	    // The canvas takes its preferred size from the node's component canvas size.
	    pageLayoutPanel.setPreferredSize(cn == null ? NULL_NODE_CANVAS_SIZE : cn.getComponentCanvasSize());
		setMainPanel(pageLayoutPanel);
	    sideEditPanel.newNodeSelected(cn);
		// The decorator is pointed at the new node's dispatcher and refreshed, so the undo and
		// redo displays match that node's history.
		undoDispatchDelegator.setUndoDispatchable(cn.getUndoDispatcher());	    
		undoDispatchDelegator.refreshUndoRedo(true);
	}
		
	
	
	/**
	 * The sizer's content is replaced and the viewport is reinstalled before repainting, so the
	 * scroll extents follow the new panel's size.
	 */
	private void setMainPanel(PageLayoutPanel p) {
		tableTopPanel.removeAll();
		tableTopPanel.setContentPanel(p);
		resetScroller();
		tableTopPanel.repaint();
		p.repaint();
	}
	
	protected void resetScroller() {
		layoutScroller.setViewportView(tableTopPanel);
	}
	
	
	
	
	/**
	 * After switching nodes, the versions action is enabled only for a non-default layout version.
	 * The properties action is enabled only on the default version with at least one component
	 * selected: for example, default version with 2 selected gives properties on and versions off.
	 */
	public void compositeSelected(Composite c) {
	    CompositeNode cn = getCompositeNodeForComposite(c);
	    setCompositeNode(cn);

	    LayoutVersion lv = c.getCurrentLayoutVersion();
		CompositeVersionsAction.getInstance().setEnabled(lv != LayoutVersion.DEFAULT_LAYOUT_VERSION);
		if (lv != LayoutVersion.DEFAULT_LAYOUT_VERSION) {
			ComponentPropertiesAction.getInstance().setEnabled(false);
		} else {
			int i = PageLayoutSelectionModel.getActiveInstance().countSelectedComponents();
			ComponentPropertiesAction.getInstance().setEnabled(i > 0);
		}		
	}
	
	
	/**
	 * The node held by the list's widget is reused when one exists, so that node is kept;
	 * otherwise a new node wraps the composite.
	 */
	private CompositeNode getCompositeNodeForComposite(Composite c) {
		CompositeNode cn = null;
		CompositeWidget cw = compositeWidgetPanel.getCompositeWidgetForComposite(c);
		if (cw != null) {
			cn = cw.getCompositeNode();
		} else {
			cn = new CompositeNode(c);
		}
		return cn;
	}
	
	
	
	/**
	 * The node is switched only when the version belongs to a different composite than the one
	 * loaded. The component viewer is enabled only on the default version, and the other two
	 * actions follow the same rule as compositeSelected.
	 */
	public void newLayoutVersionSelected(Composite c, LayoutVersion lv) {
		if (node != null) {
			if (!node.getComposite().equals(c)) {
				compositeSelected(c);
			}
		} else {
			loadCompositeNode(node);
		}
		
		ComponentViewerAction.getInstance().setEnabled(lv == LayoutVersion.DEFAULT_LAYOUT_VERSION);
		CompositeVersionsAction.getInstance().setEnabled(lv != LayoutVersion.DEFAULT_LAYOUT_VERSION);
		if (lv != LayoutVersion.DEFAULT_LAYOUT_VERSION) {
			ComponentPropertiesAction.getInstance().setEnabled(false);
		} else {
			int i = PageLayoutSelectionModel.getActiveInstance().countSelectedComponents();
			ComponentPropertiesAction.getInstance().setEnabled(i > 0);
		}
	}
	

	public void layoutVersionAdded(Composite c, LayoutVersion newLv) {
	}
	

	public void layoutVersionRemoved(Composite c, LayoutVersion oldLv) {
	}
	
	
	/**
	 * Listens for the new composite's version changes and rebuilds the list so it shows up there.
	 */
	public void compositeAdded(Composite c) {
		c.addCompositeLayoutVersionListener(this);
		compositeWidgetPanel.reshowComposites();
	}
	
	
	/**
	 * Stops listening to the removed composite, drops its widget, and loads another composite or
	 * the null node. The list scroller is then set again as the split pane's left component.
	 */
	public void compositeRemoved(Composite c) {
		c.removeCompositeLayoutVersionListener(this);
		compositeWidgetPanel.removeCompositeWidgetFor(c);
		findNewCompositeNodeToSet();
		splitPane.setTopComponent(compositeScroller);
	}
	
	
	/**
	 * The list is created under the lock only when it is still null, checked again inside. The add
	 * itself happens outside the lock. A listener added twice is stored twice and notified twice.
	 */
	public static void addEditCompositeListener(EditCompositeListener l) {
		if (editCompositeListeners == null) {
			synchronized (syncObject) {
				if (editCompositeListeners == null) {
					editCompositeListeners = new ArrayList<EditCompositeListener>();
				}
			}
		}
		editCompositeListeners.add(l);
	}
	
	
	public static void staticRemoveEditCompositeListener(EditCompositeListener l) {
		editCompositeListeners.remove(l);
	}
	
	
	/**
	 * Called from the windowOpened handler in the constructor.
	 */
	protected static void staticNotifyListenersStart() {
		Iterator<EditCompositeListener> iter = editCompositeListeners.iterator();
		while (iter.hasNext()) {
			EditCompositeListener oval = iter.next();
			oval.editCompositeStart();
		}
	}
	
	/**
	 * Called from cleanUp, so it runs once each time the dialog is saved or cancelled.
	 */
	protected static void staticNotifyListenersEnd() {
		Iterator<EditCompositeListener> iter = editCompositeListeners.iterator();
		while (iter.hasNext()) {
			EditCompositeListener oval = iter.next();
			oval.editCompositeEnd();
		}
	}
	

	/**
	 * Reinstalls the viewport and resets the sizer's content, so the scroll area matches the
	 * canvas at its new zoom level.
	 */
	public void zoomOccurred(double newZoomLevel) {
		resetScroller();
		tableTopPanel.resetContentPanel();
	}
	

	public void setSideEditorVisibility(boolean show) {
		// The side-editor is always exposed for composites
	}
}

package com.obnedor.clink.document;

import com.obnedor.clink.LateNodeListenerList;
import com.obnedor.clink.NavMaker;
import com.obnedor.clink.gui.clickthru.ClickThruAutoNavManager;
import com.obnedor.clink.gui.color.UserCustomColors;
import com.obnedor.clink.gui.graphical.formats.GraphicalFormatFactory;
import com.obnedor.clink.gui.textvar.TextVariableManager;
import com.obnedor.clink.gui.widgets.nodes.NodeWidget;
import com.obnedor.clink.gui.widgets.nodes.VirtualNodeWidget;
import com.obnedor.clink.prefs.document.DocumentPrefs;
import com.obnedor.clink.screenbuilder.PageLayoutSelectionModelBase;
import com.obnedor.clink.screenbuilder.composites.CompositeManager;
import com.obnedor.clink.screenbuilder.styles.StyleManager;
import com.obnedor.clink.screenbuilder.widgets.OvComponent;
import com.obnedor.clink.screenbuilder.widgets.group.ComponentGroupManager;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.swing.ImageIcon;

/**
 *
 * This is the class that represents a Clink document in toto.
 * It includes references to the Nav Model, as well as
 * representing other information about the Doc in mass (such
 * as its type).
 *
 */
public class NavDocument implements NodeModelListener, NodeListener,
Serializable {

	private static final long serialVersionUID = 5426759633537538070L;

	private NavModel navModel = new NavModel(); // every new Doc gets one.

	private DocumentPrefs documentPrefs;

	private NodeWidget selectedNodeWidget;
	private Node selectedNode;

	/**
	 * Stands in for "no selection" so getSelectedNode never returns null. It ignores added
	 * components and setLayoutComponents and writes no component XML.
	 */
	public static final Node NULL_NODE = new Node() {

		private LayoutComponents lc = new LayoutComponents();

		@Override
		public ImageIcon getTypeImage() {
			return null;
		}

		@Override
		public int getType() {
			return TYPE_VIRTUAL;
		}

		@Override
		public void addComponent(OvComponent component) {
		}
		
		@Override
		public LayoutComponents getLayoutComponents() {
			return lc;
		}

		@Override
		protected void appendComponentXml(StringBuilder sb, int indentLevel) {
		}
		
		@Override
		public void setLayoutComponents(LayoutComponents lc) {
			// do nothing
		}
		
	};
	
	/**
	 * Must stay below NULL_NODE, since static fields initialise in textual order.
	 */
	public static final NodeWidget NULL_NODE_WIDGET = new VirtualNodeWidget(
			NavDocument.NULL_NODE);

	private int type = NavMaker.TYPE_NONE;

	private String filename;

	private List<NodeListener> nodeListenerList = new ArrayList<NodeListener>();

	public NavModel getNavModel() {
		return navModel;
	}

	public DocumentPrefs getDocumentPrefs() {
		return documentPrefs;
	}

	public NavDocument() {
		selectedNodeWidget = NULL_NODE_WIDGET; // no selected node yet
		selectedNode = NULL_NODE;
		documentPrefs = new DocumentPrefs();
		// The document registers itself as model listener and as its own first node listener. That
		// way nodeChanged refreshes the layout before any other listener hears of the change.
		navModel.addNodeModelListener(this);

		addNodeListener((NodeListener) this);
		// Users of the Document will get a NodeModel event when there
		// is a change in the model
		// as a whole. In addition, if there is a change in a particular
		// node, they will
		// be notified through this NodeEventListener interface.
	}

	public void clearModel() {
		// removeAllListeners also drops this document from the model's listeners.
		navModel.clearCurrent();
		navModel.removeAllListeners();
	}

	public void setType(int i) {
		type = i;
	}

	public int getType() {
		return type;
	}

	public void setFilename(String s) {
		filename = s;
	}

	public String getFilename() {
		return filename;
	}

	/**
	 * The Document also listens to the Node Model for changes as a whole.
	 */
	public void nodeModelChanged() {
	}

	public void addNodeListener(NodeListener nl) {
		nodeListenerList.add(nl);
	}

	public void removeNodeListener(NodeListener nl) {
		nodeListenerList.remove(nl);
	}

	public void removeAllListeners() {
		nodeListenerList.clear();
	}

	public Node getSelectedNode() {
		return selectedNode;
	}

	private void setSelectedNodeWidget(NodeWidget selectedWidget) {
	
		// Identity check; reselecting the same widget repeats neither highlight nor scroll.
		if (selectedNodeWidget == selectedWidget) { // already selected, could be
													// null for both
			return;
		}
	
		// first deselect old selected widget (if any)
		if (selectedNodeWidget != null) {
			selectedNodeWidget.showSelected(false);
		}
	
		selectedNodeWidget = selectedWidget; // set to new widget
	
		// A node without a widget falls back to NULL_NODE_WIDGET, so the selected widget is never
		// null after this method.
		if (selectedWidget != null) {
			this.selectedNodeWidget = selectedWidget;
			selectedNodeWidget.showSelected(true);
	
			// NodeWidget panel scrolls to the NodeWidget's node
			NavMaker.getEditorPanel().getNodeWidgetPanel()
					.scrollRectToVisible(selectedWidget.getBounds());
		} else {
			selectedNodeWidget = NULL_NODE_WIDGET;
		}
	}

	/**
	 * Listeners are notified on every call, even when the node is unchanged. Component selection
	 * is cleared only after they have run.
	 */
	public void setSelectedNode(Node selectedNode) {
	
		Node oldSelectedNode = this.selectedNode;
		this.selectedNode = selectedNode;
	
		NodeWidget nw = NavMaker.getNodeWidgetPanel().getNodeWidgetForNode(
				selectedNode);
		setSelectedNodeWidget(nw);
	
		notifyNodeListenersOfNewSelectedNode(oldSelectedNode);
	
		// This selects NO components as selected.
		PageLayoutSelectionModelBase.clearAllSelectedComponents();
	}

	private void notifyNodeListenersOfNewSelectedNode(Node oldSelectedNode) {
	
		// iteration is done on a copy of the listener list
		Iterator<NodeListener> iter = (new ArrayList<NodeListener>(nodeListenerList))
				.iterator();
	
		while (iter.hasNext()) {
			NodeListener listener = iter.next();
			listener.selectedNodeChanged(oldSelectedNode, selectedNode);
		}
	
		LateNodeListenerList.getInstance().selectedNodeChanged(oldSelectedNode,
				selectedNode);
	
	}

	public NodeWidget getSelectedNodeWidget() {
		return selectedNodeWidget;
	}

	/**
	 * The nodeHasBeenChanged(..) event:
	 *
	 * Notifies all node listeners that the given node has changed.
	 * The notification can have changes for a node that is NOT the
	 * selected node.
	 */
	public void nodeHasBeenChanged(Node n) {
		// This iterates the live list, so a listener that registers or unregisters here causes
		// ConcurrentModificationException.
		Iterator<NodeListener> iter = nodeListenerList.iterator();
		while (iter.hasNext()) {
			NodeListener listener = iter.next();
			listener.nodeChanged(n);
		}
	
		LateNodeListenerList.getInstance().nodeChanged(n);
	}

	/**
	 * Tells the node's layout components that the layout has changed.
	 */
	public void nodeChanged(Node n) {
		n.getLayoutComponents().layoutChanged();
	}
	

	public void selectedNodeChanged(Node oldSelectedNode, Node newSelectedNode) {
		// dummy for interface compliance
	}

	public void selectedNodeVersionChanged(Node node,
			LayoutVersion oldVersion, LayoutVersion newVersion) {
		// dummy for interface compliance
	}

	/**
	 * Notifies all node listeners (iterating over a copy of the list)
	 * that the selected version of the node has changed, passing the
	 * node and the old and new versions.
	 */
	public void doSelectedNodeVersionChanged(Node node,
			LayoutVersion oldVersion, LayoutVersion newVersion) {
	
		// A copy is iterated, as for selection changes.
		Iterator<NodeListener> iter = (new ArrayList<NodeListener>(nodeListenerList))
				.iterator();
	
		while (iter.hasNext()) {
			NodeListener listener = iter.next();
			listener.selectedNodeVersionChanged(node, oldVersion, newVersion);
		}
	
		LateNodeListenerList.getInstance().selectedNodeVersionChanged(node,
				oldVersion, newVersion);
	
	}

	/**
	 * Sections are written in a fixed order: styles, composites, colors, text variables,
	 * click-thru, nodes, graphical formats, preferences, groups. sel_profile is always "Default".
	 */
	public String toXml() {

		StringBuilder sb = new StringBuilder();

		sb.append("<?xml version=\"1.0\"?>");
		sb.append("\n");

		sb.append("<nav:nodes xmlns:nav=\"http://www.navdocs.example/nav\" "
				+ "sel_profile=\"" + "Default" + "\">");
		sb.append("\n");

		StyleManager.getInstance().appendXml(sb, 1);
	
		CompositeManager.getInstance().appendXml(sb, 1);
		UserCustomColors.getInstance().appendXml(sb, 1);
		TextVariableManager.getInstance().appendXml(sb, 1);
	
		ClickThruAutoNavManager.getInstance().appendXml(sb, 1);

		// All Nodes list
		navModel.appendXml(sb);
	
		GraphicalFormatFactory.appendXml(sb, 1);
	
		documentPrefs.appendXml(sb, 1);

		ComponentGroupManager.getInstance().appendXml(sb, 1);

		sb.append("</nav:nodes>");
	
		return sb.toString();
	}


}

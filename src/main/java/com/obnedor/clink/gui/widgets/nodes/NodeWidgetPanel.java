/*
 * Builds and manages the vertical list of node widgets that makes up the structure editor.
 * loadNodes clears the panel and rebuilds it from the model: a root widget first, then one widget
 * per visible node in depth-first order, then an endcap after the last node. Through previousNode,
 * each widget is told which node came before it. Lookups and up/down navigation scan the component
 * array, so component order is the display order. Mouse listeners add drag autoscroll, an OS popup
 * menu and double-click creation, and paintChildren draws a pointer image over the widgets when a
 * pointer location is set.
 */
package com.obnedor.clink.gui.widgets.nodes;

import com.obnedor.clink.NavMaker;
import com.obnedor.clink.StaticProperties;
import com.obnedor.clink.actions.nodes.CollapseAllNodesAction;
import com.obnedor.clink.actions.nodes.ExpandAllNodesAction;
import com.obnedor.clink.actions.nodes.NewPageAction;
import com.obnedor.clink.actions.nodes.NewSectionAction;
import com.obnedor.clink.document.NavDocument;
import com.obnedor.clink.document.Node;
import com.obnedor.clink.document.SectionNode;
import com.obnedor.clink.gui.BgColoredMacSidePanel;
import com.obnedor.clink.gui.GuiStatics;
import com.obnedor.clink.gui.ImageCan;
import com.obnedor.clink.gui.MainEditorLayout;

import java.awt.Component;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionAdapter;
import java.awt.event.MouseMotionListener;

import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JSeparator;

public class NodeWidgetPanel extends BgColoredMacSidePanel {

	/**
	 * Node of the most recently added widget; passed to each new widget as its predecessor and to
	 * the endcap, and reset to null before a rebuild.
	 */
	private Node previousNode = null;


	public NodeWidgetPanel() {
		init();
	}

	private void init() {
		setLayout(
				new MainEditorLayout(true));
		addMouseMotionListener(doScrollRectToVisible);
		addMouseListener(menuMouseListener);
		setAutoscrolls(true);
		setToolTipText("<html><b>Structure Editor</b><br>Create your site or application structure here.<br>" +
				"To add sections and pages, "+(StaticProperties.isMac ? "control-click" : "right-click") +
				" here, or use<br>the <i>Nodes</i> \u2192 <i>New Section</i>/<i>New Page</i> menu options.<br>");
	}

	public void loadNodes() {
		removeAll();
		previousNode = null;
		// The root widget goes straight through add, not addNode, so previousNode stays null and
		// the first real node gets no predecessor.
		addRootNode();
		Node topNode = NavMaker.getModel().VIRTUAL_ROOT_NODE.getFirstChild();
		if (topNode != null) {
			drillDown(topNode);
		}

		// Re-sets the document's current selection, if any, after the old widgets were removed and
		// new ones added.
		Node selectedNode = NavMaker.getDocument().getSelectedNode();
		if (selectedNode != null) {
			NavMaker.getDocument().setSelectedNode(selectedNode);
		}

		// Added last so it follows every node widget; skipped when the model has no nodes, since
		// previousNode is then still null.
		addEndcapNode();
	}
	
	/**
	 * Depth-first walk: the node, then its subtree only if it is an open section, then its
	 * following siblings, which are also reached by recursion. E.g. open section A holding page B,
	 * followed by page C, gives A, B, C; with A closed it gives A, C.
	 */
	private void drillDown(Node n) {
		if (n == null) { return; }
		addNode(n);
		if (n instanceof SectionNode) {
			SectionNode sn = (SectionNode) n;
			if (!sn.isClosed()) {
				Node firstChild = sn.getFirstChild();
				drillDown(firstChild);
			}
		}
		Node sib = n.getNextSibling();
		drillDown(sib);
	}

	public void setVersionsCollapsed(boolean b) {
		Node topNode = NavMaker.getModel().VIRTUAL_ROOT_NODE.getFirstChild();
		if (topNode != null) {
			drillDownForVersionsCollapse(topNode,b);
		}
	}

	/**
	 * Unlike drillDown this descends into closed sections too, reaching every node in the model.
	 */
	private void drillDownForVersionsCollapse(Node n, boolean b) {
		if (n == null) { return; }
		NodeWidget nw = getNodeWidgetForNode(n);
		// children of closed sections have no widget
		if (nw != null) {
			nw.setVersionsCollapsed(b);
		}
		if (n instanceof SectionNode) {
			SectionNode sn = (SectionNode) n;
			Node firstChild = sn.getFirstChild();
			drillDownForVersionsCollapse(firstChild,b);
		}
		Node sib = n.getNextSibling();
		drillDownForVersionsCollapse(sib,b);
	}



	//---------- ADDING/DELETING NODES -------------------
	public void addNode(Node n) {
		// The predecessor link is set before adding, and previousNode then advances so the next
		// call chains onto this node.
		NodeWidget nw = NodeWidget.getNodeWidget(n, this);
		nw.setPreviousNodeInGui(previousNode);
		add(nw);
		previousNode = n;
	}

	@Override
	public Component add(Component c) {
		// Each add overload accepts only NodeWidget or EndcapNodeWidget and throws
		// IllegalArgumentException for anything else.
		if (c instanceof NodeWidget || c instanceof EndcapNodeWidget) {
			return super.add(c);
		} else {
			throw new IllegalArgumentException("Can only add NodeWidgets to this NodeWidgetPanel; tried to add "+c);
		}
	}

	@Override
	public Component add(Component c, int index) {
		if (c instanceof NodeWidget || c instanceof EndcapNodeWidget) {
			return super.add(c,index);
		} else {
			throw new IllegalArgumentException("Can only add NodeWidgets to this NodeWidgetPanel; tried to add "+c);
		}
	}

	@Override
	public void add(Component c, Object constraints) {
		if (c instanceof NodeWidget || c instanceof EndcapNodeWidget) {
			super.add(c,constraints);
		} else {
			throw new IllegalArgumentException("Can only add NodeWidgets to this NodeWidgetPanel; tried to add "+c);
		}
	}

	public void add(Component c, int index, Object constraints) {
		if (c instanceof NodeWidget || c instanceof EndcapNodeWidget) {
			// Container.add takes the constraints before the index, hence the swapped argument
			// order.
			super.add(c,constraints,index);
		} else {
			throw new IllegalArgumentException("Can only add NodeWidgets to this NodeWidgetPanel; tried to add "+c);
		}
	}



	private void addRootNode() {
		RootNodeWidget rnw = 
			GuiStatics.isMacFullLnf ?
					new RootNodeWidgetMac(this) :
					new RootNodeWidget(this);
				add(rnw);
	}

	private void addEndcapNode() {
		if (previousNode == null) { return; }
		EndcapNodeWidget enw = new EndcapNodeWidget(previousNode,this);
		add(enw);
	}



	//--------- NAVIGATING NODES-------------------
	public NodeWidget getNextNodeWidget(NodeWidget currNodeWidget) { return getPeerNodeWidget(currNodeWidget,1); }

	public NodeWidget getPreviousNodeWidget(NodeWidget currNodeWidget) { return getPeerNodeWidget(currNodeWidget,-1); }

	public NodeWidget getLastNodeWidget() {
		// Scans from the end so the last NodeWidget child is returned even when other components
		// follow it; null if there is none.
		for (int i = getComponentCount()-1; i >= 0; i--) {
			if (getComponent(i) instanceof NodeWidget) { return (NodeWidget) getComponent(i); }
		}
		return null;
	}
		
	/**
	 * Casts the first child without checking; after loadNodes that child is the root widget.
	 */
	public NodeWidget getFirstNodeWidget() { return (NodeWidget) getComponent(0); }

	/**
	 * Finds currNodeWidget's index by equals, then returns the NodeWidget that many places away,
	 * or null when the target is out of range or not a NodeWidget. If currNodeWidget is absent, i
	 * ends equal to len, so distance 1 gives null and distance -1 gives the last component when it
	 * is a NodeWidget.
	 */
	public NodeWidget getPeerNodeWidget(NodeWidget currNodeWidget, int distanceFrom) {
		Component[] cc = getComponents();
		int len = cc.length;
		NodeWidget foundWidget = null;
		int i;
		for (i=0;i<len;i++) {
			Component c = cc[i];
			if (c instanceof NodeWidget) {
				NodeWidget nw = (NodeWidget) c;
				if (nw.equals(currNodeWidget)) {
					break;
				}
			}
		}

		int pos = i + distanceFrom;
		if (pos >= 0 && pos < len &&
				cc[pos] instanceof NodeWidget)  {
			foundWidget = (NodeWidget) cc[pos];
		}

		return foundWidget;
	}

	public NodeWidget getNodeWidgetForNode(Node n) {
		// NULL_NODE maps to the shared NULL_NODE_WIDGET; any other node gets a linear scan
		// returning the first widget whose node equals it, or null.
		if (n == NavDocument.NULL_NODE) {
			return NavDocument.NULL_NODE_WIDGET;
		} else {

			Component[] cc = getComponents();
			int len = cc.length;
			NodeWidget foundWidget = null;

			for (int i=0;i<len;i++) {
				Component c = cc[i];
				if (c instanceof NodeWidget) {
					NodeWidget nw = (NodeWidget) c;
					if (nw.getNode().equals(n)) {
						foundWidget = nw;
						break;
					}
				}
			}
			return foundWidget;
		}
	}



	//--------------AUTOSCROLL HANDLER---------------
	MouseMotionListener doScrollRectToVisible = new MouseMotionAdapter() {
		public void mouseDragged(MouseEvent e) {
			// Scrolls a 1x1 rectangle at the drag point into view, so dragging past the visible
			// edge scrolls the enclosing viewport, in step with setAutoscrolls(true) from init.
			Rectangle r = new Rectangle(e.getX(), e.getY(), 1, 1);
			((JPanel) e.getSource()).scrollRectToVisible(r);
		}
	};



	//--------- CONTEXT MENU -------------------
	/**
	 * Cross-platform OS right-click context menu
	 */
	protected MouseListener menuMouseListener = new MouseAdapter() {
		public void mousePressed(MouseEvent e) { handle(e); }
		public void mouseReleased (MouseEvent e) { handle(e); }
		private void handle(MouseEvent e) {
			// Checked on both press and release because, depending on the platform, the popup
			// trigger arrives on one or the other.
			if (GuiStatics.getInstance().isOsPopupTrigger(e)) {
				new NodePopupMenu().show(NodeWidgetPanel.this,e.getX(),e.getY());
			}
		}
		public void mouseClicked(MouseEvent e) {
			if (GuiStatics.getInstance().wouldNotBeOsPopupTrigger(e)) {
				// A double-click that is not a popup trigger creates a section, or a page when
				// shift is held, with this panel as the event source.
				if (e.getClickCount() == 2) {
					if (e.isShiftDown()) {
						NewPageAction.getInstance().actionPerformed(
								new ActionEvent(NodeWidgetPanel.this,0,"new page"));
					} else {
						NewSectionAction.getInstance().actionPerformed(
								new ActionEvent(NodeWidgetPanel.this,0,"new section"));
					}
				}
			}
		}
	};



	/**
	 * Built fresh for each popup; its items are backed by the shared action singletons, which
	 * supply their labels and enabled state.
	 */
	class NodePopupMenu extends JPopupMenu {
		private JMenuItem newSectionItem;
		private JMenuItem newPageItem;
		private JMenuItem collapseSectionsItem;
		private JMenuItem expandSectionsItem;
		public NodePopupMenu() {
			init();
		}
		public void init() {
			newSectionItem = new JMenuItem(NewSectionAction.getInstance());
			newPageItem = new JMenuItem(NewPageAction.getInstance());
			collapseSectionsItem = new JMenuItem(CollapseAllNodesAction.getInstance());
			expandSectionsItem = new JMenuItem(ExpandAllNodesAction.getInstance());
			add(newSectionItem);
			add(newPageItem);
			add(new JSeparator());
			add(collapseSectionsItem);
			add(expandSectionsItem);
		}
	}





	/**
	 * Up and down move the document selection to the neighbouring NodeWidget and wrap when there
	 * is none: up goes to the last NodeWidget, down to the first child. This panel does not
	 * register the listener itself.
	 */
	public final KeyListener keyListener = new KeyAdapter() {
		public void keyPressed(KeyEvent e) {
			int code = e.getKeyCode();
			if (code== KeyEvent.VK_UP) {
				NodeWidget nw = getPreviousNodeWidget(NavMaker.getDocument().getSelectedNodeWidget());
				if (nw == null) {
					nw = getLastNodeWidget();
				}
				NavMaker.getDocument().setSelectedNode(nw.getNode());
			} else if (code == KeyEvent.VK_DOWN) {
				NodeWidget nw = getNextNodeWidget(NavMaker.getDocument().getSelectedNodeWidget());
				if (nw == null) {
					nw = getFirstNodeWidget();
				}
				NavMaker.getDocument().setSelectedNode(nw.getNode());
			}
		}
	};
	
	
	
	private Point pointerLocation;
	
	/**
	 * Passing this to setPointerLocation hides the pointer, since paintChildren draws only for a
	 * non-null location.
	 */
	public static final Point emptyPoint = null;
	
	public void setPointerLocation(Point p) {
		pointerLocation = p;
		repaint();
	}

	public void paintChildren(Graphics g) {
		super.paintChildren(g);
		if (pointerLocation != null && g != null) {
			// Drawn after the children so it sits on top of them, at the left edge and 5 pixels
			// above the pointer y.
			g.drawImage(ImageCan.pointerImage,0,pointerLocation.y-5,null);
		}
	}
	
}

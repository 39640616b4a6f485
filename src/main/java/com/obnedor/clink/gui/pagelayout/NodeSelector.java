/*
 * Lets the user pick a document node, and optionally one of its layout versions, from two stacked
 * combo boxes. loadNodes fills the node combo with a depth-first walk of the model below the
 * virtual root, then establishSelectedNode copies the combo selection into node and nodeId and
 * rebuilds the version combo for that node. Listeners on each combo keep node, nodeId, version and
 * versionId in step with the selection, then forward the event to listeners added through
 * addItemListener. setNode, setNodeId and setLayoutVersionId only store values, which the combos
 * pick up the next time loadNodes runs.
 */
package com.obnedor.clink.gui.pagelayout;

import com.obnedor.clink.NavMaker;
import com.obnedor.clink.document.LayoutVersion;
import com.obnedor.clink.document.Node;
import com.obnedor.clink.document.SectionNode;
import com.obnedor.clink.gui.AmbiguableComboBox;
import com.obnedor.clink.gui.MainEditorLayout;
import com.obnedor.clink.gui.widgets.nodes.LayoutVersionRenderer;
import com.obnedor.clink.gui.widgets.nodes.NodeRenderer;

import java.awt.Dimension;
import java.awt.Insets;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.swing.JComboBox;
import javax.swing.JPanel;

public class NodeSelector extends JPanel {

	/**
	 * Holds the NO_NODE placeholder, when includeEmptyNode is set, followed by Node objects;
	 * entries are compared to NO_NODE by identity.
	 */
	protected JComboBox nodeCombo = new JComboBox();
	protected AmbiguableComboBox versionCombo = new AmbiguableComboBox();
	protected Node node;
	protected int nodeId = Node.NULL_NODE_ID;
	protected LayoutVersion version;
	protected int versionId = LayoutVersion.DEFAULT_VERSION_ID;
	
	private boolean useVersions = true;
	private boolean alwaysShowVersions = false;
	private boolean includeEmptyNode = true;
	
	private List<ItemListener> internalItemListeners = new ArrayList<ItemListener>();

	/**
	 * Shared placeholder entry; establishSelectedNode recognises it with == and maps it to a null
	 * node and Node.NULL_NODE_ID.
	 */
	private static Object NO_NODE = "[none]";
	
	public NodeSelector() {
		this(null);
	}

	public NodeSelector(boolean versions) {
		this(null, versions, false);
	}
	
	public NodeSelector(boolean versions, boolean alwaysShowVersions) {
		this(null, versions, alwaysShowVersions);
	}

	public NodeSelector(Node n) {
		node = n;
		init();
	}
	
	public NodeSelector(int nId) {
		nodeId = nId;
		init();
	}

	public NodeSelector(Node n, boolean versions, boolean alwaysShowVersions) {
		node = n;
		useVersions = versions;
		this.alwaysShowVersions = alwaysShowVersions;
		init();
	}
	
	public NodeSelector(int nId, boolean versions, boolean alwaysShowVersions) {
		nodeId = nId;
		useVersions = versions;
		this.alwaysShowVersions = alwaysShowVersions;
		init();
	}
	
	private void init() {
        setLayout(new MainEditorLayout(1, true));
        
        nodeCombo.setRenderer(new NodeRenderer());
        if (node != null) {
        	nodeCombo.setSelectedItem(node);
        }
        add(nodeCombo);
        
        if (useVersions) {
        	versionCombo.setRenderer(new LayoutVersionRenderer());
        	add(versionCombo);
        }
        
	}
	
	private void adjustVersionCombo(Node n) {
		// The version listener is detached while items are removed and added, because those calls
		// change the selection and would otherwise overwrite versionId before it is matched below;
		// it is reattached at the end.
		versionCombo.removeItemListener(versionItemListener);
		LayoutVersion match = null;
		if (n == null) {
			setVersionComboActive(false);
		} else {
			List<LayoutVersion> versionList = n.getVersionList();
			boolean b = (versionList != null && versionList.size() > 0);
			if (b) {
				versionCombo.removeAllItems();
				versionCombo.addItem(LayoutVersion.DEFAULT_LAYOUT_VERSION);
				Iterator<LayoutVersion> iter = versionList.iterator();
				while (iter.hasNext()) {
					LayoutVersion lv = iter.next();
					versionCombo.addItem(lv);
					// Matching is by id against the stored versionId: with versionId 3 and
					// versions 1 and 3, the combo becomes default, 1, 3 with 3 selected; with
					// versions 1 and 2 nothing matches and versionId falls back to the default
					// below.
					if (lv.getId() == versionId) {
						versionCombo.setSelectedItem(lv);
						match = lv;
					}
				}
			} 
			setVersionComboActive(b);
		} 
		version = match;
		if (match == null) {
			versionId = LayoutVersion.DEFAULT_VERSION_ID;
		}
		versionCombo.addItemListener(versionItemListener);
	}
		
	private void setVersionComboActive(boolean b) {
		// With alwaysShowVersions the combo stays in place but is emptied, marked ambiguous and
		// disabled when there is nothing to choose; otherwise it is simply hidden or shown.
		if (alwaysShowVersions) {
			if (!b) {
				versionCombo.removeAllItems();
				versionCombo.repaint();
			}
			versionCombo.setAmbiguous(!b);
			versionCombo.setEnabled( b);
		} else {
			versionCombo.setVisible(b);
		}
	}
	private void addNode(Node n) {
		nodeCombo.addItem(n);
		// Preselects the entry matching either the held node object or the stored nodeId.
		if (n.equals(node) || n.getId() == nodeId) {
			nodeCombo.setSelectedItem(n);
		}
	}

	public void loadNodes() {
		// Detached during the refill so clearing and adding items do not run establishSelectedNode
		// on half-built contents.
		nodeCombo.removeItemListener(nodeItemListener);
				
		nodeCombo.removeAllItems();
		if (includeEmptyNode) {
			nodeCombo.addItem(NO_NODE);
		}
		Node topNode = NavMaker.getModel().VIRTUAL_ROOT_NODE.getFirstChild();
	    if (topNode != null) {
	    	drillDown(topNode);
	    }
	    nodeCombo.addItemListener(nodeItemListener);
	    
	    // The version combo is built from the stored nodeId first, then establishSelectedNode
	    // rebuilds it from whatever the refilled combo actually selected.
	    Node n = NavMaker.getModel().getNodeForId(nodeId);
	    adjustVersionCombo(n);
	    
	    establishSelectedNode();
	}

	/**
	 * Pre-order walk: a node is added, then a SectionNode's children, then its next sibling, so
	 * sections list their contents directly after them; recursion depth grows with both nesting
	 * and sibling count.
	 */
	private void drillDown(Node n) {
		if (n == null) {
			return;
		}
		addNode(n);
		
		
		if (n instanceof SectionNode) {
			SectionNode sn = (SectionNode)n;
			Node firstChild = sn.getFirstChild();
			drillDown(firstChild);
		}
		Node sib = n.getNextSibling();
		drillDown(sib);
	}
	
	public Node getNode() {
		return node;
	}
	
	public void setNode(Node node) {
		this.node = node;
	}

	/**
	 * Once loadNodes has attached nodeItemListener, a changed selection updates node, nodeId and
	 * the version combo and notifies registered listeners.
	 */
	public void setSelectedNode(Node n) {
		nodeCombo.setSelectedItem(n);
	}

	public void setSelectedNodeId(int nId) {
		if (nId == Node.NULL_NODE_ID) {
			nodeCombo.setSelectedItem(NO_NODE);
		} else {
			Node nd = NavMaker.getModel().getNodeForId(nId);
			if (nd != null) {
				setSelectedNode(nd);
			}
		}
	}
	
	public int getNodeCount() {
		return nodeCombo.getItemCount();
	}

	public int getNodeId() {
		return nodeId;
	}

	public void setNodeId(int nodeId) {
		this.nodeId = nodeId;
	}
	
	public LayoutVersion getLayoutVersion() {
		return version;
	}
	public void setLayoutVersion(LayoutVersion lv) {
		version = lv;
	}
	
	public int getLayoutVersionId() {
		return versionId;
	}
	public void setLayoutVersionId(int i) {
		versionId = i;
	}
	/**
	 * Only stores the id; the version combo selection follows on the next adjustVersionCombo.
	 */
	public void setSelectedLayoutVersionId(int i) {
		setLayoutVersionId(i);
	}
	
	public void addItemListener(ItemListener il) {
		internalItemListeners.add(il);
	}
	public void removeItemListener(ItemListener il) {
		internalItemListeners.remove(il);
	}
	private void notifyItemListeners(ItemEvent ie) {
		Iterator<ItemListener> iter = internalItemListeners.iterator();
		while (iter.hasNext()) {
			ItemListener il = iter.next();
			il.itemStateChanged(ie);
		}
	}

	@Override
	public void setEnabled(boolean b) {
		nodeCombo.setEnabled(b);
		// The version combo is enabled only when it is not marked ambiguous and has items, so
		// enabling the panel cannot activate an empty version list.
		versionCombo.setEnabled(b && !versionCombo.isAmbiguous()
				  								&& versionCombo.getItemCount() > 0);
	}

	
	public boolean isUseVersions() {
		return useVersions;
	}

	public void setUseVersions(boolean useVersions) {
		this.useVersions = useVersions;
	}

	public boolean isIncludeEmptyNode() {
		return includeEmptyNode;
	}

	public void setIncludeEmptyNode(boolean includeEmptyNode) {
		this.includeEmptyNode = includeEmptyNode;
	}


	
	private ItemListener nodeItemListener = new ItemListener() {
		public void itemStateChanged(ItemEvent e) {
			if (e.getStateChange() == ItemEvent.SELECTED) {
                establishSelectedNode();
                notifyItemListeners(e);
            }
		}
	};
	
	private void establishSelectedNode() {
		Object selObj = nodeCombo.getSelectedItem();
		// NO_NODE clears both fields; a null selection from an empty combo leaves nodeId as it
		// was.
		if (selObj == NO_NODE) {
			node = null;
			nodeId = Node.NULL_NODE_ID;
		} else {
			node = (Node)selObj;
			if (node != null) {
				nodeId = node.getId();
			}
		}
		if (useVersions) {
    		adjustVersionCombo(node);
    	}
	}
	
	private ItemListener versionItemListener = new ItemListener() {
		public void itemStateChanged(ItemEvent e) {
			if (e.getStateChange() == ItemEvent.SELECTED) {
                Object selObj = versionCombo.getSelectedItem();
                if (selObj == LayoutVersion.DEFAULT_LAYOUT_VERSION) {
                	version = null;
                	versionId = LayoutVersion.DEFAULT_VERSION_ID;
                } else {
                	version = (LayoutVersion)selObj;
                	versionId = version.getId();
                }
                notifyItemListeners(e);
            }
		}
	};

	public boolean isAlwaysShowVersions() {
		return alwaysShowVersions;
	}

	public void setAlwaysShowVersions(boolean alwaysShowVersions) {
		this.alwaysShowVersions = alwaysShowVersions;
	}

	@Override
	public Dimension getPreferredSize() {
		Dimension dim = super.getPreferredSize();
		// Widens to the wider of the two combos, then adds the insets and 2 extra pixels.
		dim.width = Math.max(dim.width, nodeCombo.getPreferredSize().width);
		dim.width = Math.max(dim.width, versionCombo.getPreferredSize().width);
		
		Insets insets = getInsets();
		dim.width += insets.left + insets.right;
		
		dim.width += 2;
		return dim;
	}


}

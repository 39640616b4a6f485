/*
 * Base for edits that change a component's position within the selected node's component order.
 * Undo puts each listed component back at the index stored for its internal id, repaints the panel
 * and notifies layout listeners. Redo is left to subclasses.
 */
package com.obnedor.clink.edits.pagelayout;

import com.obnedor.clink.NavMaker;
import com.obnedor.clink.document.LayoutComponentListenerManager;
import com.obnedor.clink.document.Node;
import com.obnedor.clink.gui.pagelayout.PageLayoutPanel;
import com.obnedor.clink.screenbuilder.widgets.OvComponent;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.swing.undo.CannotUndoException;

public abstract class AbstractBringSendComponentEdit extends AbstractLayoutUndoableEdit {

	protected List<OvComponent> componentList;

	/**
	 * Holds each component's index keyed by internal id. This class only reads it, so it must be
	 * filled before undo runs.
	 */
	protected Map<Integer, Integer> originalIndexMap = new HashMap<Integer, Integer>();

	public AbstractBringSendComponentEdit(List<OvComponent> components) {
		this.componentList = components;
	}

	@Override
	public void doDie() {
		componentList = null;
	}

	public void doUndo() throws CannotUndoException {
		Iterator<OvComponent> iter = componentList.iterator();
		// The node is read from the document here. AbstractLayoutUndoableEdit.undo has just
		// reselected the node captured when the edit was built, so this is that node.
		Node node = NavMaker.getDocument().getSelectedNode();
		while(iter.hasNext()) {
			OvComponent thisComponent = iter.next();
			int origIdx = originalIndexMap.get(thisComponent.getInternalId());
			node.setComponentAt(thisComponent, origIdx);
		}
		PageLayoutPanel.getActivePageLayoutPanel().repaint();
		// Listeners are notified after the repaint so that anything tracking the component order
		// sees the restored order.
		LayoutComponentListenerManager.notifyListenersComponentsModified();
	}

	public boolean canUndo() {
		return true;
	}

	public boolean canRedo() {
		return true;
	}

}

/*
 * Undoable edit that moves each listed component one step forward in the stacking order of the
 * active panel's current node. For each component it stores the index the node reports, keyed by
 * internal id, in originalIndexMap. Then it repaints the active layout panel and notifies the
 * layout listeners.
 */
package com.obnedor.clink.edits.pagelayout;

import com.obnedor.clink.document.LayoutComponentListenerManager;
import com.obnedor.clink.document.Node;
import com.obnedor.clink.gui.pagelayout.PageLayoutPanel;
import com.obnedor.clink.screenbuilder.widgets.OvComponent;

import java.util.Iterator;
import java.util.List;

import javax.swing.undo.CannotRedoException;

public class BringComponentForwardEdit extends AbstractBringSendComponentEdit{

	public BringComponentForwardEdit(List<OvComponent> components) {
		super(components);
	}

	public void doRedo() throws CannotRedoException {
		Iterator<OvComponent> iter = componentList.iterator();
		// The node is fetched once, so every component in the list is reordered within the same
		// node.
		Node node = PageLayoutPanel.getActivePageLayoutPanel().getCurrentNode();
		while (iter.hasNext()) {
			OvComponent thisComponent = iter.next();
			int origIdx = Math.abs(node.bringComponentForward(thisComponent)); // the returned index may be negative
			originalIndexMap.put(thisComponent.getInternalId(), origIdx);
		}
		// Repaint and listener notification happen once, after the whole list is processed, not
		// once per component.
		PageLayoutPanel.getActivePageLayoutPanel().repaint();
		LayoutComponentListenerManager.notifyListenersComponentsModified();
	}
	
	@Override
	public String getPresentationName() {
		return "Bring Forward";
	}
}

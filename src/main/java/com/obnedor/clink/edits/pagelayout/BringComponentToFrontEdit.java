/*
 * Undoable edit that moves each listed component to the front of the stacking order of the active
 * panel's current node. It records the absolute value of the index the node returns, keyed by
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

public class BringComponentToFrontEdit extends AbstractBringSendComponentEdit{
	
	public BringComponentToFrontEdit(List<OvComponent> components) {
		super(components);
	}
	
	public void doRedo() throws CannotRedoException {
		Iterator<OvComponent> iter = componentList.iterator();
		Node node = PageLayoutPanel.getActivePageLayoutPanel().getCurrentNode();
		while (iter.hasNext()) {
			OvComponent thisComponent = iter.next();
			// Math.abs keeps the stored index non-negative whatever sign the node returns.
			int origIdx = Math.abs(node.bringComponentToFront(thisComponent));
			// The key is the component's internal id, so a later lookup by id finds the index
			// stored here.
			originalIndexMap.put(new Integer(thisComponent.getInternalId()), new Integer(origIdx));
		}
		PageLayoutPanel.getActivePageLayoutPanel().repaint();
		LayoutComponentListenerManager.notifyListenersComponentsModified();
	}
	
	@Override
	public String getPresentationName() {
		return "Bring to Front";
	}
	
}

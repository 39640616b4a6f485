/*
 * Spreads the selected components of the active page layout node evenly along the vertical axis,
 * as one undoable edit. Selected components are gathered in the node's iteration order and passed
 * to a vertical distribute edit. That edit is applied at once and then posted to the panel's undo
 * dispatcher.
 */
package com.obnedor.clink.actions.pagelayout;

import com.obnedor.clink.document.Node;
import com.obnedor.clink.edits.pagelayout.DistributeComponentsVertEdit;
import com.obnedor.clink.gui.ImageCan;
import com.obnedor.clink.gui.pagelayout.PageLayoutPanel;
import com.obnedor.clink.screenbuilder.widgets.OvComponent;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.swing.ImageIcon;

public class DistributeComponentsVertAction extends AbstractDistributeComponentAction {
    private static DistributeComponentsVertAction instance = new DistributeComponentsVertAction();

	public static DistributeComponentsVertAction getInstance() {
		return instance;
	}
	
	private DistributeComponentsVertAction() {
	    super("Distribute Vertically", new ImageIcon(ImageCan.distributeVertImage));
	    setShortDescription("Evenly distribute the selected components vertically");
	    setEnabled(false);
	}

	/**
	 * Selection is found by checking each component's selected flag as the node's iterator returns
	 * it. The list keeps that order when it is handed to the edit.
	 */
	protected void doDistribute() {
		Node node = PageLayoutPanel.getActivePageLayoutPanel().getCurrentNode();
		Iterator<OvComponent> iter = node.getComponentIterator();
		List<OvComponent> componentList = new ArrayList<OvComponent>();
		while (iter.hasNext()) {
			OvComponent thisComponent = iter.next();
			if (thisComponent.isSelected()) {
				componentList.add(thisComponent);
			}
		}
		DistributeComponentsVertEdit edit = new DistributeComponentsVertEdit(componentList);
		try {
			// Calling redo performs the move now; any exception is ignored, and the edit is still
			// posted for undo.
			edit.redo();
		}
		catch (Exception ex) {}
		PageLayoutPanel.getActivePageLayoutPanel().getUndoDispatcher().postEdit(edit);
	}
}

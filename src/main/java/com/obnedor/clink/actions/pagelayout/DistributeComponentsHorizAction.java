/*
 * Spreads the selected components of the active page layout node evenly across the horizontal
 * axis, as one undoable edit. The selected components are gathered in the node's own iteration
 * order and handed to a horizontal distribute edit. That edit is applied right away and then
 * posted to the panel's undo dispatcher.
 */
package com.obnedor.clink.actions.pagelayout;

import com.obnedor.clink.document.Node;
import com.obnedor.clink.edits.pagelayout.DistributeComponentsHorizEdit;
import com.obnedor.clink.gui.ImageCan;
import com.obnedor.clink.gui.pagelayout.PageLayoutPanel;
import com.obnedor.clink.screenbuilder.widgets.OvComponent;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.swing.ImageIcon;

public class DistributeComponentsHorizAction extends AbstractDistributeComponentAction {
    private static DistributeComponentsHorizAction instance = new DistributeComponentsHorizAction();

	public static DistributeComponentsHorizAction getInstance() {
		return instance;
	}
	
	private DistributeComponentsHorizAction() {
	    super("Distribute Horizontally", new ImageIcon(ImageCan.distributeHorizImage));
	    setShortDescription("Evenly distribute the selected components horizontally");
	    setEnabled(false);
	}
	
	/**
	 * Selection is read from each component's selected flag in the node's iteration order, not
	 * from the selection model. The edit receives the components in that order.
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
		DistributeComponentsHorizEdit edit = new DistributeComponentsHorizEdit(componentList);
		try {
			// Calling redo applies the distribution straight away; any exception is ignored, and
			// the edit is still posted so the change can be undone.
			edit.redo();
		}
		catch (Exception ex) {}
		PageLayoutPanel.getActivePageLayoutPanel().getUndoDispatcher().postEdit(edit);
	}
}

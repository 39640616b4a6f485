/*
 * Sends the selected components backward through the doArrange override of
 * AbstractArrangeComponentAction. It gathers the current node's selected components in iteration
 * order, wraps them in a SendComponentBackwardEdit, applies it and posts it to the active panel's
 * undo dispatcher.
 */
package com.obnedor.clink.actions.pagelayout;

import com.obnedor.clink.document.Node;
import com.obnedor.clink.edits.pagelayout.SendComponentBackwardEdit;
import com.obnedor.clink.gui.ImageCan;
import com.obnedor.clink.gui.pagelayout.PageLayoutPanel;
import com.obnedor.clink.screenbuilder.widgets.OvComponent;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.swing.ImageIcon;

public class SendComponentBackwardAction extends AbstractArrangeComponentAction {

	private static SendComponentBackwardAction instance = new SendComponentBackwardAction();

	public static SendComponentBackwardAction getInstance() {
		return instance;
	}

	private SendComponentBackwardAction() {
		super("Send Backward", new ImageIcon(ImageCan.sendBackwardImage));
		setShortDescription("Send component backward");
	}


	@Override
	protected void doArrange() {
		Node node = PageLayoutPanel.getActivePageLayoutPanel().getCurrentNode();
		Iterator<OvComponent> iter = node.getComponentIterator();
		OvComponent thisComponent;
		List<OvComponent> componentList = new ArrayList<>();

		// The selected flag on each component decides membership, so the list follows the node's
		// iteration order.
		while (iter.hasNext()) {
			thisComponent = iter.next();
			if (thisComponent.isSelected()) {
				componentList.add(thisComponent);
			}
		}

		SendComponentBackwardEdit edit = new SendComponentBackwardEdit(componentList);
		try {
			// Redo performs the move now; posting the applied edit afterwards lets undo reverse
			// it.
			edit.redo();
		} catch (Exception e) {
		}
		PageLayoutPanel.getActivePageLayoutPanel().getUndoDispatcher().postEdit(edit);
	}
}

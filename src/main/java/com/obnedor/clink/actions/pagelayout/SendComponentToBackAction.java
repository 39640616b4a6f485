/*
 * Sends the selected components to the back through the doArrange override of
 * AbstractArrangeComponentAction. It collects the current node's selected components in iteration
 * order, builds a SendComponentToBackEdit, applies it and posts it for undo. It differs from the
 * Send Backward action only in the edit class used.
 */
package com.obnedor.clink.actions.pagelayout;

import com.obnedor.clink.document.Node;
import com.obnedor.clink.edits.pagelayout.SendComponentToBackEdit;
import com.obnedor.clink.gui.ImageCan;
import com.obnedor.clink.gui.pagelayout.PageLayoutPanel;
import com.obnedor.clink.screenbuilder.widgets.OvComponent;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.swing.ImageIcon;

public class SendComponentToBackAction extends AbstractArrangeComponentAction {

	private static SendComponentToBackAction instance = new SendComponentToBackAction();

	public static SendComponentToBackAction getInstance() {
		return instance;
	}

	private SendComponentToBackAction() {
		super("Send to Back", new ImageIcon(ImageCan.sendToBackImage));
		setShortDescription("Send component to back");
	}


	@Override
	protected void doArrange() {
		Node node = PageLayoutPanel.getActivePageLayoutPanel().getCurrentNode();
		Iterator<OvComponent> iter = node.getComponentIterator();
		OvComponent thisComponent;
		List<OvComponent> componentList = new ArrayList<>();

		// Membership comes from each component's selected flag, and the list keeps the node's
		// iteration order.
		while (iter.hasNext()) {
			thisComponent = iter.next();
			if (thisComponent.isSelected()) {
				componentList.add(thisComponent);
			}
		}

		SendComponentToBackEdit edit = new SendComponentToBackEdit(componentList);
		// Redo moves the components now; the edit is then posted so undo can put them back.
		try {
			edit.redo();
		} catch (Exception e) {
		}
		PageLayoutPanel.getActivePageLayoutPanel().getUndoDispatcher().postEdit(edit);
	}
}

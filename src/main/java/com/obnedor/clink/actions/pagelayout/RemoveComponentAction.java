/*
 * Provides the shared Delete action. It is enabled when the selection holds at least one
 * bulk-removable component. Firing gathers the selected components of the current node, asks for
 * confirmation through ConfirmMediator with a question giving their count, and on YES removes them
 * from the node and repaints.
 */
package com.obnedor.clink.actions.pagelayout;

import com.obnedor.clink.actions.OVAction;
import com.obnedor.clink.confirm.ConfirmMediator;
import com.obnedor.clink.document.Node;
import com.obnedor.clink.gui.ImageCan;
import com.obnedor.clink.gui.pagelayout.PageLayoutPanel;
import com.obnedor.clink.screenbuilder.PageLayoutSelectionListener;
import com.obnedor.clink.screenbuilder.PageLayoutSelectionModelBase;
import com.obnedor.clink.screenbuilder.widgets.OvComponent;

import java.awt.event.ActionEvent;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.swing.ImageIcon;

public class RemoveComponentAction extends OVAction implements PageLayoutSelectionListener {

	private static RemoveComponentAction instance = new RemoveComponentAction();

	static public RemoveComponentAction getInstance() {
		return instance;
	}

	private RemoveComponentAction() {
		super("Delete", new ImageIcon(ImageCan.deleteImage));
		setShortDescription("Delete the selected component");
		setEnabled(false);
		PageLayoutSelectionModelBase.addPageLayoutSelectionListener(this);
	}


	public void actionPerformed(ActionEvent e) {
		doRemove();
	}


	public void doRemove() {
		Node node = PageLayoutPanel.getActivePageLayoutPanel().getCurrentNode();
		// Reads each component's own selected flag while walking the node, so the list follows the
		// node's iteration order.
		Iterator<OvComponent> iter = node.getComponentIterator();
		int count = 0;
		OvComponent oc;
		List<OvComponent> ocList = new ArrayList<>();
		while (iter.hasNext()) {
			oc = iter.next();
			if (oc.isSelected()) {
				count++;
				ocList.add(oc);
			}
		}
		// With nothing selected no confirmation is shown.
		if (count == 0)
			return;

		// E.g. 1 gives "Really delete the selected component?" and 3 gives "Really delete the 3
		// selected components?".
		String question = "Really delete the " + (count == 1 ? "selected component?" : count + " selected components?");

		int choice = new ConfirmMediator().getChoice(ConfirmMediator.CONFIRM_KEY_DELETE_COMPONENT, question);
		// 0 is the confirming choice
		if (choice != ConfirmMediator.YES_OPTION) {
			return;
		}

		// Rechecks the flag after the dialog, so components deselected by the time the answer
		// comes back are kept.
		iter = ocList.iterator();
		List<OvComponent> doomedComponentList = new ArrayList<>();
		while (iter.hasNext()) {
			oc = iter.next();
			if (oc.isSelected()) {
				doomedComponentList.add(oc);
			}
		}

		// All doomed components go to the node in one call, and the panel repaints to show the
		// result.
		node.removeComponents(doomedComponentList);
		PageLayoutPanel.getActivePageLayoutPanel().repaint();
	}


	public void selectionChanged(List<OvComponent> selectionList) {
		// One bulk-removable item is enough to enable Delete.
		Iterator<OvComponent> iter = selectionList.iterator();
		boolean hasNormalComponent = false;
		while (iter.hasNext()) {
			OvComponent o = iter.next();
			if (o.isBulkRemovable()) {
				hasNormalComponent = true;
				break;
			}
		}
		setEnabled(hasNormalComponent);
	}
}

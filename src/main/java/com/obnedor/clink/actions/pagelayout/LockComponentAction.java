/*
 * Locks every component in the active selection. The action listens to selection changes and is
 * enabled while at least one selected component is still unlocked. Firing sets the lock flag
 * directly on each component, with no edit object built.
 */
package com.obnedor.clink.actions.pagelayout;

import com.obnedor.clink.actions.OVAction;
import com.obnedor.clink.gui.ImageCan;
import com.obnedor.clink.screenbuilder.PageLayoutSelectionListener;
import com.obnedor.clink.screenbuilder.PageLayoutSelectionModel;
import com.obnedor.clink.screenbuilder.PageLayoutSelectionModelBase;
import com.obnedor.clink.screenbuilder.widgets.OvComponent;

import java.awt.event.ActionEvent;
import java.util.Iterator;
import java.util.List;

import javax.swing.ImageIcon;

public class LockComponentAction extends OVAction implements PageLayoutSelectionListener {

	private static LockComponentAction instance = new LockComponentAction();

	public static LockComponentAction getInstance() {
		return instance;
	}

	private LockComponentAction() {
		super("Lock Component", new ImageIcon(ImageCan.lockedImage));
		setShortDescription("Lock the selected components");
		setEnabled(false);
		PageLayoutSelectionModelBase.addPageLayoutSelectionListener(this);
	}

	public void actionPerformed(ActionEvent e) {
		List<OvComponent> components = PageLayoutSelectionModel.getActiveInstance().getSelectedComponents();
		for (OvComponent ovc : components) {
			// Already locked components are simply set again, so mixed selections need no
			// filtering.
			ovc.setLocked(true);
		}
	}

	public void selectionChanged(List<OvComponent> selectionList) {
		Iterator<OvComponent> iter = selectionList.iterator();
		// Stops at the first unlocked item; an empty or fully locked selection leaves the action
		// disabled.
		boolean hasLockableComponent = false;
		while (iter.hasNext()) {
			OvComponent o = iter.next();
			if (!o.isLocked()) {
				hasLockableComponent = true;
				break;
			}
		}
		setEnabled(hasLockableComponent);
	}
}

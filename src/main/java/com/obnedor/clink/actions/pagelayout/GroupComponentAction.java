/*
 * Provides the shared Group action, bound to the G accelerator. It listens to selection changes
 * and is enabled only when more than one selected component is groupable. Firing builds a
 * GroupComponentsEdit from the active selection model's components, applies it, and posts it to
 * the active panel's undo dispatcher.
 */
package com.obnedor.clink.actions.pagelayout;

import com.obnedor.clink.actions.OVAction;
import com.obnedor.clink.edits.pagelayout.GroupComponentsEdit;
import com.obnedor.clink.gui.ImageCan;
import com.obnedor.clink.gui.pagelayout.PageLayoutPanel;
import com.obnedor.clink.screenbuilder.PageLayoutSelectionListener;
import com.obnedor.clink.screenbuilder.PageLayoutSelectionModel;
import com.obnedor.clink.screenbuilder.PageLayoutSelectionModelBase;
import com.obnedor.clink.screenbuilder.widgets.OvComponent;

import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.util.List;

import javax.swing.ImageIcon;

public class GroupComponentAction extends OVAction implements PageLayoutSelectionListener {

	private static GroupComponentAction instance = new GroupComponentAction();

	public static GroupComponentAction getInstance() {
		return instance;
	}

	private GroupComponentAction() {
		super("Group", new ImageIcon(ImageCan.groupImage));
		setShortDescription("Group the selected components");
		setEnabled(false);
		setAccelerator(KeyEvent.VK_G);
		PageLayoutSelectionModelBase.addPageLayoutSelectionListener(this);
	}

	public void actionPerformed(ActionEvent e) {
		List<OvComponent> components = PageLayoutSelectionModel.getActiveInstance().getSelectedComponents();

		GroupComponentsEdit edit = new GroupComponentsEdit(components);
		try {
			// Calling redo performs the grouping now; posting the already applied edit afterwards
			// puts it on the undo history so undo can reverse it.
			edit.redo();
		} catch (Exception ex) {
		}
		PageLayoutPanel.getActivePageLayoutPanel().getUndoDispatcher().postEdit(edit);
	}

	public void selectionChanged(List<OvComponent> selectionList) {
		// Counts every groupable item, e.g. two groupable plus one non-groupable gives 2 and
		// enables; a single groupable item gives 1 and disables.
		int hasGroupableComponent = 0;
		for (OvComponent o : selectionList) {
			if (o.isGroupable()) {
				hasGroupableComponent++;
			}
		}
		setEnabled(hasGroupableComponent > 1);
	}
}

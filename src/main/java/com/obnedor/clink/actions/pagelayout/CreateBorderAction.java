/*
 * Provides the single "Create Border" action, which wraps the groupable selected components of the
 * active page layout node in a new grouping component. It follows the page layout selection and is
 * enabled while at least one selected component is groupable. When run, it creates the grouping,
 * attaches it to the current node, fills in the component ids, and then gives focus back to the
 * layout panel.
 */
package com.obnedor.clink.actions.pagelayout;

import com.obnedor.clink.actions.OVAction;
import com.obnedor.clink.document.Node;
import com.obnedor.clink.gui.ImageCan;
import com.obnedor.clink.gui.pagelayout.PageLayoutPanel;
import com.obnedor.clink.screenbuilder.PageLayoutSelectionListener;
import com.obnedor.clink.screenbuilder.PageLayoutSelectionModel;
import com.obnedor.clink.screenbuilder.PageLayoutSelectionModelBase;
import com.obnedor.clink.screenbuilder.widgets.OvComponent;
import com.obnedor.clink.screenbuilder.widgets.OvGrouping;

import java.awt.event.ActionEvent;
import java.util.List;

import javax.swing.ImageIcon;

public class CreateBorderAction extends OVAction implements PageLayoutSelectionListener {
    private static CreateBorderAction instance = new CreateBorderAction();
	
	public static CreateBorderAction getInstance() {
		return instance;
	}
	
	private CreateBorderAction() {
		super("Create Border", new ImageIcon(ImageCan.borderImage));
		setShortDescription("Put a border around the selected components");
		setEnabled(false);
		PageLayoutSelectionModelBase.addPageLayoutSelectionListener(this);
	}
	
	@Override
	public void actionPerformed(ActionEvent e) {
		// The grouping is added to the node before component ids are put in it. Only the ids of
		// selected components that are groupable are added.
		List<OvComponent> components = PageLayoutSelectionModel.getActiveInstance().getSelectedComponents();
		OvGrouping ovg = new OvGrouping();
		Node n = PageLayoutPanel.getActivePageLayoutPanel().getCurrentNode();
		// The grouping is tied to the node before being added to it, so it is already linked to
		// that node when the node receives it.
		ovg.setNode(n);
		n.addGroupingComponent(ovg);
		for (OvComponent ovc : components) {
			if (ovc.isGroupable()) {
				ovg.addComponentId(ovc.getInternalId());
			}
		}
		// Focus goes back to the panel so keyboard work on the layout carries on after the menu or
		// toolbar click.
		PageLayoutPanel.getActivePageLayoutPanel().requestFocus();
	}

	/**
	 * A single groupable component is enough to enable the action; an empty selection leaves it
	 * disabled.
	 */
	public void selectionChanged(List<OvComponent> selectionList) {
		boolean hasGroupableComponent = false;
		for (OvComponent o : selectionList) {
			if (o.isGroupable()) {
				hasGroupableComponent = true;
				break;
			}
		}
		setEnabled(hasGroupableComponent);
	}
}

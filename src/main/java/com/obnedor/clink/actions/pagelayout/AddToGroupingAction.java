/*
 * Puts the page layout into a mode where the next component chosen joins the one selected border
 * grouping. It does this by installing an AddToGroupingTool on the active panel. As a selection
 * listener, it keeps currentGrouping set to the single OvGrouping in the selection, or null, and
 * enables itself only while that field is set.
 */
package com.obnedor.clink.actions.pagelayout;

import com.obnedor.clink.actions.OVAction;
import com.obnedor.clink.gui.ImageCan;
import com.obnedor.clink.gui.pagelayout.PageLayoutPanel;
import com.obnedor.clink.screenbuilder.PageLayoutSelectionListener;
import com.obnedor.clink.screenbuilder.PageLayoutSelectionModelBase;
import com.obnedor.clink.screenbuilder.tools.AddToGroupingTool;
import com.obnedor.clink.screenbuilder.widgets.OvComponent;
import com.obnedor.clink.screenbuilder.widgets.OvGrouping;

import java.awt.event.ActionEvent;
import java.util.Iterator;
import java.util.List;

import javax.swing.ImageIcon;

/**
 * This action is used to indicate that a component should become part of the selected
 * border.
 *
 */
public class AddToGroupingAction extends OVAction implements PageLayoutSelectionListener {
	/**
	 * Created eagerly, so the constructor registers this shared instance as a selection listener
	 * when the class loads.
	 */
	private static AddToGroupingAction instance = new AddToGroupingAction();
	public static AddToGroupingAction getInstance() {
		return instance;
	}
	
	private OvGrouping currentGrouping;
	
	/**
	 * Constructor
	 *
	 */
	public AddToGroupingAction() {
		super("Add to Border", new ImageIcon(ImageCan.addToBorderImage));
		setShortDescription("Add a component to the selected border");
		setEnabled(false);
		PageLayoutSelectionModelBase.addPageLayoutSelectionListener(this);
	}

	public void actionPerformed(ActionEvent e) {
		// Nothing happens unless exactly one grouping was selected at the last selection change.
		if (currentGrouping == null) return;
		
		PageLayoutPanel plp = PageLayoutPanel.getActivePageLayoutPanel();
		AddToGroupingTool pcTool = new AddToGroupingTool(currentGrouping);
		plp.setCurrTool(pcTool);
		PageLayoutPanel.getActivePageLayoutPanel().requestFocus();
	}
	
	/**
	 * Handle selection - we're enabled only if the list contains only *one* grouping
	 */
	public void selectionChanged(List<OvComponent> selectionList) {
		currentGrouping = null;
		// Example: a grouping plus a button leaves that grouping set and enables the action; two
		// groupings clear the field at the second and stop, disabling it.
		for(Iterator<OvComponent> iter = selectionList.iterator(); iter.hasNext(); ) {
			OvComponent oc = iter.next();
			if (oc instanceof OvGrouping) {
				if (currentGrouping != null) {
					currentGrouping = null;
					break;
				} else {
					currentGrouping = (OvGrouping)oc;
				}
			}
		}
		
		setEnabled(currentGrouping != null);
	}
}

package com.obnedor.clink.actions.pagelayout;

import com.obnedor.clink.actions.OVAction;
import com.obnedor.clink.screenbuilder.PageLayoutSelectionListener;
import com.obnedor.clink.screenbuilder.PageLayoutSelectionModelBase;
import com.obnedor.clink.screenbuilder.widgets.OvComponent;
import com.obnedor.clink.screenbuilder.widgets.OvGrouping;

import java.util.List;

import javax.swing.Icon;

/**
 * Superclass for Add to Border / Remove from Border ops.  Handles enabling/disabling and adding.
 *
 */
public abstract class AbstractModifyBorderAction extends OVAction implements PageLayoutSelectionListener {
	/**
	 * Set by selectionChanged to the one selected grouping, or null when none or several are
	 * selected. Subclasses read it.
	 */
	protected OvGrouping currentGrouping;

	public AbstractModifyBorderAction(String title, Icon icon) {        
        super(title, icon);
        setEnabled(false);
        PageLayoutSelectionModelBase.addPageLayoutSelectionListener(this);
    }
	
	/**
	 * Handle selection - we're enabled only if the list contains only *one* grouping
	 */
	public void selectionChanged(List<OvComponent> selectionList) {
		currentGrouping = null;
		for(int i = 0, len = selectionList.size(); i < len; i++) {
			OvComponent oc = selectionList.get(i);
			if (oc instanceof OvGrouping) {
				// A second grouping clears the choice and ends the scan, so two or more groupings
				// disable the action. Non-grouping components are ignored.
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

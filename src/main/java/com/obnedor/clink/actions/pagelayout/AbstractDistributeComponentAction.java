package com.obnedor.clink.actions.pagelayout;

import com.obnedor.clink.actions.OVAction;
import com.obnedor.clink.gui.pagelayout.PageLayoutPanel;
import com.obnedor.clink.screenbuilder.PageLayoutSelectionListener;
import com.obnedor.clink.screenbuilder.PageLayoutSelectionModelBase;
import com.obnedor.clink.screenbuilder.widgets.OvComponent;

import java.awt.event.ActionEvent;
import java.util.Iterator;
import java.util.List;

import javax.swing.ImageIcon;

/**
 * Superclass for the spacing commands - contains the enabling/disabling/actionPerformed
 * because it is essentially identical.
 *
 */
public abstract class AbstractDistributeComponentAction extends OVAction implements
		PageLayoutSelectionListener {

	protected AbstractDistributeComponentAction(String title, ImageIcon icon) {
		super(title, icon);
		setEnabled(false);
		PageLayoutSelectionModelBase.addPageLayoutSelectionListener(this);
	}
	
    /**
     * Given a List that changed selection, determine whether to enable/disable this action
     */
	public void selectionChanged(List<OvComponent> selectionList) {
		int numNormalComponent = 0;
		// Counting stops once three arrangable components are found.
		for(Iterator<OvComponent> iter = selectionList.iterator(); iter.hasNext() && numNormalComponent < 3; ) {
			OvComponent o = iter.next();
			if (o.isArrangable()) {
				numNormalComponent++;
			}
		}
		
		// Enabled only when the selection holds three or more arrangable components.
		setEnabled(numNormalComponent >= 3);
	}
	
	public void actionPerformed(ActionEvent e) {
		doDistribute();
		// Focus returns to the layout panel after distributing.
		PageLayoutPanel.getActivePageLayoutPanel().requestFocus();
	}

	/**
	 * Each subclass will implement the actual spacing.
	 */
	protected abstract void doDistribute();
}

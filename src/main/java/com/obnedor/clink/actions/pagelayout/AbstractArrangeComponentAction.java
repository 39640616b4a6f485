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
 * Superclass for the arrange commands.  Provides enabling and disabling, and the actionPerformed part.
 *
 */
public abstract class AbstractArrangeComponentAction extends OVAction implements PageLayoutSelectionListener {

	/**
	 * Starts disabled until a selection event reports an arrangable component.
	 */
	public AbstractArrangeComponentAction(String title, ImageIcon icon) {
		super(title, icon);
        setEnabled(false);
        PageLayoutSelectionModelBase.addPageLayoutSelectionListener(this);
	}
	
    /**
     * Given a List that changed selection, determine whether to enable/disable this action
     */
	public void selectionChanged(List<OvComponent> selectionList) {
		boolean hasNormalComponent = false;
		for(Iterator<OvComponent> iter = selectionList.iterator(); iter.hasNext(); ) {
			OvComponent o = iter.next();
			// One arrangable component is enough, so the loop stops at the first match.
			if (o.isArrangable()) {
				hasNormalComponent = true;
				break;
			}
		}
		
		setEnabled(hasNormalComponent);
	}
	
	public void actionPerformed(ActionEvent e) {
		doArrange();
		// Focus goes back to the layout panel after arranging, so the panel rather than the
		// control that fired the action holds keyboard focus.
		PageLayoutPanel.getActivePageLayoutPanel().requestFocus();
	}

	/**
	 * Actually do the specific arrangement (bring to front, send backward, etc).
	 */
    protected abstract void doArrange();
	
	
}

/*
 * Applies an automatic or manual sizing choice from toggle buttons to all selected components, via
 * CombinedEditChangeListener.execute. Each button carries a client property under
 * AUTO_MANUAL_CLIENT_PROPERTY_KEY whose value marks it as the auto or the manual button. The
 * listener reads that tag to set selectedDoAuto, then runs execute, which hands each selected
 * component to one of the two handlers.
 */
package com.obnedor.clink.gui.pagelayout.combinededit;

import com.obnedor.clink.document.Node;
import com.obnedor.clink.edits.pagelayout.OneOffChangeEdit;
import com.obnedor.clink.edits.pagelayout.properties.AutosizePropertyEdit;
import com.obnedor.clink.edits.pagelayout.properties.MultiComponentPropertyEdit;
import com.obnedor.clink.gui.pagelayout.PageLayoutPanel;
import com.obnedor.clink.screenbuilder.oneoff.OneOffChange;
import com.obnedor.clink.screenbuilder.widgets.AutosizableComponent;
import com.obnedor.clink.screenbuilder.widgets.OvComponent;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.AbstractButton;

public class AutosizePickerCombinedChangeListener extends CombinedEditChangeListener implements ItemListener {
	
	public final static Object AUTO_MANUAL_CLIENT_PROPERTY_KEY = "am";
	public final static Object AUTO_CLIENT_PROPERTY_VALUE = "a";
	public final static Object MANUAL_CLIENT_PROPERTY_VALUE = "m";
	

	private boolean selectedDoAuto;

	
	public AutosizePickerCombinedChangeListener(CombinedEditable ce) {
		super(ce);
	}


	public void itemStateChanged(ItemEvent ie) {
	    // Deselect events are ignored, so only the newly selected button drives the change.
	    if (ie.getStateChange() == ItemEvent.SELECTED) {
			AbstractButton button = (AbstractButton)ie.getSource();
		    // A button without the tag, or tagged "m", counts as not auto, so selecting it turns
		    // autosize off.
		    boolean isAutoButton = AUTO_CLIENT_PROPERTY_VALUE.equals(button.getClientProperty(AUTO_MANUAL_CLIENT_PROPERTY_KEY));
			selectedDoAuto = button.isSelected() && isAutoButton;
			execute();
	    }
	}
	
	
	protected void handleDefaultVersionComponent(MultiComponentPropertyEdit cEdit, OvComponent ovc) {
		// Default-version components that cannot autosize are skipped; the custom branch below
		// adds a one-off change for every component.
		if (ovc instanceof AutosizableComponent) {
			AutosizePropertyEdit ape = new AutosizePropertyEdit(ovc, selectedDoAuto);
			cEdit.setLabel(ape.getPresentationName());
			cEdit.addEdit(ape);
		}
	}


	protected void handleCustomVersionComponent(MultiComponentPropertyEdit cEdit, OvComponent ovc) {
		Node node = PageLayoutPanel.getActivePageLayoutPanel().getCurrentNode();
		OneOffChangeEdit nce = new OneOffChangeEdit(node, ovc.getInternalId(), OneOffChange.CHANGE_KEY_AUTOSIZE, 
				new Boolean(selectedDoAuto));
		nce.setPresentationName("Autosize");
		cEdit.setLabel(nce.getPresentationName());
		cEdit.addEdit(nce);
	}

}

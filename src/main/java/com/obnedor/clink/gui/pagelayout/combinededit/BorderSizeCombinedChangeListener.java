/*
 * Applies a border width chosen in a JSpinner to all selected components through
 * CombinedEditChangeListener.execute. stateChanged stores the spinner value. execute then adds,
 * for each selected component, either a width edit on its own style bundle or a one-off change on
 * the current node, and posts them all as one undoable edit.
 */
package com.obnedor.clink.gui.pagelayout.combinededit;

import com.obnedor.clink.document.Node;
import com.obnedor.clink.edits.pagelayout.OneOffChangeEdit;
import com.obnedor.clink.edits.pagelayout.properties.BorderWidthPropertyEdit;
import com.obnedor.clink.edits.pagelayout.properties.MultiComponentPropertyEdit;
import com.obnedor.clink.gui.pagelayout.PageLayoutPanel;
import com.obnedor.clink.screenbuilder.oneoff.OneOffChange;
import com.obnedor.clink.screenbuilder.styles.StyleElementBundle;
import com.obnedor.clink.screenbuilder.widgets.OvComponent;

import javax.swing.JSpinner;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

public class BorderSizeCombinedChangeListener extends CombinedEditChangeListener implements ChangeListener {


	
	private int selectedSize;

	
	public BorderSizeCombinedChangeListener(CombinedEditable ce) {
		super(ce);
	}
	
	
	public void stateChanged(ChangeEvent e) {
		// The source must be a JSpinner whose model yields Integer values, or a cast here throws.
		JSpinner spinner = (JSpinner)e.getSource();
		selectedSize = ((Integer)spinner.getValue()).intValue();
		// Each spinner change runs a full execute, so stepping from 1 to 4 posts three separate
		// undoable edits.
		execute();
	}


	
	protected void handleDefaultVersionComponent(MultiComponentPropertyEdit cEdit, OvComponent ovc) {
		StyleElementBundle seb = ovc.getOwnStyleElementBundle();	
		int size = selectedSize;
		BorderWidthPropertyEdit fpe = new BorderWidthPropertyEdit(seb, size);
		cEdit.setLabel(fpe.getPresentationName());
		cEdit.addEdit(fpe);
	}


	protected void handleCustomVersionComponent(MultiComponentPropertyEdit cEdit, OvComponent ovc) {
		Node node = PageLayoutPanel.getActivePageLayoutPanel().getCurrentNode();
		OneOffChangeEdit nce = new OneOffChangeEdit(node, ovc.getInternalId(), OneOffChange.CHANGE_KEY_BORDER_WIDTH, 
				new Integer(selectedSize));
		nce.setPresentationName("Edit Border Size");
		cEdit.setLabel(nce.getPresentationName());
		cEdit.addEdit(nce);
	}


	
}

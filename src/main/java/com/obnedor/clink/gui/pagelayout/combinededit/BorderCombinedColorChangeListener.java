/*
 * Sets the border color of every selected component from a ColorButton choice, via execute in
 * CombinedEditChangeListener. colorChanged stores the color; execute then calls one of the two
 * handlers for each selected component and posts a single undoable edit. Default-version
 * components change their own style bundle, and custom-version ones get a one-off change on the
 * current node.
 */
package com.obnedor.clink.gui.pagelayout.combinededit;

import com.obnedor.clink.document.Node;
import com.obnedor.clink.edits.pagelayout.OneOffChangeEdit;
import com.obnedor.clink.edits.pagelayout.properties.BorderColorPropertyEdit;
import com.obnedor.clink.edits.pagelayout.properties.MultiComponentPropertyEdit;
import com.obnedor.clink.gui.color.ColorButton;
import com.obnedor.clink.gui.pagelayout.PageLayoutPanel;
import com.obnedor.clink.screenbuilder.oneoff.OneOffChange;
import com.obnedor.clink.screenbuilder.styles.StyleElementBundle;
import com.obnedor.clink.screenbuilder.widgets.OvComponent;

import java.awt.Color;

public class BorderCombinedColorChangeListener extends CombinedEditChangeListener implements ColorButton.ColorChangeListener {


	
	private Color selectedColor;

	
	public BorderCombinedColorChangeListener(CombinedEditable ce) {
		super(ce);
	}
	
	
	public void colorChanged(ColorButton.ColorChangeEvent e) {
		selectedColor = e.getColor();
		execute();
	}

	
	protected void handleDefaultVersionComponent(MultiComponentPropertyEdit cEdit, OvComponent ovc) {
		StyleElementBundle seb = ovc.getOwnStyleElementBundle();	
		Color c = selectedColor;
		// With no color chosen, the old border color keeps its red, green and blue but drops to
		// alpha 0, so (0, 0, 255, 128) becomes (0, 0, 255, 0) and the border is drawn fully
		// transparent.
		if (c == null) {
			Color prevC = seb.getBorderColor();
			c = new Color(prevC.getRed(), prevC.getGreen(), prevC.getBlue(), 0);
		}
		BorderColorPropertyEdit fpe = new BorderColorPropertyEdit(seb, c);
		cEdit.setLabel(fpe.getPresentationName());
		cEdit.addEdit(fpe);
	}


	protected void handleCustomVersionComponent(MultiComponentPropertyEdit cEdit, OvComponent ovc) {
		Node node = PageLayoutPanel.getActivePageLayoutPanel().getCurrentNode();
		OneOffChangeEdit nce = new OneOffChangeEdit(node, ovc.getInternalId(), OneOffChange.CHANGE_KEY_BORDER_COLOR, 
							selectedColor);
		nce.setPresentationName("Edit Border Color");
		cEdit.setLabel(nce.getPresentationName());
		cEdit.addEdit(nce);
	}

	
}

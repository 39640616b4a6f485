/*
 * Applies a color from a ColorButton as the background color of every selected component through
 * CombinedEditChangeListener.execute. The color is stored first, so both per-component handlers
 * use it. Default-version components get an edit on their own style bundle; custom-version
 * components get a one-off change on the current node, keyed by internal id.
 */
package com.obnedor.clink.gui.pagelayout.combinededit;

import com.obnedor.clink.document.Node;
import com.obnedor.clink.edits.pagelayout.OneOffChangeEdit;
import com.obnedor.clink.edits.pagelayout.properties.BackgroundColorPropertyEdit;
import com.obnedor.clink.edits.pagelayout.properties.MultiComponentPropertyEdit;
import com.obnedor.clink.gui.color.ColorButton;
import com.obnedor.clink.gui.pagelayout.PageLayoutPanel;
import com.obnedor.clink.screenbuilder.oneoff.OneOffChange;
import com.obnedor.clink.screenbuilder.styles.StyleElementBundle;
import com.obnedor.clink.screenbuilder.widgets.OvComponent;

import java.awt.Color;

public class BackgroundCombinedColorChangeListener extends CombinedEditChangeListener implements ColorButton.ColorChangeListener {

	
	private Color selectedColor;

	
	public BackgroundCombinedColorChangeListener(CombinedEditable ce) {
		super(ce);
	}
	
	
	public void colorChanged(ColorButton.ColorChangeEvent e) {
		selectedColor = e.getColor();
		execute();
	}

		

	protected void handleDefaultVersionComponent(MultiComponentPropertyEdit cEdit, OvComponent ovc) {
		StyleElementBundle seb = ovc.getOwnStyleElementBundle();	
		Color c = selectedColor;
		// A null color means no color: the previous background's red, green and blue are kept with
		// alpha 0, so for example (200, 10, 10, 255) becomes (200, 10, 10, 0), a fully transparent
		// background.
		if (c == null) {
			Color prevC = seb.getBackgroundColor();
			c = new Color(prevC.getRed(), prevC.getGreen(), prevC.getBlue(), 0);
		}
		BackgroundColorPropertyEdit fpe = new BackgroundColorPropertyEdit(seb, c);
		cEdit.setLabel(fpe.getPresentationName());
		cEdit.addEdit(fpe);
	}


	protected void handleCustomVersionComponent(MultiComponentPropertyEdit cEdit, OvComponent ovc) {
		Node node = PageLayoutPanel.getActivePageLayoutPanel().getCurrentNode();
		OneOffChangeEdit nce = new OneOffChangeEdit(node, ovc.getInternalId(), OneOffChange.CHANGE_KEY_BACKGROUND_COLOR, 
							selectedColor);
		nce.setPresentationName("Edit Background Color");
		cEdit.setLabel(nce.getPresentationName());
		cEdit.addEdit(nce);

	}


	
}

/*
 * Applies a ColorButton color as the foreground color of all selected components by way of
 * CombinedEditChangeListener.execute. execute runs one handler per component and posts the
 * collected edits as one undoable step. The color is stored in selectedColor before execute, so
 * every handler call sees the same value.
 */
package com.obnedor.clink.gui.pagelayout.combinededit;

import com.obnedor.clink.document.Node;
import com.obnedor.clink.edits.pagelayout.OneOffChangeEdit;
import com.obnedor.clink.edits.pagelayout.properties.ForegroundColorPropertyEdit;
import com.obnedor.clink.edits.pagelayout.properties.MultiComponentPropertyEdit;
import com.obnedor.clink.gui.color.ColorButton;
import com.obnedor.clink.gui.pagelayout.PageLayoutPanel;
import com.obnedor.clink.screenbuilder.oneoff.OneOffChange;
import com.obnedor.clink.screenbuilder.styles.StyleElementBundle;
import com.obnedor.clink.screenbuilder.widgets.OvComponent;

import java.awt.Color;

public class ForegroundCombinedColorChangeListener extends CombinedEditChangeListener implements ColorButton.ColorChangeListener {


	
	private Color selectedColor;

	
	public ForegroundCombinedColorChangeListener(CombinedEditable ce) {
		super(ce);
	}
	
	
	public void colorChanged(ColorButton.ColorChangeEvent e) {
		selectedColor = e.getColor();
		execute();
	}


	
	protected void handleDefaultVersionComponent(MultiComponentPropertyEdit cEdit, OvComponent ovc) {
		StyleElementBundle seb = ovc.getOwnStyleElementBundle();	
		Color c = selectedColor;
		// When no color is given, the current foreground keeps its red, green and blue but gets
		// alpha 0, so (0, 0, 0, 255) becomes (0, 0, 0, 0), fully transparent.
		if (c == null) {
			Color prevC = seb.getForegroundColor();
			c = new Color(prevC.getRed(), prevC.getGreen(), prevC.getBlue(), 0);
		}
		ForegroundColorPropertyEdit fpe = new ForegroundColorPropertyEdit(seb, c);
		cEdit.setLabel(fpe.getPresentationName());
		cEdit.addEdit(fpe);
	}


	protected void handleCustomVersionComponent(MultiComponentPropertyEdit cEdit, OvComponent ovc) {
		// Custom-version components get a one-off change on the node shown in the active page
		// layout panel, keyed by internal id, with selectedColor passed as given, null included.
		Node node = PageLayoutPanel.getActivePageLayoutPanel().getCurrentNode();
		OneOffChangeEdit nce = new OneOffChangeEdit(node, ovc.getInternalId(), OneOffChange.CHANGE_KEY_FOREGROUND_COLOR, 
							selectedColor);
		nce.setPresentationName("Edit Foreground Color");
		cEdit.setLabel(nce.getPresentationName());
		cEdit.addEdit(nce);

	}


	
}

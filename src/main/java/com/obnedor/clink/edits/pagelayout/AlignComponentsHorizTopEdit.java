/*
 * Places each component at the mean y of the selection, then passes that value through the
 * component's own snap adjustment.
 */
package com.obnedor.clink.edits.pagelayout;

import com.obnedor.clink.screenbuilder.widgets.OvComponent;

import java.util.List;

public class AlignComponentsHorizTopEdit extends AbstractAlignComponentsHorizEdit{

	public AlignComponentsHorizTopEdit(List<OvComponent> components) {
		super(components);
	}

	@Override
	public int calculateNewY(int componentCount, int ySum, int heightSum, OvComponent component) {
		componentCount = Math.max(0, componentCount); //just in case
		// ySum is divided as an int, so a sum of 25 over 2 components yields 12 before snapping.
		int newY = Math.round (ySum / componentCount);
		newY = component.adjustForSnapY(newY);
		return newY;
	}
	
}

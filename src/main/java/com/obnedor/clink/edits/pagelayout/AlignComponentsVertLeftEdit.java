/*
 * Places each component at the mean x of the selection, then lets the component adjust that value
 * for snapping.
 */
package com.obnedor.clink.edits.pagelayout;

import com.obnedor.clink.screenbuilder.widgets.OvComponent;

import java.util.List;

public class AlignComponentsVertLeftEdit extends AbstractAlignComponentsVertEdit{

	public AlignComponentsVertLeftEdit(List<OvComponent> components) {
		super(components);
	}

	@Override
	public int calculateNewX(int componentCount, int xSum, int widthSum, OvComponent component) {
		componentCount = Math.max(0, componentCount); //just in case
		// xSum is divided as an int, so a sum of 25 over 2 components yields 12 before the snap
		// adjustment.
		int newX = Math.round (xSum / componentCount);
		newX = component.adjustForSnapX(newX);
		return newX;
	}
		
}

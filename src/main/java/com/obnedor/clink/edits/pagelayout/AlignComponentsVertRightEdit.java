/*
 * Aligns right edges by subtracting each component's width from the selection's mean right edge,
 * which is mean x plus mean width.
 */
package com.obnedor.clink.edits.pagelayout;

import com.obnedor.clink.screenbuilder.widgets.OvComponent;

import java.util.List;

public class AlignComponentsVertRightEdit extends AbstractAlignComponentsVertEdit{

	public AlignComponentsVertRightEdit(List<OvComponent> components) {
		super(components);
	}

	@Override
	public int calculateNewX(int componentCount, int xSum, int widthSum, OvComponent component) {
		componentCount = Math.max(0, componentCount); // just in case
		// Each quotient truncates on its own; x 10 w 20 and x 40 w 30 give 25 + 25 = 50, so widths
		// 20 and 30 land at 30 and 20.
		int avgX = Math.round ((xSum / componentCount) + (widthSum / componentCount));
		int myWidth = component.getDrawnRegion().width;
		return avgX - myWidth;
	}
	
}

/*
 * Computes a new x that centers each component horizontally on the middle of an average box, built
 * from the selection's mean x and mean width.
 */
package com.obnedor.clink.edits.pagelayout;

import com.obnedor.clink.screenbuilder.widgets.OvComponent;

import java.util.List;

public class AlignComponentsVertCenterEdit extends AbstractAlignComponentsVertEdit{

	public AlignComponentsVertCenterEdit(List<OvComponent> components) {
		super(components);
	}

	@Override
	public int calculateNewX(int componentCount, int xSum, int widthSum, OvComponent component) {
		componentCount = Math.max(0, componentCount); // just in case
		int avgWidth = widthSum / componentCount;
		int avgX = Math.round(xSum / componentCount);
		// For example, x 0 w 40 and x 20 w 20 give avgX 10 and avgWidth 30, so the center is 25
		// and the results are 5 and 15.
		int commonCenter = (avgWidth / 2) + avgX;
		int myWidth = component.getDrawnRegion().width;
		return commonCenter - ( myWidth / 2 );
	}
	
}

/*
 * Computes a new y that puts each component's vertical middle on the middle of an average box,
 * built from the selection's mean y and mean height.
 */
package com.obnedor.clink.edits.pagelayout;

import com.obnedor.clink.screenbuilder.widgets.OvComponent;

import java.util.List;

public class AlignComponentsHorizCenterEdit extends AbstractAlignComponentsHorizEdit{

	public AlignComponentsHorizCenterEdit(List<OvComponent> components) {
		super(components);
	}

	@Override
	public int calculateNewY(int componentCount, int ySum, int heightSum, OvComponent component) {
		componentCount = Math.max(0, componentCount); // just in case
		int avgHeight = heightSum / componentCount;
		int avgY = Math.round(ySum / componentCount);
		// For example, y 10 h 20 and y 30 h 40 give avgY 20 and avgHeight 30, so the center is 35
		// and the results are 25 and 15.
		int commonCenter = (avgHeight / 2) + avgY;
		int myHeight = component.getDrawnRegion().height;
		return commonCenter - ( myHeight / 2 );
	}

}

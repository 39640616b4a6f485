/*
 * Aligns components so their bottom edges meet at the average bottom edge across the list. It
 * computes that edge from the totals handed in by the base class and subtracts each component's
 * drawn height.
 */
package com.obnedor.clink.edits.pagelayout;

import com.obnedor.clink.screenbuilder.widgets.OvComponent;

import java.util.List;

public class AlignComponentsHorizBottomEdit extends AbstractAlignComponentsHorizEdit {

	public AlignComponentsHorizBottomEdit(List<OvComponent> components) {
		super(components);
	}

	@Override
	public int calculateNewY(int componentCount, int ySum, int heightSum, OvComponent thisComponent) {
		componentCount = Math.max(0, componentCount);
		// For y values 10 and 30 with heights 20 and 40, each division is done in integer
		// arithmetic: 40 / 2 + 60 / 2 gives 50. A component whose drawn region is 40 high then
		// gets y 10.
		int avgY = Math.round((ySum / componentCount) + (heightSum / componentCount));
		int myHeight = thisComponent.getDrawnRegion().height;
		return avgY - myHeight;
	}

}

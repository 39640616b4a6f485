/*
 * Collects custom colors in the order they are added. getColors returns this same list rather than
 * a copy, so callers see later additions.
 */
package com.obnedor.clink.gui.color;

import java.util.ArrayList;
import java.util.List;

public class TemporaryCustomColorCollector implements CustomColorCollector {

	private List<CustomColor> customColorList = new ArrayList<CustomColor>();
	
	public void addColor(CustomColor cc) {
		customColorList.add(cc);
	}
	
	public List<CustomColor> getColors() {
		return customColorList;
	}

}

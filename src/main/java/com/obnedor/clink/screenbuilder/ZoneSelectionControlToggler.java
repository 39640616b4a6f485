/*
 * Selects the button exactly when the newly selected zone equals the watched zone; a null zone
 * deselects it.
 */
package com.obnedor.clink.screenbuilder;

import javax.swing.AbstractButton;

public class ZoneSelectionControlToggler {

	private AbstractButton button;
	private String zone;

	public ZoneSelectionControlToggler(AbstractButton ab, String watchedZone) {
		this.button = ab;
		this.zone = watchedZone;
	}

	public void selectedZoneChanged(String newZone) {
		boolean b = (newZone != null && newZone.equals(this.zone));
		button.setSelected(b);
	}
	
}

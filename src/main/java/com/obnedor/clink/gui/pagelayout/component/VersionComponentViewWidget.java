/*
 * View widget for the version context; like the exception widget, its only control is a locate
 * button.
 */
package com.obnedor.clink.gui.pagelayout.component;

import com.obnedor.clink.screenbuilder.widgets.OvComponent;

public class VersionComponentViewWidget extends AbstractComponentViewWidget {

	public VersionComponentViewWidget(OvComponent c) {
		super(c);
	}
	
	protected void placeComponents() {
		this.add(this.constructBlinkButton());
	}


}

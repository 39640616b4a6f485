/*
 * View widget for the exception context that shows only a locate button for its component.
 */
package com.obnedor.clink.gui.pagelayout.component;

import com.obnedor.clink.screenbuilder.widgets.OvComponent;

public class OneOffComponentViewWidget extends AbstractComponentViewWidget {

	public OneOffComponentViewWidget(OvComponent c) {
		super(c);
	}
	
	protected void placeComponents() {
		this.add(this.constructBlinkButton());
	}

}

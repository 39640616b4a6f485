package com.obnedor.clink.screenbuilder.widgets;

/**
 * An interface for components whose text editing is governed by another 
 * component.
 */

public interface TextDelegatingComponent {
	/**
	 * Inline text editing for this component is carried out on the returned component.
	 */
	public OvTextedComponent getTextDelegateComponent();
}

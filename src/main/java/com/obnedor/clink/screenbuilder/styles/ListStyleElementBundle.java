/*
 * List style with rounded corners on, a horizontal radius of 10 and a vertical radius of 5.
 */
package com.obnedor.clink.screenbuilder.styles;

public class ListStyleElementBundle extends TextedStyleElementBundle {
	public ListStyleElementBundle() {
		setUsesRoundCorners(true);
		setHorizontalRadius(10);
		setVerticalRadius(5);
		setRoundCorners(true);
	}
}

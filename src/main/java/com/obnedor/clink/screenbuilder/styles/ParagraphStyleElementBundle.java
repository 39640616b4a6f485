/*
 * Paragraph style with a transparent background and border, where rounded corners are available
 * but off by default.
 */
package com.obnedor.clink.screenbuilder.styles;

import com.obnedor.clink.screenbuilder.widgets.OvComponent;

/**
 * Style Class
 */
public class ParagraphStyleElementBundle extends TextedStyleElementBundle {
	public ParagraphStyleElementBundle() {
		setBackgroundColor(OvComponent.DEFAULT_TRANSPARENT_COLOR);
		setBorderColor(OvComponent.DEFAULT_TRANSPARENT_COLOR);
		setUsesRoundCorners(true);
		setRoundCorners(false);
	}
}

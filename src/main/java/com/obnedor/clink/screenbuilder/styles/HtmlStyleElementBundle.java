/*
 * HTML panel style with a fully transparent default background and the shared transparent border
 * color.
 */
package com.obnedor.clink.screenbuilder.styles;

import com.obnedor.clink.screenbuilder.widgets.OvComponent;

import java.awt.Color;

/**
 * Style class for OvHtmlPanels.
 */
public class HtmlStyleElementBundle extends TextedStyleElementBundle {
	public HtmlStyleElementBundle() {
		// The default background's RGB with alpha 0, so the color stays but is not painted.
		Color bgColor = new Color(DEFAULT_BG_COLOR.getRed(), DEFAULT_BG_COLOR.getGreen(), DEFAULT_BG_COLOR.getBlue(), 0);
		setBackgroundColor(bgColor);
		setBorderColor(OvComponent.DEFAULT_TRANSPARENT_COLOR);
	}
}

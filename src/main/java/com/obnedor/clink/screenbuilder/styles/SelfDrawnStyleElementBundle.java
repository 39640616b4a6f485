/*
 * Base style for self-drawn components, using background, foreground, border color and border
 * width. It defaults to an opaque background, black text, a black border and a border width of 1.
 * getStyleAttribute reads those four from the component as drawn, not from this bundle.
 */
package com.obnedor.clink.screenbuilder.styles;

import com.obnedor.clink.screenbuilder.widgets.OvComponent;
import com.obnedor.clink.screenbuilder.widgets.OvSelfDrawnComponent;

import java.awt.Color;

/**
 * Generic styleElementBundle for classes extending OvSelfDrawnComponent
 */
public class SelfDrawnStyleElementBundle extends StyleElementBundle {
	public SelfDrawnStyleElementBundle() {
		setUsesBackgroundColor(true);
		setUsesForegroundColor(true);
		setUsesBorderColor(true);
		setUsesBorderWidth(true);

		// Alpha 255 forces the default background opaque, unlike the transparent alpha 0 that
		// shape, label and HTML bundles use.
		Color bgColor = new Color(DEFAULT_BG_COLOR.getRed(), DEFAULT_BG_COLOR.getGreen(), DEFAULT_BG_COLOR.getBlue(), 255);

		setBackgroundColor(bgColor);
		setForegroundColor(Color.black);
		setBorderColor(Color.black);
		setBorderWidth(1);
	}

	@Override
	public Object getStyleAttribute(String attType, OvComponent component) {
		if (ATT_BACKGROUND_COLOR.equals(attType)) {
			// Each branch casts to OvSelfDrawnComponent, so a component of any other type throws
			// ClassCastException for these four attributes.
			OvSelfDrawnComponent ovsdc = (OvSelfDrawnComponent) component;
			return ovsdc.getDrawnBackgroundColor();
		}
		else if (ATT_FOREGROUND_COLOR.equals(attType)) {
			OvSelfDrawnComponent ovsdc = (OvSelfDrawnComponent) component;
			return ovsdc.getDrawnForegroundColor();
		}
		else if (ATT_BORDER_COLOR.equals(attType)) {
			OvSelfDrawnComponent ovsdc = (OvSelfDrawnComponent) component;
			return ovsdc.getDrawnBorderColor();
		}
		else if (ATT_BORDER_WIDTH.equals(attType)) {
			OvSelfDrawnComponent ovsdc = (OvSelfDrawnComponent) component;
			// The drawn width is an int, boxed to fit the Object return type.
			return new Integer(ovsdc.getDrawnBorderWidth());
		}
		else {
			// Attribute types not handled here go to the base bundle.
			return super.getStyleAttribute(attType, component);
		}
	}
}

package com.obnedor.clink.gui.color;

import com.obnedor.util.DataToTextUtils;
import com.obnedor.util.XmlEntityEncoder;

import java.awt.Color;

/**
 * A Color with a user-given name, kept in UserCustomColors and written as a custom_color element
 * that CustomColorContentHandler reads back. Equality stays that of Color, by value.
 */
public class CustomColor extends Color {

	private static final long serialVersionUID = 1L;

	public static final String XML_TAG_CUSTOM_COLOR = "custom_color";
	public static final String XML_ATT_NAME = "name";
	public static final String XML_ATT_VALUE = "value";

	private String name;

	public CustomColor(int rgb) {
		super(rgb);
	}

	public CustomColor(int r, int g, int b) {
		super(r, g, b);
	}

	public CustomColor(int r, int g, int b, int a) {
		super(r, g, b, a);
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	/**
	 * The channels as "R 255, G 0, B 0".
	 */
	public String getRgbString() {
		return "R " + getRed() + ", G " + getGreen() + ", B " + getBlue();
	}

	/**
	 * Writes one empty custom_color element at indent tabs, for example
	 * &lt;nav:custom_color name="Sky" value="0,128,255,255"/&gt;.
	 */
	public void appendXml(StringBuilder sb, int indent) {
		for (int i = 0; i < indent; i++) {
			sb.append("\t");
		}
		sb.append("<nav:").append(XML_TAG_CUSTOM_COLOR).append(" ")
			.append(XML_ATT_NAME).append("=\"").append(XmlEntityEncoder.encodeEntities(name)).append("\" ")
			.append(XML_ATT_VALUE).append("=\"").append(DataToTextUtils.toColorString(this)).append("\"/>");
		sb.append("\n");
	}

	/**
	 * The name, which ColorPane shows as the swatch's tooltip.
	 */
	public String toString() {
		return name;
	}
}

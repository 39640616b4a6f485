/*
 * Holds the application's single list of user custom colors. The list is cleared whenever NavMaker
 * reports a document reset and is written out as one XML element wrapping each color's own XML.
 * getColors and iterator hand out copies, and loadColors replaces the list with a copy of its
 * argument, so outside lists never alias the stored one.
 */
package com.obnedor.clink.gui.color;

import com.obnedor.clink.NavMaker;
import com.obnedor.clink.document.DocumentResetListener;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class UserCustomColors implements DocumentResetListener, CustomColorCollector {

	public static final String XML_TAG_CUSTOM_COLORS = "custom_color_list";

	/**
	 * New default colors are 254 in each channel and carry the name below.
	 */
	private static final int DEFAULT_RED = 0xFE;
	private static final int DEFAULT_GREEN = 0xFE;
	private static final int DEFAULT_BLUE = 0xFE;
	private static final String DEFAULT_NAME = "[custom]";

	private List<CustomColor> colorList = new ArrayList<CustomColor>();
	private static final UserCustomColors instance = new UserCustomColors();
	
	public static UserCustomColors getInstance() {
		return instance;
	}
	
	private UserCustomColors() {
		NavMaker.addDocumentResetListener(this);
	}
	
	/**
	 * Inserts rather than replaces. With size 2 and index 5, three defaults fill slots 2 to 4 and
	 * c lands at 5, giving size 6. An index at or below size shifts later entries right.
	 */
	public void setColor(int index, CustomColor c) {
		int size = colorList.size();
		if (index > size) {
			// pad the gap up to index with default colors
			for (int i = size; i < index; i++) {
				colorList.add(makeDefaultCustomColor());
			}
		}
		colorList.add(index, c);
	}
	
	public void loadColors(List<CustomColor> colors) {
		colorList = new ArrayList(colors);
	}
	
	public void addColor(CustomColor c) {
		colorList.add(c);
	}
	
	public void removeColor(CustomColor c) {
		colorList.remove(c);
	}

	public Iterator<CustomColor> iterator() {
		return new ArrayList<CustomColor>(colorList).iterator();
	}

	public List<CustomColor> getColors() {
		return new ArrayList<CustomColor>(colorList);
	}
	
	public int getCustomColorCount() {
		return colorList.size();
	}

	public static CustomColor makeDefaultCustomColor() {
		CustomColor cc = new CustomColor(DEFAULT_RED, DEFAULT_GREEN, DEFAULT_BLUE);
		cc.setName(DEFAULT_NAME);
		return cc;
	}
	
	/**
	 * With indent 1 this writes a tab, the opening tag and a newline, then each color at indent 2,
	 * then the closing tag on its own tabbed line.
	 */
	public void appendXml(StringBuilder sb, int indent) {
		for (int i = 0; i < indent; i++) {
			sb.append("\t");
		}
		sb.append("<nav:").append(XML_TAG_CUSTOM_COLORS).append(">");
		sb.append("\n");
		Iterator<CustomColor> iter = colorList.iterator();
		CustomColor c;
		while (iter.hasNext()) {
			c = iter.next();
			c.appendXml(sb, indent + 1);
		}
		for (int i = 0; i < indent; i++) {
			sb.append("\t");
		}
		sb.append("</nav:").append(XML_TAG_CUSTOM_COLORS).append(">");
		sb.append("\n");
	}

	/**
	 * Clears the list in place; copies handed out earlier keep their entries.
	 */
	public void documentReset() {
		colorList.clear();
	}

}

/*
 * Holds one shared set of auto-navigation settings: a show flag, five background colors, five
 * foreground colors and a font. Indexed getters clamp their index, bulk setters copy into the
 * fixed arrays, and single-color setters go through an AutoNavColorEdit that is applied at once
 * and then posted for undo. appendXml writes the settings as nav-prefixed elements. The same
 * object acts as a SAX ContentHandler that reads them back: a colors element picks the target
 * array, and each following color element fills the next slot in order.
 */
package com.obnedor.clink.gui.clickthru;

import com.obnedor.clink.NavMaker;
import com.obnedor.clink.edits.AutoNavColorEdit;
import com.obnedor.exception.ExceptionManager;
import com.obnedor.util.DataToTextUtils;

import java.awt.Color;
import java.awt.Font;

import org.xml.sax.Attributes;
import org.xml.sax.ContentHandler;
import org.xml.sax.ErrorHandler;
import org.xml.sax.Locator;
import org.xml.sax.SAXException;
import org.xml.sax.SAXParseException;

public class ClickThruAutoNavManager implements ContentHandler, ErrorHandler {
	public static final String XML_TAG_AUTO_NAV_CONFIG = "auto_nav_config";
	public static final String XML_TAG_WEB_BG_COLORS = "auto_nav_bg_colors";
	public static final String XML_TAG_WEB_FG_COLORS = "auto_nav_fg_colors";
	public static final String XML_TAG_WEB_COLOR = "auto_nav_color";

	public static final String XML_ATT_VALUE = "value";
	public static final String XML_ATT_SHOW = "show";

	/**
	 * Created eagerly; the private constructor leaves getInstance() as the only way to reach it,
	 * so every caller shares the same arrays.
	 */
	private static final ClickThruAutoNavManager instance = new ClickThruAutoNavManager();
	
	public static ClickThruAutoNavManager getInstance() {
		return instance;
	}
	
	private ClickThruAutoNavManager() {
	}
	
	private boolean showAutoNav = false;
	public boolean showAutoNav() {
		return showAutoNav;
	}
	public void setShowAutoNav(boolean showAutoNav) {
		this.showAutoNav = showAutoNav;
	}
	
	/**
	 * The array length (five) fixes how many colors each set holds; setters and XML loading write
	 * into this array in place rather than replacing it.
	 */
	private final Color[] webBgColors = 
		{new Color(102,0,204),new Color(102,0,255),new Color(153,51,255),new Color(204,102,255),new Color(204,153,255)};
	private final int numWebBgColors = webBgColors.length;
	public Color[] getWebBgColors() {
		// Returns the live array, so a caller writing into it changes the stored colors directly.
		return webBgColors;
	}
	public int numWebBgColors() {
		return numWebBgColors;
	}
	/**
	 * Out-of-range indexes are clamped: with five colors, -3 gives index 0 and 9 gives index 4.
	 */
	public Color getWebBgColor(int idx) {
		Color[] cc = getWebBgColors();
		int len = cc.length;
		if (idx < 0) idx = 0;
		else if (idx > (len - 1)) idx = len - 1;
		return cc[idx];
	}
	/**
	 * Ignored unless the argument holds at least five entries. Only the first five are read, and a
	 * null entry keeps the existing color at that position.
	 */
	public void setWebBgColors(Color[] colors) {
		if (colors != null) {
			int len = colors.length;
			if (len >= numWebBgColors) {
				for (int i = 0; i < numWebBgColors; i++) {
					Color c = colors[i];
					if (c != null) {
						webBgColors[i] = c;
					}
				}
				
			}
		}
	}
	/**
	 * redo() is run right away to apply the change, and the edit is then posted so it can be
	 * undone; if redo() throws, the trace is printed and the edit is still posted.
	 */
	public void setBgColor(int index, Color color) {
		if (color != null && index < numWebBgColors) {
			AutoNavColorEdit ancEdit = new AutoNavColorEdit(webBgColors,index,color);
			try {
				ancEdit.redo();
			}
			catch (Exception e) {e.printStackTrace();}
			NavMaker.getModel().getUndoDispatcher().postEdit(ancEdit);
		}
	}
	
	private final Color[] webFgColors = 
		{Color.white,Color.white,Color.white,Color.white,Color.white};
	private final int numWebFgColors = webFgColors.length;
	public Color[] getWebFgColors() {
		return webFgColors;
	}
	public int numWebFgColors() {
		return numWebFgColors;
	}
	public Color getWebFgColor(int idx) {
		Color[] cc = getWebFgColors();
		int len = cc.length;
		if (idx < 0) idx = 0;
		else if (idx > (len - 1)) idx = len - 1;
		return cc[idx];
	}
	public void setWebFgColors(Color[] colors) {
		if (colors != null) {
			int len = colors.length;
			if (len >= numWebFgColors) {
				for (int i = 0; i < numWebFgColors; i++) {
					Color c = colors[i];
					if (c != null) {
						webFgColors[i] = c;
					}
				}
				
			}
		}
	}
	public void setFgColor(int index, Color color) {
		if (color != null && index < numWebFgColors) {
			AutoNavColorEdit ancEdit = new AutoNavColorEdit(webFgColors,index,color);
			try {
				ancEdit.redo();
			}
			catch (Exception e) {e.printStackTrace();}
			NavMaker.getModel().getUndoDispatcher().postEdit(ancEdit);
		}
	}
	
	private Font webFont = new Font("Dialog",Font.PLAIN,11);
	public Font getWebFont() {
		return webFont;
	}
	public void setWebFont(Font webFont) {
		this.webFont = webFont;
	}
	
	/**
	 * Writes the config element with its show attribute, enclosing a background and a foreground
	 * colors element, each holding one self-closing color element per entry. Every line is
	 * prefixed by tabs and ended by a newline. Example: indentLevel 1 gives the outer tags one
	 * tab, the color-group tags two and the color tags three.
	 */
	public void appendXml(StringBuilder sb, int indentLevel) {
		for (int i = 0; i < indentLevel; i++) sb.append("\t");
		sb.append("<nav:").append(XML_TAG_AUTO_NAV_CONFIG).append(" ")
			.append(XML_ATT_SHOW).append("=\"").append(showAutoNav).append("\"").append(">");
		indentLevel++;
		sb.append("\n");
		for (int i = 0; i < indentLevel; i++) sb.append("\t");
		sb.append("<nav:").append(XML_TAG_WEB_BG_COLORS).append(">");
		sb.append("\n");
		indentLevel++;
		for (int i = 0; i < numWebBgColors; i++) {
			Color c = webBgColors[i];
			for (int j = 0; j < indentLevel; j++) sb.append("\t");
			sb.append("<nav:").append(XML_TAG_WEB_COLOR).append(" ")
				.append(XML_ATT_VALUE).append("=\"").append(DataToTextUtils.toColorString(c)).append("\"/>");
			sb.append("\n");
		}
		indentLevel--;
		for (int i = 0; i < indentLevel; i++) sb.append("\t");
		sb.append("</nav:").append(XML_TAG_WEB_BG_COLORS).append(">");
		sb.append("\n");
		for (int i = 0; i < indentLevel; i++) sb.append("\t");
		sb.append("<nav:").append(XML_TAG_WEB_FG_COLORS).append(">");
		sb.append("\n");
		indentLevel++;
		for (int i = 0; i < numWebBgColors; i++) {
			Color c = webFgColors[i];
			for (int j = 0; j < indentLevel; j++) sb.append("\t");
			sb.append("<nav:").append(XML_TAG_WEB_COLOR).append(" ")
				.append(XML_ATT_VALUE).append("=\"").append(DataToTextUtils.toColorString(c)).append("\"/>");
			sb.append("\n");
		}
		indentLevel--;
		for (int i = 0; i < indentLevel; i++) sb.append("\t");
		sb.append("</nav:").append(XML_TAG_WEB_FG_COLORS).append(">");
		sb.append("\n");
		indentLevel--;
		for (int i = 0; i < indentLevel; i++) sb.append("\t");
		sb.append("</nav:").append(XML_TAG_AUTO_NAV_CONFIG).append(">");
		sb.append("\n");
	}
	
	
	//implement ContentHandler so we can load from XML
	
	private int colorCount = 0;
	private Color[] currColorArray; //either webBgColors or webFgColors
	
	@Override
	public void processingInstruction(String target, String data) throws SAXException {
	}

	@Override
	public void setDocumentLocator(Locator locator) {
	}

	@Override
	public void startPrefixMapping(String prefix, String uri) throws SAXException {
	}

	@Override
	public void startDocument() throws SAXException {
	}

	@Override
	public void startElement(String uri, String localName, String qName, Attributes atts) throws SAXException {
		// Tags are matched on localName, which SAX fills only when the parser is namespace-aware.
		if (localName.equals(XML_TAG_AUTO_NAV_CONFIG)) {
			String s = atts.getValue(XML_ATT_SHOW);
			// A missing attribute or any value other than "true" (case ignored) gives false; the
			// value is also pushed to the ClickThruContainer singleton.
			showAutoNav = (new Boolean(s)).booleanValue();
			ClickThruContainer.getInstance().setAutoGenerateNav(showAutoNav);
		}
		if (localName.equals(XML_TAG_WEB_BG_COLORS)) {
			currColorArray = webBgColors;
			colorCount = 0;
		}
		else if (localName.equals(XML_TAG_WEB_FG_COLORS)) {
			currColorArray = webFgColors;
			colorCount = 0;
		}
		else if (localName.equals(XML_TAG_WEB_COLOR)) {
			String value = atts.getValue(XML_ATT_VALUE);
			try {
				// An unparsable value, a sixth color overflowing the five slots, or a color before
				// any colors element throws here. The error is logged and colorCount is left as
				// is, so the next color lands in the same slot.
				Color c = DataToTextUtils.fromColorString(value);
				currColorArray[colorCount] = c;
				colorCount++;
			}
			catch (Exception e) {
				ExceptionManager.writeToLogFile("Error loading auto nav color: "+value+" at index "+colorCount,e);
			}
		}
	}

	@Override
	public void characters(char[] ch, int start, int length) throws SAXException {
	}

	@Override
	public void ignorableWhitespace(char[] ch, int start, int length) throws SAXException {
	}

	@Override
	public void skippedEntity(String name) throws SAXException {
	}

	@Override
	public void endPrefixMapping(String prefix) throws SAXException {
	}

	@Override
	public void endElement(String uri, String localName, String qName) throws SAXException {
	}

	@Override
	public void endDocument() throws SAXException {
	}

	/**
	 * All three callbacks only log the problem and do not rethrow it.
	 */
	@Override
	public void error(SAXParseException e) throws SAXException {
		ExceptionManager.writeToLogFile("Error loading auto nav colors",e);
	}
	@Override
	public void fatalError(SAXParseException e) throws SAXException {
		ExceptionManager.writeToLogFile("Error loading auto nav colors",e);
	}
	@Override
	public void warning(SAXParseException e) throws SAXException {
		ExceptionManager.writeToLogFile("Error loading auto nav colors",e);
	}
}

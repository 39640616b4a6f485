package com.obnedor.clink.gui.textvar;

import com.obnedor.clink.NavMaker;
import com.obnedor.clink.document.DocumentResetListener;
import com.obnedor.util.XmlEntityEncoder;

import java.util.ArrayList;
import java.util.List;

/**
 * Document-wide store of text variables in the order they were added, emptied on document reset.
 * It writes the text_vars element that TextVariableContentHandler reads back.
 */
public class TextVariableManager implements DocumentResetListener {

	public static final String XML_TAG_TEXT_VARS = "text_vars";
	public static final String XML_TAG_TEXT_VAR = "text_var";
	public static final String XML_TAG_TEXT_VAR_NAME = "text_var_name";
	public static final String XML_TAG_TEXT_VAR_VALUE = "text_var_value";

	private List<TextVariable> textVariables = new ArrayList<TextVariable>();
	private static final TextVariableManager instance = new TextVariableManager();

	public static TextVariableManager getInstance() {
		return instance;
	}

	private TextVariableManager() {
		NavMaker.addDocumentResetListener(this);
	}

	public void add(final TextVariable tv) {
		textVariables.add(tv);
	}

	public void clear() {
		textVariables.clear();
	}

	/**
	 * The value of the first variable with this key, or null if there is none.
	 */
	public String getValue(final String key) {
		for (final TextVariable tv : textVariables) {
			if (key.equals(tv.getKey())) {
				return tv.getValue();
			}
		}
		return null;
	}

	/**
	 * The keys in the order the variables were added.
	 */
	public String[] getKeys() {
		final String[] keys = new String[textVariables.size()];
		for (int i = 0; i < keys.length; i++) {
			keys[i] = textVariables.get(i).getKey();
		}
		return keys;
	}

	/**
	 * Copies of the variables, so editing them leaves the store unchanged.
	 */
	public List<TextVariable> getTextVariables() {
		final List<TextVariable> copies = new ArrayList<TextVariable>();
		for (final TextVariable tv : textVariables) {
			copies.add(new TextVariable(tv.getKey(), tv.getValue()));
		}
		return copies;
	}

	/**
	 * Writes text_vars at indent tabs, each text_var one level deeper and its name and value two
	 * levels deeper.
	 */
	public void appendXml(final StringBuilder sb, final int indent) {
		appendIndent(sb, indent);
		sb.append("<nav:").append(XML_TAG_TEXT_VARS).append(">");
		sb.append("\n");
		for (final TextVariable tv : textVariables) {
			appendIndent(sb, indent + 1);
			sb.append("<nav:").append(XML_TAG_TEXT_VAR).append(">");
			sb.append("\n");
			appendIndent(sb, indent + 2);
			sb.append("<nav:").append(XML_TAG_TEXT_VAR_NAME).append(">");
			sb.append(XmlEntityEncoder.encodeEntities(tv.getKey()));
			sb.append("</nav:").append(XML_TAG_TEXT_VAR_NAME).append(">");
			sb.append("\n");
			appendIndent(sb, indent + 2);
			sb.append("<nav:").append(XML_TAG_TEXT_VAR_VALUE).append(">");
			sb.append(XmlEntityEncoder.encodeEntities(tv.getValue()));
			sb.append("</nav:").append(XML_TAG_TEXT_VAR_VALUE).append(">");
			sb.append("\n");
			appendIndent(sb, indent + 1);
			sb.append("</nav:").append(XML_TAG_TEXT_VAR).append(">");
			sb.append("\n");
		}
		appendIndent(sb, indent);
		sb.append("</nav:").append(XML_TAG_TEXT_VARS).append(">");
		sb.append("\n");
	}

	private static void appendIndent(final StringBuilder sb, final int indent) {
		for (int i = 0; i < indent; i++) {
			sb.append("\t");
		}
	}

	@Override
	public void documentReset() {
		textVariables.clear();
	}
}

/*
 * Expands ${...} placeholder codes in text into page, section, other-page or text-variable values.
 * doAllReplacements scans the text for each code and hands it to getReplacement. getReplacement
 * resolves the code against a node, the document model or TextVariableManager, and returns it
 * unchanged when it cannot. The static maps tie each user-facing label to the selectable component
 * class used to pick it and to the code it inserts.
 */
package com.obnedor.clink.screenbuilder;

import com.obnedor.clink.NavMaker;
import com.obnedor.clink.document.Node;
import com.obnedor.clink.gui.pagelayout.TextReplacementButtonSelectable;
import com.obnedor.clink.gui.pagelayout.TextReplacementNodeSelectable;
import com.obnedor.clink.gui.pagelayout.TextReplacementSelectable;
import com.obnedor.clink.gui.pagelayout.TextReplacementVarTextSelectable;
import com.obnedor.clink.gui.textvar.TextVariableManager;
import com.obnedor.clink.screenbuilder.widgets.OvComponent;

import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;

public class TextReplacements {

	/**
	 * A TreeMap, so iteration lists the labels in alphabetical order.
	 */
	public static Map<String, Class<? extends TextReplacementSelectable>> replacementComponentsMap = new TreeMap<String, Class<? extends TextReplacementSelectable>>();
	private static Map<String, String> replacementLabelsMap = new HashMap<String, String>();

	public static final String START_CODE = "${";
	public static final String END_CODE = "}";

	/**
	 * Used when copying the literal text that precedes each code.
	 */
	public static final int LEN_START_CODE = START_CODE.length();

	public static final String CODE_PAGE_NAME = "${pagename}";
	public static final String CODE_SECTION_NAME = "${sectionname}";
	public static final String CODE_OTHER_PAGE_NAME = "${refpagename#}";
	public static final String CODE_TEXT_VARIABLE = "${textvar#}";

	private static final String LABEL_PAGE_NAME = "Name of current page";
	private static final String LABEL_SECTION_NAME = "Name of current section";
	private static final String LABEL_OTHER_PAGE_NAME = "Name of other page";
	private static final String LABEL_TEXT_VARIABLE = "Text variable";

	static {
		replacementComponentsMap.put(LABEL_PAGE_NAME, TextReplacementButtonSelectable.class);
		replacementComponentsMap.put(LABEL_SECTION_NAME, TextReplacementButtonSelectable.class);
		replacementComponentsMap.put(LABEL_OTHER_PAGE_NAME, TextReplacementNodeSelectable.class);
		replacementComponentsMap.put(LABEL_TEXT_VARIABLE, TextReplacementVarTextSelectable.class);

		replacementLabelsMap.put(LABEL_PAGE_NAME, CODE_PAGE_NAME);
		replacementLabelsMap.put(LABEL_SECTION_NAME, CODE_SECTION_NAME);
		replacementLabelsMap.put(LABEL_OTHER_PAGE_NAME, CODE_OTHER_PAGE_NAME);
		replacementLabelsMap.put(LABEL_TEXT_VARIABLE, CODE_TEXT_VARIABLE);
	}

	private TextReplacements() {
		// this class is not instantiable;
	}

	public static String getCodeForLabel(String label) {
		return replacementLabelsMap.get(label);
	}

	public static String getReplacement(String code, Node n, OvComponent c) {
		// Codes are matched exactly, so any other spelling is returned unchanged; a null node also
		// leaves the page and section codes unexpanded.
		if (code.equals(CODE_PAGE_NAME)) {
			if (n == null) {
				return code;
			} else {
				return n.getTitle();
			}

		} else if (code.equals(CODE_SECTION_NAME)) {
			if (n == null) {
				return code;
			}
			// type 0 is a section
			if (n.getType() == Node.TYPE_SECTION) {
				return n.getTitle();
			} else {
				// Non-section nodes show the title of their parent, or an empty string when there
				// is none.
				Node parent = n.getParent();
				if (parent != null) {
					return parent.getTitle();
				} else {
					return "";
				}
			}
		} else if (code.startsWith("${refpagename") && code.length() > "${refpagename".length()+1) {
			// The length check guarantees at least one character between the prefix and the
			// closing brace. '${refpagename12}' yields id 12, while the '#' in '${refpagename#}'
			// fails to parse and the code is returned unchanged.
			String nodeId = code.substring("${refpagename".length(), code.length() -1 );
			if (nodeId != null && nodeId.length() > 0) {
				try {
					int id = Integer.parseInt(nodeId);
					Node node = NavMaker.getModel().getNodeForId(id);
					if (node == null) {
						return code;	
					} else {
						return node.getTitle();
					}
				} catch (Exception e) {
					return code;
				}
			}
		} else if (code.startsWith("${textvar") && code.length() > "${textvar".length()+1) {
			// '${textvarfoo}' yields key 'foo'; an unknown key leaves the code as written.
			String textKey = code.substring("${textvar".length(), code.length() -1 );
			if (textKey != null && textKey.length() > 0) {
				String textValue = TextVariableManager.getInstance().getValue(textKey);
				if (textValue == null) {
					return code;
				} else {
					return textValue;
				}
			}			
		}
		
		return code;
	}

	public static String doAllReplacements(String text, Node n, OvComponent c) {
		if (text == null) {
			return null;
		}

		int loc = text.indexOf(START_CODE);
		if (loc == -1) {
			return text;
		}

		StringBuilder sb = new StringBuilder();

		char[] textChars = text.toCharArray();

		// Iterate on the replaceable parts
		int lastLocEnd = -1;
		// The loc > lastLocEnd test stops at a '${' lying inside a code already consumed, ending
		// the loop.
		while (loc != -1 && loc > lastLocEnd) {
			// Copies the literal run from just after the previous code up to the character before
			// this one; for 'a${pagename}b' the first pass copies 'a'.
			sb.append(textChars, lastLocEnd + 1, loc - lastLocEnd - LEN_START_CODE + 1);
			int locEnd = text.indexOf(END_CODE, loc);

			if (locEnd == -1) {	// bad code, keep the rest of the text as is
				// For 'x${abc' the 'x' is already copied, so this makes the final append keep
				// '${abc' unchanged.
				lastLocEnd = loc - 1;
				loc = -1;
				continue;

			} else {
				// do replacement
				String code = text.substring(loc, locEnd + 1);
				String replacement = getReplacement(code, n, c);
				sb.append(replacement);
				lastLocEnd = locEnd;

				loc = text.indexOf(START_CODE, loc + 1);	// find the next one
			}
		}

		sb.append(text.substring(lastLocEnd + 1));

		return sb.toString();
	}

}

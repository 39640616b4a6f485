/*
 * Builds TextVariable objects from SAX events and hands each finished one to the
 * TextVariableManager singleton. One text buffer is shared by all elements: it is cleared at each
 * text-variable, name or value start tag and copied into the current variable at the matching name
 * or value end tag. A text-variable start tag must come before its name and value end tags, since
 * those write into the variable it creates. When delegateHandler is set, start tags are passed to
 * it instead of being handled here.
 */
package com.obnedor.clink.gui.textvar;

import org.xml.sax.Attributes;
import org.xml.sax.ContentHandler;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class TextVariableContentHandler extends DefaultHandler {
	
	private StringBuilder sb = new StringBuilder();
	private TextVariable currTextVariable;
	private ContentHandler delegateHandler;

	@Override
	public void startElement(final String namespaceURI, final String localName, final String rawName, final Attributes atts) throws SAXException {
		if (delegateHandler != null) {
			delegateHandler.startElement(namespaceURI, localName, rawName, atts);
		} else {
			if (localName.equals(TextVariableManager.XML_TAG_TEXT_VAR)) {
				currTextVariable = new TextVariable();
				sb.delete(0, sb.length());
			} else if (localName.equals(TextVariableManager.XML_TAG_TEXT_VAR_NAME) ||
					localName.equals(TextVariableManager.XML_TAG_TEXT_VAR_VALUE)) {
				sb.delete(0, sb.length());
			}
		}
	}
	
	@Override
	public void characters(final char[] ch, final int start, final int end) throws SAXException {
		// SAX may split one element's text over several calls, so the pieces are appended; the
		// third SAX argument is a length, which is what StringBuilder.append takes as its count.
		sb.append(ch, start, end);
	}
	
	@Override
	public void endElement(final String namespaceURI, final String localName, final String rawName) throws SAXException {
		if (localName.equals(TextVariableManager.XML_TAG_TEXT_VAR)) {
			// The variable reaches the manager only at its closing tag, by which point the name
			// and value end tags inside it have set key and value.
			TextVariableManager.getInstance().add(currTextVariable);
			sb.delete(0, sb.length());
		} else if (localName.equals(TextVariableManager.XML_TAG_TEXT_VAR_NAME)) {
			currTextVariable.setKey(sb.toString());
		} else if (localName.equals(TextVariableManager.XML_TAG_TEXT_VAR_VALUE)) {
			currTextVariable.setValue(sb.toString());
		}
	}
	
	
}

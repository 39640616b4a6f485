/*
 * Routes SAX events from an import document to per-section sub-handlers. When a style, composite
 * or custom-colors element starts and no section is open, a handler for that kind is created
 * around its collector, pushed on a stack and fed every event until the section's end tag pops it.
 * Each kind has one collector for the whole parse, so several sections of the same kind add to one
 * list, which the getters return afterwards. startDocument must run before any element because it
 * creates the stack. Warnings, errors and fatal errors are all rethrown, so any parser report
 * aborts the parse.
 */
package com.obnedor.clink;

import com.obnedor.clink.gui.color.CustomColor;
import com.obnedor.clink.gui.color.CustomColorCollector;
import com.obnedor.clink.gui.color.CustomColorContentHandler;
import com.obnedor.clink.gui.color.TemporaryCustomColorCollector;
import com.obnedor.clink.gui.color.UserCustomColors;
import com.obnedor.clink.screenbuilder.composites.Composite;
import com.obnedor.clink.screenbuilder.composites.CompositeContentHandler;
import com.obnedor.clink.screenbuilder.composites.TemporaryCompositeCollector;
import com.obnedor.clink.screenbuilder.styles.Style;
import com.obnedor.clink.screenbuilder.styles.StyleContentHandler;
import com.obnedor.clink.screenbuilder.styles.TemporaryStyleCollector;

import java.util.List;
import java.util.Stack;

import org.xml.sax.Attributes;
import org.xml.sax.ContentHandler;
import org.xml.sax.Locator;
import org.xml.sax.SAXException;
import org.xml.sax.SAXParseException;
import org.xml.sax.helpers.DefaultHandler;

public class ToolsContentHandler extends DefaultHandler {
	/**
	 * Holds the open section handlers; delegateHandler mirrors its top, or is null when no section
	 * is open.
	 */
	private Stack<ContentHandler> delegateHandlerStack;
	private ContentHandler delegateHandler;

	/**
	 * Each collector is created once per handler and handed to every sub-handler of its kind, so
	 * results outlive the sub-handlers.
	 */
	private TemporaryStyleCollector styleCollector = new TemporaryStyleCollector();
	private TemporaryCompositeCollector compositeCollector = new TemporaryCompositeCollector();
	private CustomColorCollector customColorCollector = new TemporaryCustomColorCollector();
	
	@Override
	public void setDocumentLocator(Locator locator) {
		// Do nothing
	}

	@Override
	public void startDocument() throws SAXException {
		delegateHandlerStack = new Stack<ContentHandler>();
	}

	@Override
	public void processingInstruction(String target, String data) throws SAXException {
		// Do nothing
	}

	@Override
	public void startPrefixMapping(String prefix, String uri) throws SAXException {
		// Do nothing
	}

	@Override
	public void endPrefixMapping(String prefix) throws SAXException {
		// Do nothing
	}

	@Override
	public void startElement(String namespaceURI, String localName, String rawName, Attributes atts) throws SAXException {
		// While a section is open, every start tag goes to its handler, even a section tag, so a
		// new handler is only pushed at top level.
		if (delegateHandler != null) {
			delegateHandler.startElement(namespaceURI, localName, rawName, atts);
			return;
		}
		if (localName.equals(Style.XML_TAG_STYLE)) {
			delegateHandler = new StyleContentHandler(styleCollector);
			delegateHandlerStack.push(delegateHandler);
			// The section's own start tag and attributes go to the new handler, but its end tag
			// never does, because endElement pops on it instead.
			delegateHandler.startElement(namespaceURI, localName, rawName, atts);
		} else if (localName.equals(Composite.XML_TAG_COMPOSITE)) {
			delegateHandler = new CompositeContentHandler(compositeCollector);
			delegateHandlerStack.push(delegateHandler);
			delegateHandler.startElement(namespaceURI, localName, rawName, atts);
		} else if (localName.equals(UserCustomColors.XML_TAG_CUSTOM_COLORS)) {
			delegateHandler = new CustomColorContentHandler(customColorCollector);
			delegateHandlerStack.push(delegateHandler);
			delegateHandler.startElement(namespaceURI, localName, rawName, atts);
		}
	}

	@Override
	public void characters(char[] ch, int start, int end) throws SAXException {
		// Text outside any section is dropped; the offset and length from SAX are forwarded
		// unchanged.
		if (delegateHandler != null) {
			delegateHandler.characters(ch, start, end);
		}
	}

	@Override
	public void endElement(String namespaceURI, String localName, String rawName) throws SAXException {
		// A section end tag is matched by name alone and pops the stack whether or not that
		// section is the one open.
		if (localName.equals(Style.XML_TAG_STYLE)) {
			delegateHandler = getPreviousDelegateHandler();
		} else if (localName.equals(Composite.XML_TAG_COMPOSITE)) {
			delegateHandler = getPreviousDelegateHandler();
		} else if (localName.equals(UserCustomColors.XML_TAG_CUSTOM_COLORS)) {
			delegateHandler = getPreviousDelegateHandler();
		} else if (delegateHandler != null) {
			delegateHandler.endElement(namespaceURI, localName, rawName);
		}
	}

	@Override
	public void ignorableWhitespace(char[] ch, int start, int end) throws SAXException {
		// Do nothing
	}

	@Override
	public void skippedEntity(String name) throws SAXException {
		// Do nothing
	}

	@Override
	public void endDocument() throws SAXException {
		// Do nothing
	}
	
	public List<CustomColor> getCustomColors() {
		return customColorCollector.getColors();
	}
	
	public List<Style> getStyles() {
		return styleCollector.getStyleList();
	}
	
	public List<Composite> getComposites() {
		return compositeCollector.getCompositeList();
	}

	@Override
	public void warning(SAXParseException ex) throws SAXException {
		// Even a warning stops the parse; the message carries the line number reported by the
		// parser.
		throw new SAXException("Error parsing the XML file on line " + ex.getLineNumber() + ": " + ex.getMessage());
	}

	@Override
	public void error(SAXParseException ex) throws SAXException {
		throw new SAXException("Error parsing the XML file on line " + ex.getLineNumber() + ": " + ex.getMessage());
	}

	@Override
	public void fatalError(SAXParseException ex) throws SAXException {
		throw new SAXException("Error parsing the XML file on line " + ex.getLineNumber() + ": " + ex.getMessage());
	}	
	
	/**
	 * Pops the current handler and returns the one now on top, or null when the stack is or
	 * becomes empty; with one handler pushed, it pops it and returns null.
	 */
	private ContentHandler getPreviousDelegateHandler() {
		if (delegateHandlerStack.empty()) {
			return null;
		}
		delegateHandlerStack.pop();
		if (delegateHandlerStack.empty()) {
			return null;
		}
		return delegateHandlerStack.peek();
	}
}

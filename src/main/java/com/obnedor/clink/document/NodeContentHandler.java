package com.obnedor.clink.document;

import com.obnedor.clink.NavMaker;
import com.obnedor.clink.screenbuilder.PageLayoutContentHandler;
import com.obnedor.clink.screenbuilder.oneoff.OneOffChangeList;
import com.obnedor.clink.screenbuilder.oneoff.OneOffContentHandler;

import org.xml.sax.Attributes;
import org.xml.sax.ContentHandler;
import org.xml.sax.Locator;
import org.xml.sax.SAXException;
import org.xml.sax.SAXParseException;
import org.xml.sax.helpers.DefaultHandler;

/**
 *
 * This SAX content handler does the following:
 * Takes the Node element and its sub-elements and translates
 * them into a Node object. This content handler delegates
 * LayoutObjectVersionList elements and their children to the
 * LayoutVersionContentHandler.
 * Furthermore, this content handler delegates Component List
 * elements and their children to the PageLayoutContentHandler.
 *
 */
public class NodeContentHandler extends DefaultHandler {

	private Node currNode;
	private ContentHandler delegateHandler; // currently delegated handler(null if
											// I am it)
	private StringBuilder sb;

	public NodeContentHandler(Node n) {
		super();
		this.currNode = n;
	}

	@Override
	public void setDocumentLocator(Locator locator) {
	}

	@Override
	public void startDocument() throws SAXException {
	};

	@Override
	public void processingInstruction(String target, String data) throws SAXException {
	};

	@Override
	public void startPrefixMapping(String prefix, String uri) throws SAXException {
	};

	@Override
	public void endPrefixMapping(String prefix) throws SAXException {
	};

	/**
	 * startElement method (SAX)
	 */
	@Override
	public void startElement(String namespaceURI, String localName, String rawName,
			Attributes atts) throws SAXException {

		// While a delegate is active, every start tag goes to it, even names matched below.
		if (delegateHandler != null) {
			// I am not the one in charge anymore - someone else is handling it
			delegateHandler.startElement(namespaceURI, localName, rawName, atts);
			return;
		}

		// Each delegate also receives its own opening tag.
		if (localName.equals(OneOffChangeList.getXmlTagName())) {
			// start of the one-off change list!
			// delegate this processing to the one-off content handler.
			delegateHandler = (ContentHandler) new OneOffContentHandler(currNode);
			delegateHandler.startElement(namespaceURI, localName, rawName, atts);

		} else if (localName.equals(LayoutVersion.XML_TAG_LAYOUT_VERSION_LIST)) {
			// start of named Layout Object Version collection!
			// delegate this processing to the layout version content handler.
			delegateHandler = (ContentHandler) new LayoutVersionContentHandler(currNode);
			delegateHandler.startElement(namespaceURI, localName, rawName, atts);
		}

		else if (localName.equals(LayoutComponents.XML_TAG_COMPONENT_LIST)) {
			// Start of component List - delegate OvComponent processing to the
			// Delegate content handler.
			delegateHandler = (ContentHandler) new PageLayoutContentHandler(
					currNode);
			delegateHandler.startElement(namespaceURI, localName, rawName, atts);
		} else if (localName.equals(Node.XML_TAG_DETAILS)) {
			String ustr = atts.getValue("u");
			if (ustr != null) {
				currNode.setUseNotesText(new Boolean(ustr));
			}
			sb = new StringBuilder();
		}

		// otherwise - do nothing.

	}

	@Override
	public void characters(char[] ch, int start, int end) throws SAXException {
		if (delegateHandler != null) {
			// I am not the one in charge anymore - someone else is handling it
			delegateHandler.characters(ch, start, end);
		} else if (sb != null) {
			sb.append(ch, start, end);
		}
	}


	@Override
	public void endElement(String namespaceURI, String localName, String rawName)
			throws SAXException {

		// The closing tags of the component list and version list end delegation without being
		// forwarded, so those delegates never see them.
		if (localName.equals(LayoutComponents.XML_TAG_COMPONENT_LIST)) {
	 		// this event terminates handling of the (PageLayout) Component list
			delegateHandler = null;
		} else if (localName.equals(LayoutVersion.XML_TAG_LAYOUT_VERSION_LIST)) {
			// this event terminates handling of the layout version list
			delegateHandler = null;
		} else if (localName.equals(OneOffChangeList.getXmlTagName())
				&& (delegateHandler != null)
				&& (delegateHandler instanceof OneOffContentHandler)) {
			delegateHandler = null;
		} else if (localName.equals(Node.XML_TAG_DETAILS)) {

			// A node_notes closing tag is never forwarded, even while delegating.
			currNode.setNotesText(sb.toString());
		} else if (delegateHandler != null) {
			// Otherwise, if some sub-tag processor is doing work in our name, give
			// them the go-ahead.
			delegateHandler.endElement(namespaceURI, localName, rawName);
		}
	}

	@Override
	public void ignorableWhitespace(char[] ch, int start, int end)
			throws SAXException {
	};

	@Override
	public void skippedEntity(String name) throws SAXException {
	};

	/**
	 * endDocument method (Content Handler interface)
	 *
	 * This event means we just completely read a .nav file, and all it's
	 * components are in our collection.
	 */
	@Override
	public void endDocument() throws SAXException {

		// Time to finally announce this to the GUI!
		NavMaker.getModel().newDocumentLoaded();
	}

	@Override
	public void warning(SAXParseException ex) throws SAXException {
		// Warnings are treated like errors: all three abort the parse, reporting the line number.
		throw new SAXException("Error parsing the XML file on line "
				+ ex.getLineNumber() + ": " + ex.getMessage());
	}

	@Override
	public void error(SAXParseException ex) throws SAXException {
		throw new SAXException("Error parsing the XML file on line "
				+ ex.getLineNumber() + ": " + ex.getMessage());
	}

	@Override
	public void fatalError(SAXParseException ex) throws SAXException {
		throw new SAXException("Error parsing the XML file on line "
				+ ex.getLineNumber() + ": " + ex.getMessage());
	}

}

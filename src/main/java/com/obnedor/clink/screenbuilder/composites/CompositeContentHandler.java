/*
 * Reads composite elements from a SAX stream. Each composite start tag creates a Composite from
 * its id and name attributes and gives it straight to the collector, before its contents are
 * parsed. Component list and version list elements go to a delegate handler built around a
 * CompositeNode that wraps the current composite. That delegate receives every start tag and text
 * chunk until the matching list closes. Outside delegation, text is gathered into a buffer, which
 * is cleared at every other start tag.
 */
package com.obnedor.clink.screenbuilder.composites;

import com.obnedor.clink.document.LayoutComponents;
import com.obnedor.clink.document.LayoutVersion;
import com.obnedor.clink.document.LayoutVersionContentHandler;
import com.obnedor.clink.screenbuilder.PageLayoutContentHandler;

import org.xml.sax.Attributes;
import org.xml.sax.ContentHandler;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * SAX handler that builds Composite elements
 *
 */
public class CompositeContentHandler extends DefaultHandler {

	private StringBuilder sb = new StringBuilder();
	private Composite currComposite;
	private ContentHandler delegateHandler;
	private CompositeCollector compositeCollector;

	/**
	 * Without an explicit collector, composites go to the CompositeManager singleton.
	 */
	public CompositeContentHandler() {
		compositeCollector = CompositeManager.getInstance();
	}
	
	public CompositeContentHandler(CompositeCollector collector) {
		compositeCollector = collector;
	}
	

	public void startElement(String namespaceURI, String localName, String rawName, Attributes atts) throws SAXException {
		if (delegateHandler != null) {
			delegateHandler.startElement(namespaceURI, localName, rawName, atts);
			return;
		}

		if (localName.equals(Composite.XML_TAG_COMPOSITE)) {
			String idStr = atts.getValue(Composite.XML_ATT_ID);
			// A missing or non-numeric id attribute makes parseInt throw NumberFormatException,
			// which ends the parse.
			int id = Integer.parseInt(idStr);
			String name = atts.getValue(Composite.XML_ATT_NAME);
			currComposite = new Composite(id, name);
			compositeCollector.addComposite(currComposite);
		} else if (localName.equals(LayoutComponents.XML_TAG_COMPONENT_LIST)) {
			// The delegate also receives this opening tag, so it begins inside its own list
			// element. A component list that comes before any composite wraps a null composite.
			CompositeNode cn = new CompositeNode(currComposite);
			delegateHandler = new PageLayoutContentHandler(cn);
			delegateHandler.startElement(namespaceURI, localName, rawName, atts);
		} else if (localName.equals(LayoutVersion.XML_TAG_LAYOUT_VERSION_LIST)) {
			CompositeNode cn = new CompositeNode(currComposite);
			delegateHandler = new LayoutVersionContentHandler(cn);
			delegateHandler.startElement(namespaceURI, localName, rawName, atts);
		} else {
			sb.delete(0, sb.length());
		}
	}

	/**
	 * The third argument, named end, is used as a length both by the delegate and by
	 * StringBuilder.append.
	 */
	public void characters(char[] ch, int start, int end) throws SAXException {
		if (delegateHandler != null) {
			delegateHandler.characters(ch, start, end);
		} else {
			sb.append(ch, start, end);
		}
	}
	
	public void endElement(String namespaceURI, String localName, String rawName) throws SAXException {
		// Ending a style element clears the current composite.
		if (localName.equals("style")) { //$NON-NLS-1$
			currComposite = null;
		} else if (localName.equals(LayoutComponents.XML_TAG_COMPONENT_LIST)) {
			delegateHandler = null;
		} else if (localName.equals(LayoutVersion.XML_TAG_LAYOUT_VERSION_LIST)) {
			delegateHandler = null;
		} else if (delegateHandler != null) {
			delegateHandler.endElement(namespaceURI, localName, rawName);
		}
	}
	
}

package com.obnedor.clink.screenbuilder.oneoff;

import com.obnedor.clink.document.Node;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * SAX handler for a node's oneofflist element: each oneoff element inside it becomes a
 * OneOffChange put on the node.
 */
public class OneOffContentHandler extends DefaultHandler {

	private Node currNode;

	public OneOffContentHandler(Node n) {
		super();
		this.currNode = n;
	}

	@Override
	public void startElement(String namespaceURI, String localName, String rawName,
			Attributes atts) throws SAXException {
		if (localName.equals(OneOffChange.XML_TAG_ONE_OFF_CHANGE)) {
			OneOffChange ooc = OneOffChange.makeOneOffChangeFromAtts(atts);
			// An element missing an attribute or with a bad cid gives null and is skipped.
			if (ooc != null) {
				currNode.putOneOffChange(ooc);
			}
		}
	}
}

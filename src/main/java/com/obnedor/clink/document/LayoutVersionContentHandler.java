package com.obnedor.clink.document;

import com.obnedor.clink.screenbuilder.oneoff.OneOffChange;

import java.util.ArrayList;
import java.util.List;
import java.util.StringTokenizer;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * 
 *	This SAX content handler does the following:
 *  Takes the Layout Object Version element and its sub-elements
 *  and translates them into a LayoutVersion object.
 * 
 */
public class LayoutVersionContentHandler extends DefaultHandler {
	
	/**
	 * Node on which each parsed version is attached.
	 */
	private Node currNode; // a node object to be used for loading into	

	/**
	 * Version most recently opened; order and oneoff elements are applied to it. Null until a
	 * version element parses.
	 */
	private LayoutVersion version;
	
	public LayoutVersionContentHandler(Node n) {
		super();
		this.currNode = n;
	}
	

	public void startElement(String namespaceURI,
								 String localName,
								 String rawName,
								 Attributes atts) throws SAXException {
		if (localName.equals(LayoutVersion.getXmlTagName())) {
			String name = atts.getValue("name");
			String id = atts.getValue("id");
			// A version element missing id or name, with a non-numeric id, or with an id already
			// used is skipped. version keeps its previous value, so the elements that follow go to
			// the earlier version.
			if ((id != null) && (name != null)) {
				try {
					int i = Integer.parseInt(id);
					version = currNode.attachNewVersion(name, i);				 	
				}
				catch (NumberFormatException nfe) {
					nfe.printStackTrace();
				}
				catch (VersionIdAlreadyExistsException ve) {
					ve.printStackTrace();					
				}
			}		
		}	
		else if (localName.equals(LayoutVersion.getOrderXmlTagName())) {
			String order = atts.getValue("order");
			if (order != null && version != null) {
				List<Integer> orderList = makeOrderList(order);
				version.setComponentIdOrder(orderList);
			}
		}
		else if (localName.equals(OneOffChange.XML_TAG_ONE_OFF_CHANGE)) { // the single oneoff tag is nested within the oneoff list
			if (version != null) {

				OneOffChange ooc = OneOffChange.makeOneOffChangeFromAtts(atts);
				version.getChangeList().putOneOffChange(ooc);

			}
		}


	}		

	/**
	 * "4|7|2" gives [4, 7, 2]. Empty tokens are dropped; a non-numeric token throws
	 * NumberFormatException out of the parse.
	 */
	private List<Integer> makeOrderList(String orderAtt) {
		List<Integer> retVal = new ArrayList<Integer>();

		StringTokenizer tok = new StringTokenizer(orderAtt, LayoutVersion.ORDER_SEP);
		while (tok.hasMoreTokens()) {
			Integer thisId = new Integer(tok.nextToken());
			retVal.add(thisId);
		}
				
		return retVal;
	}


}

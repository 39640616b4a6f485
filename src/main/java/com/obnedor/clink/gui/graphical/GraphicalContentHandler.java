/*
 * Reads the graphical-format section of a saved document as a SAX handler. Each format-manager
 * element creates a manager of the stated numeric type, and any later id-list and offset elements
 * fill that current manager. When a format-manager element closes and a manager marked default has
 * been seen, that manager is installed on the shared graphical panel and the map-format menu is
 * updated to match.
 */
package com.obnedor.clink.gui.graphical;

import com.obnedor.clink.NavMaker;
import com.obnedor.clink.gui.graphical.formats.GraphicalFormatFactory;
import com.obnedor.clink.gui.graphical.formats.GraphicalFormatManager;
import com.obnedor.clink.gui.graphical.formats.GraphicalFormatXmlUtil;
import com.obnedor.exception.ExceptionManager;

import java.util.StringTokenizer;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class GraphicalContentHandler extends DefaultHandler {
	/**
	 * The manager that later id and offset elements write into. It stays as the previous one when
	 * a manager element has no type attribute.
	 */
	private GraphicalFormatManager currFormatManager; 
	private GraphicalFormatManager defaultFormatManager; 
	
	@Override
	public void startElement(String namespaceURI, String localName, String rawName, Attributes atts) throws SAXException  {
		if(localName.equals(GraphicalFormatXmlUtil.XML_TAG_GRAPHICAL_FORMAT_MANAGER)) {
			String mgrTypeStr = atts.getValue(GraphicalFormatXmlUtil.XML_ATT_GRAPHICAL_FORMAT_MANAGER_TYPE);
			if(mgrTypeStr!=null) {
				// A type value that is not an integer throws NumberFormatException out of
				// startElement.
				int mgrType = Integer.parseInt(mgrTypeStr); 
				currFormatManager = GraphicalFormatFactory.getGraphicalFormatManagerInstance(mgrType); 
				currFormatManager.addAttributesFromXml(atts);
			}
			
			String isDefaultMgrStr = atts.getValue(GraphicalFormatXmlUtil.XML_ATT_GRAPHICAL_FORMAT_MANAGER_DEFAULT); 
			if(isDefaultMgrStr!=null) {
				// True only when the text equals "true" ignoring case; any other value leaves the
				// default unchanged.
				boolean isDefaultMgr = new Boolean(isDefaultMgrStr); 
				if(isDefaultMgr) {
					defaultFormatManager = currFormatManager; 
				}
			}
		}
		else if(localName.equals(GraphicalFormatXmlUtil.XML_TAG_DETACHED_NODE_IDS)) {
			String detachedNodeIdsStr = atts.getValue(GraphicalFormatXmlUtil.XML_ATT_IDS);
			if(detachedNodeIdsStr!=null) {
				// The existing list is cleared first, so a repeated element replaces earlier ids
				// instead of adding to them. A token that is not an integer is logged and skipped,
				// and the rest are still read.
				currFormatManager.clearDetachedNodes(); 
				StringTokenizer tok = new StringTokenizer(detachedNodeIdsStr, GraphicalFormatXmlUtil.ID_SEP);
				while(tok.hasMoreTokens()) {
					String s = tok.nextToken(); 
					try {
						currFormatManager.addDetachedNodeId(Integer.parseInt(s)); 
					}
					catch(Exception e) {
						ExceptionManager.writeToLogFile("Error parsing detached node ids", e); 
					}
				}
			}
		}
		else if(localName.equals(GraphicalFormatXmlUtil.XML_TAG_LINE_BREAK_NODE_IDS)) {
			String lineBreakNodeIdsStr = atts.getValue(GraphicalFormatXmlUtil.XML_ATT_IDS); 
			if(lineBreakNodeIdsStr!=null) {
				currFormatManager.clearLineBreakNodes(); 
				StringTokenizer tok = new StringTokenizer(lineBreakNodeIdsStr, GraphicalFormatXmlUtil.ID_SEP); 
				while(tok.hasMoreTokens()) {
					String s = tok.nextToken(); 
					try {
						currFormatManager.addLineBreakNodeId(Integer.parseInt(s)); 
					}
					catch(Exception e) {
						ExceptionManager.writeToLogFile("Error parsing linebreak node ids", e); 
					}
				}
			}
		}
		else if(localName.equals(GraphicalFormatXmlUtil.XML_TAG_HORIZ_OFFSET_NODE_IDS)) {
			String horizOffsetsStr = atts.getValue(GraphicalFormatXmlUtil.XML_ATT_ID_OFFSETS); 
			if(horizOffsetsStr!=null) {
				currFormatManager.clearNodeHorizOffsets(); 
				StringTokenizer tok = new StringTokenizer(horizOffsetsStr, GraphicalFormatXmlUtil.ID_SEP); 
				while(tok.hasMoreTokens()) {
					String s = tok.nextToken(); 
					try {
						// Returns null for a malformed pair, which was already logged, so that
						// entry is skipped.
						int [] idOffset = getIntPairFromString(s); 
						if(idOffset!=null) {
							currFormatManager.setNodeIdHorizOffset(idOffset[0], idOffset[1]); 
						}
					}
					catch(Exception e) {
						ExceptionManager.writeToLogFile("Error parsing horizontal node ids", e); 
					}
				}
			}
		}		
		else if(localName.equals(GraphicalFormatXmlUtil.XML_TAG_VERT_OFFSET_NODE_IDS)) {
			String vertOffsetsStr = atts.getValue(GraphicalFormatXmlUtil.XML_ATT_ID_OFFSETS); 
			if(vertOffsetsStr!=null) {
				currFormatManager.clearNodeVertOffsets(); 
				StringTokenizer tok = new StringTokenizer(vertOffsetsStr, GraphicalFormatXmlUtil.ID_SEP); 
				while(tok.hasMoreTokens()) {
					String s = tok.nextToken(); 
					try {
						int[] idOffset = getIntPairFromString(s); 
						if(idOffset!=null) {
							currFormatManager.setNodeIdVertOffset(idOffset[0], idOffset[1]); 
						}
					}
					catch(Exception e) {
						ExceptionManager.writeToLogFile("Error parsing vertical node ids", e); 
					}
				}
			}
		}
	}
	
	@Override
	public void endElement(String namespaceURI, String localName, String rawName) throws SAXException {
		// Runs at the close of every manager element once any default has been seen. If several
		// managers are marked default, the last one read is the one left installed.
		if(localName.equals(GraphicalFormatXmlUtil.XML_TAG_GRAPHICAL_FORMAT_MANAGER) && defaultFormatManager!=null) {
			GraphicalContainer.getStaticGraphicalPanel().setFormatManager(this.defaultFormatManager);
			NavMaker.getAppMenuBar().enableMapFormatMenuItemForGraphicalManager(defaultFormatManager);
		}
	}
	
	private int[] getIntPairFromString(String s) {
		if(s==null) {
			ExceptionManager.writeToLogFile("Cannot parsing null node offset attribute: " + s); 
			return null; 
		}
		int commaLoc = s.indexOf(GraphicalFormatXmlUtil.OFFSET_SEP); 
		// Rejects both a missing separator (index -1) and an empty id before it (index 0). For
		// "12" + OFFSET_SEP + "-5", the split gives {12, -5}.
		if(commaLoc<1) {
			ExceptionManager.writeToLogFile("Error parsing node offset attribute with bad comma loc: " + s); 
			return null;
		}
		try {
			String nidStr = s.substring(0, commaLoc); 
			// Takes the offset as everything after one character past the separator.
			String offStr = s.substring(commaLoc+1);
			int[] retVal = new int[2]; 
			retVal[0] = Integer.parseInt(nidStr); 
			retVal[1] = Integer.parseInt(offStr); 
			return retVal; 
		}
		catch(Exception e) {
			ExceptionManager.writeToLogFile("Error parsing node offset attribute: " + s, e); 
			return null;
		}
	}
}

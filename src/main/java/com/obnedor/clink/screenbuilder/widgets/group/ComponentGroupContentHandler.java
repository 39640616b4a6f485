/*
 * Reads the nav:comp_group elements of a saved file during SAX parsing and turns each one into a
 * ComponentGroup registered with the ComponentGroupManager singleton. Each ID in the comp_ids
 * attribute is resolved through NavContentHandler.getComponentForIdDuringFileParse, so a component
 * must already be known to that lookup when its group element is reached. ComponentGroup.appendXml
 * writes the same format that is read here.
 */
package com.obnedor.clink.screenbuilder.widgets.group;

import com.obnedor.clink.NavContentHandler;
import com.obnedor.clink.screenbuilder.widgets.OvComponent;
import com.obnedor.exception.ExceptionManager;

import java.util.ArrayList;
import java.util.List;
import java.util.StringTokenizer;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * ComponentGrouping.<br>
 * xml format:<br>
 * <p/>
 * <code>&lt;nav:comp_group comp_ids="17|23|9"/&gt;</code>
 */
public class ComponentGroupContentHandler extends DefaultHandler {

    private StringBuilder sb = new StringBuilder();
    private ComponentGroupManager styleCollector = ComponentGroupManager.getInstance();

    /**
     * Builds a ComponentGroup from the listed component IDs and registers it
     * with the ComponentGroupManager.
     */
    public void startElement(String namespaceURI, String localName, String rawName, Attributes atts)
            throws SAXException {
        // Only the comp_group element builds a group, and one with no comp_ids attribute is
        // ignored.
        if (localName.equals(ComponentGroup.XML_TAG_COMPONENT_GROUP)) {
            // <nav:comp_group comp_ids="4|12|17|29"/>
            String compIdStr = atts.getValue(ComponentGroup.XML_ATT_COMPONENT_IDS);
            if (compIdStr != null) {
                // StringTokenizer skips empty tokens, so "4||12" yields just 4 and 12.
                StringTokenizer tok = new StringTokenizer(compIdStr, ComponentGroup.COMP_ID_DELIM);
                List<OvComponent> components = new ArrayList<OvComponent>();
                while (tok.hasMoreTokens()) {
                    // Each token has its own try block: for "4|x|12" the bad x is logged with the
                    // whole attribute string, and 4 and 12 are still grouped.
                    try {
                        String cis = tok.nextToken();
                        int compId = Integer.parseInt(cis);
                        OvComponent ovc = NavContentHandler.getComponentForIdDuringFileParse(compId);
                        if (ovc == null) {
                            ExceptionManager.writeToLogFile("ComponentGroupContentHandler can't find component of ID " + compId);
                        } else {
                            components.add(ovc);
                        }
                    } catch (Exception e) {
                        ExceptionManager.writeToLogFile("Error parsing ComponentGroup compId att: " + compIdStr, e);
                    }
                }
                // If none of the IDs resolved, no group is registered.
                if (!components.isEmpty()) {
                    ComponentGroupManager.getInstance().addGroup(components);
                }
            }
        } else {
            // Any other element clears the text buffer that characters() fills.
            sb.delete(0, sb.length());
        }
    }

    public void characters(char[] ch, int start, int end) throws SAXException {
        sb.append(ch, start, end);
    }

    public void endElement(String namespaceURI, String localName, String rawName) throws SAXException {
    }
}

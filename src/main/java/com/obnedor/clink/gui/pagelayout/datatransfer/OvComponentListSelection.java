/*
 * Carries copied components as an XML string through a Transferable. The constructor writes the
 * XML at once, headed by an element that names the active page layout panel's node or composite
 * with its current layout version id, and getTransferData returns that string for the single
 * flavor. makeComponentList reverses it, parsing such XML with CopiedComponentContentHandler
 * against the active panel's current node and returning the rebuilt components, or null after
 * showing an error.
 */
package com.obnedor.clink.gui.pagelayout.datatransfer;

import com.obnedor.clink.document.LayoutComponents;
import com.obnedor.clink.document.Node;
import com.obnedor.clink.gui.pagelayout.PageLayoutPanel;
import com.obnedor.clink.screenbuilder.composites.Composite;
import com.obnedor.clink.screenbuilder.composites.CompositeNode;
import com.obnedor.clink.screenbuilder.widgets.OvComponent;
import com.obnedor.clink.screenbuilder.widgets.containers.ContainerNode;
import com.obnedor.exception.ExceptionManager;

import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.SAXException;

/**
 * A class to pass list of OvComponents transparently through the
 * OverSite drag-and-drop classes.
 */
public class OvComponentListSelection implements Transferable {
        /**
         * A JVM-local object reference flavor, so the String object itself is passed within the
         * same JVM.
         */
        public static DataFlavor componentListDataFlavor;
        public static DataFlavor theDataFlavor;
        private static DataFlavor[] supportedFlavors;
        private String componentXml;
        
        /**
         * Opens the component_list root that makeComponentXml closes.
         */
        public static final String COMPONENT_XML_HEADER =
        														"<?xml version=\"1.0\"?>" +
        														"<nav:component_list xmlns:nav=\"http://ns.example/nav\">";
        
        static {
            try {
                componentListDataFlavor = new DataFlavor(
                	"application/x-java-jvm-local-objectref;class=java.lang.String");
                // One shared instance, because the flavor checks compare by identity.
                theDataFlavor = componentListDataFlavor;
                supportedFlavors = new DataFlavor[1];
                supportedFlavors[0] = theDataFlavor;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        
        public OvComponentListSelection(ArrayList<OvComponent> componentList) {
            // Built at construction, so later edits to the components do not change what is
            // transferred.
            componentXml = makeComponentXml(componentList);
        }

        public DataFlavor[] getTransferDataFlavors() {
                return supportedFlavors;
        }

        public boolean isDataFlavorSupported(DataFlavor flavor) {
                // Identity check: another DataFlavor object with the same MIME type is rejected.
                return flavor == theDataFlavor;
        }
                
        public Object getTransferData(DataFlavor flavor)
            throws UnsupportedFlavorException, IOException {
                if(flavor != theDataFlavor) {
                    throw new UnsupportedFlavorException(flavor);
            }
            return componentXml;
        }
        
        private String makeComponentXml(List<OvComponent> components) {
        	StringBuilder sb = new StringBuilder(OvComponentListSelection.COMPONENT_XML_HEADER);
        	
        	// The active panel's node decides the header that the reader later uses to pick a node
        	// and version.
        	Node plpCurrNode = PageLayoutPanel.getActivePageLayoutPanel().getCurrentNode();
        	
        	// A composite header carries cid and ver; a container header carries no ids, so the
        	// reader keeps its own node; any other node writes nid and ver.
        	if (plpCurrNode instanceof CompositeNode) {
        		Composite composite = ((CompositeNode)plpCurrNode).getComposite();
        		int cid = composite.getId();
        		int ver = composite.getCurrentLayoutVersion().getId();
            	sb.append("  <nav:").append(LayoutComponents.XML_TAG_CURR_COMPOSITE).append(" cid=\"").append(cid).append("\" ver=\"").append(ver).append("\"").append("/>\n");        		
        	} else if (plpCurrNode instanceof ContainerNode) {
        		sb.append("  <nav:").append(LayoutComponents.XML_TAG_CURR_CONTAINER).append("/>\n");        		
        	} else {
            	int nid = plpCurrNode.getId();
            	int ver = plpCurrNode.getCurrentLayoutVersion().getId();
            	sb.append("  <nav:").append(LayoutComponents.XML_TAG_CURR_NODE).append(" nid=\"").append(nid).append("\" ver=\"").append(ver).append("\"").append("/>\n");
        	}
        	
        	for (OvComponent ovc : components) {
        		ovc.appendXml(sb, 1);
        	}
        	sb.append("</nav:component_list>");
        	return sb.toString();
        }
        
        public static ArrayList<OvComponent> makeComponentList(String xml) throws IOException {
    		try {
    			// The handler starts from this node, and a header element in the XML may replace
    			// it.
    			Node node = PageLayoutPanel.getActivePageLayoutPanel().getCurrentNode();
    		
            	CopiedComponentContentHandler handler = new CopiedComponentContentHandler(node);

            	SAXParserFactory parserFactory = SAXParserFactory.newInstance();
            	parserFactory.setValidating(false);
            	// Namespace awareness fills in localName, which the handler compares against every
            	// tag.
            	parserFactory.setNamespaceAware(true);
            	// The copied XML never carries a DOCTYPE; refuse one to keep entities out.
            	parserFactory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);

            	SAXParser parser = parserFactory.newSAXParser();

            	// The header declares no encoding, so the parser's UTF-8 default matches these
            	// bytes.
            	parser.parse(new ByteArrayInputStream(xml.getBytes("UTF-8")), handler);
            	ArrayList<OvComponent> componentList = handler.getComponentList();
            	return componentList;
            } catch (SAXException se) {
                ExceptionManager.showException("OverSite was unable to read the file; it may not\n" +
                                     "be in a readable format, or it may have become damaged.", se);
            } catch (ParserConfigurationException e) {
                    ExceptionManager.showException("OverSite was unable to read the file; it may not\n" +
                                     "be in a readable format, or it may have become damaged.", e);
            }
            
            // Reached only after an error dialog; IOException is not caught and reaches the
            // caller.
            return null;
        }
}

/*
 * SAX handler that builds the node tree from a saved document and routes the other top-level
 * sections to dedicated handlers. Each node element becomes a Node that is linked as the last
 * child of the node on top of nodeStack and recorded in parse order for getNodes. One active
 * delegate receives every nested element and character run. delegateHandlerStack remembers the
 * enclosing delegates so that closing a node or section tag restores the outer one. startDocument
 * must run before any element; endDocument notifies the composite manager and then the model, and
 * drops the static component map that pushTempComponent fills during the parse.
 */
package com.obnedor.clink;

import com.obnedor.clink.document.DocumentPrefsContentHandler;
import com.obnedor.clink.document.NavModel;
import com.obnedor.clink.document.Node;
import com.obnedor.clink.document.NodeAttributes;
import com.obnedor.clink.document.NodeContentHandler;
import com.obnedor.clink.gui.clickthru.ClickThruAutoNavManager;
import com.obnedor.clink.gui.color.CustomColorContentHandler;
import com.obnedor.clink.gui.color.UserCustomColors;
import com.obnedor.clink.gui.graphical.GraphicalContentHandler;
import com.obnedor.clink.gui.graphical.formats.GraphicalFormatXmlUtil;
import com.obnedor.clink.gui.textvar.TextVariableContentHandler;
import com.obnedor.clink.gui.textvar.TextVariableManager;
import com.obnedor.clink.prefs.document.DocumentPrefs;
import com.obnedor.clink.screenbuilder.composites.Composite;
import com.obnedor.clink.screenbuilder.composites.CompositeContentHandler;
import com.obnedor.clink.screenbuilder.composites.CompositeManager;
import com.obnedor.clink.screenbuilder.styles.Style;
import com.obnedor.clink.screenbuilder.styles.StyleContentHandler;
import com.obnedor.clink.screenbuilder.widgets.OvComponent;
import com.obnedor.clink.screenbuilder.widgets.group.ComponentGroupContentHandler;
import com.obnedor.clink.screenbuilder.widgets.group.ComponentGroupManager;
import com.obnedor.util.DataToTextUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Stack;

import org.xml.sax.Attributes;
import org.xml.sax.ContentHandler;
import org.xml.sax.Locator;
import org.xml.sax.SAXException;
import org.xml.sax.SAXParseException;
import org.xml.sax.helpers.DefaultHandler;

/*
    SAX handler that reads a document, building the node hierarchy and
    passing other sections to delegate handlers.
    */
public class NavContentHandler extends DefaultHandler {
    
    /**
     * Static, so all instances share it: it maps a component's internal id to the component while
     * a file is read. It is null after endDocument until startDocument or pushTempComponent
     * creates it again.
     */
    private static Map<Integer, OvComponent> TEMP_ID_TO_COMPONENT_MAP;
    
    /**
     * Stack of open node elements; its bottom is the model's virtual root, so top-level nodes get
     * the root as their parent.
     */
    private Stack<Node>nodeStack;
    /**
     * Every node created from the file, in document order; an element carrying the virtual root id
     * is not added.
     */
    private List<Node> nodes;
    /**
     * Receives nested elements and characters; null when outside any node or recognised section.
     */
    private ContentHandler delegateHandler;
    /**
     * Its top matches delegateHandler while inside a node or section, so end tags can restore the
     * enclosing handler.
     */
    private Stack<ContentHandler> delegateHandlerStack;
    
    /** Creates a new instance of NavContentHandler */
    public NavContentHandler() {
    }
    
    public void setDocumentLocator(Locator locator) {
    }
    
    /**
     * Creates the per-parse stacks and list, so it must run before startElement.
     */
    public void startDocument() throws SAXException {
        nodes = new ArrayList<Node>();
        // Add the virtual root node to the hierarchy. It serves as the
        // anchor point of the real hierarchy. Its ID is -1.
        nodeStack = new Stack<Node>();
        nodeStack.push( NavMaker.getModel().VIRTUAL_ROOT_NODE );
        
        delegateHandlerStack = new Stack<ContentHandler>();

        // A fresh map means ids left from an earlier parse cannot resolve.
        TEMP_ID_TO_COMPONENT_MAP = new HashMap<Integer, OvComponent>();
    }
    
    public void processingInstruction(String target, String data) throws SAXException {
    }
    
    public void startPrefixMapping(String prefix, String uri) throws SAXException {
    }
    
    public void endPrefixMapping(String prefix) throws SAXException {
    }
    
    
    /**
     *
     * Handles the starting of an element.
     *
     */
    
    public void startElement(String namespaceURI, String localName, String rawName, Attributes atts) throws SAXException {
        // Node tags are handled here even inside another delegate's content, and each one starts
        // its own NodeContentHandler.
        if (localName.equals("node")) {
            // Create node that handles XML for this node...
            int id = Integer.parseInt(atts.getValue("id"));
            
            // An element with the virtual root id adds its attributes to the existing root instead
            // of creating a node, and does not push anything onto nodeStack.
            if (id == NavModel.VIRTUAL_ROOT_NODE_ID){
                Node vrn = NavMaker.getModel().VIRTUAL_ROOT_NODE;
                vrn.addAttributesFromXml( atts );
                delegateHandler = new NodeContentHandler( vrn );
                delegateHandlerStack.push( delegateHandler );
                delegateHandler.startElement(namespaceURI, localName, rawName, atts);
            } else {
                // type is required: a missing or non-numeric value makes parseInt throw
                // NumberFormatException and ends the parse.
                int type = Integer.parseInt(atts.getValue("type"));
                String title = atts.getValue("title");
                String filename = atts.getValue("filename");
                // Boolean(String) is true only for "true" in any letter case, so a missing
                // attribute reads as false.
                boolean closed = new Boolean(atts.getValue("closed")).booleanValue();
                // the first component added should have id = 1.
                int compIdCtr = 1;
                // When cidc is present it replaces the default of 1; for example, cidc="7" passes
                // 7 to initComponentIdCountTo.
                String compIdCtrStr = atts.getValue("cidc");
                if (compIdCtrStr != null){
                    compIdCtr = new Integer(compIdCtrStr).intValue();
                }
                boolean multi = new Boolean(atts.getValue("multi")).booleanValue();
                boolean external = new Boolean(atts.getValue("external")).booleanValue();
                boolean form = new Boolean(atts.getValue("form")).booleanValue();
                boolean prot = new Boolean(atts.getValue("protected")).booleanValue();
                
                // exclFromNav defaults to false when the attribute is absent.
                String exclStr = atts.getValue("exclFromNav");
                boolean excl = false;
                if (exclStr != null){
                    excl = new Boolean(exclStr).booleanValue();
                }
                
                Node newNode = Node.makeNode( type, id, title, filename, closed,
                        new NodeAttributes( multi, external, form, prot, excl ));
                
                String defmap = atts.getValue("defmap");
                String inparmap = atts.getValue("inparmap");
                String mapclr = atts.getValue("mapclr");
                
                // The map colour setters run only when all three attributes are present; if any
                // one is missing, none of them is called.
                if ((defmap != null) && (inparmap != null) && (mapclr != null)){
                    newNode.setUseDefaultMapColor(new Boolean(defmap).booleanValue());
                    newNode.setInheritParentMapColor(new Boolean(inparmap).booleanValue());
                    newNode.setMapColor(DataToTextUtils.fromColorString( mapclr ));
                }
                newNode.addAttributesFromXml( atts );
                newNode.initComponentIdCountTo( compIdCtr );
                
                // The parent is the innermost node element still open, or the virtual root at top
                // level.
                Node parentNode = nodeStack.peek();
                
                // Set parent
                newNode.setParent( parentNode );
                
                // Add this to the tail of the parent's children, or make it the first child.
                Node parentChildNode = parentNode.getFirstChild();
                // Appending walks the sibling chain from the first child; for example, a fourth
                // child steps past three siblings before it is linked.
                if ( parentChildNode == null ) {
                    parentNode.setFirstChild( newNode );
                } else {
                    Node finalChildNode = parentChildNode;
                    while ( finalChildNode.getNextSibling() != null ) {
                        finalChildNode = finalChildNode.getNextSibling();
                    }
                    finalChildNode.setNextSibling( newNode );
                    // Both links are set so the sibling chain can be walked in either direction.
                    newNode.setPreviousSibling( finalChildNode );
                }
                
                
                // Pushed so that nested node elements become children of this node until its end
                // tag pops it.
                nodeStack.push( newNode );
                
                // Add this node to the list of parsed nodes.
                nodes.add( newNode );
                
                // Create delegate node handler and notify
                delegateHandler = new NodeContentHandler( newNode );
                // The new delegate also receives the node's own start tag, so it sees the same
                // attributes.
                delegateHandlerStack.push( delegateHandler );
                delegateHandler.startElement(namespaceURI, localName, rawName, atts);
            }
        } else {
            // We're not creating a new node. But if we're already in the
            // process of reading one in, pass the start element to its
            // delegate handler.
            if (delegateHandler != null){
                // While a delegate is active, all non-node elements go to it and no new section
                // handler is started.
                delegateHandler.startElement(namespaceURI, localName, rawName, atts);
                return;
            }
            
            // We're not in the process of reading a node in. Check for other
            // elements we might handle.
            if (localName.equals(Style.XML_TAG_STYLE)){
                // Outside any delegate, each recognised section tag gets a fresh handler that also
                // receives its start tag; tags that match no branch are dropped.
                delegateHandler = new StyleContentHandler();
                delegateHandlerStack.push(delegateHandler);
                delegateHandler.startElement(namespaceURI, localName, rawName, atts);
            } else if (localName.equals(ComponentGroupManager.XML_TAG_COMPONENT_GROUPS)){
                delegateHandler = new ComponentGroupContentHandler();
                delegateHandlerStack.push(delegateHandler);
                delegateHandler.startElement(namespaceURI, localName, rawName, atts);
            } else if (localName.equals(Composite.XML_TAG_COMPOSITE)){
                delegateHandler = new CompositeContentHandler();
                delegateHandlerStack.push(delegateHandler);
                delegateHandler.startElement(namespaceURI, localName, rawName, atts);
            } else if (localName.equals(UserCustomColors.XML_TAG_CUSTOM_COLORS)){
                delegateHandler = new CustomColorContentHandler( );
                delegateHandlerStack.push(delegateHandler);
                delegateHandler.startElement(namespaceURI, localName, rawName, atts);
            } else if (localName.equals(TextVariableManager.XML_TAG_TEXT_VARS)){
                delegateHandler = new TextVariableContentHandler( );
                delegateHandlerStack.push(delegateHandler);
                delegateHandler.startElement(namespaceURI, localName, rawName, atts);
            } else if (localName.equals(ClickThruAutoNavManager.XML_TAG_AUTO_NAV_CONFIG)){
                // The auto-nav manager singleton reads its section itself, so the parsed data goes
                // straight into that shared instance.
                delegateHandler = ClickThruAutoNavManager.getInstance();
                delegateHandlerStack.push(delegateHandler);
                delegateHandler.startElement(namespaceURI, localName, rawName, atts);
            } else if (localName.equals(DocumentPrefs.XML_TAG_DOC_PREFS)){
                delegateHandler = new DocumentPrefsContentHandler( );
                delegateHandlerStack.push(delegateHandler);
                delegateHandler.startElement(namespaceURI, localName, rawName, atts);
            } else if (localName.equals(GraphicalFormatXmlUtil.XML_TAG_GRAPHICAL_FORMAT_MANAGERS)){
                delegateHandler = new GraphicalContentHandler( );
                delegateHandlerStack.push(delegateHandler);
                delegateHandler.startElement(namespaceURI, localName, rawName, atts);
            }
        }
    }
    
    /**
     * Text is forwarded only while a delegate is active; as in SAX, the third parameter is a
     * length.
     */
    public void characters(char[] ch, int start, int end) throws SAXException {
        if (delegateHandler != null){
            delegateHandler.characters(ch, start, end);
        }
    }
    
    public void endElement(String namespaceURI, String localName, String rawName) throws SAXException {
        // Closing a node or section tag is not passed to its delegate; instead the enclosing
        // delegate is restored, and for nodes the node is popped so later siblings attach to the
        // correct parent.
        if (localName.equals("node")){
            delegateHandler = getPreviousDelegateHandler();
            nodeStack.pop();
        } else if (localName.equals(Style.XML_TAG_STYLE)){
            delegateHandler = getPreviousDelegateHandler();
        } else if (localName.equals(ComponentGroupManager.XML_TAG_COMPONENT_GROUPS)){
            delegateHandler = getPreviousDelegateHandler();
        } else if (localName.equals(Composite.XML_TAG_COMPOSITE)){
            delegateHandler = getPreviousDelegateHandler();
        } else if (localName.equals(UserCustomColors.XML_TAG_CUSTOM_COLORS)){
            delegateHandler = getPreviousDelegateHandler();
        } else if (localName.equals(TextVariableManager.XML_TAG_TEXT_VARS)){
            delegateHandler = getPreviousDelegateHandler();
        } else if (localName.equals(ClickThruAutoNavManager.XML_TAG_AUTO_NAV_CONFIG)){
            delegateHandler = getPreviousDelegateHandler();
        } else if (localName.equals(DocumentPrefs.XML_TAG_DOC_PREFS)){
            delegateHandler = getPreviousDelegateHandler();
        } else if (localName.equals(GraphicalFormatXmlUtil.XML_TAG_GRAPHICAL_FORMAT_MANAGERS)){
            delegateHandler = getPreviousDelegateHandler();
        } else if (delegateHandler != null){
            // Other end tags go to the active delegate, matching the start tags it received.
            delegateHandler.endElement(namespaceURI, localName, rawName);
        }
    }

    /**
     * Pops the finished delegate and returns the one beneath it, or null at top level; for
     * example, closing a child node returns the parent node's NodeContentHandler.
     */
    private ContentHandler getPreviousDelegateHandler(){
        // The empty-stack guard makes an unmatched end tag return null instead of throwing
        // EmptyStackException.
        if (delegateHandlerStack.empty()){
            return null;
        } else {
            delegateHandlerStack.pop();
            if (delegateHandlerStack.empty()){
                return null;
            } else {
                return delegateHandlerStack.peek();
            }
        }
    }
    
    public void ignorableWhitespace(char[] ch, int start, int end) throws SAXException {
    }
    
    public void skippedEntity(String name) throws SAXException {
    }
    
    /**
     * Runs after the last element, so composite listeners are told first, and then the model
     * learns that the new document is loaded.
     */
    public void endDocument() throws SAXException {
        // Let the composite manager know we've finished reading all of the
        // components.
        CompositeManager.getInstance().notifyReadCompositeListeners();
        
        // Notify the model that a new document has been loaded.
        NavMaker.getModel().newDocumentLoaded();

        // Once the map is nulled, getComponentForIdDuringFileParse throws NullPointerException
        // until startDocument or pushTempComponent creates a new map.
        TEMP_ID_TO_COMPONENT_MAP.clear();
        TEMP_ID_TO_COMPONENT_MAP = null;
    }
    
    /**
     * Returns the list object itself, not a copy; it is null until startDocument has run.
     */
    public List<Node> getNodes() {
        return nodes;
    } 
    
    /**
     * When used as the parser's error handler, warnings also abort the load, with the line number
     * in the message.
     */
    public void warning(SAXParseException ex) throws SAXException {
        throw new SAXException( "Error parsing the XML file on line " + ex.getLineNumber() + ": " + ex.getMessage() );
    }

    public void error(SAXParseException ex) throws SAXException {
        throw new SAXException( "Error parsing the XML file on line " + ex.getLineNumber() + ": " + ex.getMessage() );
    }
    
    public void fatalError(SAXParseException ex) throws SAXException {
        throw new SAXException( "Error parsing the XML file on line " + ex.getLineNumber() + ": " + ex.getMessage() );
    }

    /**
     * Creates the map lazily, so a push works even before startDocument or after endDocument; a
     * later component with the same internal id replaces the earlier one.
     */
    public static void pushTempComponent( OvComponent ovc ) {
        if ( TEMP_ID_TO_COMPONENT_MAP == null ) {
            TEMP_ID_TO_COMPONENT_MAP = new HashMap<Integer, OvComponent>();
        }
        TEMP_ID_TO_COMPONENT_MAP.put( ovc.getInternalId(), ovc );
    }

    /**
     * Returns null for an id that has not been pushed since the map was last created.
     */
    public static OvComponent getComponentForIdDuringFileParse( Integer id ) {
       return TEMP_ID_TO_COMPONENT_MAP.get( id );
    }    

}

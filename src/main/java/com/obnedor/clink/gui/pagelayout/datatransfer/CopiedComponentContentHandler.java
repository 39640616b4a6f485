/*
 * Rebuilds the components of a copy from its XML as a SAX handler. startElement makes a component
 * for each component element through the factory, adds it to componentList and routes notes,
 * style, list-option and property data into that component. Text collects through characters in a
 * shared buffer that start tags clear and end tags read. When a container's contained_components
 * opens, a ContainerContentHandler gets every event until the outermost matching end tag, with
 * containedDepth counting nested ones. Header elements set the current node and keep the id
 * strings that endDocument uses to bind each listed component to its layout version.
 */
package com.obnedor.clink.gui.pagelayout.datatransfer;

import com.obnedor.clink.NavMaker;
import com.obnedor.clink.document.LayoutComponents;
import com.obnedor.clink.document.LayoutVersion;
import com.obnedor.clink.document.Node;
import com.obnedor.clink.screenbuilder.ContainerContentHandler;
import com.obnedor.clink.screenbuilder.ParentContentHandler;
import com.obnedor.clink.screenbuilder.composites.Composite;
import com.obnedor.clink.screenbuilder.composites.CompositeManager;
import com.obnedor.clink.screenbuilder.composites.CompositeNode;
import com.obnedor.clink.screenbuilder.styles.StyleElementBundle;
import com.obnedor.clink.screenbuilder.widgets.MultiListOptionComponent;
import com.obnedor.clink.screenbuilder.widgets.OvComponent;
import com.obnedor.clink.screenbuilder.widgets.OvComponentFactory;
import com.obnedor.clink.screenbuilder.widgets.containers.OvContainer;
import com.obnedor.clink.screenbuilder.widgets.util.ListOption;
import com.obnedor.exception.ExceptionManager;

import java.awt.Point;
import java.util.ArrayList;
import java.util.List;

import org.xml.sax.Attributes;
import org.xml.sax.ContentHandler;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.AttributesImpl;
import org.xml.sax.helpers.DefaultHandler;

public class CopiedComponentContentHandler extends DefaultHandler implements ParentContentHandler {
	/**
	 * Node handed to the factory for each new component; the constructor's node until a curr_node
	 * or curr_composite header replaces it.
	 */
	private Node currNode;
	/**
	 * Id strings stay unparsed until endDocument, which needs both an id and verIdStr to act.
	 */
	private String nodeIdStr;
	private String compositeIdStr;
	private String verIdStr;
	/**
	 * Shared text buffer for the element being read; start tags of text-bearing elements clear it
	 * and end tags read it.
	 */
	private StringBuilder sb = new StringBuilder();
	
	/**
	 * Latest top-level component; null after the factory rejects a type, which makes later child
	 * elements be ignored.
	 */
	private OvComponent currComponent;
	private StyleElementBundle currStyleElementBundle;
	/**
	 * Copy of the component's start attributes, passed with every property at its end tag, since a
	 * SAX parser may reuse its Attributes object once startElement returns.
	 */
	private Attributes currentComponentAttributes;
	
	// A "delegate" handler from- which the parser hands-off control, if
	// we're parsing an attached layout tree.
	private ContentHandler delegateHandler;
	
	// The list of component that we construct when we read-in a configuration tree.
	private ArrayList<OvComponent> componentList = new ArrayList<OvComponent>();
	
	private ListOption currListOption;
	
	// Depth of contained_components elements opened inside the active delegate.
	private int containedDepth;
	
	/**
	 * The given node is used until a header element replaces it.
	 */
	public CopiedComponentContentHandler(Node node) {
		this.currNode = node;
	}

	/** @inheritDoc */
	public void startElement(String namespaceURI, String localName, String rawName,
            							Attributes atts) throws SAXException {
		// If there is an active delegate handler that's currently parsing-in 
		// an attached layout tree, pass-off control to it...
		if (delegateHandler != null) {
			// Nested contained_components are counted so the outer end tag can be told apart:
			// outer open delegates at depth 0, inner open gives 1, inner close gives 0 and is
			// forwarded, outer close at 0 ends delegation.
			if (localName.equals(OvContainer.XML_TAG_CONTAINED_COMPONENTS))
				containedDepth++;
			delegateHandler.startElement(namespaceURI, localName, rawName, atts);
			return;
		}
		
		if (localName.equals(OvComponent.XML_TAG_COMPONENT)) {
			String type = atts.getValue("type");
			// An unknown type gives null, and nothing is listed.
			currComponent = OvComponentFactory.makeComponent(type, this.currNode);
			if (currComponent == null)
				return;
			
			currComponent.addAttributesFromXml(atts);
			// Kept so a later style element bundle fills this component's own bundle.
			this.currStyleElementBundle = currComponent.getOwnStyleElementBundle();
			componentList.add(currComponent);
			
			this.currentComponentAttributes = new AttributesImpl(atts);
		} else if (localName.equals(OvContainer.XML_TAG_CONTAINED_COMPONENTS)) {
			// Only containers delegate; otherwise this element starts no delegate.
			if (currComponent instanceof OvContainer) {
				// The opening tag is forwarded too, so the delegate sees its own root element;
				// containedDepth stays 0 for it.
				delegateHandler = new ContainerContentHandler(this.currNode, (OvContainer)currComponent, this);
				delegateHandler.startElement(namespaceURI, localName, rawName, atts);
			}
		} else if (localName.equals(LayoutComponents.XML_TAG_CURR_NODE)) {
			// Header for a plain node; if the id does not parse, the error is logged and currNode
			// keeps the constructor's node.
			nodeIdStr = atts.getValue("nid");
			verIdStr = atts.getValue("ver");
			try {
				int nodeId = Integer.parseInt(nodeIdStr);
				currNode = NavMaker.getModel().getNodeForId(nodeId);
			} catch (Exception e) {
				ExceptionManager.writeToLogFile("When reading in copied components, error parsing node ID: " + nodeIdStr, e);
			}
		} else if (localName.equals(LayoutComponents.XML_TAG_CURR_COMPOSITE)) {
			// Header for a composite, which is wrapped in a CompositeNode so new components are
			// made against it.
			compositeIdStr = atts.getValue("cid");
			verIdStr = atts.getValue("ver");
			try {
				int compositeId = Integer.parseInt(compositeIdStr);
				Composite currComposite = CompositeManager.getInstance().getCompositeForId(compositeId);
				currNode = new CompositeNode(currComposite);
			} catch (Exception e) {
				ExceptionManager.writeToLogFile("When reading in copied components, error parsing composite ID: " + compositeIdStr, e);
			}
		} else if (localName.equals(LayoutComponents.XML_TAG_CURR_CONTAINER)) {
			// Nothing to do - the node passed to the constructor stays the
			// current node.
		} else if (currComponent == null) { 
			// If control hasn't been handed-off to another handler, and no component is 
			// currently in-progress, there's nothing more to do - just return.
			return;
		} else if (localName.equals(OvComponent.XML_TAG_DETAILS)) {
			// A missing "u" or any value other than "true", in any case, gives false.
			currComponent.setUseNotesText(new Boolean(atts.getValue("u")));
			currComponent.setNotesIdentifier(atts.getValue("id"));

			String ox = atts.getValue("ox");
			String oy = atts.getValue("oy");
			// The offset is set only when both coordinates are present.
			if (ox != null && oy != null) {
				currComponent.setNotesOffset(new Point(Integer.parseInt(ox), Integer.parseInt(oy)));
			}
			
			// Cleared so the notes text read at the details end tag holds only this element's
			// characters.
			sb.delete(0, sb.length());
		} else if (localName.equals(OvComponent.XML_TAG_DETAIL_WIDGET_TYPE)) {
			sb.delete(0, sb.length());
		} else if (localName.equals(StyleElementBundle.XML_TAG_STYLE_ELEMENT_BUNDLE)) {
			currStyleElementBundle.addAttributesFromXml(atts);
		} else if (localName.equals(MultiListOptionComponent.XML_TAG_LABEL)) {
			sb.delete(0, sb.length());
			
			// A fresh option for each label; an href that does not parse is logged and leaves that
			// field unset.
			currListOption = new ListOption();
			
			String nh = atts.getValue("href");
			if (nh != null) {
				try {
					currListOption.nodeIdHref = Integer.parseInt(nh);
				} catch (Exception e) {
					ExceptionManager.writeToLogFile("Error parsing ListOption node href: " + nh, e);
				}
			}
			
			String vh = atts.getValue("vhref");
			if (vh != null) {
				try {
					currListOption.versionIdHref = Integer.parseInt(vh);
				} catch (Exception e) {
					ExceptionManager.writeToLogFile("Error parsing ListOption version href: " + vh, e);
				}
			}
			
			String sel = atts.getValue("selected");
			// Only the exact text "true" marks the option as selected.
			if (sel != null && "true".equals(sel)) {
				currListOption.isTheSelectedOption = true;
			}
		} else {
			// Any other element inside a component starts a fresh buffer that endElement turns
			// into a property.
			sb.delete(0, sb.length());
		}
	}

	/** @inheritDoc */
	public void characters(char[] ch, int start, int end) throws SAXException {
		// While delegating, all text belongs to the delegate's elements.
		if (delegateHandler != null) {
			delegateHandler.characters(ch, start, end);
		} else {
			sb.append(ch, start, end);
		}
	}

	/** @inheritDoc */
	public void endElement(String namespaceURI, String localName, String rawName) throws SAXException {
		// Only the outermost contained_components end tag ends delegation here, and the delegate
		// never receives that one.
		if (localName.equals(OvContainer.XML_TAG_CONTAINED_COMPONENTS) && containedDepth == 0) {
			// If "contained_components", detach the external handler & delegate-back to the parent 
			// component
			delegateHandler = null;
		} else if (delegateHandler != null) {
			// If there is an active delegate handler, pass-off control to it of parsing-in 
			// an attached layout tree,
			if (localName.equals(OvContainer.XML_TAG_CONTAINED_COMPONENTS))
				containedDepth--;
			// Forwarded after the depth update, so nested container ends still reach the delegate.
			delegateHandler.endElement(namespaceURI, localName, rawName);
		} else if (currComponent == null) { 
			// If control hasn't been handed-off to another handler, and no component is 
			// currently in-progress, there's nothing more to do - just return.
			return;
		} else if (localName.equals(OvComponent.XML_TAG_DETAILS)) {
			// The buffer holds the characters read since the details start tag cleared it.
			currComponent.setNotesText(sb.toString());
		} else if (localName.equals(OvComponent.XML_TAG_DETAIL_WIDGET_TYPE)) {
			currComponent.setNotesWidgetType(sb.toString());
		} else if (localName.equals(MultiListOptionComponent.XML_TAG_LABEL)) {
			// The label text is stored, but the option is only added to multi-list components; for
			// others it is dropped.
			if (currListOption != null) {
				currListOption.label = sb.toString();
				if (currComponent instanceof MultiListOptionComponent) {
					((MultiListOptionComponent)currComponent).addOption(currListOption);
				}
			}
		} else if (localName.equals(OvComponent.XML_TAG_COMPONENT)) {
			// The component was already added to the list in startElement.
		} else {
			// Each other end tag becomes a property named by its local name, so <x>5</x> gives
			// addPropertyFromXml("x", "5", attributes of the component).
			currComponent.addPropertyFromXml(localName, sb.toString(), currentComponentAttributes);
		}
	}
	
	/** @inheritDoc */
	public void endDocument() throws SAXException {
		// A node header takes precedence when both id kinds were seen.
		if (nodeIdStr != null && verIdStr != null) {
			int nodeId = Integer.parseInt(nodeIdStr);
			int verId = Integer.parseInt(verIdStr);
			Node node = NavMaker.getModel().getNodeForId(nodeId);
			// A missing node or version ends quietly, and the components keep whatever version
			// they had.
			if (node == null) {
				return;
			}
			
			LayoutVersion lv = node.getLayoutVersionById(verId);
			if (lv == null) {
				return;
			}
			
			// The list holds only components listed by startElement outside delegation.
			List<OvComponent> components = getComponentList();
			if (components != null) {
				for (OvComponent ovc : components) {
					ovc.setCurrVersion(lv);
				}
			}
		} else if (compositeIdStr != null && verIdStr != null) {
			// Same binding for a copy made from a composite's layout.
			int compositeId = Integer.parseInt(compositeIdStr);
			int verId = Integer.parseInt(verIdStr);
			Composite composite = CompositeManager.getInstance().getCompositeForId(compositeId);
			if (composite == null) {
				return;
			}
			
			LayoutVersion lv = composite.getLayoutVersionById(verId);
			if (lv == null) {
				return;
			}

			List<OvComponent> components = getComponentList();
			if (components != null) {
				for (OvComponent ovc : components) {
					ovc.setCurrVersion(lv);
				}
			}
		}
	}
	
	public void popDelegateHandler() {
		
	}
	
	/**
	 * Returns the handler's own list, not a copy.
	 */
	public ArrayList<OvComponent> getComponentList() { return componentList; }
}

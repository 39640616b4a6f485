/*
 * Builds the components of a container from SAX events. A component element makes a component
 * through the factory and registers it with the current LayoutComponents, and the child elements
 * after it set its notes, style bundle, list options or other properties from their text. When a
 * new component is itself a container, a new handler for it becomes the delegate and gets every
 * later event until it sees the end of its contained-components element and calls
 * popDelegateHandler here. Text goes into one shared buffer, cleared when most child elements
 * start and read when they end.
 */
package com.obnedor.clink.screenbuilder;

import com.obnedor.clink.NavContentHandler;
import com.obnedor.clink.document.LayoutComponents;
import com.obnedor.clink.document.LayoutComponentsForContainer;
import com.obnedor.clink.document.Node;
import com.obnedor.clink.screenbuilder.styles.StyleElementBundle;
import com.obnedor.clink.screenbuilder.widgets.MultiListOptionComponent;
import com.obnedor.clink.screenbuilder.widgets.OvComponent;
import com.obnedor.clink.screenbuilder.widgets.OvComponentFactory;
import com.obnedor.clink.screenbuilder.widgets.OvList;
import com.obnedor.clink.screenbuilder.widgets.containers.OvContainer;
import com.obnedor.clink.screenbuilder.widgets.containers.SpreadSheetModel;
import com.obnedor.clink.screenbuilder.widgets.util.ListOption;
import com.obnedor.exception.ExceptionManager;
import com.obnedor.util.DataToTextUtils;

import java.awt.Point;
import java.util.Stack;

import org.xml.sax.Attributes;
import org.xml.sax.ContentHandler;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.AttributesImpl;
import org.xml.sax.helpers.DefaultHandler;

//A hybrid content handler.
//Parses the components of a container; when a nested container is
//encountered, its contents are handed to a child handler until it ends.
public class ContainerContentHandler extends DefaultHandler implements ParentContentHandler {
	
	private Node currNode;
	private OvContainer currContainer;
	/**
	 * Text of the current child element, cleared in startElement and read in endElement.
	 */
	private StringBuilder sb = new StringBuilder();
	private OvComponent currComponent;
	private LayoutComponents currLayoutComponents;
	private StyleElementBundle currStyleElementBundle;
	private ListOption currListOption;
	/**
	 * Pushes happen only while delegateHandler is null, and a pop that empties the stack sets it
	 * back to null, so in the shown code this holds at most one handler.
	 */
	private Stack<ContentHandler> delegateHandlerStack;
	private ContentHandler delegateHandler;
	/**
	 * Told through popDelegateHandler when this handler's contained-components element ends, which
	 * hands events back to the enclosing handler.
	 */
	private ParentContentHandler parentHandler;
	/**
	 * Attributes of the component element, passed along with every property set in endElement.
	 */
	private Attributes currentComponentAttributes;
	
	public ContainerContentHandler(Node l, OvContainer ovc, ParentContentHandler parent) {
		currNode = l;
		currContainer = ovc;
		delegateHandlerStack = new Stack<ContentHandler>();
		parentHandler = parent;
	}

	public void startElement(String namespaceURI, String localName,
			String rawName, Attributes atts) throws SAXException {
		// While a nested container is open every event goes to its handler, so this handler's
		// state stays on the enclosing container.
		if (delegateHandler != null) {
			//forward content handling to delegate for this region
			delegateHandler.startElement(namespaceURI, localName, rawName, atts);
			return;
		}
		if (localName.equals(OvComponent.XML_TAG_COMPONENT)) {
			String type = atts.getValue("type");
			// When the factory yields null, the component's child elements are skipped until the
			// next component element.
			currComponent = OvComponentFactory.makeComponent(type, currNode);
			if (currComponent == null) {
				return;
			}
			currComponent.addAttributesFromXml(atts);
			// Needs the contained-components element to have opened first, since
			// currLayoutComponents is set only there.
			currLayoutComponents.restoreComponent(currComponent);
			currStyleElementBundle = currComponent.getOwnStyleElementBundle();
			// SAX parsers may reuse the Attributes object after startElement returns, so a copy is
			// kept for endElement.
			currentComponentAttributes = new AttributesImpl(atts);
			if (currComponent instanceof OvContainer) {
				// The nested handler shares currNode and reports back to this handler, then
				// receives the container's own contained-components element and its children.
				delegateHandler = new ContainerContentHandler(currNode, (OvContainer)currComponent, this);
				delegateHandlerStack.push(delegateHandler);
			}
			NavContentHandler.pushTempComponent(currComponent);
		} else if (localName.equals(OvContainer.XML_TAG_CONTAINED_COMPONENTS)) {
			currLayoutComponents = new LayoutComponentsForContainer(currContainer);
			String wStr = atts.getValue("w");
			if (wStr != null) {
				try {
					// Unparsable w, h, flag or color values are ignored and leave the
					// LayoutComponents defaults.
					currLayoutComponents.setCanvasWidth(Integer.parseInt(wStr));
				} catch (Exception ex) {
					//ignore
				}
			}
			String hStr = atts.getValue("h");
			if (hStr != null) {
				try {
					currLayoutComponents.setCanvasHeight(Integer.parseInt(hStr));
				} catch (Exception ex) {
					//ignore
				}
			}
			String specbgStr = atts.getValue("specbg");
			if (specbgStr != null) {
				try {
					// new Boolean(String) gives true only for "true" in any case and false for
					// anything else.
					currLayoutComponents.setSpecifyBackgroundColor(new Boolean(specbgStr));
				} catch (Exception ex) {
					//ignore
				}
			}
			String entrbgStr = atts.getValue("entrbg");
			if (entrbgStr != null) {
				try {
					currLayoutComponents.setColorEntireBackground(new Boolean(entrbgStr));
				} catch (Exception ex) {
					//ignore
				}
			}
			String bgStr = atts.getValue("bgclr");
			if (bgStr != null) {
				try {
					currLayoutComponents.setBackgroundColor(DataToTextUtils.fromColorString(bgStr));
				} catch (Exception ex) {
					//ignore
				}
			}
			currContainer.setLayoutComponents(currLayoutComponents);
		} else {
			if (currComponent == null) {
				return;
			}
			if (localName.equals(OvComponent.XML_TAG_DETAILS)) {
				// A missing u attribute gives false, since the Boolean constructor maps null to
				// false.
				currComponent.setUseNotesText(new Boolean(atts.getValue("u")));
				currComponent.setNotesIdentifier(atts.getValue("id"));
				String ox = atts.getValue("ox");
				String oy = atts.getValue("oy");
				// The offset is set only when both ox and oy are present, and a non-numeric value
				// throws NumberFormatException out of startElement.
				if (ox != null && oy != null) {
					currComponent.setNotesOffset(new Point(Integer.parseInt(ox), Integer.parseInt(oy)));
				}
				sb.delete(0,sb.length());
			} else if (localName.equals(OvComponent.XML_TAG_DETAIL_WIDGET_TYPE)) {
				sb.delete(0,sb.length());
			} else if (localName.equals(StyleElementBundle.XML_TAG_STYLE_ELEMENT_BUNDLE)) {
				// Unlike the other branches, this one leaves the text buffer as it is.
				currStyleElementBundle.addAttributesFromXml(atts);
			} else if (localName.equals(MultiListOptionComponent.XML_TAG_LABEL)) {
				sb.delete(0, sb.length());
				currListOption = new ListOption();
				String nh = atts.getValue("href");
				if (nh != null) {
					try {
						// A bad href is logged and the option keeps the field's default value.
						currListOption.nodeIdHref = Integer.parseInt(nh);
					} catch (Exception ex) {
						ExceptionManager.writeToLogFile("Error parsing ListOption node href: " + nh, ex);
					}
				}
				String vh = atts.getValue("vhref");
				if (vh != null) {
					try {
						currListOption.versionIdHref = Integer.parseInt(vh);
					} catch (Exception ex) {
						ExceptionManager.writeToLogFile("Error parsing ListOption version href: " + vh, ex);
					}
				}
				String sel = atts.getValue("selected");
				// Only the exact lowercase string true marks the option as selected.
				if (sel != null && "true".equals(sel)) {
					currListOption.isTheSelectedOption = true;
				}
			} else {
				sb.delete(0,sb.length());
			}
		}
	}
	
	/**
	 * SAX passes a length as the third argument, and StringBuilder.append also reads that argument
	 * as a count.
	 */
	public void characters(char[] ch, int start, int end) throws SAXException {
		if (delegateHandler != null) {
			delegateHandler.characters(ch, start, end);
		} else {
			sb.append(ch, start, end);
		}
	}
	
	public void endElement(String namespaceURI, String localName,
			String rawName) throws SAXException {
		if (delegateHandler != null) {
			delegateHandler.endElement(namespaceURI, localName, rawName);
		} else if (localName.equals(OvContainer.XML_TAG_CONTAINED_COMPONENTS)) {
			// Ends this handler's region. The parent clears or steps back its delegate, so the
			// next events, such as the closing component tag, reach the parent.
			parentHandler.popDelegateHandler();
		} else if (localName.equals(LayoutComponents.XML_TAG_COMPONENT_LIST)) {
			// After the list ends, a component element that comes before a new
			// contained-components element has no LayoutComponents to register with.
			currLayoutComponents = null;
		} else {
			if (currComponent == null) {
				return;
			}
			if (localName.equals(OvComponent.XML_TAG_DETAILS)) {
				currComponent.setNotesText(sb.toString());
			} else if (localName.equals(OvComponent.XML_TAG_DETAIL_WIDGET_TYPE)) {
				currComponent.setNotesWidgetType(sb.toString());
			} else if (localName.equals(MultiListOptionComponent.XML_TAG_LABEL)) {
				if (currListOption != null) {
					currListOption.label = sb.toString();
					if (currComponent instanceof OvList) {
						((OvList)currComponent).addOption(currListOption);
					}
				}
			} else if (localName.equals(OvComponent.XML_TAG_COMPONENT) || localName.equals(SpreadSheetModel.XML_TAG_SPREAD_SHEET_MODEL)) {
				//do nothing
			} else {
				// Any other element is a property. Its gathered text goes to the component with
				// the component element's attributes, not the property element's.
				currComponent.addPropertyFromXml(localName, sb.toString(), currentComponentAttributes);
			}
		}
	}
	
	//returns null when no delegate handler remains
	private ContentHandler getPreviousDelegateHandler() {
		// Pops the handler that just finished and returns the one beneath it, or null when none
		// remain.
		if (delegateHandlerStack.empty()) {
			return null;
		}
		delegateHandlerStack.pop();
		if (delegateHandlerStack.empty()) {
			return null;
		}
		return delegateHandlerStack.peek();
	}
	public void popDelegateHandler() {
		delegateHandler = getPreviousDelegateHandler();
	}
}

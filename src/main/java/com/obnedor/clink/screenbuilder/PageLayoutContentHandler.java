package com.obnedor.clink.screenbuilder;

import com.obnedor.clink.NavContentHandler;
import com.obnedor.clink.document.LayoutComponents;
import com.obnedor.clink.document.Node;
import com.obnedor.clink.screenbuilder.styles.StyleElementBundle;
import com.obnedor.clink.screenbuilder.widgets.MultiListOptionComponent;
import com.obnedor.clink.screenbuilder.widgets.OvComponent;
import com.obnedor.clink.screenbuilder.widgets.OvComponentFactory;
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

// for reading in a node's page layout in the xml document
public class PageLayoutContentHandler extends DefaultHandler implements
		ParentContentHandler {

	private Node currNode;
	private StringBuilder sb = new StringBuilder();
	private OvComponent currComponent;
	private LayoutComponents currLayoutComponents;
	private StyleElementBundle currStyleElementBundle;
	private ListOption currListOption;

	/**
	 * The top of this stack is the active delegate; delegateHandler is that top, or null when this
	 * handler reads events itself.
	 */
	private Stack<ContentHandler> delegateHandlerStack;
	private ContentHandler delegateHandler;

	private Attributes currentComponentAttributes;

	public PageLayoutContentHandler(Node node) {
		currNode = node;
		delegateHandlerStack = new Stack<ContentHandler>();
	}

	@Override
	public void startDocument() throws SAXException {
	}

	@Override
	public void startElement(String namespaceURI, String localName,
			String rawName, Attributes atts) throws SAXException {

		// delegate this to the delegate handler then
		if (delegateHandler != null) {
			// While a delegate is active, every event goes to it, untouched by the logic below,
			// until it calls popDelegateHandler.
			delegateHandler.startElement(namespaceURI, localName, rawName, atts);
			return;
		}

		// make a new component if there is the component element
		if (localName.equals(OvComponent.XML_TAG_COMPONENT)) {
			String type = atts.getValue("type");
			// For an unknown type the component is skipped. Its child elements then bail, because
			// currComponent is null.
			currComponent = OvComponentFactory.makeComponent(type, currNode);
			if (currComponent == null) {
				return;
			}
			currComponent.addAttributesFromXml(atts);
			// A component_list element must come first; otherwise currLayoutComponents is null
			// here.
			currLayoutComponents.restoreComponent(currComponent);

			// add the style element
			currStyleElementBundle = currComponent.getOwnStyleElementBundle();
			// These start attributes go with every later property of this component. currComponent
			// is not cleared when a component ends, so it stays the target until the next
			// component start.
			currentComponentAttributes = new AttributesImpl(atts);

			// register the component as a temporary component
			NavContentHandler.pushTempComponent(currComponent);
		}

		// if this is a contained components element, create a delegate content
		// handler
		// for reading that in and add the delegate handler to the stack so that
		// when it returns
		// we know who was the previous delegate handler
		else if (localName.equals(OvContainer.XML_TAG_CONTAINED_COMPONENTS)) {
			// If the current component is not an OvContainer, this element is ignored and its
			// children are read by this handler itself.
			if (currComponent instanceof OvContainer) {
				delegateHandler = new ContainerContentHandler(currNode,
						(OvContainer) currComponent, this); // pass in this
															// handler as parent
															// so the delegate
															// can be popped
				delegateHandlerStack.push(delegateHandler);

				// delegate any startElement calls to the delegateHandler until
				// it has finished
				delegateHandler.startElement(namespaceURI, localName, rawName,
						atts);
			}
		}

		else if (localName.equals(LayoutComponents.XML_TAG_COMPONENT_LIST)) {
			// Each attribute is optional. A missing or non-numeric w or h leaves the default. new
			// Boolean is true only for "true" in any case, so "yes" gives false.
			currLayoutComponents = new LayoutComponents();

			// canvas size
			String wStr = atts.getValue("w");
			if (wStr != null) {
				try {
					int w = Integer.parseInt(wStr);
					currLayoutComponents.setCanvasWidth(w);
				} catch (Exception ex) {
				}
			}

			String hStr = atts.getValue("h");
			if (hStr != null) {
				try {
					int h = Integer.parseInt(hStr);
					currLayoutComponents.setCanvasHeight(h);
				} catch (Exception ex) {
				}
			}

			// canvas background
			String specbgStr = atts.getValue("specbg");
			if (specbgStr != null) {
				try {
					Boolean b = new Boolean(specbgStr);
					currLayoutComponents.setSpecifyBackgroundColor(b);
				} catch (Exception ex) {
				}
			}

			String entrbgStr = atts.getValue("entrbg");
			if (entrbgStr != null) {
				try {
					Boolean b = new Boolean(entrbgStr);
					currLayoutComponents.setColorEntireBackground(b);
				} catch (Exception ex) {
				}
			}

			String bgStr = atts.getValue("bgclr");
			if (bgStr != null) {
				try {
					currLayoutComponents.setBackgroundColor(DataToTextUtils.fromColorString(bgStr));
				} catch (Exception ex) {
				}
			}

			currNode.addAttributesFromXml(atts);
			currNode.setLayoutComponents(currLayoutComponents);
		}

		// only get other elements if we have a currComponent
		else if (currComponent == null) {
			return; // bail if we don't have one
		}

		// all other non-delegated attributes are going to end up being added
		// into curr component
		// some elements have special attributes that can be set
		else {
			if (localName.equals(OvComponent.XML_TAG_DETAILS)) {
				// A missing u gives false. ox and oy are used only when both are present; a
				// non-numeric one throws out of this method.
				currComponent.setUseNotesText(new Boolean(atts
						.getValue("u")));
				currComponent.setNotesIdentifier(atts
						.getValue("id"));
				String ox = atts.getValue("ox");
				String oy = atts.getValue("oy");
				if (ox != null && oy != null) {
					currComponent.setNotesOffset(new Point(Integer
							.parseInt(ox), Integer.parseInt(oy)));
				}
				// The buffer is cleared here, so endElement gets only this element's text.
				sb.delete(0, sb.length());
			} else if (localName.equals(OvComponent.XML_TAG_DETAIL_WIDGET_TYPE)) {
				sb.delete(0, sb.length());
			}

			else if (localName.equals(StyleElementBundle.XML_TAG_STYLE_ELEMENT_BUNDLE)) {
				currStyleElementBundle.addAttributesFromXml(atts);
			}

			// store the model using the attributes of the current component
			else if (localName.equals(SpreadSheetModel.XML_TAG_SPREAD_SHEET_MODEL)) {
				// This runs at the start tag, so sb holds text gathered since the last clear, not
				// this element's own content.
				currComponent.addPropertyFromXml(localName, sb.toString(),
						currentComponentAttributes);
			}

			// this label starts a new list option
			else if (localName.equals(MultiListOptionComponent.XML_TAG_LABEL)) {
				sb.delete(0, sb.length());
				currListOption = new ListOption();
				String nh = atts.getValue("href");
				if (nh != null) {
					try {
						int nodeId = Integer.parseInt(nh);
						currListOption.nodeIdHref = nodeId;
					} catch (Exception ex) {
						ExceptionManager.writeToLogFile(
								"Error parsing ListOption node href: " + nh, ex);
					}
				}

				String vh = atts.getValue("vhref");
				if (vh != null) {
					try {
						int versionId = Integer.parseInt(vh);
						currListOption.versionIdHref = versionId;
					} catch (Exception ex) {
						ExceptionManager.writeToLogFile(
								"Error parsing ListOption version href: " + vh,
								ex);
					}
				}

				// see if this label is the selected option too
				String sel = atts.getValue("selected");
				// Only exact lowercase "true" marks the selected option.
				if (sel != null && "true".equals(sel)) {
					currListOption.isTheSelectedOption = true;
				}
			} else {
				// Every other element starts with an empty buffer, so its endElement sees only its
				// own text.
				sb.delete(0, sb.length());
			}
		}

	}

	// description:
	// set the characters in the sb. It will be up to the various elements to
	// get these guys out of the sb and parse them
	@Override
	public void characters(char ch[], int start, int end) throws SAXException {

		// if there is a delegateHandler, delegate the characters methods to it
		if (delegateHandler != null) {
			// The third argument is a length, as SAX passes it.
			delegateHandler.characters(ch, start, end);
		}

		// set the characters in the sb. It will be up to the various elements
		// to get these guys and parse them as needed
		else {
			// SAX may split one element's text across several calls, so the calls append.
			sb.append(ch, start, end);
		}
	}

	@Override
	public void endElement(String namespaceURI, String localName, String rawName)
			throws SAXException {

		// if there is a delegate handler, delegate this to that class
		if (delegateHandler != null) {
			delegateHandler.endElement(namespaceURI, localName, rawName);
		}

		// set various values based on what end element tag we found and what is
		// in the sb
		else if (localName.equals(LayoutComponents.XML_TAG_COMPONENT_LIST)) {
			// Later components need a new component_list before they can be restored.
			currLayoutComponents = null;
		} else if (currComponent == null) // only get other elements if we have
											// a currComponent
		{
			return; // bail if we don't have one
		} else {
			if (localName.equals(OvComponent.XML_TAG_DETAILS)) {
				currComponent.setNotesText(sb.toString());
			} else if (localName.equals(OvComponent.XML_TAG_DETAIL_WIDGET_TYPE)) {
				currComponent.setNotesWidgetType(sb.toString());
			} else if (localName.equals(MultiListOptionComponent.XML_TAG_LABEL)) {
				if (currListOption != null) {
					currListOption.label = sb.toString();
					// The option is added only for MultiListOptionComponent; for other components
					// the label is dropped.
					if (currComponent instanceof MultiListOptionComponent) {
						((MultiListOptionComponent) currComponent)
								.addOption(currListOption);
					}
				}
			}

			// nothing to do at the end of a component
			else if (localName.equals(OvComponent.XML_TAG_COMPONENT)) {
			}

			// the model was already added in startElement
			else if (localName.equals(SpreadSheetModel.XML_TAG_SPREAD_SHEET_MODEL)) {
			}

			// any other element is a property of the component
			else {
				// Any other end tag becomes a property, using the buffered text and the
				// component's start attributes.
				currComponent.addPropertyFromXml(localName, sb.toString(),
						currentComponentAttributes);
			}
		}

	}

	/**
	 * This pops the finished delegate and returns the one below it. For a stack [A, B] it returns
	 * A; for [A] it returns null, and this handler reads events again.
	 */
	private ContentHandler getPreviousDelegateHandler() {
		if (delegateHandlerStack.empty()) {
			return null;
		}
		delegateHandlerStack.pop();

		if (delegateHandlerStack.empty()) {
			return null;
		}
		return delegateHandlerStack.peek();
	}

	// ParentContentHandler implementation
	public void popDelegateHandler() {
		// A delegate calls this when its element closes.
		delegateHandler = getPreviousDelegateHandler();
	}

}

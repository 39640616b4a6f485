/*
 * SAX handler that rebuilds styles from XML. A style element selects the global or default
 * singleton by id, or else creates a custom style and hands it to the collector straight away. A
 * following style component element picks that style's bundle for a component type, and the
 * element bundle element loads its attributes into that bundle. The current style and bundle are
 * fields carried between callbacks, so elements must nest in that order.
 */
package com.obnedor.clink.screenbuilder.styles;

import com.obnedor.clink.screenbuilder.widgets.OvComponent;
import com.obnedor.clink.screenbuilder.widgets.OvComponentFactory;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class StyleContentHandler extends DefaultHandler {
    /**
     * Gathers character data and is emptied when any unrecognized element starts.
     */
    private StringBuilder sb = new StringBuilder();
    private Style currStyle;
    private StyleElementBundle currStyleElementBundle;
    private StyleCollector styleCollector;

    public StyleContentHandler() {
        // With no collector given, new custom styles go to the StyleManager instance.
        styleCollector = StyleManager.getInstance();
    }

    public StyleContentHandler(StyleCollector collector) {
        styleCollector = collector;
    }

    @Override
    public void startElement(String namespaceURI, String localName, String rawName, Attributes atts) throws SAXException {
        if (localName.equals(Style.XML_TAG_STYLE)) {
            // It's a style

            String idStr = atts.getValue(Style.XML_ATT_ID);
            // Integer.parseInt throws NumberFormatException when the id is missing or not numeric,
            // which stops the parse.
            int id = Integer.parseInt(idStr);

            String name = atts.getValue(Style.XML_ATT_NAME);
            // Ids 0 and the default id reuse their singletons and are not passed to the collector.
            if (id == GlobalStyle.GLOBAL_STYLE_ID) {
                currStyle = GlobalStyle.getInstance();
            }
            else if (id == DefaultStyle.DEFAULT_STYLE_ID) {
                currStyle = DefaultStyle.getInstance();
            }
            else {
                // The collector gets the style at its start tag, before any of its component
                // bundles are read.
                currStyle = new CustomStyle(name, id);
                styleCollector.addStyle(currStyle);
            }
        }
        else if (localName.equals(Style.XML_TAG_STYLE_COMPONENT)) {
            // style component element
            String compTypeId = atts.getValue(Style.XML_ATT_STYLE_COMPONENT_TYPE);
            // An unknown type id gives null here, which leaves the current bundle unchanged; after
            // a closed bundle element that is null, so the unknown type's attributes are skipped.
            Class<? extends OvComponent> compClass = OvComponentFactory.getComponentClassForTypeId(compTypeId);
            if (compClass != null) {
                currStyleElementBundle = currStyle.getStyleElementBundleForClass(compClass, true);
            }
        }
        else if (localName.equals(StyleElementBundle.XML_TAG_STYLE_ELEMENT_BUNDLE)) {
            // We have style elements
            if (currStyleElementBundle != null) {
                currStyleElementBundle.addAttributesFromXml(atts);
            }
        }
        else {
            // Any other element starts with an empty text buffer.
            sb.delete(0, sb.length());
        }
    }

    @Override
    public void characters(char ch[], int start, int end) throws SAXException {
        // Chunks are appended, because SAX may split one text run across several calls.
        sb.append(ch, start, end);
    }

    @Override
    public void endElement(String namespaceURI, String localName,
                           String rawName)
            throws SAXException {
        if (localName.equals(Style.XML_TAG_STYLE)) {
            if ((GlobalStyle.getInstance() != currStyle) && (DefaultStyle.getInstance() != currStyle)) {
                // no-op
            }
            // After a style closes, no style is current until the next style element starts.
            currStyle = null;
        }
        else if (!localName.equals(Style.XML_TAG_STYLE_COMPONENT)) {
            // Every closing tag except style_comp clears the bundle, so a bundle element's end
            // stops later bundle attributes until a new style_comp picks one.
            currStyleElementBundle = null;
        }
    }

}

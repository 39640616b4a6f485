/*
 * Contract for a style: a map from component class to its style element bundle, lookups with an
 * optional create-if-missing flag and cloned copies, plus XML and CSS output. It also holds the
 * XML tag and attribute names that StyleContentHandler reads, an id and a display name.
 */
package com.obnedor.clink.screenbuilder.styles;

import com.obnedor.clink.screenbuilder.widgets.OvComponent;

import java.io.Serializable;
import java.util.Map;

/**
 * This depicts a style for manipulating and applying formatting to different
 * elements.  Each style contains a bunch of style elements, which is the object
 * that contains the actual formatting.
 */
public interface Style extends Serializable {
    public StyleElementBundle getStyleElementBundleForClass(Class<? extends OvComponent> componentClass);

    /**
     * StyleContentHandler passes true for createNewIfNone when it reads a style component from
     * XML.
     */
    public StyleElementBundle getStyleElementBundleForClass(Class<? extends OvComponent> componentClass, boolean createNewIfNone);

    /**
     * The cloned variants return a bundle copy rather than the one held in the map.
     */
    public StyleElementBundle getClonedStyleElementBundleForClass(Class<? extends OvComponent> componentClass);

    public StyleElementBundle getClonedStyleElementBundleForClass(Class<? extends OvComponent> componentClass, boolean createNewIfNone);

    public Map<Class<? extends OvComponent>, StyleElementBundle> getStyleElementForClassMap();

    public void setStyleElementForClassMap(Map<Class<? extends OvComponent>, StyleElementBundle> classMap);

    public boolean containsStyleElementBundleForClass(Class<? extends OvComponent> componentClass);

    void appendXml(StringBuilder sb, int indent);

    public abstract void appendCssHtml(StringBuilder sb);


    public static final String XML_ATT_NAME = "name";
    public static final String XML_ATT_ID = "id";
    public static final String XML_TAG_STYLE = "style";
    public static final String XML_TAG_STYLE_COMPONENT = "style_comp";
    public static final String XML_ATT_STYLE_COMPONENT_TYPE = "comptype";
    /**
     * Id reserved for the "no style" style, apart from the global style's id of 0.
     */
    public static final int NULL_STYLE_ID = -99;

    /**
     * One shared empty bundle, created once when the interface initializes.
     */
    public static final StyleElementBundle NULL_STYLE_ELEMENT_BUNDLE = new StyleElementBundle();

    public String getDisplayName();

    public int getId();
}

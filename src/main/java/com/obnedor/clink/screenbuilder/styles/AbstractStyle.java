/*
 * Serves as the base for styles that map each component class to a style element bundle. Lookups
 * return the shared NULL_STYLE_ELEMENT_BUNDLE instead of null for unmapped classes. The
 * create-if-missing variants fill gaps from OvComponentFactory through addComponentClass, and the
 * cloned variants hand back copies. appendXml and appendCssHtml walk the same map to write the
 * style as XML or as CSS rules.
 */
package com.obnedor.clink.screenbuilder.styles;

import com.obnedor.clink.screenbuilder.widgets.OvComponent;
import com.obnedor.clink.screenbuilder.widgets.OvComponentFactory;
import com.obnedor.exception.ExceptionManager;
import com.obnedor.util.XmlEntityEncoder;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public abstract class AbstractStyle implements Style {

  /**
   * This is a HashMap, so appendXml and appendCssHtml visit the classes in no fixed order.
   */
  protected Map<Class<? extends OvComponent>, StyleElementBundle> styleElementForClassMap = new HashMap<Class<? extends OvComponent>, StyleElementBundle>();
  
  public boolean containsStyleElementBundleForClass(Class<? extends OvComponent> componentClass) {
    return styleElementForClassMap.get(componentClass) != null;
  }
  
  public StyleElementBundle getStyleElementBundleForClass(Class<? extends OvComponent> componentClass) {
    StyleElementBundle seb = styleElementForClassMap.get(componentClass);
    if(seb == null) {
      return NULL_STYLE_ELEMENT_BUNDLE;
    } else {
      return seb;
    }
  }

  public StyleElementBundle getStyleElementBundleForClass(Class<? extends OvComponent> componentClass, boolean createIfNotPresent) {
    StyleElementBundle bundle = getStyleElementBundleForClass(componentClass);
    // The sentinel counts as absent, so a class is added only when asked; the returned bundle is
    // the stored one, not a copy.
    if(createIfNotPresent && (bundle == null || bundle == NULL_STYLE_ELEMENT_BUNDLE)) {
      bundle = addComponentClass(componentClass);
    }
    return bundle;
  }

  public StyleElementBundle getClonedStyleElementBundleForClass(Class<? extends OvComponent> componentClass) {
    StyleElementBundle seb = styleElementForClassMap.get(componentClass);
    if(seb == null) {
      // An unmapped class gets the sentinel itself, not a copy of it.
      return NULL_STYLE_ELEMENT_BUNDLE;
    } else {
      return seb.makeClone();
    }
  }

  public StyleElementBundle getClonedStyleElementBundleForClass(Class<? extends OvComponent> componentClass, boolean createIfNotPresent) {
    StyleElementBundle bundle = getClonedStyleElementBundleForClass(componentClass);
    if(createIfNotPresent && (bundle == null || bundle == NULL_STYLE_ELEMENT_BUNDLE)) {
      bundle = addComponentClass(componentClass);
    }
    // The result passes through makeClone again, so a newly added bundle stays in the map while
    // the caller gets a copy; without creation, even the sentinel comes back as a copy.
    return bundle == null ? null : bundle.makeClone();
  }

  public StyleElementBundle addComponentClass(Class<? extends OvComponent> componentClass) {
    Object o = styleElementForClassMap.get(componentClass);
    // An existing entry is only logged, then replaced; if the factory yields no bundle, null is
    // returned and any existing entry stays.
    if(o != null) {
      ExceptionManager.writeToLogFile("AbstractStyle.addComponentClass; a style already exists for " + componentClass);      
      // fall through and replace the existing style
    }
    StyleElementBundle bundle = OvComponentFactory.newElementBundleForComponentClass(componentClass);
    if(bundle == null) {
      return null;
    }
    styleElementForClassMap.put(componentClass, bundle);
    return bundle;
  }
  
  public void removeComponentClass(Class<? extends OvComponent> componentClass) {
    styleElementForClassMap.remove(componentClass);
  }
  
  public Map<Class<? extends OvComponent>, StyleElementBundle> getStyleElementForClassMap() {
    // Returns the live map, so callers' edits change this style directly.
    return styleElementForClassMap;
  }

  public void setStyleElementForClassMap(Map<Class<? extends OvComponent>, StyleElementBundle> styleElementForClassMap) {
    this.styleElementForClassMap = styleElementForClassMap;
  }
  
  public void appendXml(StringBuilder sb, int indent) {
    for(int i = 0; i < indent; i++) {
      sb.append("\t");
    }
    // With indent 0 and id 4, this starts a nav style element carrying the id and the
    // entity-encoded display name; each class then gets a component element at indent 1 holding
    // its bundle at indent 2.
    sb.append("<nav:").append(XML_TAG_STYLE).append(" ").append(XML_ATT_ID).append("=\"");
    sb.append(getId());
    sb.append("\" ").append(XML_ATT_NAME).append("=\"");
    sb.append(XmlEntityEncoder.encodeEntities(getDisplayName()));
    sb.append("\">");
    sb.append("\n");
    
    Iterator<Class<? extends OvComponent>> iter = styleElementForClassMap.keySet().iterator();
    while(iter.hasNext()) {
      Class<? extends OvComponent> componentClass = iter.next();
      StyleElementBundle seb = getClonedStyleElementBundleForClass(componentClass);
      if(seb != null) {
        for(int j = 0; j < indent + 1; j++) {
          sb.append("\t");
        }
        sb.append("<nav:").append(XML_TAG_STYLE_COMPONENT).append(" ").append(XML_ATT_STYLE_COMPONENT_TYPE).append("=\"");
        // The type id from the factory names the component kind in the output.
        sb.append(OvComponentFactory.getTypeIdForComponentClass(componentClass));
        sb.append("\">");
        sb.append("\n");
        seb.appendXml(sb, indent + 2);
        sb.append("\n");
        
        for(int j = 0; j < indent + 1; j++) {
          sb.append("\t");
        }
        sb.append("</nav:").append(XML_TAG_STYLE_COMPONENT).append(">");
        sb.append("\n");        
      }
    }    
    
    for(int j = 0; j < indent; j++) {
      sb.append("\t");
    }
    sb.append("</nav:").append(XML_TAG_STYLE).append(">");
    sb.append("\n");
  }
  
  public void appendCssHtml(StringBuilder sb) {
    Iterator<Class<? extends OvComponent>> iter = styleElementForClassMap.keySet().iterator();
    while(iter.hasNext()) {
      Class<? extends OvComponent> componentClass = iter.next();
      StyleElementBundle seb = getClonedStyleElementBundleForClass(componentClass);
      if(seb != null) {
        // Each class yields one rule named after the safened display name and the type id, so type
        // 3 gives a selector ending in _3.
        sb.append("\n").append(".").append(StyleManager.safenStyleName(getDisplayName())).append("_");

        sb.append(OvComponentFactory.getTypeIdForComponentClass(componentClass));
        sb.append(" { ");
        seb.appendCssHtml(sb);
        sb.append("\n").append("}").append("\n");
      }
    }    
    sb.append("\n");
  }

  
  public String toString() {
    return getDisplayName();
  }

}

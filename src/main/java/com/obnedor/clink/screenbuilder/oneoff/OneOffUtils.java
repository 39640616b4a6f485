package com.obnedor.clink.screenbuilder.oneoff;

import com.obnedor.clink.document.Node;
import com.obnedor.clink.gui.pagelayout.PageLayoutPanel;
import com.obnedor.clink.screenbuilder.widgets.OvComponent;

import java.awt.Dimension;
import java.awt.Point;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class OneOffUtils {
  
  /**
   * Starts from the active panel's current node.
   */
  static public Map<String, Object> collapseOneOffChanges(OvComponent component) {
    Node node = PageLayoutPanel.getActivePageLayoutPanel().getCurrentNode();
    return collapseOneOffChanges(component, node);
  }

  static public Map<String, Object> collapseOneOffChanges(OvComponent component, Node n) {
    int componentId = component.getInternalId();
    Map<String, Object> m = new HashMap<String, Object>();
    Node node = n;

    // walk up the node tree, collecting the component's changes into m
    while(node != null) {
      if(node.hasChangesForComponentId(componentId)) {
        List<OneOffChange> changeList = node.getOneOffChangesFor(componentId);
        for(OneOffChange ooc : changeList) {
          // Ancestors are visited later, so a nearer node's value for a key is kept over an
          // ancestor's value for the same key.
          if(!m.containsKey(ooc.getKey())) {
            m.put(ooc.getKey(), ooc.getValue());
          }
        }
      }
      node = node.getParent();
    }
    return m;
  }
  
  static public Boolean getOneOffVisibility(OvComponent component) {
    Node node = PageLayoutPanel.getActivePageLayoutPanel().getCurrentNode();
    int componentId = component.getInternalId();

    // find nearest OOC entry, return after extracting visibility data
    while(node != null) {
      if(node.hasChangesForComponentId(componentId)) {
        Object o = node.getChangeFor(componentId, OneOffChange.CHANGE_KEY_VISIBILE);
        // A value of another type is ignored and the search goes on upward. Null means no node
        // overrides visibility.
        if(o != null && (o instanceof Boolean)) {
          return (Boolean)o;
        }
      }
      node = node.getParent();
    }
    return null;
  }

  static public Point getOneOffLocation(OvComponent component) {
    Node node = PageLayoutPanel.getActivePageLayoutPanel().getCurrentNode();
    int componentId = component.getInternalId();

    // find nearest OOC entry, return after extracting location data
    while(node != null) {
      if(node.hasChangesForComponentId(componentId)) {
        Object o = node.getChangeFor(componentId, OneOffChange.CHANGE_KEY_LOCATION);
        // A non-Point value is skipped, not returned. Null means no location override.
        if(o != null && (o instanceof Point)) {
          return (Point)o;
        }
      }
      node = node.getParent();
    }
    return null;
  }
  
  static public Dimension getOneOffSize(OvComponent component) {
    Node node = PageLayoutPanel.getActivePageLayoutPanel().getCurrentNode();
    int componentId = component.getInternalId();

    // find nearest OOC entry, return after extracting pref size
    while(node != null) {
      if(node.hasChangesForComponentId(componentId)) {
        Object o = node.getChangeFor(componentId, OneOffChange.CHANGE_KEY_SIZE);
        // A non-Dimension value is skipped. Null means no size override.
        if(o != null && (o instanceof Dimension)) {
          return (Dimension)o;
        }
      }
      node = node.getParent();
    }
    return null;
  }

}

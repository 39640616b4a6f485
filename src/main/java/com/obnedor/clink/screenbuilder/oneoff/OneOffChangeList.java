/*
 * Holds one-off changes as a sorted list, each tied to a component id and a key, plus a set of the
 * ids that have at least one change. putOneOffChange and removeOneOffChange keep the list and the
 * set in step and call setup or teardown on the changes they add or drop. The per-component
 * lookups stop once they pass that component's run of entries, and appendXml writes the list out
 * as XML.
 */
package com.obnedor.clink.screenbuilder.oneoff;

import com.obnedor.clink.document.LayoutVersionOwner;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;

public class OneOffChangeList implements Serializable {

  private static final long serialVersionUID = -7686397024448048738L;

  /**
   * The list is sorted after every change, and the lookups by component assume the ordering keeps
   * one component's changes next to each other.
   */
  private List<OneOffChange> changeSet = new ArrayList<OneOffChange>();
  private Set<Integer> componentIdSet = new HashSet<Integer>();
  /**
   * When set, appendXml skips changes whose component this owner does not contain.
   */
  private LayoutVersionOwner layoutVersionOwner;
  
  /**
   * Any stored change with the same component id and key is torn down and replaced, so putting (7,
   * size) twice leaves one entry; setup runs only once the new change is stored.
   */
  public synchronized void putOneOffChange(OneOffChange ooc) {
    removeFromChangeSet(ooc);
    changeSet.add(ooc);
    Collections.sort(changeSet);
    componentIdSet.add(ooc.getComponentId());
    ooc.setup();
  }
  
  public synchronized void removeOneOffChange(OneOffChange ooc) {
    int idx = changeSet.indexOf(ooc);
    // If the list holds a match, that stored instance is the one torn down; without one, teardown
    // goes to the argument.
    OneOffChange removed = idx >= 0 ? changeSet.remove(idx) : ooc;
    Collections.sort(changeSet);
    int cId = ooc.getComponentId();
    if(! hasAtLeastOneInstanceOfId(cId)) {
      componentIdSet.remove(new Integer(cId));
    }
    removed.teardown();
  }
  
  public void removeChangeFor(int componentId, String key) {
    removeOneOffChange(new OneOffChange(componentId, key, null));
  }
  
  private void removeFromChangeSet(OneOffChange doomedOoc) {
    // Loops over a copy so entries can leave changeSet during the loop.
    List<OneOffChange> clone = new ArrayList<OneOffChange>(changeSet);
    boolean b = false;
    for(OneOffChange thisOoc : clone) {
      if(doomedOoc.getKey().equals(thisOoc.getKey()) && doomedOoc.getComponentId() == thisOoc.getComponentId()) {
        b = b || changeSet.remove(thisOoc);
        thisOoc.teardown();
      }
    }
    Collections.sort(changeSet);
  }
  
  public boolean hasChangesForComponentId(int componentId) {
    return componentIdSet.contains(new Integer(componentId));
  }
  
  public Object getChangeFor(int componentId, Object key) {
    if(key == null) {
      return null;
    }
    Object retVal = null;
    boolean enteredCId = false;
    for(OneOffChange thisOoc : changeSet) {
      if(thisOoc.getComponentId() == componentId) {
        enteredCId = true;
        if(key.equals(thisOoc.getKey())) {
          retVal = thisOoc.getValue();
          break;
        }
      } else if(enteredCId) {
        break;
      }
    }
    return retVal;
  }  
  
  public List<OneOffChange> getChangesFor(int componentId) {
    List<OneOffChange> retVal = new LinkedList<OneOffChange>();
    boolean enteredCId = false;
    for(OneOffChange thisOoc : changeSet) {
      if(thisOoc.getComponentId() == componentId) {
        enteredCId = true;
        retVal.add(thisOoc);
      } else if(enteredCId) {
        break;
      }
    }
    return retVal;
  }
  
  /**
   * Stops at the first change with this key from any component, so the list holds at most one
   * value; a null key returns null.
   */
  public List<Object> getChangesFor(Object key) {
    if(key == null) {
      return null;
    }
    List<Object> retVal = new LinkedList<Object>();
    Iterator<OneOffChange> iter = changeSet.iterator();
    while(iter.hasNext()) {
      OneOffChange thisOoc = iter.next();
      if(key.equals(thisOoc.getKey())) {
        retVal.add(thisOoc.getValue());
        break;
      }
    }
    return retVal;
  }
  
  private boolean hasAtLeastOneInstanceOfId(int componentId) {
    boolean retVal = false;
    for(OneOffChange thisOoc : changeSet) {
      if(thisOoc.getComponentId() == componentId) {
        retVal = true;
        break;
      }
    }
    return retVal;
  }
  
  public void appendXml(StringBuilder sb, int indentLevel) {
    // Writes nothing when no component has changes; with indentLevel 1 it emits a tab, the open
    // tag, each kept change on its own line at level 2, then the closing tag.
    if(componentIdSet.size() > 0) {
      for(int i = 0; i < indentLevel; i++) {
        sb.append("\t");
      }
      sb.append("<nav:" + getXmlTagName() + ">");
      Iterator<OneOffChange> iter = changeSet.iterator();
      while(iter.hasNext()) {
        OneOffChange ooc = iter.next();
        if(layoutVersionOwner == null || layoutVersionOwner.containsComponentWithId(ooc.getComponentId())) {
          sb.append("\n");
          ooc.appendXml(sb, indentLevel + 1);
        }
      }
      sb.append("\n");
      for(int i = 0; i < indentLevel; i++) {
        sb.append("\t");
      }
      sb.append("</nav:" + getXmlTagName() + ">");
    }
  }
  
  public static String getXmlTagName() {
    return "oneofflist";
  }

  /**
   * The copy has its own list and set holding the same change objects, and no layout owner, so its
   * appendXml writes every change.
   */
  public OneOffChangeList makeDeepClone() {
    OneOffChangeList that = new OneOffChangeList();
    that.changeSet = new ArrayList<OneOffChange>();
    for(OneOffChange ooc : changeSet) {
      that.changeSet.add(ooc);
    }
    that.componentIdSet = new HashSet<Integer>();
    for(Integer igr : componentIdSet) {
      that.componentIdSet.add(igr);
    }
    return that;
  }

  public void setLayoutVersionOwner(LayoutVersionOwner layoutVersionOwner) {
    this.layoutVersionOwner = layoutVersionOwner;
  }
  
}

/*
 * Keeps one program-wide list of layout component listeners and passes component add, remove and
 * modify events on to each of them in the order they were registered. Each notify method loops
 * over a copy of the list, so a listener can register or unregister others during a callback
 * without breaking the loop; such changes take effect from the next notification.
 */
package com.obnedor.clink.document;

import com.obnedor.clink.screenbuilder.widgets.OvComponent;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class LayoutComponentListenerManager {
    /**
     * ArrayList allows duplicates, so a listener added twice is notified twice, and each remove
     * call drops only one entry.
     */
    private static List<LayoutComponentsListener> layoutComponentListeners = new ArrayList<LayoutComponentsListener>();

    public static void addLayoutComponentListener(LayoutComponentsListener lcl) {
        layoutComponentListeners.add(lcl);
    }

    public static void removeLayoutComponentListener(LayoutComponentsListener lcl) {
        layoutComponentListeners.remove(lcl);
    }

    public static void notifyListenersComponentAdded(OvComponent ovc) {
        // The snapshot copy keeps listener changes made during callbacks from throwing
        // ConcurrentModificationException.
        Iterator<LayoutComponentsListener> iter = (new ArrayList<LayoutComponentsListener>(layoutComponentListeners)).iterator();
        while (iter.hasNext()) {
            LayoutComponentsListener lcl = iter.next();
            lcl.componentAdded(ovc);
        }
    }

    public static void notifyListenersComponentRemoved(OvComponent ovc) {
        Iterator<LayoutComponentsListener> iter = (new ArrayList<LayoutComponentsListener>(layoutComponentListeners)).iterator();
        while (iter.hasNext()) {
            LayoutComponentsListener lcl = iter.next();
            lcl.componentRemoved(ovc);
        }
    }

    /**
     * Every listener is given the same list instance, so a change one listener makes to it is seen
     * by the listeners that follow.
     */
    public static void notifyListenersComponentsAdded(List<OvComponent> l) {
        Iterator<LayoutComponentsListener> iter = (new ArrayList<LayoutComponentsListener>(layoutComponentListeners)).iterator();
        while (iter.hasNext()) {
            LayoutComponentsListener lcl = iter.next();
            lcl.componentsAdded(l);
        }
    }

    public static void notifyListenersComponentsRemoved(List<OvComponent> l) {
        Iterator<LayoutComponentsListener> iter = (new ArrayList<LayoutComponentsListener>(layoutComponentListeners)).iterator();
        while (iter.hasNext()) {
            LayoutComponentsListener lcl = iter.next();
            lcl.componentsRemoved(l);
        }
    }

    public static void notifyListenersComponentsModified() {
        Iterator<LayoutComponentsListener> iter = (new ArrayList<LayoutComponentsListener>(layoutComponentListeners)).iterator();
        while (iter.hasNext()) {
            LayoutComponentsListener lcl = iter.next();
            lcl.componentsModified();
        }
    }

}

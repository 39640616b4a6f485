package com.obnedor.clink.screenbuilder.widgets.group;

import com.obnedor.clink.NavMaker;
import com.obnedor.clink.document.DocumentCloseListener;
import com.obnedor.clink.screenbuilder.widgets.OvComponent;

import java.util.ArrayList;
import java.util.List;

/**
 * Manager for managing groups of OvComponents.
 */
public class ComponentGroupManager implements DocumentCloseListener {

    public static final String XML_TAG_COMPONENT_GROUPS = "comp_groups";

    /**
     * Created when the class loads, so the constructor's close-listener registration happens
     * exactly once.
     */
    private static ComponentGroupManager instance = new ComponentGroupManager();

    /**
     * Retrieves the ComponentGroupManager singleton
     *
     * @return ComponentGroupManager
     */
    public static ComponentGroupManager getInstance() {
        return instance;
    }

    /**
     * Groups may overlap and a component may belong to several groups. addGroup does not check for
     * repeats, so the same group can be listed twice.
     */
    private List<ComponentGroup> componentGroups = new ArrayList<ComponentGroup>();

    private ComponentGroupManager() {
        // register for doc close events
        NavMaker.addDocumentCloseListener(this);
    }

    /**
     * Adds a ComponentGroup.
     *
     * @param group ComponentGroup to add.
     */
    public void addGroup(ComponentGroup group) {
        // The group is listed before activate() runs.
        componentGroups.add(group);
        group.activate();
    }

    /**
     * Adds a group of components.
     *
     * @param l List of OvComponents to consider 'grouped'.
     * @return new ComponentGroup created from the passed-in List.
     */
    public ComponentGroup addGroup(List<OvComponent> l) {
        ComponentGroup g = new ComponentGroup(l);
        addGroup(g);
        return g;
    }

    /**
     * Indicates if the given component is in any group.
     *
     * @param ovc OvComponent to query.
     * @return True if in a group.
     */
    public boolean isComponentGrouped(OvComponent ovc) {
        boolean exists = false;
        for (ComponentGroup g : componentGroups) {
            if (g.containsComponent(ovc)) {
                exists = true;
                break;
            }
        }

        return exists;
    }

    /**
     * Retrieves a List of groups containing the given component.
     *
     * @param ovc OvComponent to query.
     * @return List of ComponentGroups containing the given OvComponent.
     */
    public List<ComponentGroup> getGroupsContainingComponent(OvComponent ovc) {
        List<ComponentGroup> l = new ArrayList<ComponentGroup>();
        for (ComponentGroup g : componentGroups) {
            if (g.containsComponent(ovc)) {
                l.add(g);
            }
        }
        return l;
    }

    /**
     * Removes a group in which the OvComponent seems to be.  Probably you should only be
     * removing components that are in a ComponentGroup.
     *
     * @param ovc OvComponent to remove
     * @return A list of removed ComponentGroups.
     */
    public List<ComponentGroup> removeGroupsContainingComponent(OvComponent ovc) {
        List<ComponentGroup> retVal = new ArrayList<ComponentGroup>();
        // Iterates a snapshot because remove() changes componentGroups. Looping over the live list
        // would throw ConcurrentModificationException.
        List<ComponentGroup> l = new ArrayList<ComponentGroup>(componentGroups);
        for (ComponentGroup g : l) {
            if (g.containsComponent(ovc)) {
                remove(g);
                retVal.add(g);
            }
        }
        return retVal;
    }

    /**
     * Removes all ComponentGroups containing any of the passed-in group of OvComponents.  When possible,
     * only remove OvComponents if they are in a ComponentGroup.
     *
     * @param ovcs List of OvComponents.
     * @return A list of removed ComponentGroups.
     */
    public List<ComponentGroup> removeGroupsContainingComponents(List<OvComponent> ovcs) {
        List<ComponentGroup> retVal = new ArrayList<ComponentGroup>();
        List<ComponentGroup> l = new ArrayList<ComponentGroup>(componentGroups);
        for (ComponentGroup g : l) {
            // The break after the first match means a group holding several of the given
            // components is removed and reported once.
            for (OvComponent ovc : ovcs) {
                if (g.containsComponent(ovc)) {
                    remove(g);
                    retVal.add(g);
                    break;
                }
            }
        }
        return retVal;
    }

    /**
     * Removes the ComponentGroup from the managed List.
     *
     * @param g ComponentGroup.
     */
    public void remove(ComponentGroup g) {
        // deactivate() runs while the group is still listed. It also runs for a group that was
        // never added.
        g.deactivate();
        componentGroups.remove(g);
    }

    /**
     * Removes all groups.
     */
    public void clearAll() {
        // Snapshot for the same reason as in removeGroupsContainingComponent: remove() changes the
        // live list.
        List<ComponentGroup> l = new ArrayList<ComponentGroup>(componentGroups);
        for (ComponentGroup g : l) {
            remove(g);
        }
    }

    /**
     * empty impelementation.
     */
    public void documentClosed() {
    }

    /**
     * Calls clearAll().
     */
    public void documentClosing() {
        // Groups are cleared on closing, so none carry over to the next document.
        clearAll();
    }

    /**
     * Appends xml-formatted output to this StringBuilder.
     *
     * @param sb     StringBuilder.
     * @param indent number of tabs to prefix output with.
     */
    public void appendXml(StringBuilder sb, int indent) {

        for (int i = 0; i < indent; i++) {
            sb.append("\t");
        }
        sb.append("<nav:").append(XML_TAG_COMPONENT_GROUPS).append(">");
        sb.append("\n");
        // Groups are written in the order they were added. With no groups, only the open and close
        // tags are written.
        for (ComponentGroup g : componentGroups) {
            g.appendXml(sb, indent + 1);
        }
        for (int i = 0; i < indent; i++) {
            sb.append("\t");
        }
        sb.append("</nav:").append(XML_TAG_COMPONENT_GROUPS).append(">");
        sb.append("\n");

    }
}

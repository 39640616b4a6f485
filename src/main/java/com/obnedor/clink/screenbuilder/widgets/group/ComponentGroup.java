package com.obnedor.clink.screenbuilder.widgets.group;

import com.obnedor.clink.screenbuilder.widgets.OvComponent;

import java.util.ArrayList;
import java.util.List;

/**
 * A list of OvComponents which may be manipulated together.  ComponentGroups
 * are managed by the ComponentGroupManager.
 */
public class ComponentGroup {

    public static final String XML_TAG_COMPONENT_GROUP = "comp_group";
    public static final String XML_ATT_COMPONENT_IDS = "comp_ids";
    public static final String COMP_ID_DELIM = "|";

    /**
     * Membership uses equals() through the List. Duplicates are not rejected, so a component added
     * twice stays listed twice and removeComponent drops only the first entry.
     */
    private List<OvComponent> components = new ArrayList<OvComponent>();

    /**
     * Creates an empty ComponentGroup.  Add OvComponents individually using addComponent().
     */
    public ComponentGroup() {
    }

    /**
     * Creates a ComponentGroup including the provided List of OvComponents
     *
     * @param l List of OvComponents.  Make sure not to parts of another ComponentGroup.
     */
    public ComponentGroup(List<OvComponent> l) {
        // Elements are copied in, so later changes to the caller's list do not affect this group.
        components.addAll(l);
    }

    /**
     * Called on ComponentGroups added to ComponentGroupManager.
     */
    public void activate() {
    }

    /**
     * Called on ComponentGroups removed from ComponentGroupManager
     */
    public void deactivate() {
    }

    /**
     * Adds an OvComponent to this ComponentGroup.
     *
     * @param c OvComponent to add. Make sure it is not a part of another ComponentGroup.
     */
    public void addComponent(OvComponent c) {
        components.add(c);
    }

    /**
     * Adds a List of OvComponent to this ComponentGroup.
     *
     * @param l List of OvComponents.  Make sure not to parts of another ComponentGroup.
     */
    public void addComponents(List<OvComponent> l) {
        components.addAll(l);
    }

    /**
     * Removes an OvComponent from this ComponentGroup.
     *
     * @param c OvComponent to remove. Make sure it is currently part of this ComponentGroup.
     */
    public void removeComponent(OvComponent c) {
        components.remove(c);
    }

    /**
     * Returns a new List containing the OvComponents of the ComponentGroup
     *
     * @return List of OvComponent objects.
     */
    public List<OvComponent> getComponents() {
        // A copy is returned, so changing the returned list does not change membership; use
        // add/remove instead.
        return new ArrayList<OvComponent>(components);
    }

    /**
     * Checks if this ComponentGrou has a particular OvComponent
     *
     * @param ovc OvComponent
     * @return True if this ComponentGroup contains the OvComponent.
     */
    public boolean containsComponent(OvComponent ovc) {
        return components.contains(ovc);
    }

    /**
     * Convert to xml and append to StringBuilder. This Component is identified
     * by its internal ID.
     *
     * @param sb     StringBuilder.
     * @param indent Number of tabs to prefix before the tag's text.
     */
    public void appendXml(StringBuilder sb, int indent) {
        // <nav:comp_group comp_ids="4|12|17|29"/>

        for (int i = 0; i < indent; i++) {
            sb.append("\t");
        }
        sb.append("<nav:").append(XML_TAG_COMPONENT_GROUP);
        sb.append(" ").append(XML_ATT_COMPONENT_IDS).append("=\"");
        // Delimiter goes before every ID except the first: IDs 4, 12, 17 give comp_ids="4|12|17".
        // An empty group writes comp_ids="".
        boolean hasLooped = false;
        for (OvComponent ovc : components) {
            if (hasLooped) {
                sb.append(COMP_ID_DELIM);
            }
            sb.append(ovc.getInternalId());
            hasLooped = true;
        }
        sb.append("\"/>");
        sb.append("\n");
    }


}

/*
 * Reorders a list of screen components to follow the component id order stored in a LayoutVersion.
 * Components are matched by internal id. Ids with no component are skipped, and components the
 * order omits are appended at the end in their original order. A null or default layout version,
 * or one with no order list, returns the original list object itself.
 */
package com.obnedor.util;

import com.obnedor.clink.document.LayoutVersion;
import com.obnedor.clink.screenbuilder.widgets.OvComponent;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class ComponentOrderFilter {

    private List<OvComponent> componentList;

    public ComponentOrderFilter(List<OvComponent> componentList) {
        this.componentList = componentList;
    }

    public List<OvComponent> filterList(LayoutVersion lv) {
        if (lv != null && lv != LayoutVersion.DEFAULT_LAYOUT_VERSION) {
            List<Integer> orderList = lv.getComponentIdOrder();
            if (orderList == null) return componentList;
            List<OvComponent> tmp = new ArrayList<OvComponent>(componentList.size());
            Iterator<Integer> iter = orderList.iterator();
            while (iter.hasNext()) {
                int thisId = iter.next().intValue();
                OvComponent moveComponent = getComponentById(thisId);
                if (moveComponent != null) {
                    tmp.add(moveComponent);
                }
            }
            // Comparing sizes detects components the order left out, for example 5 components but
            // only 4 ids matched.
            if (tmp.size() != componentList.size()) {
                // if tmp list result doesn't have all components from the current layout, add the extras to the end
                // of the list.
                fillInExtraComponents(tmp, orderList);
            }
            return tmp;
        } else {
            return componentList;
        }
    }

    private void fillInExtraComponents(List<OvComponent> tmp, List<Integer> orderList) {
        Iterator<OvComponent> iter = componentList.iterator();
        while (iter.hasNext()) {
            OvComponent thisOvc = iter.next();
            if (!tmp.contains(thisOvc)) {
                tmp.add(thisOvc);
            }
            // Also appends each missing id to the order list passed in, so that list ends up
            // naming every component.
            Integer ovcId = new Integer(thisOvc.getInternalId());
            if (!orderList.contains(ovcId)) {
                orderList.add(ovcId);
            }
        }
    }

    /**
     * Linear scan; the first component with the id wins.
     */
    private OvComponent getComponentById(int i) {
        OvComponent retVal = null;
        Iterator<OvComponent> iter = componentList.iterator();
        while (iter.hasNext()) {
            OvComponent ovc = iter.next();
            if (ovc.getInternalId() == i) {
                retVal = ovc;
                break;
            }
        }
        return retVal;
    }
}

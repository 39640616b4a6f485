/*
 * Folds the one-off changes that a layout version records for a node into the node's components,
 * then leaves the node showing the default layout version. execute walks every layout component of
 * the node, and each component goes through applyVersionToComponent. That method fetches the
 * component's changes from the version's change list by component id and hands each key/value pair
 * to makeChange. makeChange picks a setter from the change key and the component's type, casting
 * the stored value to the type that setter takes. When the version is already the default one,
 * execute changes nothing.
 */
package com.obnedor.clink;

import com.obnedor.clink.document.LayoutVersion;
import com.obnedor.clink.document.Node;
import com.obnedor.clink.document.NodeHref;
import com.obnedor.clink.screenbuilder.composites.CompositeManager;
import com.obnedor.clink.screenbuilder.oneoff.OneOffChange;
import com.obnedor.clink.screenbuilder.oneoff.OneOffChangeList;
import com.obnedor.clink.screenbuilder.styles.StyleElementBundle;
import com.obnedor.clink.screenbuilder.styles.StyleManager;
import com.obnedor.clink.screenbuilder.widgets.OvCheckable;
import com.obnedor.clink.screenbuilder.widgets.OvClipart;
import com.obnedor.clink.screenbuilder.widgets.OvComponent;
import com.obnedor.clink.screenbuilder.widgets.OvCompositeComponent;
import com.obnedor.clink.screenbuilder.widgets.OvGrouping;
import com.obnedor.clink.screenbuilder.widgets.OvImage;
import com.obnedor.clink.screenbuilder.widgets.OvTextedComponent;
import com.obnedor.clink.screenbuilder.widgets.containers.MultiTextUtils;
import com.obnedor.clink.screenbuilder.widgets.containers.OvSpreadSheet;
import com.obnedor.clink.screenbuilder.widgets.containers.SpreadSheetModel;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Point;
import java.util.Iterator;
import java.util.List;

/**
 * Collapse a node's changes in a LayoutVersion down to its components, applying the version's One-Off Changes
 * and switching the node back to the default layout version
 */
public class NodeLayoutVersionCollapser
{
    /**
     * The node whose components receive the changes.
     */
    private Node node;
    /**
     * The version whose change list is applied; compared by identity against the default version.
     */
    private LayoutVersion lv;

    public NodeLayoutVersionCollapser(Node n, LayoutVersion lv)
    {
        this.node = n;
        this.lv = lv;
    }

    /**
     * Execute the operation
     */
    @SuppressWarnings("unchecked")
    public void execute()
    {
        // Identity check: collapsing the default version into itself has nothing to apply, so the
        // node is left untouched.
        if(lv != LayoutVersion.DEFAULT_LAYOUT_VERSION)
        {
            // The iterator is taken before the version switch below and covers the node's full
            // component set.
            Iterator<OvComponent> iter = node.getLayoutComponents().getAllComponentIterator();

            // The changes of the version being collapsed
            OneOffChangeList changeList = lv.getChangeList();
            // The switch happens before any change is applied, so every setter in the loop runs
            // while the default version is current.
            node.setCurrentLayoutVersion(LayoutVersion.DEFAULT_LAYOUT_VERSION);
            while(iter.hasNext())
            {
                OvComponent component = iter.next();
                applyVersionToComponent(changeList, component);
            }
        }
    }

    /**
     * Apply the given change list to a given document component
     * @param changeList   The change list to apply
     * @param component    The component to change
     */
    public static void applyVersionToComponent(OneOffChangeList changeList, OvComponent component)
    {
        // Looks changes up under the component's own internal id; the three-argument form allows a
        // different lookup id.
        applyVersionToComponent(changeList, component, component.getInternalId());
    }

    /**
     * Apply the given change list to a given document component
     * @param changeList    the change list to apply
     * @param component     the component to change
     * @param componentId   the ID under which the component's changes are looked up
     */
    public static void applyVersionToComponent(OneOffChangeList changeList, OvComponent component, final int componentId)
    {
        // Changes are applied in list order, so if two changes share a key, the later one's value
        // is the one that remains.
        List<OneOffChange> l = changeList.getChangesFor(componentId);
        Iterator<OneOffChange> iter = l.iterator();
        while(iter.hasNext())
        {
            OneOffChange ooc = iter.next();
            makeChange(ooc.getKey(), ooc.getValue(), component);
        }
    }

    /**
     * Make the given change in the given component
     * @param key key of the change to apply
     * @param change value of the change to apply
     * @param ovc the component to change
     */
    @SuppressWarnings("boxing")
    private static void makeChange(String key, Object change, OvComponent ovc)
    {
        // Style keys are checked first, each guarded by whether the bundle uses that element. A
        // matched style key returns at once; when the bundle does not use the element, the key is
        // not consumed here and goes on to the type-specific checks below.
        StyleElementBundle seb = ovc.getOwnStyleElementBundle();
        if(seb.usesBackgroundColor() && OneOffChange.CHANGE_KEY_BACKGROUND_COLOR.equals(key))
        {
            Color c = (Color)change;
            seb.setBackgroundColor(c);
            return;
        }
        if(seb.usesBorderColor() && OneOffChange.CHANGE_KEY_BORDER_COLOR.equals(key))
        {
            Color c = (Color)change;
            seb.setBorderColor(c);
            return;
        }
        if(seb.usesBorderWidth() && OneOffChange.CHANGE_KEY_BORDER_WIDTH.equals(key))
        {
            Integer igr = (Integer)change;
            seb.setBorderWidth(igr);
            return;
        }
        if(seb.usesColor() && OneOffChange.CHANGE_KEY_COLOR.equals(key))
        {
            Color c = (Color)change;
            seb.setColor(c);
            return;
        }
        if(seb.usesForegroundColor() && OneOffChange.CHANGE_KEY_FOREGROUND_COLOR.equals(key))
        {
            Color c = (Color)change;
            seb.setForegroundColor(c);
            return;
        }
        if(seb.usesRoundCorners() && OneOffChange.CHANGE_KEY_ROUNDCORNER_RADIUS.equals(key))
        {
            // The width becomes the horizontal radius and the height the vertical one; a Dimension
            // of 8 by 4 gives radii 8 and 4.
            Dimension dim = (Dimension)change;
            seb.setHorizontalRadius(dim.width);
            seb.setVerticalRadius(dim.height);
            return;
        }
        if(seb.usesRoundCorners() && OneOffChange.CHANGE_KEY_ROUNDCORNERS.equals(key))
        {
            Boolean bool = (Boolean)change;
            seb.setRoundCorners(bool);
            return;
        }
        if(seb.usesFont() && OneOffChange.CHANGE_KEY_FONT.equals(key))
        {
            Font font = (Font)change;
            seb.setFont(font);
            return;
        }
        if(seb.usesThickness() && OneOffChange.CHANGE_KEY_THICKNESS.equals(key))
        {
            Integer igr = (Integer)change;
            seb.setThickness(igr);
            return;
        }

        // Unlike the style branches, the type-specific blocks below do not return, so a key not
        // handled here still reaches the else-if chain at the end.
        if(ovc instanceof OvTextedComponent)
        {
            if(OneOffChange.CHANGE_KEY_TEXT.equals(key))
            {
                String s = (String)change;
                OvTextedComponent ovt = (OvTextedComponent)ovc;
                ovt.setText(s);
            }
            if(OneOffChange.CHANGE_KEY_TEXT_REPEATS.equals(key))
            {
                Boolean bln = (Boolean)change;
                OvTextedComponent ovt = (OvTextedComponent)ovc;
                ovt.setTextRepeats(bln);
            }
            if(OneOffChange.CHANGE_KEY_TEXT_ALIGN.equals(key))
            {
                Integer igr = (Integer)change;
                OvTextedComponent ovt = (OvTextedComponent)ovc;
                ovt.setAlign(igr);
            }
        }
        if(ovc instanceof OvCompositeComponent)
        {
            if(OneOffChange.CHANGE_KEY_COMPOSITE_ID.equals(key))
            {
                Integer igr = (Integer)change;
                OvCompositeComponent ovcc = (OvCompositeComponent)ovc;
                // The stored value is a composite id, resolved to the composite itself through the
                // composite manager singleton.
                ovcc.setBlueprintComposite(CompositeManager.getInstance().getCompositeForId(igr));
            }
            if(OneOffChange.CHANGE_KEY_COMPOSITE_VERSION_ID.equals(key))
            {
                Integer igr = (Integer)change;
                OvCompositeComponent ovcc = (OvCompositeComponent)ovc;
                ovcc.setBlueprintCompositeVersionId(igr);
            }
        }
        if(ovc instanceof OvCheckable)
        {
            if(OneOffChange.CHANGE_KEY_CHECKED.equals(key))
            {
                Boolean bool = (Boolean)change;
                OvCheckable ovch = (OvCheckable)ovc;
                ovch.setChecked(bool);
            }
        }
        if(ovc instanceof OvImage)
        {
            if(OneOffChange.CHANGE_KEY_IMAGE.equals(key))
            {
                String sk = (String)change;
                OvImage ovimg = (OvImage)ovc;
                ovimg.setImageKey(sk);
            }
        }
        if(ovc instanceof OvClipart)
        {
            if(OneOffChange.CHANGE_KEY_CLIPART.equals(key))
            {
                String cak = (String)change;
                OvClipart ovimg = (OvClipart)ovc;
                ovimg.setClipartKey(cak);
            }
        }
        // Only ids the grouping lacks are added, so repeats cause no double entries: a grouping
        // holding 3 that receives {3, 5} ends up holding 3 and 5.
        if(ovc instanceof OvGrouping && OneOffChange.CHANGE_KEY_GROUPING_CONTAINS.equals(key))
        {
            int[] ii = (int[])change;
            OvGrouping ovg = (OvGrouping)ovc;
            final int len = ii.length;
            for (int i = 0; i < len; i++)
            {
                int id = ii[i];
                if(!ovg.containsComponentId(id))
                    ovg.addComponentId(id);
            }
        }
        else if(OneOffChange.CHANGE_KEY_GROUPING_DOESNT_CONTAIN.equals(key))
        {
            int[] ii = (int[])change;
            OvGrouping ovg = (OvGrouping)ovc;
            final int len = ii.length;
            for (int i = 0; i < len; i++)
            {
                int id = ii[i];
                // Only ids present are removed; ids the grouping lacks are skipped.
                if(ovg.containsComponentId(id))
                    ovg.removeComponentId(id);
            }
        }
        else if(ovc instanceof OvSpreadSheet && key.startsWith(OneOffChange.CHANGE_KEY_TABLECELL_TEXT_PREFIX))
        {
            // The key carries a virtual cell position, x being the row and y the column, which the
            // model maps to visible row and column before the value is stored.
            Point p = MultiTextUtils.parseMultiTextOneffKey(key);
            String s = (String)change;
            OvSpreadSheet ovs = (OvSpreadSheet) ovc;
            SpreadSheetModel ssm = ovs.getModel();
            int row = ssm.getVisibleRowForVirtualRow(p.x);
            int col = ssm.getVisibleColForVirtualCol(p.y);
            ssm.setValueAt(row, col, s);
        }
        else if(ovc instanceof OvSpreadSheet && key.startsWith(OneOffChange.CHANGE_KEY_TABLECELL_NODE_HREF_PREFIX))
        {
            // Same cell addressing as the text case, but the stored value is a link rather than
            // text.
            Point p = MultiTextUtils.parseMultiNodeHrefOneffKey(key);
            NodeHref nh = (NodeHref)change;
            OvSpreadSheet ovs = (OvSpreadSheet) ovc;
            SpreadSheetModel ssm = ovs.getModel();
            int row = ssm.getVisibleRowForVirtualRow(p.x);
            int col = ssm.getVisibleColForVirtualCol(p.y);
            ssm.setNodeHrefAt(row, col, nh);
        }
        else if(OneOffChange.CHANGE_KEY_LOCATION.equals(key))
        {
            Point pt = (Point)change;
            // The Point's x and y become the component's position.
            ovc.setXandY(pt.x, pt.y);
        }
        else if(OneOffChange.CHANGE_KEY_NODE_HREF.equals(key))
        {
            NodeHref nh = (NodeHref)change;
            // Only the node and version ids are taken from the link; the last two arguments are
            // passed as 0.
            ovc.setNodeAndVersionIdHref(nh.getNodeIdHref(), nh.getVersionIdHref(), 0, 0);
        }
        else if(OneOffChange.CHANGE_KEY_NOTE_ID.equals(key))
        {
            String s = (String)change;
            ovc.setNotesIdentifier(s);
        }
        else if(OneOffChange.CHANGE_KEY_NOTE_TEXT.equals(key))
        {
            String s = (String)change;
            ovc.setNotesText(s);
        }
        else if(OneOffChange.CHANGE_KEY_NOTE_WIDGET_TYPE.equals(key))
        {
            String s = (String)change;
            ovc.setNotesWidgetType(s);
        }
        else if(OneOffChange.CHANGE_KEY_USE_NOTES.equals(key))
        {
            Boolean bool = (Boolean)change;
            ovc.setUseNotesText(bool);
        }
        else if(OneOffChange.CHANGE_KEY_SIZE.equals(key))
        {
            Dimension dim = (Dimension)change;
            ovc.setWidthAndHeight(dim.width, dim.height);
        }
        else if(OneOffChange.CHANGE_KEY_AUTOSIZE.equals(key))
        {
            Boolean bool = (Boolean)change;
            ovc.setAutosize(bool);
        }
        else if(OneOffChange.CHANGE_KEY_STYLE_ID.equals(key))
        {
            Integer igr = (Integer)change;
            // The stored value is a style id, resolved through the style manager singleton.
            ovc.setAssignedStyle(StyleManager.getInstance().getStyleForId(igr));
        }
        else if(OneOffChange.CHANGE_KEY_VISIBILE.equals(key))
        {
            Boolean bool = (Boolean)change;
            ovc.setVisible(bool);
        }
    }
}

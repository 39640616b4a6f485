/*
 * Spaces a set of layout components evenly in the vertical direction as an undoable edit. The
 * constructor sorts the given list by Y, and doRedo measures the span from the highest top to the
 * lowest bottom. It then records each component's Y in originalYMap, keyed by internal id, and
 * lays the components out top to bottom with equal gaps. doUndo puts every component back at its
 * recorded Y, so it depends on doRedo having run first. Both paths repaint the active page layout
 * panel.
 */
package com.obnedor.clink.edits.pagelayout;

import com.obnedor.clink.gui.pagelayout.PageLayoutPanel;
import com.obnedor.clink.screenbuilder.widgets.OvComponent;

import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.swing.undo.CannotRedoException;
import javax.swing.undo.CannotUndoException;

public class DistributeComponentsVertEdit extends AbstractLayoutUndoableEdit
{
    /**
     * Marker meaning no component has been measured yet; the extent checks treat it as unset
     * rather than comparing against it.
     */
    private static final int NULL_COORD = -1;

    protected List<OvComponent> componentList;
    /**
     * Keyed by component internal id, filled by each doRedo and read by doUndo.
     */
    protected Map<Integer, Integer> originalYMap = new HashMap<Integer, Integer>();

    private int componentCount    = 0;
    private int combinedComponentHeight = 0;
    private int topMostY          = NULL_COORD;
    private int bottomMostYplusHeight  = NULL_COORD;

    public DistributeComponentsVertEdit(List<OvComponent> components)
    {
        // Sorting here fixes the top-to-bottom order used when positions are handed out in doRedo;
        // Collections.sort reorders the caller's list itself and keeps equal Y values in their
        // given order.
        sortListByY(components);

        componentList = components;
    }

    public void doDie()
    {
        componentList = null;
    }

    public void doUndo()
            throws CannotUndoException
    {
        Iterator<OvComponent> iter = componentList.iterator();
        while(iter.hasNext())
        {
            OvComponent thisComponent = iter.next();
            // Needs an entry for every internal id, which doRedo writes; unboxing a missing entry
            // would throw.
            int origY = originalYMap.get(thisComponent.getInternalId()).intValue();
            thisComponent.setY(origY);
        }
        PageLayoutPanel.getActivePageLayoutPanel().repaint();
    }

    public void doRedo()
            throws CannotRedoException
    {
        // Totals are reset so a repeated redo measures the components where they stand now,
        // overwriting earlier originalYMap entries.
        componentCount               = 0;
        combinedComponentHeight  = 0;
        topMostY                     = NULL_COORD;
        bottomMostYplusHeight        = NULL_COORD;

        Iterator<OvComponent> iter = componentList.iterator();
        while(iter.hasNext())
        {
            OvComponent thisComponent = iter.next();
            int thisY = thisComponent.getY();
            int thisH = thisComponent.getDrawnRegion().height;

            originalYMap.put(new Integer(thisComponent.getInternalId()), new Integer(thisY));

            componentCount++;
            combinedComponentHeight += thisH;

            if(topMostY == NULL_COORD || thisY<topMostY)
            {
                topMostY = thisY;
            }

            if(bottomMostYplusHeight== NULL_COORD || ((thisY+thisH)>bottomMostYplusHeight))
            {
                bottomMostYplusHeight = thisY+thisH;
            }
        }

        // Example: Y=0 h=10, Y=30 h=10 and Y=100 h=20 give span 120, combined height 40, total gap
        // 80 and eachGap 80/2=40, so the components land at 0, 50 and 100. One component divides
        // by 1 and keeps its place, and an empty list leaves the span at 0 and moves nothing.
        // Integer division drops any remainder, which leaves the last component up to count-2
        // pixels above the old bottom.
        componentCount = Math.max(componentCount, 1);
        int totalWidth = bottomMostYplusHeight - topMostY;
        int totalGap = totalWidth - combinedComponentHeight;
        int eachGap = totalGap / Math.max((componentCount-1), 1);

        int currY = topMostY;
        iter = componentList.iterator();
        while(iter.hasNext())
        {
            OvComponent thisComponent = iter.next();
            thisComponent.setY(currY);
            currY += thisComponent.getDrawnRegion().height;
            currY += eachGap;
        }
        PageLayoutPanel.getActivePageLayoutPanel().repaint();
    }

    private void sortListByY(List<OvComponent> components)
    {
        Comparator<OvComponent> cmpr = new Comparator<OvComponent>()
        {
            public int compare(OvComponent ovc1, OvComponent ovc2)
            {
                // Subtraction gives the sign of the Y difference, and ties return 0.
                return ovc1.getY() - ovc2.getY();
            }
        };

        Collections.sort(components, cmpr);
    }

    public boolean canUndo()
    {
        return true;
    }

    public boolean canRedo()
    {
        return true;
    }

    public String getPresentationName()
    {
        return "Distribute Vertical";
    }
}

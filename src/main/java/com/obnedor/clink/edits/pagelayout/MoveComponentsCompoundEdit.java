/*
 * Groups several MoveComponentsEdit children into one undo step and names it by whether any child
 * moved, resized or both. Around the CompoundEdit undo and redo, it first has each child dump or
 * recompute its components' float data. It then runs the children and repaints the active page
 * layout panel.
 */
package com.obnedor.clink.edits.pagelayout;

import com.obnedor.clink.gui.pagelayout.PageLayoutPanel;

import java.util.Iterator;
import java.util.Vector;

import javax.swing.undo.CompoundEdit;
import javax.swing.undo.UndoableEdit;

/***
 * MoveComponentsCompoundEdit
 * Takes care of calculating Float data for those who need to undergo a position or size change
 */
public class MoveComponentsCompoundEdit extends CompoundEdit
{
    private boolean hasMoves;
    private boolean hasResizes;

    public void undo()
    {
        // Dumping comes before super.undo, which undoes the children in reverse order and has each
        // one restore its saved float data copy.
        dumpComponentsFloatData();
        super.undo();
        PageLayoutPanel.getActivePageLayoutPanel().repaint();
    }

    public void redo()
    {
        // Float data is recomputed from the current bounds before the children reapply their
        // offsets.
        initComponentsFloatData();
        super.redo();
        PageLayoutPanel.getActivePageLayoutPanel().repaint();
    }

    public boolean addEdit(UndoableEdit anEdit)
    {
        if(anEdit instanceof MoveComponentsEdit)
        {
            MoveComponentsEdit mce = (MoveComponentsEdit) anEdit;
            // The flags are read when a child is added, so they reflect only the moves and resizes
            // that child had already performed. MoveComponentsEdit refuses to absorb or replace
            // edits, so each child is kept as its own entry.
            hasMoves   = hasMoves   || mce.hasMove();
            hasResizes = hasResizes || mce.hasResize();
        }
        return super.addEdit(anEdit);
    }

    private void initComponentsFloatData()
    {
        Vector<UndoableEdit> v = edits;
        Iterator<UndoableEdit> iter = v.iterator();
        while(iter.hasNext())
        {
            UndoableEdit o = iter.next();
            if(o instanceof MoveComponentsEdit)
            {
                MoveComponentsEdit mce = (MoveComponentsEdit) o;
                mce.initComponentFloatData();
            }
        }
    }

    private void dumpComponentsFloatData()
    {
        Vector<UndoableEdit> v = edits;
        Iterator<UndoableEdit> iter = v.iterator();
        while(iter.hasNext())
        {
            UndoableEdit o = iter.next();
            if(o instanceof MoveComponentsEdit)
            {
                MoveComponentsEdit mce = (MoveComponentsEdit) o;
                mce.dumpComponentFloatData();
            }
        }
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
        String s = "Move";
        if(hasResizes)
        {
            if(hasMoves)
                s = "Move/Resize";
            else
                s = "Resize";
        }
        return s;  
    }

    /**
     * Overridden because CompoundEdit would otherwise report the last child's own name rather than
     * the combined one.
     */
    public String getUndoPresentationName()
    {
        return "Undo " + getPresentationName();
    }

    public String getRedoPresentationName()
    {
        return "Redo " + getPresentationName();
    }
}

/*
 * Swaps whole one-off change lists on nodes' current layout versions as a single undoable edit.
 * Callers add one entry per node with its old and new list. doRedo installs every new list in the
 * order added, and doUndo installs the old lists in reverse; each then repaints the active page
 * layout panel. The presentation name defaults to Edits and can be set through the constructor or
 * the setter.
 */
package com.obnedor.clink.edits.pagelayout;

import com.obnedor.clink.document.Node;
import com.obnedor.clink.gui.pagelayout.PageLayoutPanel;
import com.obnedor.clink.screenbuilder.oneoff.OneOffChangeList;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.ListIterator;

import javax.swing.undo.CannotUndoException;

public class NodeChangeListEdit extends AbstractLayoutUndoableEdit
{
    private List<NodeChangeListComparison> nodeChangeListComparisons = new ArrayList<NodeChangeListComparison>();
    private String presentationName = "Edits";

    public NodeChangeListEdit()
    {
        //empty
    }

    public NodeChangeListEdit(String name)
    {
        presentationName = name;
    }

    public void doDie()
    {
        nodeChangeListComparisons = null;
    }

    public void doRedo()
            throws CannotUndoException
    {
        Iterator<NodeChangeListEdit.NodeChangeListComparison> iter = nodeChangeListComparisons.iterator();
        while(iter.hasNext())
        {
            NodeChangeListComparison cclc = iter.next();
            // Lists go to whichever layout version is current when redo runs; for a node added
            // twice, the later entry's new list is the one left in place.
            cclc.node.getCurrentLayoutVersion().setChangeList(cclc.newChangeList);
        }
        PageLayoutPanel.getActivePageLayoutPanel().repaint();
    }

    /**
     * Undo runs in reverse of the order added. If one node is added twice, its first
     * entry's old list is the one left in place.
     */
    public void doUndo()
            throws CannotUndoException
    {
        ListIterator<NodeChangeListEdit.NodeChangeListComparison> iter = nodeChangeListComparisons.listIterator(nodeChangeListComparisons.size());
        while(iter.hasPrevious())
        {
            NodeChangeListComparison cclc = iter.previous();
            cclc.node.getCurrentLayoutVersion().setChangeList(cclc.oldChangeList);
        }
        PageLayoutPanel.getActivePageLayoutPanel().repaint();
    }

    public void add(Node node, OneOffChangeList oldChangeList, OneOffChangeList newChangeList)
    {
        // Entries are only appended, never merged, so duplicates for a node are kept and replayed
        // in turn.
        nodeChangeListComparisons.add(new NodeChangeListComparison(node, oldChangeList, newChangeList));
    }

    public boolean canRedo()
    {
        // Adds nothing to the base class's answer.
        boolean b = super.canRedo();
        return b;
    }

    /**
     * Holder for one node and its change list before and after the change.
     */
    private class NodeChangeListComparison
    {
        public Node node;
        public OneOffChangeList oldChangeList;
        public OneOffChangeList newChangeList;

        public NodeChangeListComparison(Node n, OneOffChangeList cl1, OneOffChangeList cl2)
        {
            this.node          = n;
            this.oldChangeList = cl1;
            this.newChangeList = cl2;
        }
    }

    public void setPresentationName(String name)
    {
        presentationName = name;
    }

    public String getPresentationName()
    {
        return presentationName;
    }
}

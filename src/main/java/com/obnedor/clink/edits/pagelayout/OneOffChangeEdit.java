/*
 * Sets one value in a node's one-off change list, identified by component id and key, as an
 * undoable edit. The constructor reads the value currently set for that pair, so it must run
 * before the new value is put in. doRedo writes the new value, and doUndo either writes the old
 * value back or removes the entry, leaving the pair unset as it was. Each call looks up the node's
 * current layout version afresh and then repaints the active page layout panel.
 */
package com.obnedor.clink.edits.pagelayout;

import com.obnedor.clink.document.Node;
import com.obnedor.clink.gui.pagelayout.PageLayoutPanel;
import com.obnedor.clink.screenbuilder.oneoff.OneOffChange;

import javax.swing.undo.CannotUndoException;

/**
 * OneOffChangeEdit
 * Undoable edit for a single change to a node's OneOffChangeList.
 */
public class OneOffChangeEdit extends AbstractLayoutUndoableEdit
{
	
    private Node         node;
    private int          componentId;
    private String       oneOffKey;
    private OneOffChange newOneOffChange;
    private OneOffChange oldOneOffChange;
    private String presentationName    = "Edit";

    public OneOffChangeEdit(Node n, int componentId, String oneOffChangeKey, Object newValue)
    {
        this.node  = n;
        
        // Read before anything changes, which is what lets undo tell a replaced value from a newly
        // added one.
        Object oldValue = n.getCurrentLayoutVersion().getChangeList().getChangeFor(componentId, oneOffChangeKey);

        if(oldValue != null) //oldValue is null when no change has been set for this component and key
            this.oldOneOffChange = new OneOffChange(componentId, oneOffChangeKey, oldValue);
        this.newOneOffChange = new OneOffChange(componentId, oneOffChangeKey, newValue);
        this.oneOffKey       = oneOffChangeKey;
        this.componentId     = componentId;
    }

    public void doDie()
    {
        node           = null;
        newOneOffChange   = null;
        oldOneOffChange   = null;
        oneOffKey      = null;
    }

    public void doRedo()
            throws CannotUndoException
    {
        node.getCurrentLayoutVersion().getChangeList().putOneOffChange(newOneOffChange);
        PageLayoutPanel.getActivePageLayoutPanel().repaint();
    }

    public void doUndo()
            throws CannotUndoException
    {
        if(this.oldOneOffChange != null) //oldOneOffChange is null if this combination of id/key has not been set before
            node.getCurrentLayoutVersion().getChangeList().putOneOffChange(oldOneOffChange);
        else
            node.getCurrentLayoutVersion().getChangeList().removeChangeFor(componentId, oneOffKey);

        PageLayoutPanel.getActivePageLayoutPanel().repaint();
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

/*
 * Turns a list of layout components into a group through the shared ComponentGroupManager, and
 * removes that group again on undo. doRedo stores the group returned by addGroup so that doUndo
 * can remove that exact instance; each redo asks the manager for a new group. Both directions
 * refocus and repaint the active page layout panel. They also flip the enabled state of the group
 * and ungroup actions so that only the opposite action is available.
 */
package com.obnedor.clink.edits.pagelayout;

import com.obnedor.clink.actions.pagelayout.GroupComponentAction;
import com.obnedor.clink.actions.pagelayout.UngroupComponentAction;
import com.obnedor.clink.gui.pagelayout.PageLayoutPanel;
import com.obnedor.clink.screenbuilder.widgets.OvComponent;
import com.obnedor.clink.screenbuilder.widgets.group.ComponentGroup;
import com.obnedor.clink.screenbuilder.widgets.group.ComponentGroupManager;

import java.util.List;

import javax.swing.undo.CannotRedoException;
import javax.swing.undo.CannotUndoException;

public class GroupComponentsEdit extends AbstractLayoutUndoableEdit
{

    private List<OvComponent> components;
    private ComponentGroup group;

    public void doDie()
    {
        components = null;
        group = null;
    }

    public GroupComponentsEdit(List<OvComponent> componentList)
    {
        components = componentList;
    }

    public void doUndo()
            throws CannotUndoException
    {
        // Null until the first doRedo or after doDie; in that case only the action states are
        // switched.
        if(group != null)
        {
            ComponentGroupManager.getInstance().remove(group);
            PageLayoutPanel.getActivePageLayoutPanel().requestFocus();
            PageLayoutPanel.getActivePageLayoutPanel().repaint();
        }

        UngroupComponentAction.getInstance().setEnabled(false);
        GroupComponentAction.getInstance().setEnabled(true);
    }

    public void doRedo()
            throws CannotRedoException
    {
        group = ComponentGroupManager.getInstance().addGroup(components);
        PageLayoutPanel.getActivePageLayoutPanel().requestFocus();
        PageLayoutPanel.getActivePageLayoutPanel().repaint();
        UngroupComponentAction.getInstance().setEnabled(true);
        GroupComponentAction.getInstance().setEnabled(false);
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
        return "Group Components";
    }
}

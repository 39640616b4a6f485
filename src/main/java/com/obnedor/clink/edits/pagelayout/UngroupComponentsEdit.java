/*
 * Dissolves every component group that contains any of the given components and restores those
 * groups on undo. doRedo asks the group manager to remove the groups and keeps the list it
 * returns; doUndo adds each of them back. Both give the active panel focus, repaint it, and flip
 * the enabled state of the group and ungroup actions to match the new state.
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

public class UngroupComponentsEdit extends AbstractLayoutUndoableEdit
{
  private List<OvComponent> components;
  /**
   * Null until the first redo, and undo does nothing while it is null. Each redo replaces it with
   * the groups removed in that run.
   */
  private List<ComponentGroup> groups;
  //--------------------------------------------------------------------------------------------------------------------
  public void doDie()
  {
    components = null;
    groups = null;
  }
  //--------------------------------------------------------------------------------------------------------------------
  public UngroupComponentsEdit(List<OvComponent> componentList)
  {
    // Held by reference, so each redo consults the list as it stands at that time.
    this.components = componentList;
  }
  //--------------------------------------------------------------------------------------------------------------------
  public void doUndo() throws CannotUndoException
  {
    if (groups != null)
    {
      for (ComponentGroup group : groups)
        ComponentGroupManager.getInstance().addGroup(group);
	    PageLayoutPanel.getActivePageLayoutPanel().requestFocus();
	    PageLayoutPanel.getActivePageLayoutPanel().repaint();
	    // After the groups are restored, grouping is disabled and ungrouping enabled; redo sets
	    // the opposite.
	    GroupComponentAction.getInstance().setEnabled(false);
	    UngroupComponentAction.getInstance().setEnabled(true);
    }
  }

  //--------------------------------------------------------------------------------------------------------------------
  public void doRedo() throws CannotRedoException
  {
    // The returned list is what undo restores, so groups removed here are the only ones put back.
    groups = ComponentGroupManager.getInstance().removeGroupsContainingComponents(components);
    PageLayoutPanel.getActivePageLayoutPanel().requestFocus();
    PageLayoutPanel.getActivePageLayoutPanel().repaint();
    GroupComponentAction.getInstance().setEnabled(true);
    UngroupComponentAction.getInstance().setEnabled(false);
  }
  //--------------------------------------------------------------------------------------------------------------------
  public boolean canUndo() { return true; }
  //--------------------------------------------------------------------------------------------------------------------
  public boolean canRedo() { return true; }
  //--------------------------------------------------------------------------------------------------------------------
  public String getPresentationName() { return "Ungroup Components"; }
}

/*
 * Marks, for one layout version only, that a grouping should not contain a component. It does this
 * by editing the version's one-off change list rather than the grouping itself. createChange runs
 * once from either constructor: it reads the grouping's existing excluded-id array, then builds
 * the change to apply and, when an array already existed, the previous change to restore. doRedo
 * puts the new change. doUndo either puts the previous change back or removes the change entirely.
 * When the id is already excluded, no change is built and both undo and redo do nothing.
 */
package com.obnedor.clink.edits.pagelayout;

import com.obnedor.clink.document.LayoutVersion;
import com.obnedor.clink.gui.pagelayout.PageLayoutPanel;
import com.obnedor.clink.screenbuilder.oneoff.OneOffChange;
import com.obnedor.clink.screenbuilder.widgets.OvComponent;
import com.obnedor.clink.screenbuilder.widgets.OvGrouping;

import javax.swing.undo.CannotRedoException;
import javax.swing.undo.CannotUndoException;

public class RemoveComponentFromGroupingInVersionEdit extends AbstractLayoutUndoableEdit
{
  private int componentId;
  private OvGrouping grouping;
  private LayoutVersion version;
  /**
   * Stays null when the id was already excluded; undo and redo test this to decide whether there
   * is anything to do.
   */
  private OneOffChange change;
  /**
   * Non-null only when an exclusion array already existed for the grouping; undo uses it to choose
   * between restoring and removing.
   */
  private OneOffChange previousChange;
  //--------------------------------------------------------------------------------------------------------------------
  public void doDie()
  {
    // Clears every object reference the edit holds; componentId is a primitive and stays.
    grouping = null;
    version = null;
    change = null;
    previousChange = null;
  }
  //--------------------------------------------------------------------------------------------------------------------
  public RemoveComponentFromGroupingInVersionEdit(OvGrouping grouping, OvComponent component, LayoutVersion lv)
  {
    componentId = component.getInternalId();
    this.grouping = grouping;
    version       = lv;
    createChange();
  }
  //--------------------------------------------------------------------------------------------------------------------
  public RemoveComponentFromGroupingInVersionEdit(OvGrouping grouping, int componentId, LayoutVersion lv)
  {
    this.componentId = componentId;
    this.grouping = grouping;
    version       = lv;
    createChange();
  }
  //--------------------------------------------------------------------------------------------------------------------
  private void createChange()
  {
    // The value found here is cast to int[] below, so any change stored under this key for a
    // grouping must hold an int array of excluded component ids.
    Object o = version.getChangeList().getChangeFor(grouping.getInternalId(), OneOffChange.CHANGE_KEY_GROUPING_DOESNT_CONTAIN);
    
    if (o==null)
    {
      // No earlier exclusion for this grouping: the change holds just this id and previousChange
      // stays null, so undo removes the change rather than restoring one.
      change = new OneOffChange(grouping.getInternalId(), OneOffChange.CHANGE_KEY_GROUPING_DOESNT_CONTAIN, new int[] {componentId});
    }
    else
    {
      int[] existingContains = (int[])o;
      int len = existingContains.length;
      // Linear scan for the id; if it is already excluded, both change and previousChange stay
      // null and the edit becomes a no-op.
      boolean doAdd = true;
      for (int i=0; i<len; i++)
        if (existingContains[i] == componentId)
        {
          doAdd = false;
          break;
        }
      if (doAdd)
      {
	      // Example: existing {4, 9} with id 7 gives {4, 9, 7}, while previousChange keeps {4, 9}
	      // so undo puts back exactly that list.
	      int[] newContains = new int[len+1];
	      System.arraycopy(existingContains, 0, newContains, 0, len);
	      newContains[len] = componentId;
	      change = new OneOffChange(grouping.getInternalId(), OneOffChange.CHANGE_KEY_GROUPING_DOESNT_CONTAIN, newContains);
	      previousChange = new OneOffChange(grouping.getInternalId(), OneOffChange.CHANGE_KEY_GROUPING_DOESNT_CONTAIN, existingContains);
      }
    }
  }
  //--------------------------------------------------------------------------------------------------------------------  
  public void doUndo() throws CannotUndoException
  {
    if (change != null)
    {
	    // A null previousChange means the key was absent before this edit, so the entry is removed
	    // instead of overwritten.
	    if (previousChange != null)
	      version.getChangeList().putOneOffChange(previousChange);
	    else
	      version.getChangeList().removeOneOffChange(change);
	    PageLayoutPanel.getActivePageLayoutPanel().repaint();
    }
  }

  //--------------------------------------------------------------------------------------------------------------------
  public void doRedo() throws CannotRedoException
  {
    if (change != null)
    {
	    // Putting the change replaces whatever exclusion array the version holds for this grouping
	    // and key with the one built at construction.
	    version.getChangeList().putOneOffChange(change);
	    PageLayoutPanel.getActivePageLayoutPanel().repaint();
    }
  }
  //--------------------------------------------------------------------------------------------------------------------
  public boolean canUndo() { return true; }
  //--------------------------------------------------------------------------------------------------------------------
  public boolean canRedo() { return true; }
  //--------------------------------------------------------------------------------------------------------------------
  public String getPresentationName() { return "Remove from Border"; }

}

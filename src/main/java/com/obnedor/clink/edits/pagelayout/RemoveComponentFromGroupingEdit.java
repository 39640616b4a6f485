/*
 * Undoable removal of one component id from a grouping's membership. The constructor records
 * whether the grouping held the id at that moment. doRedo removes the id and doUndo adds it back,
 * each followed by a repaint of the active layout panel. Both do nothing when the id was absent at
 * construction, so undo never adds an id the grouping never had.
 */
package com.obnedor.clink.edits.pagelayout;

import com.obnedor.clink.gui.pagelayout.PageLayoutPanel;
import com.obnedor.clink.screenbuilder.widgets.OvComponent;
import com.obnedor.clink.screenbuilder.widgets.OvGrouping;

import javax.swing.undo.CannotRedoException;
import javax.swing.undo.CannotUndoException;

public class RemoveComponentFromGroupingEdit extends AbstractLayoutUndoableEdit
{
  // Instance variables
  private int componentId;
  private OvGrouping grouping;
  /**
   * Set once in the constructor and never updated, so it reflects membership before the removal.
   * If the id joins the grouping later, redo and undo still skip it.
   */
  private boolean originallyContainedId = false;
  
  public RemoveComponentFromGroupingEdit(OvGrouping grouping, OvComponent component)
  {
    // Delegates with the component's internal id, so only the id is kept, not the component
    // object.
    this(grouping, component.getInternalId());
  }
  
  public RemoveComponentFromGroupingEdit(OvGrouping grouping, int componentId)
  {
    this.componentId = componentId;
    this.grouping = grouping;
    originallyContainedId = grouping.containsComponentId(componentId);
  }
  
  //--------------------------------------------------------------------------------------------------------------------
  /** 
   * @see javax.swing.undo.AbstractUndoableEdit#undo()
   */
  public void doUndo() throws CannotUndoException
  {
    // The guard keeps undo from inserting an id that was not a member when the edit was built.
    if (originallyContainedId)
    {
	    grouping.addComponentId(componentId);
	    PageLayoutPanel.getActivePageLayoutPanel().repaint();
    }
  }
  
  //--------------------------------------------------------------------------------------------------------------------
  /**
   * @see javax.swing.undo.AbstractUndoableEdit#redo()
   */
  public void doRedo() throws CannotRedoException
  {
    if (originallyContainedId)
    {
	    grouping.removeComponentId(componentId);
	    PageLayoutPanel.getActivePageLayoutPanel().repaint();
    }
  }

  //--------------------------------------------------------------------------------------------------------------------
  /**
   * @see javax.swing.undo.AbstractUndoableEdit#canUndo()
   */
  public boolean canUndo()
  {
    return true;
  }

  //--------------------------------------------------------------------------------------------------------------------
  /**
   * @see javax.swing.undo.AbstractUndoableEdit#canRedo()
   */
  public boolean canRedo()
  {
    return true;
  }

  //--------------------------------------------------------------------------------------------------------------------
  /**
   * @see javax.swing.undo.AbstractUndoableEdit#getPresentationName()
   */
  public String getPresentationName()
  {
    return "Remove From Border";
  }

  public void doDie()
  {
    // Only the grouping reference is released; componentId and the flag are primitives and stay as
    // they are.
    grouping = null;
  }
}

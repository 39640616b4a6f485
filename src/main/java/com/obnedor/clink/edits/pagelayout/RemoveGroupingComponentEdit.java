/*
 * Removes a grouping from a shared list of groupings and reinserts it at its former position on
 * undo. The constructor records whether the list held the grouping and at which index. Redo
 * removes it from the list and from the selection, calls cleanUp on it, repaints and notifies
 * listeners of the removal. Undo reinserts it, selects it, calls dirtyUp, repaints and notifies
 * listeners of an addition.
 */
package com.obnedor.clink.edits.pagelayout;

import com.obnedor.clink.document.LayoutComponentListenerManager;
import com.obnedor.clink.gui.pagelayout.PageLayoutPanel;
import com.obnedor.clink.screenbuilder.PageLayoutSelectionModel;
import com.obnedor.clink.screenbuilder.widgets.OvGrouping;

import java.util.List;

import javax.swing.undo.CannotRedoException;
import javax.swing.undo.CannotUndoException;

public class RemoveGroupingComponentEdit extends AbstractLayoutUndoableEdit
{
  // Instance variables
  private List<OvGrouping> groupingComponentList;
  /**
   * Held by reference, so the same object is put back into the list on undo.
   */
  private OvGrouping grouping;
  private boolean contains = false;
  private int index;
  //--------------------------------------------------------------------------------------------------------------------
  public void doDie()
  {
    groupingComponentList = null;
    grouping = null;
  }
  //--------------------------------------------------------------------------------------------------------------------
  public RemoveGroupingComponentEdit(List<OvGrouping> componentList, OvGrouping component)
  {
    groupingComponentList = componentList;
    grouping = component;
    // Both are read before any removal. indexOf returns -1 when the grouping is absent, which is
    // why undo checks contains before calling add with the index.
    contains = groupingComponentList.contains(grouping);
    index = groupingComponentList.indexOf(grouping);
  }
  //--------------------------------------------------------------------------------------------------------------------
  /** 
   * @see javax.swing.undo.AbstractUndoableEdit#undo()
   */
  public void doUndo() throws CannotUndoException
  {
    // Reinsertion happens only when the grouping was in the list at construction; selection,
    // dirtyUp, repaint and notification happen either way.
    if (contains)
      groupingComponentList.add(index, grouping);
    // The restored grouping is added to the current selection rather than to the selection as it
    // stood before removal.
    PageLayoutSelectionModel.getActiveInstance().addSelectedComponent(grouping);
    grouping.dirtyUp();
    PageLayoutPanel.getActivePageLayoutPanel().repaint();
    LayoutComponentListenerManager.notifyListenersComponentAdded(grouping);
  }
  //--------------------------------------------------------------------------------------------------------------------
  /**
   * @see javax.swing.undo.AbstractUndoableEdit#redo()
   */
  public void doRedo() throws CannotRedoException
  {
    // List.remove(Object) removes the first equal element and leaves the list unchanged when there
    // is none.
    groupingComponentList.remove(grouping);
    PageLayoutSelectionModel.getActiveInstance().removeSelectedComponent(grouping);
    grouping.cleanUp();
    PageLayoutPanel.getActivePageLayoutPanel().repaint();
    LayoutComponentListenerManager.notifyListenersComponentRemoved(grouping);
  }
  //--------------------------------------------------------------------------------------------------------------------
  /**
   * @see javax.swing.undo.AbstractUndoableEdit#canUndo()
   */
  public boolean canUndo() { return true; }
  //--------------------------------------------------------------------------------------------------------------------
  /**
   * @see javax.swing.undo.AbstractUndoableEdit#canRedo()
   */
  public boolean canRedo() { return true; }
  //--------------------------------------------------------------------------------------------------------------------
  /**
   * @see javax.swing.undo.AbstractUndoableEdit#getPresentationName()
   */
  public String getPresentationName() { return "Remove Border"; }
}

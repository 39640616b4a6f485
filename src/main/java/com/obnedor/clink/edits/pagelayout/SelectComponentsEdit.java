/*
 * Changes the page layout selection as one non-significant undoable step. The constructor
 * snapshots the current selection and widens the requested components with every member of any
 * component group that contains one of them. doRedo records the selected handle location of each
 * previously selected component, optionally clears the selection, then selects the widened list at
 * the click point. doUndo clears the selection and reselects the earlier components with their
 * recorded handle locations. Both methods wrap their work in setUpdating(true) and
 * setUpdating(false) on the selection model and repaint afterward. Undo reads handle locations
 * that only redo records, so redo must run before undo.
 */
package com.obnedor.clink.edits.pagelayout;

import com.obnedor.clink.gui.pagelayout.PageLayoutPanel;
import com.obnedor.clink.screenbuilder.PageLayoutSelectionModel;
import com.obnedor.clink.screenbuilder.widgets.OvComponent;
import com.obnedor.clink.screenbuilder.widgets.group.ComponentGroup;
import com.obnedor.clink.screenbuilder.widgets.group.ComponentGroupManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.undo.CannotRedoException;
import javax.swing.undo.CannotUndoException;

public class SelectComponentsEdit extends AbstractLayoutUndoableEdit
{
  // Instance variables
  private List<OvComponent> currentSelectedComponentList;
  /**
   * Copied at construction so later selection changes do not alter what undo restores.
   */
  private List<OvComponent> previousSelectedComponentList;
  private int clickX;
  private int clickY;
  /**
   * Filled by doRedo and keyed by internal id. doUndo looks up and unboxes an entry for every
   * component in previousSelectedComponentList, so each of them needs one.
   */
  private Map<Integer, Integer> componentIdToHandleLocMap = new HashMap<Integer, Integer>();
  /**
   * When false, redo adds the new components to the existing selection instead of replacing it;
   * undo still clears everything and restores the snapshot.
   */
  private boolean clearPreviousSelection = true;
  //--------------------------------------------------------------------------------------------------------------------
  public void doDie()
  {
    currentSelectedComponentList = null;
    previousSelectedComponentList = null;
    componentIdToHandleLocMap = null;
  }
  //--------------------------------------------------------------------------------------------------------------------
  public SelectComponentsEdit(List<OvComponent> selectedComponentList, int x, int y)
  {
    this(selectedComponentList, x, y, true);
  }
  //--------------------------------------------------------------------------------------------------------------------
  public SelectComponentsEdit(List<OvComponent> selectedComponentList, int x, int y, boolean clearPrevious)
  {
    // This is the list of things that were selected before this action:
    previousSelectedComponentList = new ArrayList<OvComponent>(PageLayoutSelectionModel.getActiveInstance().getSelectedComponents());
    
    // This is the list of things to be selected: the given components plus every
    // component that shares a component group with any of them.
    currentSelectedComponentList = new ArrayList<OvComponent>(selectedComponentList);    
    // Example: passing [A] where A and B share a group gives [A, B]. The contains check stops B
    // from being added twice when it was passed too or appears in several groups.
    for (OvComponent ovc : selectedComponentList)
    {
      List<ComponentGroup> cgList = ComponentGroupManager.getInstance().getGroupsContainingComponent(ovc);
      for (ComponentGroup cg : cgList)
      {
        List<OvComponent> groupedOvcs = cg.getComponents();
        for (OvComponent groupedOvc : groupedOvcs)
        {
          if (!currentSelectedComponentList.contains(groupedOvc))
            currentSelectedComponentList.add(groupedOvc);
        }
      }
    }
    // The click point is kept so every redo hands the same coordinates to setSelected.
    clickX = x;
    clickY = y;
    clearPreviousSelection = clearPrevious;
  }
  //--------------------------------------------------------------------------------------------------------------------  
  /** 
   * @see javax.swing.undo.AbstractUndoableEdit#undo()
   */
  public void doUndo() throws CannotUndoException
  {
    // The clear and reselect steps run between setUpdating(true) and setUpdating(false), and the
    // panel is repainted only after the flag is reset.
    PageLayoutSelectionModel.getActiveInstance().setUpdating(true);
    deselectAllComponents();
    
    for (OvComponent component : previousSelectedComponentList)
    {
      // The handle location recorded by the latest redo is reapplied right after the component is
      // marked selected.
      int handleLoc = componentIdToHandleLocMap.get(new Integer(component.getInternalId())).intValue();
      component.setSelected(true);
      component.setSelectedHandleLoc(handleLoc);
      PageLayoutSelectionModel.getActiveInstance().addSelectedComponent(component);
    }
    PageLayoutSelectionModel.getActiveInstance().setUpdating(false);
    PageLayoutPanel.getActivePageLayoutPanel().repaint();
  }
  //--------------------------------------------------------------------------------------------------------------------
  /**
   * @see javax.swing.undo.AbstractUndoableEdit#redo()
   */
  public void doRedo() throws CannotRedoException
  {
    PageLayoutSelectionModel.getActiveInstance().setUpdating(true);
    
    // Handle locations are captured on every redo, before the selection is cleared, so undo
    // restores the values from the most recent redo.
    for (OvComponent component : previousSelectedComponentList)
      componentIdToHandleLocMap.put(component.getInternalId(), component.getSelectedHandleLoc());
    
    if (clearPreviousSelection) deselectAllComponents();
    for (OvComponent component : currentSelectedComponentList)
    {
      // All components, including the added group members, get the same click coordinates.
      component.setSelected(true, clickX, clickY);
      PageLayoutSelectionModel.getActiveInstance().addSelectedComponent(component);
    }
    
    PageLayoutSelectionModel.getActiveInstance().setUpdating(false);
    PageLayoutPanel.getActivePageLayoutPanel().repaint();
  }
  //--------------------------------------------------------------------------------------------------------------------
  private void deselectAllComponents()
  {
    PageLayoutSelectionModel.getActiveInstance().clearSelectedComponents();
  }
  //--------------------------------------------------------------------------------------------------------------------
  public boolean isSignificant() 
  {
    // Returning false marks the edit as insignificant, so a Swing UndoManager undoes or redoes it
    // together with neighbouring significant edits rather than as a step of its own.
    return false;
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
  public String getPresentationName() { return "Selection"; }
}

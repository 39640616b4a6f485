/*
 * Renames a composite with undo support, capturing the old name at construction. execute applies
 * the new name and repaints. doRedo runs the optional redo hook and then execute; doUndo runs the
 * optional undo hook and then restores the old name. The hooks let a caller attach extra work to
 * either direction, and in both directions the hook runs before the name changes.
 */
package com.obnedor.clink.edits.pagelayout;

import com.obnedor.clink.gui.pagelayout.PageLayoutPanel;
import com.obnedor.clink.screenbuilder.composites.Composite;

import javax.swing.undo.CannotRedoException;
import javax.swing.undo.CannotUndoException;

public class RenameCompositeEdit extends AbstractLayoutUndoableEdit
{
  // Instance variables
  private Composite composite;
  private String oldName;
  private String newName;
  /**
   * Optional hooks set through the setters; either may stay null and is then skipped.
   */
  private Runnable undoRunnable;
  private Runnable redoRunnable;
  //--------------------------------------------------------------------------------------------------------------------
  public void doDie()
  {
    composite  = null;
    oldName    = null;
    newName    = null;
  }
  //--------------------------------------------------------------------------------------------------------------------
  public RenameCompositeEdit(Composite composite, String newName)
  {
    this.composite = composite;
    // Read once here, so the composite must still carry its old name when the edit is built;
    // otherwise undo would restore the new name.
    this.oldName = composite.getName();
    this.newName = newName;
  }
  //--------------------------------------------------------------------------------------------------------------------
  /** 
   * @see javax.swing.undo.AbstractUndoableEdit#undo()
   */
  public void doUndo() throws CannotUndoException
  {
    // The hook runs before setName, so it sees the composite still carrying the new name.
    if (undoRunnable != null)
      undoRunnable.run();
    composite.setName(oldName);
    PageLayoutPanel.getActivePageLayoutPanel().repaint();
  }
  //--------------------------------------------------------------------------------------------------------------------
  /**
   * @see javax.swing.undo.AbstractUndoableEdit#redo()
   */
  public void doRedo() throws CannotRedoException
  {
    // Same ordering as undo: the redo hook sees the old name still in place before execute sets
    // the new one.
    if (redoRunnable != null)
      redoRunnable.run();
    execute();
  }
  //--------------------------------------------------------------------------------------------------------------------
  public void execute()
  {
    composite.setName(newName);
    PageLayoutPanel.getActivePageLayoutPanel().repaint();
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
  public String getPresentationName() { return "Rename Composite"; }
  //--------------------------------------------------------------------------------------------------------------------
  public Runnable getRedoRunnable()
  {
    return redoRunnable;
  }
  //--------------------------------------------------------------------------------------------------------------------
  public void setRedoRunnable(Runnable redoRunnable)
  {
    this.redoRunnable = redoRunnable;
  }
  //--------------------------------------------------------------------------------------------------------------------
  public Runnable getUndoRunnable()
  {
    return undoRunnable;
  }
  //--------------------------------------------------------------------------------------------------------------------
  public void setUndoRunnable(Runnable undoRunnable)
  {
    this.undoRunnable = undoRunnable;
  }
  
}

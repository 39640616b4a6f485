/*
 * Hides a component in one layout version by setting its visibility one-off change to false; undo
 * restores whatever visibility value the version had before. Both changes are built in the
 * constructor from the version's change list at that moment. Undo and redo each repaint the active
 * panel. Unless notification is turned off through setNotifyListeners, they also report the
 * component to layout component listeners as added or removed.
 */
package com.obnedor.clink.edits.pagelayout;

import com.obnedor.clink.document.LayoutComponentListenerManager;
import com.obnedor.clink.document.LayoutVersion;
import com.obnedor.clink.gui.pagelayout.PageLayoutPanel;
import com.obnedor.clink.screenbuilder.oneoff.OneOffChange;
import com.obnedor.clink.screenbuilder.widgets.OvComponent;

import javax.swing.undo.CannotRedoException;
import javax.swing.undo.CannotUndoException;

public class RemoveComponentFromVersionEdit extends AbstractLayoutUndoableEdit
{
  private LayoutVersion layoutVersion;
  private OvComponent component;
  private OneOffChange invisibleChange;
  private OneOffChange originalChange;
  /**
   * Defaults to true; setNotifyListeners(false) suppresses only the added and removed
   * notifications, while the change list update and repaint still run.
   */
  private boolean notifyListeners = true;
  
  //--------------------------------------------------------------------------------------------------------------------
  public void doDie()
  {
    layoutVersion = null;
    component = null;
  }
  //--------------------------------------------------------------------------------------------------------------------
  public RemoveComponentFromVersionEdit(OvComponent component, LayoutVersion version)
  {
    layoutVersion = version;
    this.component = component;
    // May be null when the version had no visibility entry for the component. The original change
    // then carries that null value, and undo puts it back as is rather than removing the entry.
    Object originalVersionVisibility = version.getChangeList().getChangeFor(component.getInternalId(), OneOffChange.CHANGE_KEY_VISIBILE);
    originalChange  = new OneOffChange(component.getInternalId(), OneOffChange.CHANGE_KEY_VISIBILE, originalVersionVisibility);
    // Built once here, so every redo applies the same hidden state, whatever the version held at
    // redo time.
    invisibleChange = new OneOffChange(component.getInternalId(), OneOffChange.CHANGE_KEY_VISIBILE, new Boolean(false));
  }
  //--------------------------------------------------------------------------------------------------------------------  
  public void doUndo() throws CannotUndoException
  {
    // Restores the value captured at construction, not the value current at undo time.
    layoutVersion.getChangeList().putOneOffChange(originalChange);
    PageLayoutPanel.getActivePageLayoutPanel().repaint();
    if (notifyListeners)
      LayoutComponentListenerManager.notifyListenersComponentAdded(component);
  }

  //--------------------------------------------------------------------------------------------------------------------
  public void doRedo() throws CannotRedoException
  {
    layoutVersion.getChangeList().putOneOffChange(invisibleChange);
    PageLayoutPanel.getActivePageLayoutPanel().repaint();
    if (notifyListeners)
      LayoutComponentListenerManager.notifyListenersComponentRemoved(component);
  }
  //--------------------------------------------------------------------------------------------------------------------
  public boolean canUndo() { return true; }
  //--------------------------------------------------------------------------------------------------------------------
  public boolean canRedo() { return true; }
  //--------------------------------------------------------------------------------------------------------------------
  public String getPresentationName() { return "Remove"; }
  
  //--------------------------------------------------------------------------------------------------------------------
  public void setNotifyListeners(boolean notifyListeners) 
  {
    this.notifyListeners = notifyListeners;
  }
}

/*
 * Singleton action that clears the locked flag on selected page-layout components. Selection
 * changes enable it when any selected component is locked; when performed it calls
 * setLocked(false) on every component in the active selection model's current selection. The
 * change is made directly on the components rather than through an undoable edit.
 */
package com.obnedor.clink.actions.pagelayout;

import com.obnedor.clink.actions.OVAction;
import com.obnedor.clink.gui.ImageCan;
import com.obnedor.clink.screenbuilder.PageLayoutSelectionListener;
import com.obnedor.clink.screenbuilder.PageLayoutSelectionModel;
import com.obnedor.clink.screenbuilder.PageLayoutSelectionModelBase;
import com.obnedor.clink.screenbuilder.widgets.OvComponent;

import java.awt.event.ActionEvent;
import java.util.Iterator;
import java.util.List;

import javax.swing.ImageIcon;

/******************************************************************************
 * An action to unlock any locked components
 ******************************************************************************/
public class UnlockComponentAction extends OVAction implements PageLayoutSelectionListener
{

  private static UnlockComponentAction instance = new UnlockComponentAction();

  public static UnlockComponentAction getInstance()
  {
    return instance;
  }

  private UnlockComponentAction()
  {
    super("Unlock Component",  new ImageIcon( ImageCan.lockedImage ));
    setShortDescription("Unlock the selected components");

    setEnabled(false);

    PageLayoutSelectionModelBase.addPageLayoutSelectionListener(this);
  }

  @Override
  public void actionPerformed(ActionEvent e)
  {
    // Every selected component is unlocked, including ones that were not locked.
    List<OvComponent> components = PageLayoutSelectionModel.getActiveInstance().getSelectedComponents();

    Iterator<OvComponent> iter = components.iterator();
    while (iter.hasNext())
    {
      OvComponent ovc = iter.next();

      ovc.setLocked(false);
    }
  }

  public void selectionChanged(List<OvComponent> selectionList)
  {
    // do we have any locked components?
    Iterator<OvComponent> iter = selectionList.iterator();
    // The scan stops at the first locked component, since one is enough to enable the action.
    boolean hasUnlockableComponent = false;
    while (iter.hasNext())
    {
      OvComponent o = iter.next();
      if (o.isLocked())
      {
        hasUnlockableComponent = true;
        break;
      }
    }

    // For example, a selection of two unlocked components and one locked component enables the
    // action; an empty selection disables it.
    setEnabled(hasUnlockableComponent);
  }

}

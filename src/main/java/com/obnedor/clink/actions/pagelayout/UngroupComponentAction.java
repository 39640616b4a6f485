/*
 * Singleton action that dissolves component groups in the page layout. Selection changes enable it
 * when at least one selected component belongs to a group according to ComponentGroupManager. When
 * performed it reads the current selection from the active selection model, wraps it in an
 * UngroupComponentsEdit, applies that edit and posts it to the active panel's undo dispatcher.
 */
package com.obnedor.clink.actions.pagelayout;

import com.obnedor.clink.actions.OVAction;
import com.obnedor.clink.edits.pagelayout.UngroupComponentsEdit;
import com.obnedor.clink.gui.ImageCan;
import com.obnedor.clink.gui.pagelayout.PageLayoutPanel;
import com.obnedor.clink.screenbuilder.PageLayoutSelectionListener;
import com.obnedor.clink.screenbuilder.PageLayoutSelectionModel;
import com.obnedor.clink.screenbuilder.PageLayoutSelectionModelBase;
import com.obnedor.clink.screenbuilder.widgets.OvComponent;
import com.obnedor.clink.screenbuilder.widgets.group.ComponentGroupManager;

import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.util.List;

import javax.swing.ImageIcon;

/******************************************************************************
 * UngroupComponentAction - Menu Action to ungroup the selected
 * components
 ******************************************************************************/

public class UngroupComponentAction extends OVAction implements PageLayoutSelectionListener
{
  private static UngroupComponentAction instance = new UngroupComponentAction();
  
  public static UngroupComponentAction getInstance()
  {
    return instance;
  }
  

  private UngroupComponentAction()
  {
    super("Ungroup", new ImageIcon(ImageCan.ungroupImage));
    setShortDescription("Ungroup the selected components");
    // Binds the G key through setShiftAccelerator.
    setShiftAccelerator(KeyEvent.VK_G);
    setEnabled(false);
    
    PageLayoutSelectionModelBase.addPageLayoutSelectionListener(this);
  }
  

  @Override
  public void actionPerformed(ActionEvent e)
  {
    // The selection is read again at action time rather than kept from selectionChanged.
    List<OvComponent> components = PageLayoutSelectionModel.getActiveInstance().getSelectedComponents();

    UngroupComponentsEdit edit = new UngroupComponentsEdit(components);

    try
    {
      edit.redo();
    }
    catch (Exception ex)
    {
      // failures while applying the edit are ignored; the edit is posted anyway
    }
    // Posting happens whether or not redo threw, so the dispatcher always receives the edit.
    PageLayoutPanel.getActivePageLayoutPanel().getUndoDispatcher().postEdit(edit);
  }


  public void selectionChanged(List<OvComponent> selectionList)
  {
    // Despite its name, this counts selected components that are already in a group.
    int hasGroupableComponent = 0;
    
    // An empty list leaves the count at 0 and disables the action.
    for (OvComponent o : selectionList)
    {
      if (ComponentGroupManager.getInstance().isComponentGrouped(o))
      {
        hasGroupableComponent++;
      }
    }

    // For example, three selected components of which one is grouped give a count of 1 and enable
    // the action.
    setEnabled(hasGroupableComponent >= 1);
  }
}

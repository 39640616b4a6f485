/*
 * Singleton action that adds a row relative to the selected row of the spreadsheet recorded by
 * TableAbstractAction, passing false as the third argument where the Before action passes true;
 * the edit is applied, then posted for undo.
 */
package com.obnedor.clink.actions.pagelayout;

import com.obnedor.clink.edits.pagelayout.AddTableRowEdit;
import com.obnedor.clink.gui.pagelayout.PageLayoutPanel;
import com.obnedor.clink.screenbuilder.PageLayoutSelectionModelBase;

import java.awt.event.ActionEvent;

public class TableAddRowAfterAction extends TableAbstractAction
{

  private static TableAddRowAfterAction instance = new TableAddRowAfterAction();
  
  public static TableAddRowAfterAction getInstance()
  {
    return instance;
  }
  
  private TableAddRowAfterAction()
  {
    super("Add Row After");
    setShortDescription("Add a row after the selected row");
    setEnabled(false);
    
    PageLayoutSelectionModelBase.addPageLayoutSelectionListener(this);
  }

  public void actionPerformed(ActionEvent e)
  {
    // The row index comes from the spreadsheet at the moment the action runs, not from when the
    // selection changed.
    AddTableRowEdit edit = new AddTableRowEdit(selectedSpreadSheet, selectedSpreadSheet.getSelectedRow(), false);
    
    edit.redo();
    PageLayoutPanel.getActivePageLayoutPanel().getUndoDispatcher().postEdit(edit);
  }


}

/*
 * Singleton action that adds a row before the selected row of the spreadsheet recorded by
 * TableAbstractAction, using true as the third edit argument; the edit is applied, then posted to
 * the active panel's undo dispatcher.
 */
package com.obnedor.clink.actions.pagelayout;

import com.obnedor.clink.edits.pagelayout.AddTableRowEdit;
import com.obnedor.clink.gui.pagelayout.PageLayoutPanel;
import com.obnedor.clink.screenbuilder.PageLayoutSelectionModelBase;

import java.awt.event.ActionEvent;

public class TableAddRowBeforeAction extends TableAbstractAction
{

  private static TableAddRowBeforeAction instance = new TableAddRowBeforeAction();
  
  public static TableAddRowBeforeAction getInstance()
  {
    return instance;
  }
  
  private TableAddRowBeforeAction()
  {
    super("Add Row Before");
    setShortDescription("Add a row before the selected row");
    setEnabled(false);
    
    PageLayoutSelectionModelBase.addPageLayoutSelectionListener(this);
  }

  public void actionPerformed(ActionEvent e)
  {
    // Only enabled when exactly one spreadsheet with a selected cell is selected, so
    // selectedSpreadSheet is set here.
    AddTableRowEdit edit = new AddTableRowEdit(selectedSpreadSheet, selectedSpreadSheet.getSelectedRow(), true);
    
    edit.redo();
    PageLayoutPanel.getActivePageLayoutPanel().getUndoDispatcher().postEdit(edit);
  }

}

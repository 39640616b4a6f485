/*
 * Singleton action that inserts a column before the selected column of the spreadsheet chosen by
 * TableAbstractAction. It registers for selection changes when its single instance is created,
 * starts disabled until exactly one spreadsheet with a selected cell is selected, and records the
 * insertion as an undoable AddTableColumnEdit.
 */
package com.obnedor.clink.actions.pagelayout;

import com.obnedor.clink.edits.pagelayout.AddTableColumnEdit;
import com.obnedor.clink.gui.pagelayout.PageLayoutPanel;
import com.obnedor.clink.screenbuilder.PageLayoutSelectionModelBase;

import java.awt.event.ActionEvent;

/******************************************************************************
* An action that adds a column before the current active column in an ovss
******************************************************************************/

public class TableAddColumnBeforeAction extends TableAbstractAction
{

  private static TableAddColumnBeforeAction instance = new TableAddColumnBeforeAction();
  
  public static TableAddColumnBeforeAction getInstance()
  {
    return instance;
  }
  
  private TableAddColumnBeforeAction()
  {
    super("Add Column Before");
    setShortDescription("Add a column before the selected column");
    setEnabled(false);
    
    // Registration makes selectionChanged drive the enabled state and selectedSpreadSheet.
    PageLayoutSelectionModelBase.addPageLayoutSelectionListener(this);
  }


  @Override
  public void actionPerformed(ActionEvent e)
  {
    // true as the third argument distinguishes this from the After action, which passes false with
    // the same column.
    AddTableColumnEdit edit = new AddTableColumnEdit(selectedSpreadSheet, selectedSpreadSheet.getSelectedColumn(), true);
    
    edit.redo();
    PageLayoutPanel.getActivePageLayoutPanel().getUndoDispatcher().postEdit(edit);
  }

}

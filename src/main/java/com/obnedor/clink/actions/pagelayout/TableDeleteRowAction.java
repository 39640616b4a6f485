/*
 * Singleton action that removes the selected row of the spreadsheet recorded by
 * TableAbstractAction. The instance is created when the class loads, registers for selection
 * changes, and starts disabled; when performed it applies a DeleteTableRowEdit for the selected
 * row and then posts the edit for undo.
 */
package com.obnedor.clink.actions.pagelayout;

import com.obnedor.clink.edits.pagelayout.DeleteTableRowEdit;
import com.obnedor.clink.gui.pagelayout.PageLayoutPanel;
import com.obnedor.clink.screenbuilder.PageLayoutSelectionModelBase;

import java.awt.event.ActionEvent;

/******************************************************************************
 * Action to delete the selected row of a table
******************************************************************************/
public class TableDeleteRowAction extends TableAbstractAction
{

  private static TableDeleteRowAction instance = new TableDeleteRowAction();
  
  public static TableDeleteRowAction getInstance()
  {
    return instance;
  }
  
  private TableDeleteRowAction()
  {
    super("Delete Row");
    setShortDescription("Delete the selected row");
    setEnabled(false);
    
    PageLayoutSelectionModelBase.addPageLayoutSelectionListener(this);
  }

  public void actionPerformed(ActionEvent e)
  {
    // The row index is read when the action runs, so it reflects the spreadsheet's current
    // selected row.
    DeleteTableRowEdit edit = new DeleteTableRowEdit(selectedSpreadSheet, selectedSpreadSheet.getSelectedRow());
    
    edit.redo();
    PageLayoutPanel.getActivePageLayoutPanel().getUndoDispatcher().postEdit(edit);
  }
}

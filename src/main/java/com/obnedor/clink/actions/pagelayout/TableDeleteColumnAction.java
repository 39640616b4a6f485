/*
 * Singleton action that removes the selected column of the spreadsheet recorded by
 * TableAbstractAction. It builds a DeleteTableColumnEdit from that spreadsheet and its selected
 * column, applies it, and posts it to the active panel's undo dispatcher.
 */
package com.obnedor.clink.actions.pagelayout;

import com.obnedor.clink.edits.pagelayout.DeleteTableColumnEdit;
import com.obnedor.clink.gui.pagelayout.PageLayoutPanel;
import com.obnedor.clink.screenbuilder.PageLayoutSelectionModelBase;

import java.awt.event.ActionEvent;

public class TableDeleteColumnAction extends TableAbstractAction
{

  private static TableDeleteColumnAction instance = new TableDeleteColumnAction();
  
  public static TableDeleteColumnAction getInstance()
  {
    return instance;
  }

  private TableDeleteColumnAction()
  {
    super("Delete Column");
    setShortDescription("Delete the selected column");
    setEnabled(false);
    
    PageLayoutSelectionModelBase.addPageLayoutSelectionListener(this);
  }
  

  @Override
  public void actionPerformed(ActionEvent e)
  {
    DeleteTableColumnEdit edit = new DeleteTableColumnEdit(selectedSpreadSheet, selectedSpreadSheet.getSelectedColumn());
    
    // Applying before posting means undo reverses a deletion that has already been made.
    edit.redo();
    PageLayoutPanel.getActivePageLayoutPanel().getUndoDispatcher().postEdit(edit);
  }

}

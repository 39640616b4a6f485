/*
 * Singleton action that inserts a column next to the selected column of the spreadsheet recorded
 * by TableAbstractAction, passing false as the third edit argument where the Before action passes
 * true. It applies the edit and then posts it to the active panel's undo dispatcher.
 */
package com.obnedor.clink.actions.pagelayout;

import com.obnedor.clink.edits.pagelayout.AddTableColumnEdit;
import com.obnedor.clink.gui.pagelayout.PageLayoutPanel;
import com.obnedor.clink.screenbuilder.PageLayoutSelectionModelBase;

import java.awt.event.ActionEvent;

public class TableAddColumnAfterAction extends TableAbstractAction
{

  /**
   * Created when the class loads; the constructor registers it as a selection listener, so it
   * tracks selection from then on.
   */
  private static TableAddColumnAfterAction instance = new TableAddColumnAfterAction();
  
  public static TableAddColumnAfterAction getInstance()
  {
    return instance;
  }
  
  private TableAddColumnAfterAction()
  {
    super("Add Column After");
    setShortDescription("Add a column after the selected column");
    setEnabled(false);
    
    PageLayoutSelectionModelBase.addPageLayoutSelectionListener(this);
  }

  @Override
  public void actionPerformed(ActionEvent e)
  {
    AddTableColumnEdit edit = new AddTableColumnEdit(selectedSpreadSheet, selectedSpreadSheet.getSelectedColumn(), false);
    
    // The edit is applied first and then posted, so the undo dispatcher receives a change that has
    // already happened.
    edit.redo();
    PageLayoutPanel.getActivePageLayoutPanel().getUndoDispatcher().postEdit(edit);

  }

}

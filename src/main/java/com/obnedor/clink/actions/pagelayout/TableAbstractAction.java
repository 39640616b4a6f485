/*
 * Base for actions that change the one table a user is working in: it listens for page-layout
 * selection changes and records in selectedSpreadSheet the spreadsheet that has a selected cell.
 * The action is enabled only when exactly one selected spreadsheet has a selected cell, and
 * subclasses read selectedSpreadSheet when they are performed.
 */
package com.obnedor.clink.actions.pagelayout;

import com.obnedor.clink.actions.OVAction;
import com.obnedor.clink.screenbuilder.PageLayoutSelectionListener;
import com.obnedor.clink.screenbuilder.widgets.OvComponent;
import com.obnedor.clink.screenbuilder.widgets.containers.OvSpreadSheet;

import java.util.List;

/******************************************************************************
* An action that modifies the currently selected table in an OV
******************************************************************************/

public abstract class TableAbstractAction extends OVAction implements PageLayoutSelectionListener
{
  /**
   * Set by selectionChanged to the single spreadsheet with a selected cell, or to null once a
   * second such spreadsheet is seen; it is only reassigned when a spreadsheet with a selected cell
   * is found.
   */
  protected OvSpreadSheet selectedSpreadSheet;
  
  protected TableAbstractAction(String desc)
  {
    super(desc);
  }
  
  public void selectionChanged(List<OvComponent> selectionList)
  {
    // A null or empty selection disables the action without touching selectedSpreadSheet.
    if ((selectionList == null) || (selectionList.isEmpty()) )
    {
      setEnabled(false);
    }
    else
    {
      // make sure we have only one table with one cell selected
      int numSpreadsheetCells = 0;
      for (OvComponent o : selectionList)
      {
        if (o instanceof OvSpreadSheet)
        {
          OvSpreadSheet ovss = (OvSpreadSheet) o;
          if (ovss.getSelectedCell() != null)
          {
            numSpreadsheetCells++;
            // A second spreadsheet with a selected cell ends the scan with the count at 2, so the
            // action is disabled below.
            if (numSpreadsheetCells > 1)
            {
              selectedSpreadSheet = null;
              break;
            }
            selectedSpreadSheet = ovss;
          }
        }
      }
      
      // For example, a selection of one spreadsheet with a cell selected plus a label gives a
      // count of 1 and enables the action.
      setEnabled(numSpreadsheetCells == 1);
    }
  }

}

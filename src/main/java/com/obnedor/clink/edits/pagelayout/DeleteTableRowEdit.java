/*
 * Undoable edit that deletes one row from a spreadsheet component. The constructor copies that
 * row's cells and the row mapping string before anything changes, so it must run before the row is
 * deleted. Redo deletes the row and drops the sheet from the selection. Undo restores the row,
 * writes back each saved column's value and node/version hrefs, and reloads the saved mapping.
 */
package com.obnedor.clink.edits.pagelayout;

import com.obnedor.clink.gui.pagelayout.PageLayoutPanel;
import com.obnedor.clink.screenbuilder.PageLayoutSelectionModel;
import com.obnedor.clink.screenbuilder.widgets.containers.OvSpreadSheet;
import com.obnedor.clink.screenbuilder.widgets.containers.SpreadSheetModel;

import javax.swing.undo.CannotUndoException;

public class DeleteTableRowEdit extends AbstractLayoutUndoableEdit{
	
	private OvSpreadSheet spreadSheet;
	private int rowIndex;
	/**
	 * Holds one cell per column, indexed by column, as read at construction.
	 */
	private SpreadSheetModel.SpreadSheetCell[] previousRowValues;
	private String previousRowMappings;
	
	public DeleteTableRowEdit(OvSpreadSheet spreadSheet, int row){
		this.spreadSheet = spreadSheet;
		this.rowIndex = row;
		extractRowValues();
	}
	
	@Override
	public void doDie() {
		spreadSheet = null;
	}

	@Override
	public void doRedo() throws CannotUndoException {
		SpreadSheetModel ssModel = spreadSheet.getModel();
		ssModel.deleteRow(rowIndex);
		// The sheet is cleared from selection both on itself and in the active selection model.
		spreadSheet.setSelected(false);
		PageLayoutSelectionModel.getActiveInstance().removeSelectedComponent(spreadSheet);
		PageLayoutPanel.getActivePageLayoutPanel().repaint();
	}

	@Override
	public void doUndo() throws CannotUndoException {
		SpreadSheetModel ssModel = spreadSheet.getModel();
		// The restore call gets the index just above the deleted row, which is -1 when row 0 was
		// deleted.
		ssModel.restoreRowAfterIndex(rowIndex - 1);
		for (int i = 0; i < previousRowValues.length; i++){
			ssModel.setValueAt(rowIndex, i, previousRowValues[i].value);
			ssModel.setNodeAndVersionIdHrefAt(rowIndex, i, previousRowValues[i].nodeHref.getNodeIdHref(), previousRowValues[i].nodeHref.getVersionIdHref());
		}
		// The mapping is reloaded only after every cell value has been written back at its index.
		ssModel.parseAndLoadRowMapping(previousRowMappings);
		PageLayoutPanel.getActivePageLayoutPanel().repaint();
	}
	
	private void extractRowValues (){
		SpreadSheetModel ssm = spreadSheet.getModel();
		int numCols = ssm.getNumColumns();
		previousRowValues = new SpreadSheetModel.SpreadSheetCell[numCols];
		for (int i = 0; i < numCols; i++){
			previousRowValues[i] = ssm.getCell(rowIndex, i);
		}
		previousRowMappings = ssm.getVirtualToVizRowMappingString();
	}

}

/*
 * Undoable edit that deletes one column from a spreadsheet component. The constructor copies that
 * column's cells and the column mapping string before anything changes, so it must run before the
 * column is deleted. Redo deletes the column and drops the sheet from the selection. Undo restores
 * the column, writes back each saved row's value and node/version hrefs, and reloads the saved
 * mapping.
 */
package com.obnedor.clink.edits.pagelayout;

import com.obnedor.clink.gui.pagelayout.PageLayoutPanel;
import com.obnedor.clink.screenbuilder.PageLayoutSelectionModel;
import com.obnedor.clink.screenbuilder.widgets.containers.OvSpreadSheet;
import com.obnedor.clink.screenbuilder.widgets.containers.SpreadSheetModel;

import javax.swing.undo.CannotUndoException;

public class DeleteTableColumnEdit extends AbstractLayoutUndoableEdit{

	private OvSpreadSheet spreadSheet;
	private int columnIndex;
	/**
	 * Holds one cell per row, indexed by row, as read at construction.
	 */
	private SpreadSheetModel.SpreadSheetCell[] previousColValues;
	private String previousColMappings;
	
	public DeleteTableColumnEdit(OvSpreadSheet spreadSheet, int column){
		this.spreadSheet = spreadSheet;
		this.columnIndex = column;
		extractColumnValues();
	}
	
	@Override
	public void doDie() {
		spreadSheet = null;
	}

	@Override
	public void doRedo() throws CannotUndoException {
		SpreadSheetModel ssModel = spreadSheet.getModel();
		ssModel.deleteColumn(columnIndex);
		// The sheet is cleared from selection both on itself and in the active selection model.
		spreadSheet.setSelected(false);
		PageLayoutSelectionModel.getActiveInstance().removeSelectedComponent(spreadSheet);
		PageLayoutPanel.getActivePageLayoutPanel().repaint();
	}

	@Override
	public void doUndo() throws CannotUndoException {
		SpreadSheetModel ssModel = spreadSheet.getModel();
		// The restore call gets the index just left of the deleted column, which is -1 when column
		// 0 was deleted.
		ssModel.restoreColumnAfterIndex(columnIndex - 1);
		for (int i = 0; i < previousColValues.length; i++){
			ssModel.setValueAt(i, columnIndex, previousColValues[i].value);
			ssModel.setNodeAndVersionIdHrefAt(i, columnIndex, previousColValues[i].nodeHref.getNodeIdHref(), previousColValues[i].nodeHref.getVersionIdHref());
		}
		// The mapping is reloaded only after every cell value has been written back at its index.
		ssModel.parseAndLoadColMapping(previousColMappings);
		PageLayoutPanel.getActivePageLayoutPanel().repaint();
	}
	
	private void extractColumnValues (){
		SpreadSheetModel ssm = spreadSheet.getModel();
		int numRows = ssm.getNumRows();
		previousColValues = new SpreadSheetModel.SpreadSheetCell[numRows];
		for (int i = 0; i < numRows; i++){
			previousColValues[i] = ssm.getCell(i, columnIndex);
		}
		previousColMappings = ssm.getVirtualToVizColMappingString();
	}

}

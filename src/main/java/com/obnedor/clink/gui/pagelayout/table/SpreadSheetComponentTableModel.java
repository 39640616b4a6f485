/*
 * Adapts a SpreadSheetModel to Swing's AbstractTableModel. Counts, values, links and styling pass
 * straight through to the wrapped model, and the add and delete methods change it and then fire an
 * event so the JTable refreshes.
 */
package com.obnedor.clink.gui.pagelayout.table;

import com.obnedor.clink.screenbuilder.widgets.containers.CellStyling;
import com.obnedor.clink.screenbuilder.widgets.containers.SpreadSheetModel;

import javax.swing.table.AbstractTableModel;

public class SpreadSheetComponentTableModel extends AbstractTableModel {
	
	private SpreadSheetModel ssModel;
	public static final int LABEL_COL = 1;
	public static final int RADIO_BUTTON_COL = 0;

	/**
	 * Constructor
	 * @param ssm
	 */
	public SpreadSheetComponentTableModel(SpreadSheetModel ssm) {
		this.ssModel = ssm;
	}

	@Override
	public Class<String> getColumnClass(int columnIndex) {
		// Every column reports String, so the table picks its String editor and renderer for all
		// cells; setValueAt relies on this when it casts the value.
		return String.class;
	}

	@Override
	public int getColumnCount() {
		return this.ssModel.getNumColumns();
	}
	
	@Override
	public String getColumnName(int columnIndex) {
		// Headers are 1-based: index 0 shows as "Col 1".
		return "Col " + (columnIndex + 1);
	}

	@Override
	public int getRowCount() {
		return this.ssModel.getNumRows();
	}

	@Override
	public Object getValueAt(int rowIndex, int columnIndex) {
		return this.ssModel.getValue(rowIndex, columnIndex);
	}
	
	@Override
	public boolean isCellEditable(int rowIndex, int columnIndex) {
		return true;
	}
	
	@Override
	public void setValueAt(Object value, int rowIndex, int columnIndex) {
		// The argument order differs here: SpreadSheetModel.setValueAt takes the row and column
		// first, then the value.
		this.ssModel.setValueAt(rowIndex, columnIndex, (String) value);
	}
	
	public void setNodeHrefAt(int row, int col, int nodeIdHref, int versionIdHref) {
		this.ssModel.setNodeAndVersionIdHrefAt(row, col, nodeIdHref, versionIdHref);
	}
	
	public int getNodeIdHref(int row, int col) {
		return this.ssModel.getNodeIdHref(row, col);
	}
	
	public int getVersionIdHref(int row, int col) {
		return this.ssModel.getVersionIdHref(row, col);
	}
	
	public CellStyling getCellStyling(int row, int col) {
		return this.ssModel.getCellStyling(row, col);
	}
	
	/////Add and delete Rows and Columns
	
	public void addColumn() {
		this.ssModel.addColumn();
		// Column changes fire a structure change, after which a JTable with default settings
		// rebuilds its columns from getColumnCount; a data change alone would not add or remove
		// columns.
		fireTableStructureChanged();
	}
	
	public void addColumnBeforeIndex(int colIndex) {
		this.ssModel.addColumnBeforeIndex(colIndex);
		fireTableStructureChanged();
	}
	
	public void addColumnAfterIndex(int colIndex) {
		this.ssModel.addColumnAfterIndex(colIndex);
		fireTableStructureChanged();
	}
	
	public void deleteColumn(int colIndex) {
		this.ssModel.deleteColumn(colIndex);
		fireTableStructureChanged();
	}
	
	public void addRow() {
		this.ssModel.addRow();
		// Row changes need only a data change, on which the table re-reads getRowCount and all
		// values.
		fireTableDataChanged();
	}
	
	public void addRowBeforeIndex(int rowIndex) {
		this.ssModel.addRowBeforeIndex(rowIndex);
		fireTableDataChanged();
	}
	
	public void addRowAfterIndex(int rowIndex) {
		this.ssModel.addRowAfterIndex(rowIndex);
		fireTableDataChanged();
	}
	
	public void deleteRow(int rowIndex) {
		this.ssModel.deleteRow(rowIndex);
		fireTableDataChanged();
	}
	
	public SpreadSheetModel getSpreadSheetModel() {
		return this.ssModel;
	}
	
	
}

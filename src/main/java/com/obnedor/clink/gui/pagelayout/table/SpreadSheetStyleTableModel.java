package com.obnedor.clink.gui.pagelayout.table;

import com.obnedor.clink.screenbuilder.widgets.containers.SpreadSheetModel;

import javax.swing.JButton;
import javax.swing.table.AbstractTableModel;

/**
 * Adapts a SpreadSheetModel to a JTable. Row and column counts are read from the wrapped model on
 * every call, so they track it after each add or delete below.
 */
public class SpreadSheetStyleTableModel extends AbstractTableModel {
	private SpreadSheetModel ssModel;
	
	public static final int LABEL_COL = 1;
	public static final int RADIO_BUTTON_COL = 0;
	
	public SpreadSheetStyleTableModel(SpreadSheetModel ssm) {
		ssModel = ssm;
	}

	/**
	 * Every column of this model holds <code>JButton</code>s.
	 *
	 * @param columnIndex the index of the column
	 * @return JButton.class
	 * @see #getColumnName
	 */
	public Class<?> getColumnClass(int columnIndex) {
		return JButton.class;
	}

	/**
	 * Returns the number of columns in the model. A
	 * <code>JTable</code> uses this method to determine how many columns it
	 * should create and display by default.
	 *
	 * @return the number of columns in the model
	 * @see #getRowCount
	 *
	 */
	public int getColumnCount() {
		return ssModel.getNumColumns();
	}

	/**
	 * Returns the name of the column at <code>column</code>.  This is used
	 * to initialize the table's column header name.  Note: this name does
	 * not need to be unique; two columns in a table can have the same name.
	 *
	 * @param	columnIndex	the index of the column
	 * @return the name of the column
	 */
	public String getColumnName(int columnIndex) {
		// Headers are one-based, so column index 0 is shown as "Col 1".
		return "Col " + (columnIndex+1);
	}

	/**
	 * Returns the number of rows in the model. A
	 * <code>JTable</code> uses this method to determine how many rows it
	 * should display.  This method should be quick, as it
	 * is called frequently during rendering.
	 *
	 * @return the number of rows in the model
	 * @see #getColumnCount
	 *
	 */
	public int getRowCount() {
		return ssModel.getNumRows();
	}

	/**
	 * Returns the value for the cell at <code>columnIndex</code> and
	 * <code>rowIndex</code>.
	 *
	 * @param	rowIndex	the row whose value is to be queried
	 * @param	columnIndex 	the column whose value is to be queried
	 * @return	the value Object at the specified cell
	 *
	 */
	public Object getValueAt(int rowIndex, int columnIndex) {
		// Each call builds a new JButton labelled with the cell's coordinates, for example "2, 3"
		// for row 2, column 3. The wrapped model's cell values are not read here.
		return new JButton(""+rowIndex+", "+columnIndex);
	}

	/**
	 * Returns false.  No cell is editable.
	 *
	 * @param	rowIndex	the row being queried
	 * @param	columnIndex the column being queried
	 * @return false
	 */
	public boolean isCellEditable(int rowIndex, int columnIndex) {
		return false;
	}

	/**
	 * Sets the value in the cell at <code>columnIndex</code> and
	 * <code>rowIndex</code> to <code>value</code>.
	 *
	 * @param	value		the new value
	 * @param	rowIndex	the row whose value is to be changed
	 * @param	columnIndex 	the column whose value is to be changed
	 * @see #getValueAt
	 * @see #isCellEditable
	 */
	public void setValueAt(Object value, int rowIndex, int columnIndex) {
		// The value is cast to String, so any other non-null type throws ClassCastException. Row
		// and column go to the wrapped model in the same order.
		ssModel.setValueAt(rowIndex, columnIndex, (String) value);
	}

	public void addColumn() {
		ssModel.addColumn();
		// Adding or removing a column changes the column count, so a structure-changed event is
		// needed for the JTable to rebuild its columns.
		fireTableStructureChanged();
	}
	public void addColumnBeforeIndex(int colIndex) {
		ssModel.addColumnBeforeIndex(colIndex);
		fireTableStructureChanged();
	}
	public void addColumnAfterIndex(int colIndex) {
		ssModel.addColumnAfterIndex(colIndex);
		fireTableStructureChanged();
	}
	public void deleteColumn(int colIndex) {
		ssModel.deleteColumn(colIndex);
		fireTableStructureChanged();
	}

	public void addRow() {
		ssModel.addRow();
		// Rows change only the row count, so a data-changed event is enough and the JTable keeps
		// its existing columns.
		fireTableDataChanged();
	}
	public void addRowBeforeIndex(int rowIndex) {
		ssModel.addRowBeforeIndex(rowIndex);
		fireTableDataChanged();
	}
	public void addRowAfterIndex(int rowIndex) {
		ssModel.addRowAfterIndex(rowIndex);
		fireTableDataChanged();
	}
	public void deleteRow(int rowIndex) {
		ssModel.deleteRow(rowIndex);
		fireTableDataChanged();
	}

	public SpreadSheetModel getSpreadSheetModel() {
		return ssModel;
	}

}

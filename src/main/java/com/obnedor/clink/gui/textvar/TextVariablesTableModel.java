package com.obnedor.clink.gui.textvar;

import java.util.ArrayList;
import java.util.List;

import javax.swing.table.AbstractTableModel;

/**
 * The editable name and value table of TextVariableDialog. It starts with copies of the
 * TextVariableManager's variables, so edits reach the manager only when the dialog saves.
 */
public class TextVariablesTableModel extends AbstractTableModel {

	public static final int KEY_COL = 0;
	public static final int VALUE_COL = 1;

	private static final String[] COLUMN_NAMES = { "Name", "Value" };

	private List<TextVariable> textVariables;

	public TextVariablesTableModel() {
		super();
		textVariables = TextVariableManager.getInstance().getTextVariables();
	}

	@Override
	public int getColumnCount() {
		return COLUMN_NAMES.length;
	}

	@Override
	public String getColumnName(final int columnIndex) {
		return COLUMN_NAMES[columnIndex];
	}

	@Override
	public int getRowCount() {
		return textVariables.size();
	}

	@Override
	public Object getValueAt(final int rowIndex, final int columnIndex) {
		final TextVariable tv = textVariables.get(rowIndex);
		return (columnIndex == KEY_COL) ? tv.getKey() : tv.getValue();
	}

	@Override
	public boolean isCellEditable(final int rowIndex, final int columnIndex) {
		return true;
	}

	@Override
	public void setValueAt(final Object value, final int rowIndex, final int columnIndex) {
		final TextVariable tv = textVariables.get(rowIndex);
		if (columnIndex == KEY_COL) {
			tv.setKey((String)value);
		} else {
			tv.setValue((String)value);
		}
		fireTableCellUpdated(rowIndex, columnIndex);
	}

	public void addTextVariable(final TextVariable tv) {
		textVariables.add(tv);
		final int row = textVariables.size() - 1;
		fireTableRowsInserted(row, row);
	}

	public void addTextVariables(final List<TextVariable> tvs) {
		textVariables.addAll(tvs);
		fireTableDataChanged();
	}

	/**
	 * A row outside the table, such as -1 for no selection, deletes nothing.
	 */
	public void deleteTextVariable(final int row) {
		if (row >= 0 && row < textVariables.size()) {
			textVariables.remove(row);
			fireTableRowsDeleted(row, row);
		}
	}

	/**
	 * A new list in table order; the variables themselves are the table's own.
	 */
	public List<TextVariable> getTextVariables() {
		return new ArrayList<TextVariable>(textVariables);
	}

	public void setTextVariables(final List<TextVariable> tvs) {
		textVariables = new ArrayList<TextVariable>(tvs);
		fireTableDataChanged();
	}
}

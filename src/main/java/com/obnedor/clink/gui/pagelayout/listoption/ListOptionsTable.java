package com.obnedor.clink.gui.pagelayout.listoption;

import com.obnedor.clink.screenbuilder.widgets.util.ListOption;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.swing.JTable;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.TableColumn;

/**
 * One row per list option: a check box marking the option that starts selected, and the label.
 * A label can be edited only while its option is flagged editable.
 */
public class ListOptionsTable extends JTable {

    public static final int RADIO_BUTTON_COL = 0;
    public static final int LABEL_COL = 1;

    private ListOptionsTableModel lotm = new ListOptionsTableModel();

    public ListOptionsTable() {
        setModel(lotm);
        DynamicTextListEditor editor = new DynamicTextListEditor();
        // The option is flagged editable by a double-click, so one more click starts the edit.
        editor.setClickCountToStart(1);
        setDefaultEditor(String.class, editor);
        TableColumn radioColumn = getColumnModel().getColumn(RADIO_BUTTON_COL);
        radioColumn.setMaxWidth(24);
        radioColumn.setPreferredWidth(24);
    }

    /**
     * The table keeps the given option objects, so edits change them in place.
     */
    public void setListOptions(ListOption[] options) {
        lotm.setListOptions(options);
    }

    public ListOption[] getListOptions() {
        return lotm.getListOptions();
    }

    public void addListOption(ListOption lo) {
        lotm.addListOption(lo);
    }

    /**
     * An edit in progress is dropped first, so it cannot be written into the wrong row.
     */
    public void deleteListOption(ListOption lo) {
        removeEditor();
        lotm.deleteListOption(lo);
    }

    /**
     * Null when no row is selected.
     */
    public ListOption getSelectedListOption() {
        int row = getSelectedRow();
        return row < 0 ? null : lotm.getListOption(row);
    }

    public void commitCurrentEdit() {
        if (isEditing()) {
            getCellEditor().stopCellEditing();
        }
    }

    private static class ListOptionsTableModel extends AbstractTableModel {
        private List<ListOption> options = new ArrayList<ListOption>();

        public void setListOptions(ListOption[] newOptions) {
            options = new ArrayList<ListOption>(Arrays.asList(newOptions));
            fireTableDataChanged();
        }

        public ListOption[] getListOptions() {
            return options.toArray(new ListOption[options.size()]);
        }

        public ListOption getListOption(int row) {
            return options.get(row);
        }

        public void addListOption(ListOption lo) {
            options.add(lo);
            fireTableRowsInserted(options.size() - 1, options.size() - 1);
        }

        public void deleteListOption(ListOption lo) {
            int row = options.indexOf(lo);
            if (row >= 0) {
                options.remove(row);
                fireTableRowsDeleted(row, row);
            }
        }

        public int getRowCount() {
            return options.size();
        }

        public int getColumnCount() {
            return 2;
        }

        @Override
        public Class<?> getColumnClass(int columnIndex) {
            return columnIndex == RADIO_BUTTON_COL ? Boolean.class : String.class;
        }

        public Object getValueAt(int rowIndex, int columnIndex) {
            ListOption lo = options.get(rowIndex);
            return columnIndex == RADIO_BUTTON_COL ? Boolean.valueOf(lo.isTheSelectedOption) : lo.label;
        }

        @Override
        public boolean isCellEditable(int rowIndex, int columnIndex) {
            return columnIndex == RADIO_BUTTON_COL || options.get(rowIndex).editable;
        }

        /**
         * Marking an option clears the mark on all others, so at most one starts selected. The
         * update covers every row without clearing the table's row selection.
         */
        @Override
        public void setValueAt(Object value, int rowIndex, int columnIndex) {
            if (columnIndex == RADIO_BUTTON_COL) {
                boolean selected = ((Boolean) value).booleanValue();
                int len = options.size();
                for (int i = 0; i < len; i++) {
                    ListOption lo = options.get(i);
                    if (i == rowIndex) {
                        lo.isTheSelectedOption = selected;
                    } else if (selected) {
                        lo.isTheSelectedOption = false;
                    }
                }
                fireTableRowsUpdated(0, len - 1);
            } else {
                options.get(rowIndex).label = (String) value;
                fireTableRowsUpdated(rowIndex, rowIndex);
            }
        }
    }
}

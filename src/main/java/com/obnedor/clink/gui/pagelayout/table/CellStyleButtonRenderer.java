/*
 * Renders table cells whose values are buttons, painting each cell with the JButton stored as the
 * cell value.
 */
package com.obnedor.clink.gui.pagelayout.table;

import java.awt.Component;

import javax.swing.Action;
import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JTable;
import javax.swing.table.TableCellRenderer;

public class CellStyleButtonRenderer extends JButton implements TableCellRenderer {
 
    public CellStyleButtonRenderer() {
        init();
    }

    public CellStyleButtonRenderer(Action a) {
        super(a);
        init();
    }

    public CellStyleButtonRenderer(Icon icon) {
        super(icon);
        init();
    }

    public CellStyleButtonRenderer(String text, Icon icon) {
        super(text, icon);
        init();
    }

    public CellStyleButtonRenderer(String text) {
        super(text);
        init();
    }

    /**
     * Makes this renderer instance opaque; every constructor calls it.
     */
    private void init() {
        setOpaque(true);
    }

    /**
     * Returns the cell value itself, so every value in a column using this renderer must be a
     * JButton or the cast throws ClassCastException.
     */
    public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
        return (JButton)value;
    }
}

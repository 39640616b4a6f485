/*
 * Wraps the given style table in a scroll pane whose scrollbars show only when needed, and adds
 * that scroll pane to the panel's default layout.
 */
package com.obnedor.clink.gui.pagelayout.table;

import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ScrollPaneConstants;

public class SpreadSheetCellEditPanel extends JPanel {
    private SpreadSheetStyleTable spreadSheetStyleTable;
    private JScrollPane styleTableScroller = new JScrollPane(ScrollPaneConstants.VERTICAL_SCROLLBAR_AS_NEEDED,
            ScrollPaneConstants.HORIZONTAL_SCROLLBAR_AS_NEEDED);

    public SpreadSheetCellEditPanel(SpreadSheetStyleTable sst) {
        spreadSheetStyleTable = sst;
        init();
    }

    private void init() {
        // The table passed to the constructor becomes the scrolled view.
        styleTableScroller.setViewportView(spreadSheetStyleTable);
        add(styleTableScroller);
    }
}

/*
 * Shows a label beside a title bar picker in one row, with the fixed LABEL_GAP between them;
 * setEnabled turns both on or off together.
 */
package com.obnedor.clink.gui.pagelayout.oneoffs;

import com.obnedor.clink.gui.TitleBarPicker;

import java.awt.event.ActionListener;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.border.EmptyBorder;

public class OneOffValueTitleBarWidget extends JPanel implements OneOffValueAdjustable {
    private TitleBarPicker titleBarPicker;
    private JLabel descLabel;

    public OneOffValueTitleBarWidget(String description, int originalImageNodeId, int originalImageVersionId) {
        this.descLabel = new JLabel(description);
        init();
    }

    private void init() {
        // The X-axis BoxLayout places the label, the strut and the picker side by side in that
        // order.
        setLayout(new BoxLayout(this, BoxLayout.X_AXIS));
        setBorder(new EmptyBorder(1, 1, 1, 1));
        titleBarPicker = new TitleBarPicker();
        add(descLabel);
        add(Box.createHorizontalStrut(OneOffValueAdjustable.LABEL_GAP));
        add(titleBarPicker);
    }

    public Object getOneOffValue(Object requestor) {
        return null;
    }

    public void addActionListener(ActionListener l) {
    }

    /**
     * Enables or disables the label and the picker only; the panel keeps its own enabled state
     * because super.setEnabled is not called.
     */
    public void setEnabled(boolean enabled) {
        descLabel.setEnabled(enabled);
        titleBarPicker.setEnabled(enabled);
    }
}

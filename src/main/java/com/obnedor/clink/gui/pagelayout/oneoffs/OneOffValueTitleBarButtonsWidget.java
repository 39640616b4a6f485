/*
 * Shows a label next to a title bar button picker that starts from the given mask, and reports the
 * picker's current mask as the one-off value.
 */
package com.obnedor.clink.gui.pagelayout.oneoffs;

import com.obnedor.clink.gui.TitleBarButtonPicker;

import java.awt.event.ActionListener;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.border.EmptyBorder;

public class OneOffValueTitleBarButtonsWidget extends JPanel implements OneOffValueAdjustable {

    private TitleBarButtonPicker titleBarPicker;
    private JLabel descLabel;
    private int showButtonsMask;

    public OneOffValueTitleBarButtonsWidget(String description, int showButtonsMask) {
        descLabel = new JLabel(description);
        this.showButtonsMask = showButtonsMask;
        init();
    }

    private void init() {
        // Puts the label, a fixed LABEL_GAP strut and the picker in one row.
        setLayout(new BoxLayout(this, BoxLayout.X_AXIS));
        setBorder(new EmptyBorder(1, 1, 1, 1));
        titleBarPicker = new TitleBarButtonPicker();
        titleBarPicker.setValues(showButtonsMask);

        add(descLabel);
        add(Box.createHorizontalStrut(OneOffValueAdjustable.LABEL_GAP));
        add(titleBarPicker);
    }

    /**
     * Returns the mask as the picker holds it now, which after user changes may differ from the
     * constructor's mask.
     */
    public Object getOneOffValue(Object requestor) {
        return titleBarPicker.getShowButtonsMask();
    }

    public void addActionListener(ActionListener l) {
        // Passes the listener straight to the picker, so events come from the picker itself.
        titleBarPicker.addActionListener(l);
    }

    public void setEnabled(boolean enabled) {
        descLabel.setEnabled(enabled);
        titleBarPicker.setEnabled(enabled);
    }
}

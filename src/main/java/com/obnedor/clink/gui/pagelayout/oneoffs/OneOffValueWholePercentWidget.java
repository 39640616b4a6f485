/*
 * Shows a label and a spinner for a whole-number percentage from 0 to 100 in steps of 1. The
 * starting float is truncated and clamped into that range. The value read back is the spinner's
 * integer turned into a Float.
 */
package com.obnedor.clink.gui.pagelayout.oneoffs;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSpinner;
import javax.swing.SpinnerNumberModel;
import javax.swing.border.EmptyBorder;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

public class OneOffValueWholePercentWidget extends JPanel implements OneOffValueAdjustable {
    private JSpinner xSpinner;
    private JLabel descLabel;
    private Float percent;

    public OneOffValueWholePercentWidget(String description, Float percent) {
        this.descLabel = new JLabel(description);
        this.percent = percent;
        init();
    }

    private void init() {
        setLayout(new BoxLayout(this, BoxLayout.X_AXIS));
        setBorder(new EmptyBorder(1, 1, 1, 1));

        // intValue truncates toward zero and the next two lines clamp, so 42.7 gives 42, 150 gives
        // 100 and -5 gives 0. A null percent throws NullPointerException here.
        int percentInt = percent.intValue();
        percentInt = Math.max(percentInt, 0);
        percentInt = Math.min(percentInt, 100);

        xSpinner = new JSpinner(new SpinnerNumberModel(percentInt, 0, 100, 1));

        add(descLabel);
        add(Box.createHorizontalStrut(OneOffValueAdjustable.LABEL_GAP));
        add(xSpinner);
    }

    public Object getOneOffValue(Object requestor) {
        // The model was built from int values, so the spinner holds an Integer; 42 comes back as
        // 42.0f.
        Integer value = (Integer) xSpinner.getValue();
        Float result = new Float(value.floatValue());
        return result;
    }

    public void addActionListener(ActionListener l) {
        // Each spinner value change reaches the listener as an ActionEvent with id 0 and an empty
        // command, whose source is the spinner.
        final ActionListener mightyL = l;
 xSpinner.addChangeListener(new ChangeListener() {
     public void stateChanged(ChangeEvent e) {
         mightyL.actionPerformed(new ActionEvent(e.getSource(), 0, ""));
     }
 });
    }

    public void setEnabled(boolean enabled) {
        descLabel.setEnabled(enabled);
        xSpinner.setEnabled(enabled);
    }
}

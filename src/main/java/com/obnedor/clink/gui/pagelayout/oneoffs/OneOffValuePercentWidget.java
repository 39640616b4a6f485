/*
 * Edits a fraction as a whole percent, using a spinner limited to 0..100 next to a label. init
 * converts the Float to a rounded, clamped integer for the model. getOneOffValue divides the
 * spinner value by 100 and returns a Float, so the value survives a round trip only at
 * whole-percent precision. Spinner changes are passed on as ActionEvents.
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

public class OneOffValuePercentWidget extends JPanel implements OneOffValueAdjustable {
    private JSpinner xSpinner;
    private JLabel descLabel;
    private Float percentFloat;

    public OneOffValuePercentWidget(String desc, Float f) {
        descLabel = new JLabel(desc);
        percentFloat = f;
        init();
    }

    private void init() {
        setLayout(new BoxLayout(this, BoxLayout.X_AXIS));
        setBorder(new EmptyBorder(1, 1, 1, 1));
        // This rounds rather than truncates, so 0.456 gives 46. The clamping that follows keeps
        // the model constructor from throwing: 1.5 starts at 100 and -0.2 starts at 0. A null
        // Float throws here.
        int percentInt = Math.round(percentFloat.floatValue() * 100F);
        percentInt = Math.max(percentInt, 0);
        percentInt = Math.min(percentInt, 100);
        xSpinner = new JSpinner(new SpinnerNumberModel(percentInt, 0, 100, 1));
        add(descLabel);
        add(Box.createHorizontalStrut(OneOffValueAdjustable.LABEL_GAP));
        add(xSpinner);
    }

    /**
     * Method getOneOffValue. Get as an integer percent, but return as a float.
     * 
     * @return Object
     * @see com.obnedor.clink.gui.pagelayout.oneoffs.OneOffValueAdjustable#getOneOffValue(Object)
     */
    public Object getOneOffValue(Object requestor) {
        Integer percentValue = (Integer) xSpinner.getValue();
        // The cast to float before dividing avoids integer division, so 46 yields 0.46f. A start
        // value of 0.456 therefore comes back as 0.46 even if the user never touches the spinner.
        float percent = ((float) percentValue.intValue()) / 100F;
        return new Float(percent);
    }

    /**
     * Method addActionListener.
     * 
     * @param al
     * @see com.obnedor.clink.gui.pagelayout.oneoffs.OneOffValueAdjustable#addActionListener(ActionListener)
     */
    public void addActionListener(final ActionListener al) {
        ChangeListener cl = new ChangeListener() {
            public void stateChanged(ChangeEvent e) {
                al.actionPerformed(new ActionEvent(e.getSource(),
                        0, ""));
            }
        };

        // The spinner is the only source of change events for this widget.
        xSpinner.addChangeListener(cl);
    }

    /**
     * @see javax.swing.JComponent#setEnabled(boolean)
     */
    public void setEnabled(boolean b) {
        descLabel.setEnabled(b);
        xSpinner.setEnabled(b);
    }

}

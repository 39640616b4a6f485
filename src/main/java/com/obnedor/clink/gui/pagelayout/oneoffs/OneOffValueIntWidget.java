/*
 * Shows a label beside a JSpinner bounded by the caller's min and max with a step of 1, and
 * returns the spinner's current Integer as the value. The starting integer is clamped into range
 * before the model is built, because SpinnerNumberModel rejects a start value outside its bounds.
 * Spinner change events are passed on to callers as ActionEvents.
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

/**
 * A About as simple as an OneOffValueAdjustable as its gets - it
 * simply gets the integer.
 *
 */
public class OneOffValueIntWidget extends JPanel implements OneOffValueAdjustable{
    private JSpinner xSpinner;
    private JLabel descLabel;
    /**
     * This is the starting value as passed in. It is read only once, when init builds the spinner
     * model.
     */
    private Integer integer;

    public OneOffValueIntWidget(String desc, Integer i, int min, int max) {
        descLabel = new JLabel(desc);
        integer = i;
        init(min, max);
    }

    private void init(int min, int max)    {
        setLayout(new BoxLayout(this, BoxLayout.X_AXIS));
        setBorder(new EmptyBorder(1,1,1,1));
        xSpinner = new JSpinner(
                        new SpinnerNumberModel(getSafeInt(integer, min, max), min, max, 1));
        add(descLabel);
        add(Box.createHorizontalStrut(OneOffValueAdjustable.LABEL_GAP));
        add(xSpinner);
    }

    /**
     * Method getOneOffValue.
     * @return Object
     * @see com.obnedor.clink.gui.pagelayout.oneoffs.OneOffValueAdjustable#getOneOffValue(Object)
     */
    public Object getOneOffValue(Object requestor) {
        // The model is built from ints, so the spinner holds an Integer and the cast succeeds.
        Integer value = (Integer)xSpinner.getValue();
        return value;
    }

    /**
     * Method addActionListener.
     * @param al
     * @see com.obnedor.clink.gui.pagelayout.oneoffs.OneOffValueAdjustable#addActionListener(ActionListener)
     */
    public void addActionListener(final ActionListener al) {
        // Each call wraps the listener in a new adapter. The ActionEvent carries the spinner as
        // its source, id 0 and an empty command.
        ChangeListener cl = new ChangeListener() {
            public void stateChanged(ChangeEvent e) {
                al.actionPerformed(new ActionEvent(e.getSource(), 0, ""));
            }        
        };
        
        xSpinner.addChangeListener(cl);
    }

    /**
     * @see javax.swing.JComponent#setEnabled(boolean)
     */
    public void setEnabled(boolean b) {
        descLabel.setEnabled(b);
        xSpinner.setEnabled(b);
    }

    /**
     * Clamps the value into [min, max]. With min 0 and max 10, 15 becomes 10 and -3 becomes 0. A
     * null value throws on intValue().
     */
    private int getSafeInt(Integer value, int min, int max) {
        int result = value.intValue();
        result = Math.max(result, min);
        result = Math.min(result, max);
        return result;
    }

}

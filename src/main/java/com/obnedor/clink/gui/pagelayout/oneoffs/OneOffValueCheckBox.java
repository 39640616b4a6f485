/*
 * A JCheckBox that also serves as a one-off value widget, reporting its own checked state as a
 * Boolean. Its constructors pass straight through to JCheckBox, and the interface's setEnabled and
 * addActionListener are met by the methods JCheckBox already has.
 */
package com.obnedor.clink.gui.pagelayout.oneoffs;

import javax.swing.Action;
import javax.swing.Icon;
import javax.swing.JCheckBox;

/**
 * JCheckBox interface to a OneOffValue
 */
public class OneOffValueCheckBox extends JCheckBox implements
        OneOffValueAdjustable {

    public OneOffValueCheckBox() {
    }

    public OneOffValueCheckBox(Icon icon) {
        super(icon);
    }

    public OneOffValueCheckBox(Icon icon, boolean selected) {
        super(icon, selected);
    }

    public OneOffValueCheckBox(String text) {
        super(text);
    }

    public OneOffValueCheckBox(Action a) {
        super(a);
    }

    public OneOffValueCheckBox(String text, boolean selected) {
        super(text, selected);
    }

    public OneOffValueCheckBox(String text, Icon icon) {
        super(text, icon);
    }

    public OneOffValueCheckBox(String text, Icon icon, boolean selected) {
        super(text, icon, selected);
    }

    /**
     * The state is read at call time, so the value matches the box as it stands when asked.
     */
    public Object getOneOffValue(Object requestor) {
        return (new Boolean(isSelected()));
    }

}

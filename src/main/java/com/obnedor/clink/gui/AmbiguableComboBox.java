/*
 * A combo box with a mixed-value state. When it is marked ambiguous, it puts a single-space
 * placeholder entry at the top of the list and selects it. When the state is cleared, it removes
 * that entry again and repaints.
 */
package com.obnedor.clink.gui;

import java.util.Vector;

import javax.swing.ComboBoxModel;
import javax.swing.JComboBox;

public class AmbiguableComboBox extends JComboBox
{
    private boolean isAmbiguous;
    protected String ambiguousFontSelection = " ";

    public AmbiguableComboBox()
    {
        super();
    }

    public AmbiguableComboBox(ComboBoxModel aModel)
    {
        super(aModel);
    }

    public AmbiguableComboBox(Object[] items)
    {
        super(items);
    }

    public AmbiguableComboBox(Vector<?> items)
    {
        super(items);
    }

    public boolean isAmbiguous()
    {
        return isAmbiguous;
    }

    public void setAmbiguous(boolean isAmbiguous)
    {
        this.isAmbiguous = isAmbiguous;

        if (isAmbiguous) {
            // This is a reference comparison, so only this same placeholder String at index 0
            // counts as already inserted. Repeated calls with true therefore do not stack
            // placeholders.
            if (getItemAt(0) != ambiguousFontSelection) {
                insertItemAt(ambiguousFontSelection, 0);
            }
            setSelectedItem(ambiguousFontSelection);
        } else {
            removeItem(ambiguousFontSelection);
        }

        repaint();
    }

    public void setEnabled(boolean b)
    {
        super.setEnabled(b);
    }


}

/*
 * Chooses between horizontal and vertical with an OrientationPicker next to a label, using
 * SwingConstants.HORIZONTAL and VERTICAL as the value. The constructor's align sets the picker's
 * initial state in init. getOneOffValue maps the picker's state back to one of those two
 * constants.
 */
package com.obnedor.clink.gui.pagelayout.oneoffs;

import com.obnedor.clink.gui.OrientationPicker;

import java.awt.event.ActionListener;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;
import javax.swing.border.EmptyBorder;

public class OneOffValueOrientationWidget extends JPanel implements OneOffValueAdjustable{
    private OrientationPicker picker;
    private JLabel descLabel;
    private int align;
    
    public OneOffValueOrientationWidget(String desc, int align) {
        descLabel = new JLabel(desc);
        this.align = align;
        init();
    }
    
    private void init() {
        setLayout(new BoxLayout(this, BoxLayout.X_AXIS));
        setBorder(new EmptyBorder(1,1,1,1));
        picker = new OrientationPicker();
        // Only HORIZONTAL selects horizontal. Any other int, including one that is neither
        // constant, leaves the picker vertical.
        if (align == SwingConstants.HORIZONTAL) {
            picker.setHorizontal();
        }
        else {
            picker.setVertical();
        }
            
        add(descLabel);
        add(Box.createHorizontalStrut(OneOffValueAdjustable.LABEL_GAP));
        add(picker);
    }
    
    /**
     * Method addActionListener.
     * @param al
     * @see com.obnedor.clink.gui.pagelayout.oneoffs.OneOffValueAdjustable#addActionListener(ActionListener)
     */
    public void addActionListener(ActionListener al) {
        // Listeners are added to the picker directly, so they receive the picker's own events
        // without any adapter.
        picker.addActionListener(al);
    }
    
    /**
     * Method getOneOffValue.
     * @return Object
     * @see com.obnedor.clink.gui.pagelayout.oneoffs.OneOffValueAdjustable#getOneOffValue(Object)
     */
    public Object getOneOffValue(Object requestor) {
        // The result is always one of the two constants, so an unexpected align given to the
        // constructor comes back as VERTICAL.
        if (picker.isHorizontal()) {
            return new Integer(SwingConstants.HORIZONTAL);
        }
        else {
            return new Integer(SwingConstants.VERTICAL);
        }
    }

    /**
     * @see javax.swing.JComponent#setEnabled(boolean)
     */
    public void setEnabled(boolean b) {
        descLabel.setEnabled(b);
        picker.setEnabled(b);
    }
}

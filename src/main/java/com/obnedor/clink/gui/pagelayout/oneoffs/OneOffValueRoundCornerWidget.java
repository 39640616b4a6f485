/*
 * Offers an on/off choice through a check box with no text, placed beside a label. The check box
 * is initialized from the constructor's flag, and its state is returned as a Boolean. Listeners
 * attach directly to the check box.
 */
package com.obnedor.clink.gui.pagelayout.oneoffs;

import java.awt.event.ActionListener;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.border.EmptyBorder;

public class OneOffValueRoundCornerWidget extends JPanel implements OneOffValueAdjustable {
    private JCheckBox doRoundCb;
    private JLabel descLabel;
    /**
     * This flag is read only once, when init builds the check box.
     */
    private boolean doRoundCorners;
    
    public OneOffValueRoundCornerWidget(String desc, boolean doRound) {
        descLabel = new JLabel(desc);
        doRoundCorners = doRound;
        init();
    }
    
    private void init() {
        setLayout(new BoxLayout(this, BoxLayout.X_AXIS));
        setBorder(new EmptyBorder(1,1,1,1));
        // The check box has empty text because the label beside it already describes the option.
        doRoundCb = new JCheckBox("", doRoundCorners);
        add(descLabel);
        add(Box.createHorizontalStrut(OneOffValueAdjustable.LABEL_GAP));
        add(doRoundCb);
    }
    
    /**
     * Method getOneOffValue.
     * @return Object
     * @see com.obnedor.clink.gui.pagelayout.oneoffs.OneOffValueAdjustable#getOneOffValue(Object)
     */
    public Object getOneOffValue(Object requestor) {
        // Reads the check box at call time, so the value follows the user's clicks rather than the
        // stored flag.
        return new Boolean(doRoundCb.isSelected());
    }

    /**
     * Method addActionListener.
     * @param al
     * @see com.obnedor.clink.gui.pagelayout.oneoffs.OneOffValueAdjustable#addActionListener(ActionListener)
     */
    public void addActionListener(ActionListener al) {
        // JCheckBox fires ActionEvents on user clicks itself, so no ChangeListener adapter is
        // needed.
        doRoundCb.addActionListener(al);
    }
    
    /**
     * @see javax.swing.JComponent#setEnabled(boolean)
     */
    public void setEnabled(boolean b) {
        descLabel.setEnabled(b);
        doRoundCb.setEnabled(b);
    }

}

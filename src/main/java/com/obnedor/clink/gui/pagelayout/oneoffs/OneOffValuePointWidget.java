/*
 * Edits a point with two spinners separated by an "x" label, both bounded by
 * GuiStatics.MIN_POSITION_POINT and MAX_POSITION_POINT. init clamps the incoming coordinates into
 * that range before building the spinner models. getOneOffValue writes the spinner values back
 * into the same Point object and returns it, so the caller's Point changes in place. A single
 * listener adapter is shared by both spinners.
 */
package com.obnedor.clink.gui.pagelayout.oneoffs;

import com.obnedor.clink.gui.GuiStatics;

import java.awt.Point;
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

public class OneOffValuePointWidget extends JPanel implements OneOffValueAdjustable{
    private JSpinner xSpinner;
    private JSpinner ySpinner;
    private JLabel sepLabel = new JLabel("x");
    private JLabel descLabel;
    /**
     * This holds the constructor's Point by reference, and getOneOffValue mutates it.
     */
    private Point point;

    public OneOffValuePointWidget(String desc, Point p) {
        descLabel = new JLabel(desc);
        point = p;
        init();
    }

    private void init() {
        setLayout(new BoxLayout(this, BoxLayout.X_AXIS));
        setBorder(new EmptyBorder(1,1,1,1));
        int min = GuiStatics.MIN_POSITION_POINT;
        int max = GuiStatics.MAX_POSITION_POINT;
        // A null point throws here, before any spinner exists.
        int px = point.x;
        int py = point.y;
        // Each coordinate is clamped before the models are built, so SpinnerNumberModel never
        // receives a start value outside min..max.
        px = Math.max(min, px);
        py = Math.max(min, py);
        px = Math.min(max, px);
        py = Math.min(max, py);
        
        xSpinner = new JSpinner(new SpinnerNumberModel(px, min, max, 1));
        ySpinner = new JSpinner(new SpinnerNumberModel(py, min, max, 1));
        add(descLabel);
        add(Box.createHorizontalStrut(OneOffValueAdjustable.LABEL_GAP));
        add(xSpinner);
        add(sepLabel);
        add(ySpinner);
    }

    /**
     * Method getOneOffValue.
     * @return Object
     * @see com.obnedor.clink.gui.pagelayout.oneoffs.OneOffValueAdjustable#getOneOffValue(Object)
     */
    public Object getOneOffValue(Object requestor) {
        // This overwrites the fields of the constructor's Point rather than creating a new one, so
        // every call returns the same object with the latest spinner values.
        point.x = ((Integer)xSpinner.getValue()).intValue();
        point.y = ((Integer)ySpinner.getValue()).intValue();
        return point;
    }

    /**
     * Method addActionListener.
     * @param al
     * @see com.obnedor.clink.gui.pagelayout.oneoffs.OneOffValueAdjustable#addActionListener(ActionListener)
     */
    public void addActionListener(final ActionListener al) {
        ChangeListener cl = new ChangeListener() {
            public void stateChanged(ChangeEvent e) {
                al.actionPerformed(new ActionEvent(e.getSource(), 0, ""));
            }        
        };
        
        // The same adapter is added to both spinners. Listeners can tell which coordinate changed
        // only from the event's source.
        xSpinner.addChangeListener(cl);
        ySpinner.addChangeListener(cl);
    }

    /**
     * @see javax.swing.JComponent#setEnabled(boolean)
     */
    public void setEnabled(boolean b) {
        descLabel.setEnabled(b);
        xSpinner.setEnabled(b);
        // The separator label is toggled too, so the whole row greys out together.
        sepLabel.setEnabled(b);
        ySpinner.setEnabled(b);
    }

}

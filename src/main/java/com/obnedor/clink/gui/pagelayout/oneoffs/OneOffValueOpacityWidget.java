/*
 * Edits an opacity fraction with a slider from OvComponentFactory, shown after a label. The stored
 * Float is multiplied by 100 to set the slider, and getOneOffValue divides the slider value by 100
 * to return a Float again. Slider changes are passed on as ActionEvents.
 */
package com.obnedor.clink.gui.pagelayout.oneoffs;

import com.obnedor.clink.screenbuilder.widgets.OvComponentFactory;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSlider;
import javax.swing.border.EmptyBorder;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

public class OneOffValueOpacityWidget extends JPanel implements OneOffValueAdjustable{
    /**
     * Field initializers run before the constructor body, so the slider already exists when init
     * sets its value.
     */
    private JSlider slider = OvComponentFactory.newOpacitySelector();
    private JLabel descLabel;
    private Float percent;
    
    public OneOffValueOpacityWidget(String desc, Float f) {
        descLabel = new JLabel(desc);
        percent = f;
        init();
    }
    
    private void init() {
        setLayout(new BoxLayout(this, BoxLayout.X_AXIS));
        setBorder(new EmptyBorder(1,1,1,1));
        // The cast truncates toward zero, so 0.456 becomes 45. The slider's own range, set by the
        // factory, bounds the stored value. A null percent throws here.
        slider.setValue((int)(percent.floatValue() * 100F));
        add(descLabel);
        add(Box.createHorizontalStrut(OneOffValueAdjustable.LABEL_GAP));
        add(slider);
    }
    
    /**
     * Method getOneOffValue.
     * @return Object
     * @see com.obnedor.clink.gui.pagelayout.oneoffs.OneOffValueAdjustable#getOneOffValue(Object)
     */
    public Object getOneOffValue(Object requestor) {
        // The float divisor avoids integer division, so 45 returns 0.45f, which is autoboxed to
        // Float.
        return slider.getValue()/100F;
    }

    /**
     * Method addActionListener.
     * @param al
     * @see com.obnedor.clink.gui.pagelayout.oneoffs.OneOffValueAdjustable#addActionListener(ActionListener)
     */
    public void addActionListener(final ActionListener al) {
        // JSlider fires a change for each step while the user drags, so the listener can be called
        // many times during one adjustment.
        ChangeListener cl = new ChangeListener() {
            public void stateChanged(ChangeEvent e) {
                al.actionPerformed(new ActionEvent(e.getSource(), 0, ""));
            }        
        };
        
        slider.addChangeListener(cl);
    }
    
    /**
     * @see javax.swing.JComponent#setEnabled(boolean)
     */
    public void setEnabled(boolean b) {
        descLabel.setEnabled(b);
        slider.setEnabled(b);
    }

}

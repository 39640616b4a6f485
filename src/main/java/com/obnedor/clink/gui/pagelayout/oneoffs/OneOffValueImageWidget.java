/*
 * Builds a one-row panel that pairs a description label with an ImageFileGetter and exposes the
 * getter's image key as the adjustable value. The constructor stores the key and path before init
 * runs, because init uses both to create the getter. Listeners and the enabled state are passed
 * straight through to the label and the getter.
 */
package com.obnedor.clink.gui.pagelayout.oneoffs;

import com.obnedor.clink.gui.pagelayout.ImageFileGetter;

import java.awt.event.ActionListener;
import java.io.File;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.border.EmptyBorder;

public class OneOffValueImageWidget extends JPanel implements OneOffValueAdjustable{
    private ImageFileGetter imageFileGetter;
    private JLabel descLabel;
    private String imagePath;
    private String imageKey;

    public OneOffValueImageWidget(String desc, String imageKey, String imagePath) {
        descLabel = new JLabel(desc);
        this.imageKey = imageKey;
        this.imagePath = imagePath;
        init();
    }

    private void init() {
        setLayout(new BoxLayout(this, BoxLayout.X_AXIS));
        setBorder(new EmptyBorder(1,1,1,1));
        // The path is wrapped in a File here, so a null imagePath throws a NullPointerException
        // during construction.
        imageFileGetter = new ImageFileGetter(imageKey, new File(imagePath));
        add(descLabel);
        add(Box.createHorizontalStrut(OneOffValueAdjustable.LABEL_GAP));
        add(imageFileGetter);
    }

    /**
     * Method getOneOffValue.
     * @return Object
     * @see com.obnedor.clink.gui.pagelayout.oneoffs.OneOffValueAdjustable#getOneOffValue(Object)
     */
    public Object getOneOffValue(Object requestor) {
        // The requestor is ignored. The key is read from the getter at call time, not from the
        // imageKey field, so it follows whatever the getter holds now.
        return imageFileGetter.getImageKey();
    }

    /**
     * Method addActionListener.
     * @param al
     * @see com.obnedor.clink.gui.pagelayout.oneoffs.OneOffValueAdjustable#addActionListener(ActionListener)
     */
    public void addActionListener(ActionListener al) {
        imageFileGetter.addActionListener(al);
    }

    /**
     * @see javax.swing.JComponent#setEnabled(boolean)
     */
    public void setEnabled(boolean b) {
        // Only the label and the getter are toggled; super.setEnabled is not called, so the
        // panel's own enabled flag stays as it was.
        descLabel.setEnabled(b);
        imageFileGetter.setEnabled(b);
    }

}

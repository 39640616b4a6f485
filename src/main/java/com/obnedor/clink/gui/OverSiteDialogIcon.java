/*
 * Shows the dialog image from ImageCan in a label with five pixels of empty border on each side,
 * inside a panel.
 */
package com.obnedor.clink.gui;

import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.border.EmptyBorder;

public class OverSiteDialogIcon extends JPanel {

    public OverSiteDialogIcon() {
        init();
    }

    private void init() {
        JLabel osLabel = new JLabel(new ImageIcon(ImageCan.oversiteDialogImage));
        osLabel.setBorder(new EmptyBorder(5, 5, 5, 5));
        add(osLabel);
    }
}

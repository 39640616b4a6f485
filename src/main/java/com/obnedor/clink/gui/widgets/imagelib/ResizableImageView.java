/*
 * Shows one image scaled into a fixed-size box, centred and framed with the shared fancy border.
 * The box is 200 by 200 unless the constructor is given another size, and setImage rescales the
 * image into it through recalcIcon.
 */
package com.obnedor.clink.gui.widgets.imagelib;

import com.obnedor.clink.gui.WindowUtils;

import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Image;

import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JPanel;

public class ResizableImageView extends JPanel {

    // components
    private Image image;
    private JLabel label = new JLabel();

    // UI stuff
    private JPanel innerPanel = new JPanel (new FlowLayout (FlowLayout.CENTER));
    private int prefW = 200;
    private int prefH = 200;


    public ResizableImageView () {
        init();
    }

    public ResizableImageView (int w, int h) {
        // The size must be set before init, which fixes the inner panel's preferred size from
        // prefW and prefH.
        prefW = w;
        prefH = h;
        init();
    }

    // -- bean accessors -----------------

    public Image getImage() {
        return image;
    }

    public void setImage (Image image) {
        this.image = image;
        recalcIcon();
    }

    // -- UI setup -----------------------

    private void init() {
        innerPanel.setPreferredSize (new Dimension (prefW, prefH));
        innerPanel.setOpaque (false);
        innerPanel.add (label);

        // A single GridBag cell anchored at CENTER keeps the inner box at its preferred size and
        // centred however large this panel grows.
        GridBagLayout gbl = new GridBagLayout();
        GridBagConstraints gbc = new GridBagConstraints();
        gbc.gridy = 0; gbc.gridx = 0;
        gbc.anchor = GridBagConstraints.CENTER;
        setLayout (gbl);
        gbl.setConstraints (innerPanel, gbc);

        add (innerPanel);
        setBorder (WindowUtils.makeFancyBorder());
    }

    // -- utils -----------------

    public void recalcIcon() {
        // The image is fit 3 pixels inside the box, e.g. 200x200 gives 197x197. A null image
        // clears the icon.
        int w = prefW - 3;
        int h = prefH - 3;
        if (image != null) {
            // ImageResizer produces a new image for the icon; the image field keeps the one passed
            // to setImage.
            Image labelImg = new ImageResizer (w, h).resizeImage (image);
            label.setIcon (new ImageIcon (labelImg));
        } else {
            label.setIcon (null);
        }
        repaint();
    }

}

/*
 * Shows every image in the shared Images library as a clickable thumbnail in a modal dialog and
 * records which one the user picks. init builds one ImagePanel per library key and wires each to a
 * single click listener. That listener tracks the highlighted panel and enables the Choose button.
 * Choose copies the highlighted panel's image and key into the selection fields, while Cancel
 * leaves them untouched, and both close and dispose the dialog. Because the dialog is modal, a
 * caller that shows it waits until it closes and can then read getSelectedImage and
 * getSelectedImageKey, which stay null after Cancel.
 */
package com.obnedor.clink.gui.widgets.imagelib;

import com.obnedor.clink.artifacts.Images;
import com.obnedor.clink.gui.MainEditorLayout;
import com.obnedor.clink.prefs.Prefs;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Image;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.Iterator;
import java.util.Set;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ScrollPaneConstants;

public class LibraryImageChooser extends JDialog {

    // components
    private JScrollPane scroller = new JScrollPane (
            ScrollPaneConstants.VERTICAL_SCROLLBAR_ALWAYS,
            ScrollPaneConstants.HORIZONTAL_SCROLLBAR_AS_NEEDED);
    /**
     * Holds one ImagePanel per library image and becomes the scroller's viewport view in init.
     */
    private JPanel thumbsPanel = new JPanel (new MainEditorLayout (1, true));

    private JButton okButton = new JButton ("Choose");
    private JButton cancelButton = new JButton ("Cancel");

    // state
    private ImagePanel selectedImagePanel = null;

    /**
     * Set only when Choose is pressed with a panel highlighted; otherwise both selection fields
     * stay null, which the caller can read as no choice.
     */
    private Image selectedImage = null;
    private String selectedImageKey = null;

    // ctor
    public LibraryImageChooser (JDialog parent) {
        super (parent, "Image Library", true);
        init();

        setLocationRelativeTo (parent);
    }

    public LibraryImageChooser (JFrame parent) {
        super (parent, "Image Library", true);
        init();

        setLocationRelativeTo (parent);
    }

    /**
     * Runs after all field initializers, so clickListener is already assigned when it is attached
     * to each thumbnail below.
     */
    private void init() {
        Images images = Images.getInstance();
        Set<String> keySet = images.imagesMapKeySet();
        Iterator<String> iter = keySet.iterator();
        while (iter.hasNext()) {
            String key = iter.next();
            Image image = images.getImage (key);
            ImagePanel imagePanel = new ImagePanel (image, key);
            thumbsPanel.add (imagePanel);
            imagePanel.addMouseListener (clickListener);
        }

        cancelButton.addActionListener (new ActionListener() {
            public void actionPerformed (ActionEvent e) {
                bye();
            }
        });
        okButton.addActionListener (new ActionListener() {
            public void actionPerformed (ActionEvent e) {
                if (selectedImagePanel != null) {
                    selectedImage = selectedImagePanel.getImage();
                    selectedImageKey = selectedImagePanel.getImageKey();
                }
                bye();
            }
        });
        // Disabled until the first thumbnail click, so Choose cannot close the dialog with nothing
        // highlighted.
        okButton.setEnabled (false);

        JPanel buttonPanel = new JPanel (new FlowLayout (FlowLayout.RIGHT));
        buttonPanel.add (cancelButton);
        buttonPanel.add (okButton);

        getContentPane().add (scroller, BorderLayout.CENTER);
        getContentPane().add (buttonPanel, BorderLayout.SOUTH);

        scroller.setViewportView (thumbsPanel);

        // The size is written to Prefs on every resize and read back at the end of init, so the
        // dialog reopens at its last size.
        addComponentListener (new ComponentAdapter() {
            @Override
            public void componentResized (ComponentEvent e) {
                Dimension dim = getSize();
                Prefs.getInstance().setImageComponentLibraryFrameSize (dim);
            }
        });

        Dimension dim = Prefs.getInstance().getImageComponentLibraryFrameSize();
        setSize (dim);
    }

    private MouseListener clickListener = new MouseAdapter() {
        @Override
        public void mouseClicked (MouseEvent e) {
            // Accepts a click on a panel itself or on an ImageLabel, which is mapped to its owning
            // panel; a click from any other source is ignored.
            Object o = e.getSource();
            ImagePanel ip = null;
            if (o instanceof ImagePanel)
                ip = (ImagePanel) o;
            else if (o instanceof ImageLabel) {
                ImageLabel il = (ImageLabel) o;
                ip = il.getImagePanel();
            } else
                return;

            // Only one panel is highlighted at a time: the previous one is cleared before the new
            // one is marked.
            if (selectedImagePanel != null)
                selectedImagePanel.setSelected (false);
            ip.setSelected (true);

            selectedImagePanel = ip;
            okButton.setEnabled (true);
        }
    };

    // utils
    private void bye () {
        setVisible (false);
        dispose();
    }

    // -- bean accessors -------------------

    public Image getSelectedImage() {
        return selectedImage;
    }

    public void setSelectedImage (Image selectedImage) {
        this.selectedImage = selectedImage;
    }

    public String getSelectedImageKey() {
        return selectedImageKey;
    }

    public void setSelectedImageKey (String selectedImageKey) {
        this.selectedImageKey = selectedImageKey;
    }

}

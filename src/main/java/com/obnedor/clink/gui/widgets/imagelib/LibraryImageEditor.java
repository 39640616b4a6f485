/*
 * Non-modal editor for the shared Images library. A split pane shows one clickable thumbnail per
 * image on the left and an ImageEditPanel for the clicked image on the right, with buttons to
 * import a file, purge images nothing references, and close. The dialog registers itself as an
 * ImagesListener in init, and on each change imagesChanged discards and rebuilds every thumbnail,
 * restores the highlight from selectedImageKey and nudges the layout. Imports and removals go
 * straight to Images, and the thumbnail list is refreshed only through that callback. Every way of
 * closing ends in bye, which unregisters the listener before disposing, and the window size and
 * divider position are saved to Prefs as they change.
 */
package com.obnedor.clink.gui.widgets.imagelib;

import com.obnedor.clink.NavMaker;
import com.obnedor.clink.artifacts.Images;
import com.obnedor.clink.gui.FrameTracker;
import com.obnedor.clink.gui.MainEditorLayout;
import com.obnedor.clink.gui.WindowUtils;
import com.obnedor.clink.gui.pagelayout.ImageFileGetter;
import com.obnedor.clink.prefs.Prefs;
import com.obnedor.filesystem.ImageLoader;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Image;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.File;
import java.net.MalformedURLException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.ScrollPaneConstants;
import javax.swing.SwingUtilities;
import javax.swing.plaf.basic.BasicSplitPaneDivider;
import javax.swing.plaf.basic.BasicSplitPaneUI;

public class LibraryImageEditor extends JDialog
                implements WindowUtils.Cancelable, WindowUtils.Saveable, ImagesListener {

    // components
    private JScrollPane thumbsScroller = new JScrollPane (     // master thumbs list
            ScrollPaneConstants.VERTICAL_SCROLLBAR_ALWAYS,
            ScrollPaneConstants.HORIZONTAL_SCROLLBAR_AS_NEEDED);
    /**
     * Emptied and refilled by reloadThumbs; each child is an ImagePanel carrying clickListener.
     */
    private JPanel thumbsPanel = new JPanel (new MainEditorLayout (1, true));

    private ImageEditPanel controlsPanel = new ImageEditPanel();    // right-hand panel for image editing
    private JScrollPane controlsScroller = new JScrollPane (controlsPanel,      // scroll pane for right-hand image editing panel
            ScrollPaneConstants.VERTICAL_SCROLLBAR_AS_NEEDED,
            ScrollPaneConstants.HORIZONTAL_SCROLLBAR_AS_NEEDED);

    private JSplitPane splitPane = new JSplitPane (JSplitPane.HORIZONTAL_SPLIT, thumbsScroller, controlsScroller);

    private JButton addButton = new JButton ("Add");
    private JButton clearUnusedButton = new JButton ("Remove Unused");
    private JButton doneButton = new JButton ("Done");

    // state
    private ImagePanel selectedImagePanel = null;

    private Image selectedImage = null;
    /**
     * Survives thumbnail rebuilds, unlike selectedImagePanel, so loadThumbs can re-highlight the
     * same image after the library changes.
     */
    private String selectedImageKey = null;

    // ctor
    public LibraryImageEditor (JDialog parent) {
        super (parent, "Image Library", false);
        init();

        setLocationRelativeTo (parent);
    }

    /**
     * Unlike the JDialog constructor, this one also registers WindowUtils close listeners on the
     * dialog.
     */
    public LibraryImageEditor (JFrame parent) {
        super (parent, "Image Library", false);
        init();
        WindowUtils.addCloseListeners (this);

        setLocationRelativeTo (parent);
    }

    private void init() {
        // clickListener is already assigned here because field initializers run before the
        // constructor body calls init.
        loadThumbs();

        addButton.addActionListener (new ActionListener() {
            public void actionPerformed (ActionEvent e) {
                addImage();
            }
        });
        clearUnusedButton.addActionListener (new ActionListener() {
            public void actionPerformed (ActionEvent e) {
                clearUnused();
            }
        });
        doneButton.addActionListener (new ActionListener() {
            public void actionPerformed (ActionEvent e) {
                bye();
            }
        });

        JPanel buttonPanel = new JPanel();
        buttonPanel.setLayout (new BoxLayout (buttonPanel, BoxLayout.X_AXIS));
        buttonPanel.add (addButton);
        buttonPanel.add (clearUnusedButton);
        buttonPanel.add (Box.createHorizontalGlue());
        buttonPanel.add (doneButton);

        getContentPane().add (splitPane, BorderLayout.CENTER);
        getContentPane().add (buttonPanel, BorderLayout.SOUTH);

        thumbsScroller.setViewportView (thumbsPanel);

        addComponentListener (new ComponentAdapter() {
            @Override
            public void componentResized (ComponentEvent e) {
                Dimension dim = getSize();
                Prefs.getInstance().setImageLibraryEditorFrameSize (dim);
            }
        });

        // The saved divider position is applied first, and a listener on the divider component
        // then writes each new position back, so the split reopens where the user left it.
        splitPane.setDividerLocation (Prefs.getInstance().getImageLibraryEditorDividerLocation());
        final BasicSplitPaneUI bspui = (BasicSplitPaneUI) splitPane.getUI();
        final BasicSplitPaneDivider divider = bspui.getDivider();
        divider.addComponentListener (new ComponentAdapter() {
            @Override
            public void componentMoved (ComponentEvent e) {
                Prefs.getInstance().setImageLibraryEditorDividerLocation (splitPane.getDividerLocation());
            }
        });

        // The title-bar close also goes through bye, so the Images listener is removed on that
        // path too.
        addWindowListener (new WindowAdapter() {
            @Override
            public void windowClosing (WindowEvent e) {
                bye();
            }
        });

        Dimension dim = Prefs.getInstance().getImageLibraryEditorFrameSize();
        setSize (dim);

        // bye holds the matching removal; without it a disposed editor would stay in the library's
        // listener list.
        Images.getInstance().addImagesListener (this);
    }


    /**
     * Appends one ImagePanel per library key without clearing thumbsPanel first, so any caller
     * other than init must empty it beforehand, as reloadThumbs does. The panel whose key matches
     * selectedImageKey is highlighted again and handed to the controls panel; if that key is gone,
     * nothing is selected.
     */
    private void loadThumbs() {
        ImagePanel prevSelectedImagePanel = null;

        Images images = Images.getInstance();
        Set<String> keySet = images.imagesMapKeySet();
        Iterator<String> iter = keySet.iterator();
        while (iter.hasNext()) {
            String key = iter.next();
            Image image = images.getImage (key);
            ImagePanel imagePanel = new ImagePanel (image, key);
            thumbsPanel.add (imagePanel);
            imagePanel.addMouseListener (clickListener);
            if (getSelectedImageKey() != null && getSelectedImageKey().equals (key))
                prevSelectedImagePanel = imagePanel;
        }

        if (prevSelectedImagePanel != null) {
            prevSelectedImagePanel.setSelected (true);
            selectedImagePanel = prevSelectedImagePanel;
            controlsPanel.setSelectedImagePanel (prevSelectedImagePanel);
        }
    }

    // Nudges the split pane divider to force the thumbs list to lay out and repaint.
    private void redrawThumbs() {
        // Trace: with the divider at 250 it moves to 249 and then to 251, and each move can reach
        // the divider listener that stores the location in Prefs.
        thumbsPanel.invalidate();
        int sploc = splitPane.getDividerLocation();
       splitPane.setDividerLocation (sploc-1);
        thumbsPanel.repaint();
        splitPane.setDividerLocation (sploc+1);
        requestFocus();
    }

    private void bye() {
        // Unregistered before dispose so imagesChanged cannot rebuild thumbnails on a dialog that
        // is going away.
        Images.getInstance().removeImagesListener (this);

        setVisible (false);
        dispose();
        FrameTracker.getInstance().nullMe (this);
    }

    private void addImage() {
        File imageFile = null;

        // The chooser opens in the folder of the last imported file, and that folder is stored
        // back below once a file is approved.
        File f = ImageFileGetter.defaultFileLoc;
        JFileChooser chooser = ImageFileGetter.getImageFileChooser (f);
        // The chooser is parented to the dialog that owns this editor when there is one, otherwise
        // to the application's main frame.
        Window window = SwingUtilities.getWindowAncestor (this);
        int action = (window instanceof JDialog)
                ? chooser.showOpenDialog ((JDialog) window)
                : chooser.showOpenDialog (NavMaker.getFrame());

        if (action == JFileChooser.APPROVE_OPTION) {
            imageFile = chooser.getSelectedFile();
            if (imageFile == null)
                return;
            ImageFileGetter.defaultFileLoc = imageFile.getParentFile();

            // Files larger than Images.LARGE_IMAGE_IMPORT_THRESHOLD_BYTES need confirmation from
            // Images.verifyLargeSizeOkay; a false answer abandons the import before anything is
            // loaded.
            long fLen = imageFile.length();
            if (fLen > Images.LARGE_IMAGE_IMPORT_THRESHOLD_BYTES) {
                boolean stillOkay = Images.verifyLargeSizeOkay();
                if (!stillOkay)
                        return;
            }

            try {
                Image image = ImageLoader.loadImage (imageFile.getAbsolutePath(), this);
                String newPath = (imageFile == null) ? null : imageFile.getPath();


                if (newPath != null) {
                    // The library key is derived from the file path by Images.makeKey; the
                    // thumbnail list is not touched here and changes only when imagesChanged is
                    // called.
                    String imageKey = Images.makeKey (newPath);
                    Images.getInstance().putImage (imageKey, image);
                }
            } catch (MalformedURLException ex) {
                ex.printStackTrace();
            }
        }
    }

    private void clearUnused() {
        // Unused keys are gathered first and removed in a second pass, so the key set is not
        // altered while it is being iterated.
        List<String> doomedImages = new ArrayList<String>();
        Images images = Images.getInstance();
        Set<String> keySet = images.imagesMapKeySet();
        Iterator<String> iter = keySet.iterator();
        while (iter.hasNext()) {
            String key = iter.next();
            // For example, with three images referenced 2, 0 and 0 times, two keys are collected
            // and the prompt asks to remove 2 unused images.
            int numUses = Images.getInstance().getNumReferences (key);
            if (numUses == 0)
                doomedImages.add (key);
        }
        int numDoomedImages = doomedImages.size();
        if (numDoomedImages == 0) {
            JOptionPane.showMessageDialog (this, "There are no unused images in the library.");
        } else {
            int choice = JOptionPane.showConfirmDialog (this,
                    "Really remove " + numDoomedImages + " unused images?\n" + "This action cannot be undone.",
                    "Confirm remove", JOptionPane.YES_NO_OPTION);
            if (choice == JOptionPane.YES_OPTION) {
                iter = doomedImages.iterator();
                while (iter.hasNext()) {
                    String key = iter.next();
                    images.removeImageFile (key);
                }
            }
       }
    }

    private void reloadThumbs() {
        // selectedImagePanel is cleared because the old panels are discarded, while
        // selectedImageKey is kept so loadThumbs can restore the highlight.
        thumbsPanel.removeAll();
        selectedImagePanel = null;
        loadThumbs();
    }

    // -- mouse listener, when image selected from library -------
    private MouseListener clickListener = new MouseAdapter() {
        @Override
        public void mouseClicked (MouseEvent e) {
            Object o = e.getSource();
            ImagePanel ip = null;
            if (o instanceof ImagePanel)
                ip = (ImagePanel) o;
            else if (o instanceof ImageLabel) {
                ImageLabel il = (ImageLabel) o;
                ip = il.getImagePanel();
            } else
                return;

            if (selectedImagePanel != null)
                selectedImagePanel.setSelected (false);
            ip.setSelected (true);

            selectedImagePanel = ip;
            // Recording the key lets the highlight survive a later reloadThumbs.
            setSelectedImageKey (ip.getImageKey());
            controlsPanel.setSelectedImagePanel (ip);
        }
    };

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

    // -- interface ImagesListener -------

    public void imagesChanged() {
        // Listener callback for library changes: the rebuild is followed by redrawThumbs so the
        // new panels get laid out and painted.
        reloadThumbs();
        redrawThumbs();
    }

    // -- interface WindowUtils.Cancelable ----------

    public void cancel() {
        // Cancel and save both simply close the editor, since each import and removal has already
        // been applied to Images when it happened.
        bye();
    }

    // -- interface WindowUtils.Saveable ----------

    public boolean canSave() {
        // Always true, so a save request is never refused.
        return true;
    }

    public void save() {
        bye();
    }

}

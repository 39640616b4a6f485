/*
 * Panel with one thumbnail button for picking an image, from a file or from the image library. The
 * button opens a popup with both choices. A file choice loads the image, stores it in the shared
 * Images store under a key built from its path and remembers the folder; a library choice takes
 * the image and key the library chooser returns. Either way the thumbnail is refreshed and the
 * panel's own ActionListeners get the original event, after which callers read getImageKey or
 * getImageFile.
 */
package com.obnedor.clink.gui.pagelayout;

import com.obnedor.clink.NavMaker;
import com.obnedor.clink.artifacts.Images;
import com.obnedor.clink.gui.widgets.imagelib.ImageFileThumbnailAccessory;
import com.obnedor.clink.gui.widgets.imagelib.ImageResizer;
import com.obnedor.clink.gui.widgets.imagelib.LibraryImageChooser;
import com.obnedor.filesystem.ImageLoader;

import java.awt.Image;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.net.MalformedURLException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.swing.BoxLayout;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.SwingUtilities;
import javax.swing.filechooser.FileFilter;

public class ImageFileGetter extends JPanel {
	
    /**
     * imageKey names the entry in the Images store, image is what the button shows, and imageFile
     * is the last chosen file, used as the chooser's start point.
     */
    private File imageFile;
    private String imageKey ;
    private Image image;
    
    /**
     * Static, so every instance shares it: the chooser's start folder when no file is set, moved
     * to the folder of each approved file.
     */
    public static File defaultFileLoc = new File(System.getProperty("user.dir"));


    private ImageBrowseButton imageBrowseButton = new ImageBrowseButton();
    
    public ImageFileGetter() {
    	super();
        init();
    }
    
    /**
     * A null key shows the default image and leaves imageKey null. The file is not loaded; it only
     * sets where the chooser starts.
     */
    public ImageFileGetter(String imageKey, File f) {
    	super();
    	if (imageKey==null)
    	    this.image = Images.getInstance().getDefaultImage();
    	else {
            this.image = Images.getInstance().getImage(imageKey);
            this.imageKey = imageKey;
    	}
        this.imageFile = f;
        imageBrowseButton.setImage(image);
        init();
    }


    private void init() {
        this.add(imageBrowseButton);
        imageBrowseButton.addActionListener(fromWhereImageListener);
        setLayout(new BoxLayout(this, BoxLayout.X_AXIS));
    }
    
    /**
     * Enabling is passed on to the button so it greys out with the panel.
     */
    @Override
    public void setEnabled(boolean b) {
        super.setEnabled(b);
        imageBrowseButton.setEnabled(b);
    }
    
    private ActionListener fromWhereImageListener = new ActionListener() {
		public void actionPerformed(ActionEvent e) {
			JPopupMenu popup = new JPopupMenu();
			JMenuItem fileItem = new JMenuItem("Choose image from file");
			fileItem.addActionListener(chooseImageActionListener);
			popup.add(fileItem);
			JMenuItem libraryItem = new JMenuItem("Choose image from library");
			libraryItem.addActionListener(showImageLibraryActionListener);
			popup.add(libraryItem);
			// The popup opens just below the button, since y equals the button's height.
			popup.show(imageBrowseButton, 0, imageBrowseButton.getHeight());
		}
    };
    
    private ActionListener showImageLibraryActionListener = new ActionListener() {

		// The chooser is opened later on the event thread, after this menu event finishes. Its
		// owner is the enclosing dialog or frame, and listeners are told only when an image was
		// picked.
		public void actionPerformed(final ActionEvent e) {
            Runnable r = new Runnable() {
                public void run() {
                    Window window = SwingUtilities.getWindowAncestor(ImageFileGetter.this);
                    LibraryImageChooser lic;
                    if (window instanceof JDialog)
                        lic = new LibraryImageChooser((JDialog)window);
                    else
                    	lic = new LibraryImageChooser((JFrame)window);
                    lic.setVisible(true);
                    
                    Image selImage = lic.getSelectedImage();
                    if (selImage != null) {
                        image = selImage;
                        imageKey = lic.getSelectedImageKey();

                        imageBrowseButton.setImage(image);
                        
                        Iterator<ActionListener> iter = actionListeners.iterator();

                        while (iter.hasNext()) {
                            ActionListener al = iter.next();
                            al.actionPerformed(e);
                        }

                    }
                }
            };
            SwingUtilities.invokeLater(r);
        }
    };
    
    private ActionListener chooseImageActionListener = new ActionListener() {
    	
		public void actionPerformed(ActionEvent e) {
            // The chooser starts at the current file, or at the shared default folder when there
            // is none.
            File f = imageFile==null?defaultFileLoc:imageFile;
		    JFileChooser chooser = getImageFileChooser(f);
            Window window = SwingUtilities.getWindowAncestor(ImageFileGetter.this);
            int action;

		    // The open dialog is owned by the enclosing dialog, or else by the application frame.
		    if (window instanceof JDialog) {
		    	action = chooser.showOpenDialog((JDialog)window);
		    } else {
		    	action = chooser.showOpenDialog(NavMaker.getFrame());
		    }
		    
            if (action == JFileChooser.APPROVE_OPTION) {
                imageFile = chooser.getSelectedFile();
                // This return, and the one for a declined large file, skip the listener call at
                // the end.
                if (imageFile == null)
                    return;
                ImageFileGetter.defaultFileLoc = imageFile.getParentFile();
                
                long fLen = imageFile.length();
                // Files above the import threshold need confirmation through
                // Images.verifyLargeSizeOkay before loading.
                if (fLen > Images.LARGE_IMAGE_IMPORT_THRESHOLD_BYTES) {
                    boolean stillOkay = Images.verifyLargeSizeOkay();
                    if (!stillOkay)
                        return;
                }
                
                // putImage registers the loaded image so that a later getImage with this key finds
                // it. If loading throws MalformedURLException, the trace is printed and the old
                // key is kept.
                try {
                    image = ImageLoader.loadImage(imageFile.getAbsolutePath(), imageBrowseButton);
                    String newPath = imageFile==null?null:imageFile.getPath();
                    if (newPath!=null) {
                        imageKey = Images.makeKey(newPath);
                    }
                    Images.getInstance().putImage(imageKey, image);
                    imageBrowseButton.setImage(image);
                    
                } catch (MalformedURLException ex) {
                    ex.printStackTrace();
                }
                
            }

            // Reached whether the dialog was approved or cancelled, so listeners should read the
            // current key rather than assume it changed.
            Iterator<ActionListener> iter = actionListeners.iterator();

            while (iter.hasNext()) {
                ActionListener al = iter.next();
                al.actionPerformed(e);
            }
        }
    };
    
    /**
     * Listeners of this panel, separate from the inner button's own listeners.
     */
    private List<ActionListener> actionListeners = new ArrayList<ActionListener>();
    
    public void addActionListener(ActionListener al) {
    	actionListeners.add(al);
    }
    
    public void removeActionListener(ActionListener al) {
    	actionListeners.remove(al);
    }
    
    /**
     * Shows its image scaled by ImageResizer to fit 40 by 40 as the icon; a null image leaves the
     * current icon as it is.
     */
    public static class ImageBrowseButton extends JButton {
    	private Image image;
    	private double w = 40;
    	private double h = 40;
    	
    	public ImageBrowseButton() {
    		this(null);	
    	}
    	
    	public ImageBrowseButton(Image img) {
    		setImage(img);
    	}
    	
    	public void setImage(Image img) {
    		this.image = img;
    		if (img !=null) {
                Image labelImg = new ImageResizer(w, h).resizeImage(image);
                setIcon(new ImageIcon(labelImg));
    		}
    	}
    }
    
    public String getImageKey() {
        return imageKey;
    }
    
    /**
     * Looks the image up in the Images store and refreshes the thumbnail; the stored file is not
     * changed.
     */
    public void setImageKey(String imageKey) {
        this.imageKey = imageKey;
        this.image = Images.getInstance().getImage(imageKey);
        imageBrowseButton.setImage(image);
    }
    
    public File getImageFile() {
        return imageFile;
    }
    
    public void setImageFile(File f) {
        this.imageFile = f;
    }
    
    /**
     * Builds a chooser with a thumbnail preview. Directories always pass the filter so the user
     * can navigate, and files pass by their lower-cased name.
     */
    public static JFileChooser getImageFileChooser(File f) {
        JFileChooser chooser = new JFileChooser(f);
        chooser.setAccessory(new ImageFileThumbnailAccessory(chooser));
        chooser.setFileFilter(new FileFilter() {
            @Override
            public boolean accept(File f) {
                if (f != null) {
                    if (f.isDirectory()) {
                        return true;
                    }
                    String name = f.getName().toLowerCase();
                    return isImageFileName(name);

                }
                return false;
            }

            @Override
            public String getDescription() {
                return "Image files";
            }
        });
        
        return chooser;
    }

    /**
     * Matches case-sensitively, so callers pass a lower-cased name as the filter does. Example:
     * "photo.jpeg" passes, while "photo.JPG" passes only after lower-casing.
     */
    public static boolean isImageFileName(String name) {
        return ((name.endsWith(".gif")) || (name.endsWith(".jpg")) ||
            (name.endsWith(".jpeg")) || (name.endsWith(".png"))) ;
    }

}

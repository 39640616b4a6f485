/*
 * Shows the image of the currently selected ImagePanel and offers a button to replace it. The
 * button picks a file in a chooser parented to the enclosing dialog or to the main frame. It
 * checks large files with the user, loads the image, and asks for confirmation with both images
 * shown. If the user agrees, it stores the new image in Images under the selected panel's key.
 */
package com.obnedor.clink.gui.widgets.imagelib;

import com.obnedor.clink.NavMaker;
import com.obnedor.clink.artifacts.Images;
import com.obnedor.clink.gui.EnableablePanel;
import com.obnedor.clink.gui.RowLayout;
import com.obnedor.clink.gui.pagelayout.ImageFileGetter;
import com.obnedor.filesystem.ImageLoader;

import java.awt.Image;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.net.MalformedURLException;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;

public class ImageEditPanel extends EnableablePanel {
	
	private ResizableImageView imageView = new ResizableImageView();
	private JLabel replaceOccurrencesLabel = new JLabel("Replace with ");
	private JButton chooseReplaceButton = new JButton("Choose...");
	private ImagePanel selectedImagePanel;
	
	public ImageEditPanel() {
		init();
	}
	
	private void init() {
		setLayout(new RowLayout(false));
		add(imageView);
		chooseReplaceButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				chooseImage();
			}
		});
		JPanel chooseReplacePanel = new EnableablePanel();
		chooseReplacePanel.add(replaceOccurrencesLabel);
		chooseReplacePanel.add(chooseReplaceButton);
		add(chooseReplacePanel);
		// Starts disabled until setSelectedImagePanel supplies a panel that has an image.
		setEnabled(false);
	}

	public void setSelectedImagePanel(ImagePanel selectedImagePanel) {
		this.selectedImagePanel = selectedImagePanel;
		// It is enabled only if both the panel and its image are non-null. A null argument clears
		// the shown image.
		setEnabled( selectedImagePanel != null &&
					selectedImagePanel.getImage() != null );
		imageView.setImage(selectedImagePanel != null ? selectedImagePanel.getImage() : null);
	}
	
	private void chooseImage() {
				
		File imageFile = null;

		File f = ImageFileGetter.defaultFileLoc;
		JFileChooser chooser = ImageFileGetter.getImageFileChooser(f);

		Window window = SwingUtilities.getWindowAncestor(this);
		// Parenting the chooser to an enclosing JDialog keeps it in front of that dialog;
		// otherwise the main frame is used.
		int action = (window instanceof JDialog)
				? chooser.showOpenDialog((JDialog) window)
				: chooser.showOpenDialog(NavMaker.getFrame());
		
		if (action != JFileChooser.APPROVE_OPTION)
			return;

		imageFile = chooser.getSelectedFile();
		if (imageFile == null) {
			return;
		}
		
        // Remembers the chosen folder so the next chooser opens there.
        ImageFileGetter.defaultFileLoc = imageFile.getParentFile();
		// ask the user before using a large image file
		long fLen = imageFile.length();
		// Files above the threshold go ahead only if the user accepts the size prompt from Images.
		if ( fLen > Images.LARGE_IMAGE_IMPORT_THRESHOLD_BYTES ) {

			boolean stillOkay = Images.verifyLargeSizeOkay();			
			if (! stillOkay) return;
		}
		
		try {
			Image image = ImageLoader.loadImage(imageFile.getAbsolutePath(), this);
			// Uses the same parent rule as the chooser, with the panel's current image as the
			// "before" picture.
			ConfirmImageReplaceDialog cDia = (window instanceof JDialog)
					? new ConfirmImageReplaceDialog(
							selectedImagePanel.getImage(), image, (JDialog) window)
					: new ConfirmImageReplaceDialog(
							selectedImagePanel.getImage(), image, NavMaker.getFrame());
			
			boolean ok = cDia.confirm();
			if (ok) {
				String newPath = (imageFile == null) 
						? null 
						: imageFile.getPath();
				if (newPath != null) {
					String imageKey = selectedImagePanel.getImageKey();
					// The new image goes in under the selected panel's existing key rather than a
					// new one; the boolean argument's effect is decided inside Images.
					Images.getInstance().putImage(imageKey, image, true);
				}
				
			}
		} catch (MalformedURLException ex) {
			ex.printStackTrace();
		}
	}

}

/*
 * Adds a preview to a file chooser. It listens for selection changes and, for names that pass the
 * image-name check, loads the file on a background thread. It then posts the thumbnail and a size
 * caption back to the event thread. currentFile records the latest request, so a slow load for an
 * earlier selection cannot overwrite a newer preview.
 */
package com.obnedor.clink.gui.widgets.imagelib;

import com.obnedor.clink.gui.RowLayout;
import com.obnedor.clink.gui.pagelayout.ImageFileGetter;
import com.obnedor.filesystem.ImageLoader;

import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.Image;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.File;
import java.net.MalformedURLException;
import java.text.DecimalFormat;
import java.text.NumberFormat;

import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;
import javax.swing.border.EmptyBorder;

public class ImageFileThumbnailAccessory 
		extends JPanel 
		implements PropertyChangeListener {
	
	private final Font captionFont = new Font("Dialog", Font.PLAIN, 10);
	private NumberFormat kbFormat = new DecimalFormat();
	private ResizableImageView imageView = new ResizableImageView(120, 120);
	private JLabel caption = new JLabel();
	/**
	 * The file whose preview was most recently requested; only its load may update the view.
	 */
	private File currentFile;
	
	public ImageFileThumbnailAccessory(JFileChooser chooser) {
		super();
		chooser.addPropertyChangeListener(this);
		init();
	}
	
	private void init() {
		setLayout(new RowLayout(6, true));
		add(imageView);
		JPanel captionPanel = new JPanel(new FlowLayout(FlowLayout.CENTER));
		captionPanel.add(caption);
		add(captionPanel);
		caption.setFont(captionFont);
		setBorder(new EmptyBorder(0,6,6,6));
		kbFormat.setMaximumFractionDigits(2);
		kbFormat.setMinimumFractionDigits(2);
	}

	public void propertyChange(PropertyChangeEvent changeEvent) {
		
		String changeName = changeEvent.getPropertyName();

		// Other chooser properties are ignored, and a file that is not an image name leaves the
		// previous preview and caption unchanged.
		if (changeName.equals(JFileChooser.SELECTED_FILE_CHANGED_PROPERTY)) {
			File file = (File) changeEvent.getNewValue();
			if (file != null) {
				String name = file.getName();
				if (ImageFileGetter.isImageFileName(name)) {
					caption.setText("loading preview...");
					doImageLoad(file);
				}				
			}
		}
	}
	
	private void doImageLoad(final File file) {
		
		currentFile = file;
		// Loading runs off the event thread so the chooser stays responsive; only the final update
		// is handed back through invokeLater.
		Thread t = new Thread() {
			public void run() {
				try {
					final long fLen = file.length();
					final Image image = ImageLoader.loadImage(file.getAbsolutePath(), null);
					SwingUtilities.invokeLater(new Runnable() {
						public void run() {
							// Identity comparison drops stale results: if the user picked another
							// file while this one loaded, currentFile has moved on.
							if (file != currentFile) {
								return;
							}
							// Sizes up to 1024 bytes show as bytes, and larger ones as kilobytes
							// with exactly two decimals, e.g. 1536 bytes becomes 1536/1024 = 1.50
							// KB.
							final String captionText 
									= (fLen <= 1024) 
										? fLen + " bytes" 
										: kbFormat.format(((float) fLen)/1024.0) + " KB";
							imageView.setImage(image);
							caption.setText(captionText);
						}
					});
				} catch (MalformedURLException ex) {
					ex.printStackTrace();
				}
			}
		};
		t.start();
	}
}

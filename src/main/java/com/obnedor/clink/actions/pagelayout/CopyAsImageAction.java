/*
 * Copies the selected page layout components to the system clipboard as one image. The selection
 * is reordered so grouping components come first, then passed to the inherited image builder. The
 * result is wrapped in a transferable that offers only the standard image flavor. A separate
 * static helper encodes a buffered image as PNG into a byte stream.
 */
package com.obnedor.clink.actions.pagelayout;

import com.obnedor.clink.gui.ImageCan;
import com.obnedor.clink.screenbuilder.PageLayoutSelectionModel;
import com.obnedor.clink.screenbuilder.PageLayoutSelectionModelBase;
import com.obnedor.clink.screenbuilder.widgets.OvComponent;
import com.obnedor.clink.screenbuilder.widgets.OvGrouping;
import com.obnedor.exception.ExceptionManager;

import java.awt.Image;
import java.awt.Toolkit;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.awt.event.ActionEvent;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;

import javax.imageio.ImageIO;
import javax.imageio.ImageWriter;
import javax.imageio.stream.ImageOutputStream;
import javax.swing.ImageIcon;

public class CopyAsImageAction extends AbstractComponentsAsImageAction {
    private static CopyAsImageAction instance = new CopyAsImageAction();
	
	public static CopyAsImageAction getInstance() {
		return instance;
	}
	
	private CopyAsImageAction() {
		super("Copy As Image", new ImageIcon(ImageCan.copyImageImage));
		setShortDescription("Copy selected components to the clipboard as an image");
		setEnabled(false);
		// Listens for selection changes; the handler that sets enablement is inherited from the
		// parent class.
		PageLayoutSelectionModelBase.addPageLayoutSelectionListener(this);
	}
	
	@Override
	public void actionPerformed(ActionEvent e) {
		List<OvComponent> selComps = PageLayoutSelectionModel.getActiveInstance().getSelectedComponents();
		// The sort works on a copy, so the selection model's own list is left in its order.
		selComps = sortBgImagesToTop(selComps);
		
		BufferedImage image = makeImageFromComposites(selComps);
		ImageSelection imageSelection = new ImageSelection(image);
		// Passing null as the owner means no notice is sent when another program replaces the
		// clipboard contents.
		Toolkit.getDefaultToolkit().getSystemClipboard().setContents(imageSelection, null);
	}

	private static List<OvComponent> sortBgImagesToTop(List<OvComponent> components) {
		List<OvComponent> sorted = new ArrayList<OvComponent>(components);
		Collections.sort(sorted, ovcComparator);
		return sorted;
	}
	/**
	 * Puts groupings before everything else and treats any two of the same kind as equal. Because
	 * Collections.sort is stable, equal items keep their order: [A, G1, B, G2] becomes [G1, G2, A,
	 * B].
	 */
	private static final Comparator<OvComponent> ovcComparator = new Comparator<OvComponent>() {
		public int compare(OvComponent first, OvComponent second) {
			if ((first instanceof OvGrouping) && !(second instanceof OvGrouping)) {
				return -1;
			}
			if ((second instanceof OvGrouping) && !(first instanceof OvGrouping)) {
				return 1;
			}
			return 0;
		}
	};


	/**
	 * Uses the first PNG writer that ImageIO returns. If encoding runs out of memory it asks for
	 * garbage collection, yields, and writes once more; a second OutOfMemoryError propagates. An
	 * IOException is logged, not thrown, so the stream may hold partial or no data.
	 */
	public static void doImageCopy(BufferedImage image, ByteArrayOutputStream baos) {
	    Iterator<ImageWriter> writers =  ImageIO.getImageWritersByFormatName("png");
	    ImageWriter writer = writers.next();
	    
 	    ImageOutputStream ios = null;
	    try {
	    ios = ImageIO.createImageOutputStream(baos);
	    writer.setOutput(ios);
	    try {
	    	writer.write(image);
	    }
	    catch (OutOfMemoryError oom) {
	    	System.gc();
	    	// give gc a chance to work
	    	Thread.yield();
	    	writer.write(image);
	    }
	    }
	    catch (IOException e) {
	    	ExceptionManager.writeToLogFile("Error exporting image", e);
	    }
	    finally {
	    	try {	    		
	    		ios.close();
	    	}
	    	catch (Exception ignore) {}
	    	// Flushing releases cached resources of the image once it has been written.
	    	image.flush();
	    }
	}
	
	 // This class is used to hold an image while on the clipboard.
	public static class ImageSelection implements Transferable {
		/**
		 * Only one of the byte array and the image is set, depending on which constructor was
		 * used.
		 */
		private byte[] imageBytes;
		private Image image;
		private DataFlavor desiredFlavor = DataFlavor.imageFlavor;
		
		public ImageSelection(byte[] bytes) {
			imageBytes = bytes;
		}

		public ImageSelection(Image img) {
			image = img;
		}

		// Returns supported flavors
		public DataFlavor[] getTransferDataFlavors() {
			return new DataFlavor[] {desiredFlavor};
		}

		// Returns true if flavor is supported
		public boolean isDataFlavorSupported(DataFlavor flavor) {
			return desiredFlavor.equals(flavor);
		}

		// Returns image
		public Object getTransferData(DataFlavor flavor) throws UnsupportedFlavorException, IOException {
			if (!desiredFlavor.equals(flavor)) {
				throw new UnsupportedFlavorException(flavor);
			}
			// When built from bytes, the image is decoded from them each time the data is
			// requested.
			Image img = image == null ? Toolkit.getDefaultToolkit().createImage(imageBytes) : image;
			return img;
		}
	}
}

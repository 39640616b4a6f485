/*
 * Accepts drag-and-drop onto a page layout panel and turns the dropped data into pasted content at
 * the drop point. The flavor check and the source-action check run during the drag and again on
 * the drop itself. A dropped string or image is pasted directly. A file list is first sorted by
 * file extension into images and texts. The files are then loaded, and each group is pasted in
 * turn at that same point. Large image files need a confirmation step, and loaded images are also
 * cached in the shared Images store.
 */
package com.obnedor.clink.screenbuilder;

import com.obnedor.clink.StaticProperties;
import com.obnedor.clink.artifacts.Images;
import com.obnedor.clink.gui.pagelayout.PageLayoutPanel;
import com.obnedor.exception.ExceptionManager;
import com.obnedor.filesystem.FilesystemReader;
import com.obnedor.filesystem.ImageLoader;

import java.awt.Image;
import java.awt.Point;
import java.awt.datatransfer.DataFlavor;
import java.awt.dnd.DnDConstants;
import java.awt.dnd.DropTargetDragEvent;
import java.awt.dnd.DropTargetDropEvent;
import java.awt.dnd.DropTargetEvent;
import java.awt.dnd.DropTargetListener;
import java.io.File;
import java.net.MalformedURLException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class PageLayoutDropTarget implements DropTargetListener {

	private PageLayoutPanel pageLayoutPanel;

	/**
	 * Copy or move; a source that offers neither, for example link only, fails both isDragOk and
	 * drop.
	 */
	public static final int acceptableActions = DnDConstants.ACTION_COPY_OR_MOVE;

	/**
	 * Order matters: chooseFlavor keeps the last match, so a string beats an image, which beats a
	 * file list.
	 */
	DataFlavor[] flavors = new DataFlavor[] { DataFlavor.javaFileListFlavor,
			DataFlavor.imageFlavor, DataFlavor.stringFlavor };

	public PageLayoutDropTarget(PageLayoutPanel p) {
		pageLayoutPanel = p;
	}

	public boolean isDragOk(DropTargetDragEvent dtde) {

		// A null drop event makes chooseFlavor test only the drag event.
		DataFlavor chosen = chooseFlavor(dtde, null);
		if (chosen == null) {
			return false;
		}

		int sa = dtde.getSourceActions();
		// Example: ACTION_LINK alone ANDed with ACTION_COPY_OR_MOVE gives 0, so the drag is
		// refused.
		if ((sa & acceptableActions) == 0) {
			return false;
		}

		return true;
	}

	// picks the last supported flavor; exactly one of the events is expected to be non-null
	public DataFlavor chooseFlavor(DropTargetDragEvent dragE,
			DropTargetDropEvent dropE) {
		DataFlavor chosen = null;

		{
			for (int i = 0; i < flavors.length; i++) {
				// Example: for a drop offering a file list and a string, i=0 picks the file list,
				// then i=2 replaces it with the string, which is returned.
				if ((dragE == null && dropE.isDataFlavorSupported(flavors[i]))
						|| (dropE == null && dragE
								.isDataFlavorSupported(flavors[i]))) {
					chosen = flavors[i];
				}
			}
		}
		return chosen;
	}

	public void dragEnter(DropTargetDragEvent dtde) {
		if (!isDragOk(dtde)) {
			dtde.rejectDrag();
			return;
		}
		// Accepts with both copy and move, not only the action the user chose.
		dtde.acceptDrag(acceptableActions);
	}

	public void dragOver(DropTargetDragEvent dtde) {
		if (!StaticProperties.badDnd) {

		}
	}

	public void dropActionChanged(DropTargetDragEvent dtde) {
		if (!isDragOk(dtde)) {
			dtde.rejectDrag();
			return;
		}
		dtde.acceptDrag(acceptableActions);
	}

	public void dragExit(DropTargetEvent dte) {
	}

	public void drop(DropTargetDropEvent dtde) {
		DataFlavor chosen = chooseFlavor(null, dtde);
		if (chosen == null) {
			dtde.rejectDrop();
			return;
		}

		int sa = dtde.getSourceActions();
		if ((sa & acceptableActions) == 0) {
			dtde.rejectDrop();
			return;
		}

		Object data = null;
		try {
			// The drop is accepted before the data is fetched, so any later failure ends with
			// dropComplete(false) rather than a reject.
			dtde.acceptDrop(acceptableActions);

			data = dtde.getTransferable().getTransferData(chosen);
			if (data == null) {
				// A null payload is turned into an exception so it takes the same error path as a
				// failed fetch.
				throw new NullPointerException();
			}
		} catch (Exception ex) {
			ExceptionManager.showException(
					"An error occurred in the drag/drop operation", ex);
			dtde.dropComplete(false);
			return;
		}

		// Every pasted item uses this one point, so several dropped files land at the same
		// coordinates.
		Point dropPt = dtde.getLocation();

		// is it plain text?
		if (chosen == DataFlavor.stringFlavor) {
			pageLayoutPanel.pasteText(data.toString(), dropPt.x, dropPt.y);
		}

		// does it appear to be an image?
		else if (chosen == DataFlavor.imageFlavor) {
			if (data instanceof Image) {
				pageLayoutPanel.pasteImage((Image) data, dropPt.x, dropPt.y);
			}
		}

		// is this a file list
		else if (chosen == DataFlavor.javaFileListFlavor) {
			// Only the extension decides a file's kind, and unmatched files are skipped. HTML
			// names pass appearsToBeText, so HTML files go to the text list and are pasted with
			// pasteText.
			List<File> fileList = (List<File>) data;
			Iterator<File> iter = fileList.iterator();
			List<Image> images = new ArrayList<Image>();
			List<String> texts = new ArrayList<String>();
			List<String> htmls = new ArrayList<String>();

			while (iter.hasNext()) {
				File file = iter.next();

				// does it appear to be an image?
				if (appearsToBeImage(file.getName())) {
					Image img = loadImage(file);
					if (img != null) {
						images.add(img);
					}
				}

				// text or html
				else if (appearsToBeText(file.getName())) {
					String s = loadText(file);
					if (s != null) {
						texts.add(s);
					}
				}
			}
			// All images are pasted before any text, whatever the order of the dropped list.
			loadImages(images, dropPt.x, dropPt.y);
			loadTexts(texts, dropPt.x, dropPt.y);
			loadHtmls(htmls, dropPt.x, dropPt.y);
		}
		// Reached for every accepted flavor, even when image data is not an Image or no file could
		// be used.
		dtde.dropComplete(true);
	}

	private void loadImages(List<Image> imageList, int mouseX, int mouseY) {
		if (imageList != null && imageList.size() > 0) {
			Iterator<Image> iter = imageList.iterator();
			while (iter.hasNext()) {
				Image img = iter.next();
				pageLayoutPanel.pasteImage(img, mouseX, mouseY);
			}
		}
	}

	private void loadTexts(List<String> textList, int mouseX, int mouseY) {
		if (textList != null && textList.size() > 0) {
			Iterator<String> iter = textList.iterator();
			while (iter.hasNext()) {
				String s = iter.next();
				pageLayoutPanel.pasteText(s, mouseX, mouseY);
			}
		}
	}

	private void loadHtmls(List<String> htmlList, int mouseX, int mouseY) {
		if (htmlList != null && htmlList.size() > 0) {
			Iterator<String> iter = htmlList.iterator();
			while (iter.hasNext()) {
				String s = iter.next();
				pageLayoutPanel.pasteHtml(s, mouseX, mouseY);
			}
		}
	}

	private Image loadImage(File imageFile) {
		Image image = null;

		// large files need confirmation first
		long fLen = imageFile.length();
		// Above the threshold, a false from Images.verifyLargeSizeOkay returns null, so drop skips
		// the file.
		if (fLen > Images.LARGE_IMAGE_IMPORT_THRESHOLD_BYTES) {
			boolean stillOkay = Images.verifyLargeSizeOkay();
			if (!stillOkay) {
				return null;
			}
		}

		try {
			image = ImageLoader.loadImage(imageFile.getAbsolutePath(),
					pageLayoutPanel);

			String newPath = imageFile == null ? null : imageFile.getPath();
			String imageKey = null;

			if (newPath != null) {
				// The loaded image is cached in the shared Images instance under a key made from
				// the file's path.
				imageKey = Images.makeKey(newPath);
			}

			Images.getInstance().putImage(imageKey, image);
		} catch (MalformedURLException ex) {
			ExceptionManager.showException(
					"There was an error trying to load the image", ex);
			ex.printStackTrace();
		} catch (Exception ex) {
			ExceptionManager.showException(
					"There was an error trying to load the image", ex);
			ex.printStackTrace();
		}

		// After a caught exception the error has been shown, and whatever was assigned, possibly
		// null, is returned.
		return image;
	}

	private String loadText(File textFile) {
		String s = null;

		s = FilesystemReader.readFromFile(textFile);
		return s;
	}

	private boolean appearsToBeImage(String filename) {
		if (filename == null) {
			return false;
		}

		// only the file extension is checked
		filename = filename.toLowerCase();

		// Case-insensitive: "Photo.PNG" is lowered to "photo.png" and matches, while "png" with no
		// dot does not.
		return filename.endsWith(".gif") || filename.endsWith(".jpg")
				|| filename.endsWith(".jpeg") || filename.endsWith(".png")
				|| filename.endsWith(".tif") || filename.endsWith(".tiff")
				|| filename.endsWith(".bmp") || filename.endsWith(".psd");
	}

	private boolean appearsToBeHtml(String filename) {
		if (filename == null) {
			return false;
		}

		// only the file extension is checked
		filename = filename.toLowerCase();

		return filename.endsWith(".html") || filename.endsWith(".htm")
				|| filename.endsWith(".shtml") || filename.endsWith(".xhtml");
	}

	private boolean appearsToBeText(String filename) {
		if (filename == null) {
			return false;
		}

		// only the file extension is checked
		filename = filename.toLowerCase();

		// HTML names also count as text, so "page.htm" returns true here.
		return appearsToBeHtml(filename) || filename.endsWith(".txt")
				|| filename.endsWith(".xml");
	}

}

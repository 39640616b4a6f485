package com.obnedor.clink.artifacts;

import com.obnedor.clink.NavMaker;
import com.obnedor.clink.confirm.ConfirmMediator;
import com.obnedor.clink.document.DocumentCloseListener;
import com.obnedor.clink.gui.AppStatusBar;
import com.obnedor.clink.gui.widgets.imagelib.ImagesListener;
import com.obnedor.clink.screenbuilder.widgets.OvComponent;
import com.obnedor.exception.ExceptionManager;
import com.obnedor.filesystem.ImageLoader;
import com.obnedor.util.DataConversionUtils;
import com.obnedor.util.HashUtil;

import java.awt.Graphics;
import java.awt.Image;
import java.awt.Toolkit;
import java.awt.image.BufferedImage;
import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import javax.imageio.ImageIO;
import javax.imageio.ImageWriter;
import javax.imageio.stream.ImageOutputStream;
import javax.swing.ImageIcon;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

/**
 * Application-wide image store: images by key plus a reference count per key. Both maps are
 * emptied when a document closes.
 */
public class Images implements DocumentCloseListener
{
	/**
	 * The master map (String to Image) that stores the key-image pairs.
	 */
	private Map<String,Image> imagesMap;
	
	/**
	 * Map of references.  Uses String, Integer for keys/values.
	 * This map is the backing store for Images references.
	 */
	private Map<String,Integer> referencesMap;
	
	/**
	 * Listeners must not add or remove listeners from imagesChanged, because the for-each in
	 * notifyImagesListeners would throw ConcurrentModificationException.
	 */
	private List<ImagesListener> imagesListeners = new ArrayList<ImagesListener>();
	
	public static final String DEFAULT_IMAGE_PATH = "default_img.gif";
	public static final String ZIP_IMG_DIR = "img";
	/**
	 * Byte limits, one per operation. For example, a 70000-byte image is over the import limit but
	 * under the paste and export limits.
	 */
	public static final long LARGE_IMAGE_IMPORT_THRESHOLD_BYTES = 64000;
	public static final long LARGE_IMAGE_PASTE_THRESHOLD_BYTES = 100000;
	public static final long LARGE_IMAGE_EXPORT_THRESHOLD_BYTES = 96000;
	
	/**
	 * The default image.  This default will be returned if an attempt to access
	 * a nonexistent key/value pair is made.
	 */
	private Image defaultImage;
	
	private static Images instance = new Images();
	
	public static Images getInstance()
	{
		return instance;
	}
	
	private Images()
	{
		imagesMap = new HashMap<String,Image>();
		referencesMap = new HashMap<String,Integer>();
		makeDefaultImage();
		// Registers for document close so both maps are cleared between documents.
		NavMaker.addDocumentCloseListener(this);
	}
	
	// ================================================================
	// Methods for dealing with images listeners and their notification.
	// ================================================================
	
	public void addImagesListener(ImagesListener listener)
	{
		imagesListeners.add(listener);
	}
	
	public void removeImagesListener(ImagesListener listener)
	{
		imagesListeners.remove(listener);
	}
	
	public void notifyImagesListeners()
	{
		for (ImagesListener listener : imagesListeners)
		{
			listener.imagesChanged();
		}
	}
	
	// ===============================================
	// Map Accessors.
	// ===============================================
	
	/**
	 * Puts an image in the map as long as an image with the
	 * specified name doesn't already exist.
	 */
	public void putImage(String key, Image image)
	{
		putImage(key, image, false);
	}
	
	/**
	 * Puts the specified image in the map with the specified key.
	 * If okToOverwrite is true, and image for key exists, the image
	 * will be replaced.
	 */
	public synchronized void putImage(String key, Image image, boolean okToOverwrite)
	{
		Object existing = imagesMap.get(key);
		// Without overwrite permission, an existing image wins and listeners are not notified.
		if (existing == null || okToOverwrite)
		{
			imagesMap.put(key, image);
			notifyImagesListeners();
		}
	}
	
	public synchronized Image getImage(String key)
	{
		Image img = imagesMap.get(key);
		// A missing key returns the default image, so callers cannot tell a miss from a stored
		// default.
		if (img == null)
		{
			img = defaultImage;
		}
		return img;
	}
	
	// ===============================================
	// Reference Counting.
	// ===============================================
	
	public synchronized void addReferenceToImage(String imageKey)
	{
		Integer num = referencesMap.get(imageKey);
		
		// Get the current reference count for this key.
		int count = (num == null) ? 0 : num.intValue();
		
		// increment it.
		count++;
		
		// put the new reference back into the map.
		referencesMap.put(imageKey, count);
	}
	
	public synchronized void removeReferenceFromImage(String imageKey)
	{
		// An unknown key gives a count of -1 here; it is then removed, so nothing changes.
		int count = getNumReferences(imageKey);
		count--;
		
		// No count is kept at zero or below. For example, a count of 1 drops to 0 and the key is
		// removed.
		if (count <= 0)
		{
			// No references left.
			referencesMap.remove(imageKey);
		}
		else
		{
			// Put back into the map.
			referencesMap.put(imageKey, new Integer(count));
		}
	}
	
	/**
	 * Removes the image from the map.
	 */
	public void removeImageFile(String imageKey)
	{
		// Only the image is removed; any reference count for the key stays in referencesMap.
		imagesMap.remove(imageKey);
		notifyImagesListeners();
	}
	
	public boolean maybeRemoveReference(String oldImageKey)
	{
		int refsToOldImage = getInstance().getNumReferences(oldImageKey);
		// At most one reference, the one being replaced, means the image is about to be unused, so
		// the user may drop it entirely.
		if (refsToOldImage <= 1)
		{
			ConfirmMediator mediator = new ConfirmMediator(ConfirmMediator.MODE_USER_CHOICE);
			mediator.setUsesCancel(false);
			mediator.setRememberText("Remember my decision");
			int doEntireRemoveChoice = mediator.getChoice(ConfirmMediator.CONFIRM_KEY_ENTIRELY_REMOVE_IMAGE);
			if (doEntireRemoveChoice == JOptionPane.YES_OPTION)
			{
				getInstance().removeImageFile(oldImageKey);
				// Returns true only when the image itself was removed.
				return true;
			}
		}
		return false;
	}
	
	public Image getDefaultImage()
	{
		return defaultImage;
	}
	
	// ===============================================
	// Miscellaneous
	// ===============================================
	
	/**
	 * Returns the keySet of the internal map.
	 */
	public Set<String> imagesMapKeySet()
	{
		// Live view of the map, not a copy. Adding images while iterating it throws
		// ConcurrentModificationException.
		return imagesMap.keySet();
	}
	
	public int imagesMapSize()
	{
		return imagesMap.size();
	}
	
	/**
	 * Utility method.  Returns the number of images with at least one reference.
	 */
	public int getNumImagesWithReferences()
	{
		Iterator<String> iter = imagesMapKeySet().iterator();
		int count = 0;
		while (iter.hasNext())
		{
			String key = iter.next();
			// Only keys present in imagesMap are counted; counts for removed images are ignored.
			if (getNumReferences(key) > 0)
			{
				count++;
			}
		}
		return count;
	}
	
	public int getNumReferences(String imageKey)
	{
		Integer num = referencesMap.get(imageKey);
		return (num == null) ? 0 : num.intValue();
	}
	
	/**
	 * Returns the key for the passed in file name.
	 */
	public static String makeKey(String filename)
	{
		String ext = ".png";
		if (filename == null)
		{
			// With no filename, a timestamp plus a random 0..998 suffix forms the name, and the
			// extension stays .png.
			filename = System.currentTimeMillis() + "-" + (int)(Math.random() * 999);
		}
		else
		{
			int lastDot = filename.lastIndexOf(".");
			if (lastDot != -1)
			{
				// The extension keeps its dot: "logo.gif" gives ".gif", while a name with no dot
				// gets ".png".
				ext = filename.substring(lastDot);
			}
		}
		// Equal filenames always give the same key. getBytes uses the platform charset, so
		// non-ASCII names may hash differently across platforms.
		byte[] hash = HashUtil.makeHash(filename.getBytes());
		String hexName = new String(DataConversionUtils.bytesToHex(hash));
		return hexName + ext;
	}
	
	// =========================================
	// Load the default image into memory
	// =========================================
	private void makeDefaultImage()
	{
		URL url = OvComponent.class.getResource(ZIP_IMG_DIR + "/" + DEFAULT_IMAGE_PATH);
		Toolkit tk = Toolkit.getDefaultToolkit();
		defaultImage = tk.getImage(url);
		// Drawing once starts loading the lazily created Toolkit image.
		Graphics dummyGraphics = AppStatusBar.getInstance().getDummyGraphics();
		dummyGraphics.drawImage(defaultImage, 0, 0, null);
	}
	
	// ================================================================
	// DocumentCloseListener
	// ================================================================
	
	public void documentClosing()
	{
		// The default image is kept; only document images and counts are dropped.
		imagesMap.clear();
		referencesMap.clear();
	}
	
	public void documentClosed()
	{
		// nothing
	}
	
	// ================================================================
	// Other
	// ================================================================
	
	/**
	 * Utility method.  Forces all images in the map to be loaded
	 * (Meaning, an off-screen gfx call to draw the image is made).
	 */
	public void forceImagesLoad() 
	{
		Iterator<String> iter = imagesMap.keySet().iterator();
		BufferedImage bgImg = new BufferedImage(1,1,BufferedImage.TYPE_INT_ARGB);
		Graphics g = bgImg.getGraphics();
		while (iter.hasNext()) 
		{
			Image img = imagesMap.get(iter.next());
			// Drawing onto a 1x1 target is enough to start loading each image.
			g.drawImage(img, 0, 0, null);
		}
		g.dispose();
	}

	public void loadImageFromZipEntry(String name, ZipEntry zipEntry, ZipFile zipFile)
		throws IOException
	{
		// Grab an input stream on the zip file.
	    int BUFFER = 2048;
	    BufferedInputStream is = new BufferedInputStream(zipFile.getInputStream(zipEntry));
	    try
	    {
	    byte[] data = new byte[BUFFER];
	    ByteArrayOutputStream baos = new ByteArrayOutputStream();
	    int currentByte;
	    // read may fill fewer than 2048 bytes, so only the returned count is copied.
	    while ((currentByte = is.read(data, 0, BUFFER)) != -1)
	    {
	    	baos.write(data, 0, currentByte);
	    }
	    byte[] bytes = baos.toByteArray();
	    
	    // Create the image with the byte array.
	    Toolkit tk = Toolkit.getDefaultToolkit();
	    Image img = tk.createImage(bytes);
		if (img != null)
		{
			// Asking for the width with an observer starts decoding the image.
			img.getWidth(AppStatusBar.getInstance().getDummyComponent());
		}
	    
	    // Chomp the first part off the name (that's where the image dir is).
	    // +1 for '/' char.
	    putImage(name.substring(Images.ZIP_IMG_DIR.length()+1), img);
	    
	    // Close streams.
	    baos.close();
	    }
	    finally
	    {
	    	is.close();
	    }
	}
	
	/**
	 * Exports the images to a directory, creating the directory
	 * if it doesn't exist.
	 */
	public void exportImages(File rootDir)
	{
		exportImages(rootDir, null);
	}
	
	/**
	 * onBeforeNextImageExportRun is run between each call to export each individual
	 * image.  It gives the caller an opportunity to repaint the UI periodically when
	 * exporting many image files.
	 */
	public void exportImages(File rootDir, Runnable onBeforeNextImageExportRun)
	{
		if (!rootDir.exists())
		{
			rootDir.mkdirs();
		}
		
		Iterator<String> iter = imagesMapKeySet().iterator();
		while (iter.hasNext())
		{
			String thisKey = iter.next();
			File thisFile = new File(rootDir, thisKey);
			// Keys become file names, so any key whose canonical path leaves rootDir, such as one
			// containing "../", is skipped.
			if (!isInsideDir(rootDir, thisFile))
			{
				continue;
			}
			Image image = imagesMap.get(thisKey);
			
			doImageExport(thisKey, image, thisFile);
			
			if (onBeforeNextImageExportRun != null)
			{
				// Now give an opportunity for UI repaints.
				if (SwingUtilities.isEventDispatchThread() == false)
				{
					try 
					{
						SwingUtilities.invokeAndWait(onBeforeNextImageExportRun);
					}
					catch (Exception e)
					{
						// nothing.
					}
				}
			}
		}
		// Export the default image as well.
		doImageExport(DEFAULT_IMAGE_PATH, defaultImage, new File(rootDir, DEFAULT_IMAGE_PATH));
	}
	
	private static boolean isInsideDir(File dir, File file)
	{
		try
		{
			String base = dir.getCanonicalPath();
			// The trailing separator keeps a sibling such as "/out2" from passing as inside
			// "/out".
			if (!base.endsWith(File.separator))
			{
				base = base + File.separator;
			}
			return file.getCanonicalPath().startsWith(base);
		}
		catch (IOException e)
		{
			// A path that cannot be resolved counts as outside, so that image is skipped.
			return false;
		}
	}
	
	public static void doImageExport(String filename, Image image, File file)
	{
		// The format follows the file name's extension, and the first writer registered for it is
		// used.
		String imgType = ImageLoader.getImageTypeFromFilename(filename);
		Iterator<ImageWriter> writers = ImageIO.getImageWritersByFormatName(imgType);
		ImageWriter writer = writers.next();
	    ImageOutputStream ios = null;
	    try
	    {
		    ios = ImageIO.createImageOutputStream(file);
		    writer.setOutput(ios);
		    
		    BufferedImage buffImage = null;
		    if (image instanceof BufferedImage)
		    {
		    	buffImage = (BufferedImage)image;
		    }
		    else
		    {
			    // Other images are redrawn into a BufferedImage whose color type also follows the
			    // file name.
			    ImageIcon loadedIcon = new ImageIcon(image);
			    buffImage = new BufferedImage(loadedIcon.getIconWidth(), loadedIcon.getIconHeight(),
		    			ImageLoader.getImageColorTypeFromFilename(filename));
			    Graphics g = buffImage.getGraphics();
			    g.drawImage(image, 0, 0, null);
			    g.dispose();
		    }
		    try
		    {
		    	writer.write(buffImage);
		    }
		    catch (OutOfMemoryError oom)
		    {
		    	// One retry after running out of memory; a second failure propagates.
		    	System.gc();
		    	Thread.yield();
		    	writer.write(buffImage);
		    }
	    }
	    catch (IOException e) 
	    {
	    	ExceptionManager.writeToLogFile("Error exporting image of type " + imgType, e);
	    }
	    finally
	    {
	    	try { ios.close(); } catch (Exception e) {/*nothing*/} 
	    	writer.dispose();
			// The caller's image is flushed after every export, whether it succeeds or fails,
			// including images still held in the map.
			cleanupImage(image);
	    }
	}
	
	public static void cleanupImage(Image image) 
	{
		image.flush();
	}
	
	/**
	 * Returns true if the user chose yes, or if the mediator reports the prompt was never seen.
	 */
	public static boolean verifyLargeSizeOkay() 
	{
		boolean stillOkay = false; 
		ConfirmMediator mediator = new ConfirmMediator(ConfirmMediator.MODE_USER_CHOICE);
		mediator.setUsesCancel(false);
		mediator.setRememberText("Don't ask me this again");
		int doImport = mediator.getChoice(ConfirmMediator.CONFIRM_KEY_IMPORT_LARGE_IMAGE); 
		if (doImport == JOptionPane.YES_OPTION)
		{
			stillOkay = true;
		}
		else
		{
			if (!mediator.userSawPrompt())
			{
				stillOkay = true;
			}
		}
		return stillOkay;
	}
}

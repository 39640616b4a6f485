/*
 * Loads clipart SVG documents through Batik and caches them by clip key. It reads their natural
 * size and renders them at any size by briefly rewriting the root width and height and then
 * restoring them. When the class initializes, it also preloads a thumbnail image for every clipart
 * in the library, which ClipartPanel shows. The main method regenerates the PNG thumbnails from
 * the SVGs.
 */
package com.obnedor.clink.clipart;

import com.obnedor.clink.screenbuilder.widgets.OvClipart;
import com.obnedor.exception.ExceptionManager;

import java.awt.Dimension;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.Toolkit;
import java.awt.geom.AffineTransform;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.net.URL;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

import org.apache.batik.bridge.BridgeContext;
import org.apache.batik.bridge.GVTBuilder;
import org.apache.batik.bridge.UserAgentAdapter;
import org.apache.batik.dom.svg.SAXSVGDocumentFactory;
import org.apache.batik.gvt.GraphicsNode;
import org.apache.batik.util.XMLResourceDescriptor;
import org.w3c.dom.svg.SVGDocument;
import org.w3c.dom.svg.SVGSVGElement;

public class ClipartUtils {

	private static String parser = XMLResourceDescriptor.getXMLParserClassName();
	private static SAXSVGDocumentFactory factory = new SAXSVGDocumentFactory(parser);
	
	/**
	 * Weak keys let an entry drop once its key string is no longer strongly referenced elsewhere,
	 * and the next call then parses the file again. Every caller gets the same document object, so
	 * the temporary size changes below are visible to them during a render.
	 */
	private static final Map<String, SVGDocument> svgDocumentCache = new WeakHashMap<String, SVGDocument>();
	
	/**
	 * On a miss, parses the clip's URL and caches the result. An IOException propagates and
	 * nothing is cached.
	 */
	public static SVGDocument getDocument(Clipart clip) throws IOException {
		SVGDocument document = svgDocumentCache.get(clip.getKey());
		if(document == null) {
			document = (SVGDocument) factory.createDocument(clip.getUrl().toString());
			svgDocumentCache.put(clip.getKey(), document);
		}
		return document;
	}
	
	/**
	 * Truncates the root width and height to ints, so "120.7" gives 120. If an attribute is
	 * missing or not numeric, parseDouble throws, and the method logs the error and returns the
	 * default widget size.
	 */
	public static Dimension getPreferredSize(Clipart clip) {
		String origW = null;
		String origH = null;
		try {
			SVGDocument document = getDocument(clip);

			SVGSVGElement rootEl = document.getRootElement();
			origW = rootEl.getAttribute("width");
			origH = rootEl.getAttribute("height");
			
			int w = (int) Double.parseDouble(origW);
			int h = (int) Double.parseDouble(origH);

			return new Dimension(w, h);
		} catch(Exception e) {
			ExceptionManager.writeToLogFile("Error getting pref clipart size for " + clip.getKey() + "; w=" + origW + "; h=" + origH, e);
			return new Dimension(OvClipart.DEFAULT_WIDTH,OvClipart.DEFAULT_HEIGHT);	// fallback size
		}
	}
	
	public static Image makeImage(Clipart clip, Dimension dim) throws IOException {
		SVGDocument document = getDocument(clip);

		// Set document size to desired dimension, render, then set back
		SVGSVGElement rootEl = document.getRootElement();
		String origW = rootEl.getAttribute("width");
		String origH = rootEl.getAttribute("height");
		// Batik builds the graphics tree from the root size, so the size is set before build and
		// restored after painting.
		rootEl.setAttribute("width", "" + dim.width);
		rootEl.setAttribute("height", "" + dim.height);

		UserAgentAdapter userAgentAdapter = new UserAgentAdapter();
		BridgeContext bridgeContext = new BridgeContext(userAgentAdapter);
		GVTBuilder builder = new GVTBuilder();
		GraphicsNode graphicsNode = builder.build(bridgeContext, document);
		// The image is exactly dim in size with a transparent background, so areas the SVG leaves
		// unpainted stay clear.
		BufferedImage bufferedImage = 
			new BufferedImage(dim.width, dim.height, BufferedImage.TYPE_INT_ARGB);

		Graphics2D g2d = (Graphics2D) bufferedImage.getGraphics();
		graphicsNode.paint(g2d);
		g2d.dispose();
		
		rootEl.setAttribute("width", "" + origW);
		rootEl.setAttribute("height", "" + origH);

		return bufferedImage;

	}
	
	/**
	 * Paints the clip at dim, translated by the offsets, into a Graphics2D owned by the caller,
	 * which is why it is not disposed here. Only IOException is caught and logged.
	 */
	public static void writeToGraphics(Clipart clip, Dimension dim, int offsetX, int offsetY, Graphics2D g2d) {
		try {
			SVGDocument document = getDocument(clip);

			// Set document size to desired dimension, render, then set back
			SVGSVGElement rootEl = document.getRootElement();
			String origW = rootEl.getAttribute("width");
			String origH = rootEl.getAttribute("height");
			rootEl.setAttribute("width", "" + dim.width);
			rootEl.setAttribute("height", "" + dim.height);
			UserAgentAdapter userAgentAdapter = new UserAgentAdapter();
			BridgeContext bridgeContext = new BridgeContext(userAgentAdapter);
			GVTBuilder builder = new GVTBuilder();
			GraphicsNode graphicsNode = builder.build(bridgeContext, document);
			graphicsNode.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
			// setTransform replaces the node's transform with a pure translation.
			AffineTransform aft = AffineTransform.getTranslateInstance(offsetX, offsetY);
			graphicsNode.setTransform(aft);
			graphicsNode.paint(g2d);
			rootEl.setAttribute("width", "" + origW);
			rootEl.setAttribute("height", "" + origH);
		} catch(IOException e) {
			ExceptionManager.writeToLogFile("Error writing clipart " + clip.getKey() + " to graphics at dimension " + dim, e);
		}
	}
	
	/* Cached Thumbnail Images */
	
	private static final Map<Clipart, Image> clipartImages = new HashMap<Clipart, Image>();

	static {
		// Runs on the first use of this class, including ClipartPanel.init calling getThumbImage,
		// and loads thumbnails for every clipart the library lists at that moment.
		List<Clipart> cliparts = ClipartLibrary.getInstance().getClipart();
		for(Clipart clipart : cliparts) {
			Image img = loadThumbImage(clipart);
			clipartImages.put(clipart, img);
		}
	}
	
	public static Image getThumbImage(Clipart clip) {
		// Returns null for a clip that was not in the library when the class initialized. Lookup
		// relies on Clipart's equals and hashCode.
		return clipartImages.get(clip);
	}
	
	/**
	 * Prefers an image already on the clip. Otherwise it resolves img/icon/<key>.png relative to
	 * this class's package, loads it through the default Toolkit and stores it on the clip for
	 * later calls.
	 */
	private static Image loadThumbImage(Clipart clip) {
		Image img = clip.getThumbImage();
		if(img == null) {
			URL url = ClipartUtils.class.getResource("img/icon/" + clip.getKey() + ".png");
			Toolkit tk = Toolkit.getDefaultToolkit();
			img = tk.getImage(url);
			clip.setThumbImage(img);
		}
		return img;
	}
	
	/* Development helper: exports every clipart as a PNG thumbnail into the source tree */
	
	private static void exportAllClipartsAsImageToClasspath() throws Exception {
		// Writes into the source tree under the working directory. Each file is replaced and
		// exported at the fitted thumbnail size, so a 200x100 SVG becomes a 50x25 PNG.
		ClipartLibrary lib = ClipartLibrary.getInstance();
		String rootDir = System.getProperty("user.dir");
		File parentDir = new File(rootDir, "src/com/obnedor/clink/clipart/img/icon");
		parentDir.mkdirs();
		System.out.println("Gonna export cliparts to " + parentDir);
		
		for(Clipart clip : lib.getClipart()) {
			File file = new File(parentDir, clip.getKey() + ".png");
			if(file.exists())
				file.delete();
			System.out.println("Exporting: " + file);
			
			Rectangle rect = ClipartPanel.getThumbClipartBounds(getDocument(clip));
			lib.exportClipartAsImage(clip.getKey(), file, new Dimension(rect.width, rect.height));
			
			System.out.println("...done");
		}
		System.out.println("Done exporting cliparts to " + parentDir);
	}

	/**
	 * Any exception stops the export and prints its stack trace.
	 */
	public static void main(String[] args) {
		try {
			exportAllClipartsAsImageToClasspath();
		} catch(Exception e) {
			e.printStackTrace();
		}
	}
	
}

/*
 * Exports the current map view to an image file the user picks. handleSave builds a fresh
 * GraphicalPanel from the shared panel's format manager, sizes it, and then runs run() on a new
 * thread. run() asks for a file, confirms any overwrite and picks the format from the chooser. For
 * SVG it renders through Batik's SVGGraphics2D. For any other format it paints into an RGB
 * BufferedImage and encodes that with Jimi. Failures are printed to the console, not shown to the
 * user.
 */
package com.obnedor.clink.gui;

import com.sun.jimi.core.Jimi;
import com.sun.jimi.core.JimiException;
import com.sun.jimi.core.raster.JimiRasterImage;
import com.obnedor.clink.NavMaker;
import com.obnedor.clink.gui.graphical.GraphicalContainer;
import com.obnedor.clink.gui.graphical.GraphicalPanel;
import com.obnedor.clink.gui.output.ImageExportUtils;

import java.awt.Frame;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStreamWriter;
import java.io.Writer;

import javax.swing.JFileChooser;

import org.apache.batik.dom.GenericDOMImplementation;
import org.apache.batik.svggen.SVGGraphics2D;
import org.w3c.dom.DOMImplementation;
import org.w3c.dom.Document;

/**
 * Runnable so the dialog, rendering and writing happen off the caller's thread; canvas must be set
 * by handleSave before run() executes.
 */
public class NavImageSaver implements Runnable {

	private GraphicalPanel canvas;
	private Frame parent;
	
	public NavImageSaver(Frame f) {
		parent = f;
	}
	
	/**
	 * Run saving of image.
	 */
	public void run() {
		// Print size is only valid after calculateSizes(), which handleSave calls before starting
		// the thread.
		int w = canvas.getPrintWidth();
		int h = canvas.getPrintHeight();
		BufferedImage image = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
		
		final JFileChooser chooser = new JFileChooser();
		chooser.setDialogTitle("Save Exported Map View");
		ImageExportUtils.setUpFileDialog(chooser);
		int retVal = chooser.showSaveDialog(parent);
		if (retVal == JFileChooser.APPROVE_OPTION) {
			File saveToFile = chooser.getSelectedFile();
			// If the user refuses to overwrite an existing file, nothing is written and the method
			// returns.
			if (saveToFile.exists()) {
				boolean allowOverwrite = NavMaker.allowFileOverwrite(saveToFile.getName());
				if (!allowOverwrite) return;
			}
			
			
			String imgType = ImageExportUtils.determineImageType(chooser);
						
			// SVG bypasses the raster image entirely; the BufferedImage allocated above is left
			// unused on this path.
			if (imgType.equals(ImageExportUtils.IMAGE_TYPE_SVG)) {
				saveSvg(saveToFile);
				return;
			}
			
			Graphics2D g = (Graphics2D)image.getGraphics();
			canvas.render(g, false, false);
			
			// Disposing releases the Graphics before the image pixels are read by Jimi below.
			if (g != null) g.dispose();
			
			try{
				// Jimi reads the pixels through the image's ImageProducer and writes them in the
				// format named by imgType.
				JimiRasterImage jrf = Jimi.createRasterImage(image.getSource());
				FileOutputStream imgOut = new FileOutputStream(saveToFile);
				try {
					Jimi.putImage(imgType, jrf, imgOut);
				} finally {
					imgOut.close();
				}
			}catch(JimiException je) {
				je.printStackTrace();
			}
			catch(Exception e) { 
				e.printStackTrace();
			}
		}
	}
	
	
	public void handleSave(){
		// A new panel sharing the on-screen panel's format manager, so the export renders the same
		// formatting without touching the displayed canvas.
		canvas = new GraphicalPanel(GraphicalContainer.getStaticGraphicalPanel().getFormatManager());
		canvas.calculateSizes();
		// Render and save on a separate thread
		Thread t = new Thread(this);
		t.start();
	}

	/**
	 * Renders the canvas into a DOM-backed SVG generator and streams the resulting SVG document to
	 * the file as UTF-8 text.
	 */
	public void saveSvg(File saveToFile) {
		// Get a DOMImplementation.
		DOMImplementation domImpl =
		  GenericDOMImplementation.getDOMImplementation();
		
		// Create an instance of org.w3c.dom.Document.
		Document document = domImpl.createDocument(null, "svg", null);
		
		// Create an instance of the SVG Generator.
		SVGGraphics2D svgGenerator = new SVGGraphics2D(document);
		
		// Render
		canvas.render(svgGenerator, true, false);
		
		// Finally, stream out SVG to the file using
		// UTF-8 encoding.
		boolean useCSS = true;
		try{
			FileOutputStream fos = new FileOutputStream(saveToFile);
			try {
				// Closing the writer flushes buffered characters; the finally block then closes
				// the underlying stream even if streaming fails.
				Writer out = new OutputStreamWriter(fos, "UTF-8");
				svgGenerator.stream(out, useCSS);
				out.close();
			} finally {
				fos.close();
			}
		}catch (Exception e){
			e.printStackTrace();
		}
	}
}

package com.obnedor.clink.actions.file;

import com.obnedor.clink.actions.OVAction;
import com.obnedor.clink.gui.output.ImageExporter;

import java.awt.event.ActionEvent;

/**
 * Exports the current document to images.
 * <p>
 */
public class ImageExportAction extends OVAction {

	private static ImageExportAction instance = new ImageExportAction();
	
	/**
	 * Gets the singleton
	 * <p>
	 * @return the instance of the ImageExportAction singleton
	 */
	public static ImageExportAction getInstance(){
		return instance;
	}
	
	private ImageExportAction(){
		super("Export as Images");
		setShortDescription("Export the Current Document to Images");
	}
	
	/**
	 * Each invocation builds a fresh ImageExporter, so no export state carries over between runs
	 * of this singleton.
	 */
	public void actionPerformed(ActionEvent e){
		
		ImageExporter imageOut = new ImageExporter();
		imageOut.handleOutput();
	}
	
}

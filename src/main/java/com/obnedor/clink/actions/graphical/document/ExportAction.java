package com.obnedor.clink.actions.graphical.document;

import com.obnedor.clink.NavMaker;
import com.obnedor.clink.actions.OVAction;
import com.obnedor.clink.gui.ImageCan;
import com.obnedor.clink.gui.NavImageSaver;

import java.awt.event.ActionEvent;

import javax.swing.ImageIcon;

/**
 * Menu action that saves the map view as an image. There is one shared instance, created when the
 * class loads.
 */
public class ExportAction extends OVAction {
	
	private static ExportAction instance = new ExportAction();
	
	public static ExportAction getInstance() {
		return instance;
	}

	private ExportAction() {
		super("Export Map...", new ImageIcon(ImageCan.exportToDocImg));
		
		setShortDescription("Export the Map View to an Image");
	}
	
	/** Performed when the "Export Map..." menu item is selected. Lets the user save
	 * the map view as an image
	 */
	public void actionPerformed (ActionEvent e)
	{
		// A new saver is built for each request, parented to the main frame.
		NavImageSaver tf = new NavImageSaver(NavMaker.getFrame());
		tf.handleSave();
	}
}

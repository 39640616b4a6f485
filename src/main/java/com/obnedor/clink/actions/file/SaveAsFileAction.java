/*
 * Saves the current document under a new name as XML. actionPerformed builds a DocumentSaver for
 * NavMaker's current document, passing null as its second argument, and calls save with the XML
 * type and a true flag.
 */
package com.obnedor.clink.actions.file;

import com.obnedor.clink.NavMaker;
import com.obnedor.clink.actions.OVAction;
import com.obnedor.clink.document.DocumentSaver;
import com.obnedor.clink.gui.GuiStatics;
import com.obnedor.clink.gui.ImageCan;

import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;

import javax.swing.ImageIcon;

/**
 * For <code>Save As...</code> operation.
 * <p>
 */
public class SaveAsFileAction extends OVAction {

	private static SaveAsFileAction instance = new SaveAsFileAction();
	
	/**
	 * Gets the singleton.
	 * <p>
	 * @return the single instance of this action
	 */
	public static SaveAsFileAction getInstance(){
		return instance;
	}
	
	private SaveAsFileAction(){
		super("Save As", new ImageIcon(
				GuiStatics.isMacFullLnf ? ImageCan.saveAsImageMac : ImageCan.saveAsImage));

		// Uses the shifted form of S, which leaves the plain S accelerator for SaveFileAction.
		setShiftAccelerator(KeyEvent.VK_S);
		setShortDescription("Save the Current File As");
	}
	
	public void actionPerformed(ActionEvent e){
		// A new saver is created for each invocation rather than kept on the singleton.
		DocumentSaver saver = new DocumentSaver(NavMaker.getDocument(), null);
		saver.save(NavMaker.TYPE_XML, true);
		
	}	
}

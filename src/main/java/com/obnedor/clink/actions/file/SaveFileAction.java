/*
 * Menu action that saves the current document by calling NavMaker.save with a null argument. The
 * single instance, created when the class loads, is shared through getInstance.
 */
package com.obnedor.clink.actions.file;

import com.obnedor.clink.NavMaker;
import com.obnedor.clink.actions.OVAction;
import com.obnedor.clink.gui.GuiStatics;
import com.obnedor.clink.gui.ImageCan;

import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;

import javax.swing.ImageIcon;

public class SaveFileAction extends OVAction {

	private static SaveFileAction instance = new SaveFileAction();
	
	/**
	 * Gets the singleton.
	 * <p>
	 * @return the single instance of this action
	 */
	public static SaveFileAction getInstance(){
		return instance;
	}
	
	private SaveFileAction(){
		super("Save", new ImageIcon(
			GuiStatics.isMacFullLnf ? ImageCan.saveImageMac : ImageCan.saveImage));

		// Plain S belongs to Save, and Save As takes the shifted form of the same key.
		setAccelerator(KeyEvent.VK_S);
		setShortDescription("Save the Current File");
	}
	
	public void actionPerformed(ActionEvent e){
		NavMaker.save(null);
	}
}

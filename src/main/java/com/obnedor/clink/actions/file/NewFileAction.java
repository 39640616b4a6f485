/*
 * Menu action for a new document. actionPerformed hands the whole job to NavMaker.newDoc, and one
 * instance, built when the class loads, is shared through getInstance.
 */
package com.obnedor.clink.actions.file;

import com.obnedor.clink.NavMaker;
import com.obnedor.clink.actions.OVAction;
import com.obnedor.clink.gui.ImageCan;

import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;

import javax.swing.ImageIcon;

public class NewFileAction extends OVAction {

	/**
	 * Built eagerly during class initialization, so getInstance never returns null.
	 */
	private static NewFileAction instance = new NewFileAction();
	
	/**
	 * Gets the singleton.
	 * <p>
	 * @return the single instance of this action
	 */
	public static NewFileAction getInstance(){
		return instance;
	}
	
	private NewFileAction(){
		super("New", new ImageIcon(ImageCan.newFileImage));
		setAccelerator(KeyEvent.VK_N);
		setShortDescription("Create a New File");
	}
	
	public void actionPerformed(ActionEvent e){
		NavMaker.newDoc();
	}
}

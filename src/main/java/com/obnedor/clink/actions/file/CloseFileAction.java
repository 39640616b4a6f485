/*
 * Menu action that closes the current document by handing the whole job to NavMaker.close. One
 * instance, built when the class loads, is shared by every caller through getInstance.
 */
package com.obnedor.clink.actions.file;

import com.obnedor.clink.NavMaker;
import com.obnedor.clink.actions.OVAction;
import com.obnedor.clink.gui.ImageCan;

import java.awt.event.ActionEvent;

import javax.swing.ImageIcon;

public class CloseFileAction extends OVAction {

	/**
	 * Created during class initialization, so getInstance never hands out null.
	 */
	private static CloseFileAction instance = new CloseFileAction();
	
	/**
	 * Gets the singleton.
	 * <p>
	 * @return the single instance of this action
	 */
	public static CloseFileAction getInstance(){
		return instance;
	}
	
	private CloseFileAction(){
		super("Close", new ImageIcon(ImageCan.closeFileImage));
		setShortDescription("Close the Current File");
	}
	
	public void actionPerformed(ActionEvent e){
		NavMaker.close();
	}
}

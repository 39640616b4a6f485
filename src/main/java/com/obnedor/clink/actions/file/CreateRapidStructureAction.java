/*
 * Starts a new rapid structure after giving the user a chance to deal with unsaved changes. The
 * work is wrapped in a Runnable and passed to NavMaker.allowUserChanges, and the action runs it at
 * once only when that call returns true. The single instance registers itself as a document-close
 * listener when it is built, and it re-enables itself each time a document closes.
 */
package com.obnedor.clink.actions.file;

import com.obnedor.clink.NavMaker;
import com.obnedor.clink.RapidStructureCreator;
import com.obnedor.clink.actions.OVAction;
import com.obnedor.clink.document.DocumentCloseListener;
import com.obnedor.clink.gui.GuiStatics;
import com.obnedor.clink.gui.ImageCan;

import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;

import javax.swing.ImageIcon;

/**
 * Creates a new rapid structure.
 * <p>
 */
public class CreateRapidStructureAction extends OVAction 
	implements DocumentCloseListener {

	private static CreateRapidStructureAction instance = new CreateRapidStructureAction();
	
	/**
	 * Gets the singleton.
	 * <p>
	 * @return the single instance of this action
	 */
	public static CreateRapidStructureAction getInstance(){
		return instance;
	}
	
	private CreateRapidStructureAction(){
		super("Create Rapid Structure", new ImageIcon(
			GuiStatics.isMacFullLnf ? ImageCan.rapidStructureImageMac : ImageCan.rapidStructureImage));
		setAccelerator(KeyEvent.VK_R);
		setShortDescription("Create a New Rapid Structure");
		setEnabled(true);
		NavMaker.addDocumentCloseListener(this);		
	}
	
	public void actionPerformed(ActionEvent e){
		
		// The change flag is read before allowUserChanges is called, so the reset decision
		// reflects the document as it was when the action fired.
		boolean needToReset = NavMaker.documentHasChanges();

		Runnable r = new Runnable() {
			public void run() {
				if (needToReset){ 
					// The document is reset only if it had changes; an unchanged document goes
					// straight to the creator.
					NavMaker.resetDocument();
				}
				
				RapidStructureCreator rs = new RapidStructureCreator();
				rs.execute();
			}
		};
		if (NavMaker.allowUserChanges(r)){
			r.run();
		}
	}

	public void documentClosing() {
		//empty
	}

	public void documentClosed() {
		// A closed document always leaves this action enabled again.
		setEnabled(true);
	}
}

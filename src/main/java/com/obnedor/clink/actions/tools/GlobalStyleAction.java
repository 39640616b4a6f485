package com.obnedor.clink.actions.tools;

import com.obnedor.clink.actions.OVAction;
import com.obnedor.clink.gui.pagelayout.StyleEditor;
import com.obnedor.clink.screenbuilder.styles.GlobalStyle;

import java.awt.event.ActionEvent;

/**
 *	Action to bring up the style editor on the global style.
 */
public class GlobalStyleAction extends OVAction {
	
	
	/**
	 *	Only instance of this class.
	 */
	private static GlobalStyleAction instance = new GlobalStyleAction();
	
	
	/**
	 *	Return singleton instance of this class.
	 *	@return		The singleton instance of this class
	 */
	public static GlobalStyleAction getInstance() { return instance; }
	
	
	/**
	 *	Init.
	 */
	private GlobalStyleAction() {
		
		super("Edit Global Style");
		setShortDescription("Edit this document's global style");
		
	}
	
	public void actionPerformed(ActionEvent e) { showStyleEditor(); }
	
	
	public void showStyleEditor() {
		// Each call opens a new editor on the shared global style instance rather than reusing an
		// open one.
		new StyleEditor(GlobalStyle.getInstance()).setVisible(true);	
	}
	
}

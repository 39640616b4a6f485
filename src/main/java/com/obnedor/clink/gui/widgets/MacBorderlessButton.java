/*
 * A BorderButton built with its boolean flag set to true, whose background is taken from the
 * preferences' selection color when it is constructed.
 */
package com.obnedor.clink.gui.widgets;

import com.obnedor.clink.prefs.Prefs;

import javax.swing.ImageIcon;

public class MacBorderlessButton extends BorderButton{
	
	public MacBorderlessButton(){
		super(true);
		myInit();
	}

	public MacBorderlessButton(ImageIcon icon) {
		super(icon, true);
		myInit();
	}
	
	private void myInit(){
		setBackground(Prefs.getInstance().getSelectionColor());
	}
}

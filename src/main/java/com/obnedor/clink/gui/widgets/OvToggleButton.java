/*
 * A toggle button whose text can be hidden without clearing it: with drawText off, getText returns
 * an empty string, so no label shows while the set text stays.
 */
package com.obnedor.clink.gui.widgets;

import javax.swing.Action;
import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JToggleButton;

public class OvToggleButton extends JToggleButton {
	
	protected ImageIcon greyIcon;
	
	protected JLabel iconLabel = new JLabel();
	private boolean drawText = true;
	
	public OvToggleButton(Action action) {
    	super(action);
    	init();
    }
	
	public OvToggleButton() {
    	super();
    	init();
    }

	private void init(){
		
	}
	
	public String getText(){
		if(drawText()){
			return super.getText();
		}
		return "";
	}
	
	public boolean drawText() {
		return drawText;
	}

	public void setDrawText(boolean drawText) {
		this.drawText = drawText;
	}
	
}

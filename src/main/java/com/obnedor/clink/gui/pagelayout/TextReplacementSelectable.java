package com.obnedor.clink.gui.pagelayout;

import java.awt.event.ActionListener;

import javax.swing.JComponent;

/**
 * Used to insert replacement text into text components
 * @see TextReplacements
 * @see TextReplacementsChooser
 */
public interface TextReplacementSelectable {
	
	/**
	 * Listeners fire when the user picks this replacement; getText() then supplies the text to
	 * insert.
	 */
	public void addActionListener(ActionListener l);
	public JComponent getComponent();
	public void setText(String s);
	public String getText();
}

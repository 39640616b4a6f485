/*
 * Acts as a plain button that serves as its own replacement-selectable component, using JButton's
 * inherited text and listener methods.
 */
package com.obnedor.clink.gui.pagelayout;

import javax.swing.JButton;
import javax.swing.JComponent;

/**
 * @see TextReplacementSelectable
 */
public class TextReplacementButtonSelectable extends JButton implements
		TextReplacementSelectable {

	/**
	 * @see TextReplacementSelectable#getComponent()
	 */
	public JComponent getComponent() {
		return this;
	}
}

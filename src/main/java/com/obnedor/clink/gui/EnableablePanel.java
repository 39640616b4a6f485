package com.obnedor.clink.gui;

import java.awt.Component;

import javax.swing.JPanel;

/**
 * <b>EnableablePanel</b> is a JPanel that enables or disables all of its
 * components when told to enable or disable itself.
 */
public class EnableablePanel extends JPanel{
	
	public EnableablePanel() {
		super();
	}



	/* (non-Javadoc)
	 * @see java.awt.Component#setEnabled(boolean)
	 */
	@Override
	public void setEnabled(boolean b) {
		// Only direct children are switched. Components nested inside a child change only if that
		// child passes the call on.
		super.setEnabled(b);
		
		Component[] cc = this.getComponents();
		int len = cc.length;
		for (int i = 0; i < len; i++) {
			Component c = cc[i];
			c.setEnabled(b);
		}
	}

}

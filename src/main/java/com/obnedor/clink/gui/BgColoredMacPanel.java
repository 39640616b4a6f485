/*
 * A JPanel that, on its first paint on a Mac while its root is a JFrame, takes the Mac background
 * colour and makes its direct JComponent children non-opaque so that colour shows through them.
 * paint() keeps checking meetsCriteria() until transparentize() has run once. The panel's own
 * opacity then follows willBeOpaque, which the (boolean, Object) constructor or setWillBeOpaque
 * sets.
 */
package com.obnedor.clink.gui;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.LayoutManager;

import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;

public class BgColoredMacPanel extends JPanel {
	private boolean componentsTransparent = false;
	private boolean willBeOpaque = true;

	public BgColoredMacPanel() {		
	}

	/**
	 * @param isDoubleBuffered
	 */
	public BgColoredMacPanel(boolean isDoubleBuffered) {
		super(isDoubleBuffered);
	}

	/**
	 * @param layout
	 * @param isDoubleBuffered
	 */
	public BgColoredMacPanel(LayoutManager layout, boolean isDoubleBuffered) {
		super(layout, isDoubleBuffered);
	}

	/**
	 * @param layout
	 */
	public BgColoredMacPanel(LayoutManager layout) {
		super(layout);
	}
	
	/**
	 * The Object argument is ignored; only the boolean is kept, as willBeOpaque.
	 */
	public BgColoredMacPanel(boolean onOffSwitch, Object unused) {
		this.willBeOpaque = onOffSwitch;
	}
	
	
	protected Color getMacBgColor() {
		return GuiStatics.MAC_BG_COLOR;
	}
		
	
	public void transparentize() {
		setBackground(getMacBgColor());
		setOpaque(willBeOpaque);
		// Only the current direct children are changed. Once the flag below is set, paint() no
		// longer calls this method.
		int numComponents = getComponentCount();
		for (int i=0; i<numComponents; i++) {
			Component comp = getComponent(i);
			if (comp instanceof JComponent) {
				JComponent jcomp = (JComponent) comp;
				jcomp.setOpaque(false);
			}
		}
		componentsTransparent = true;
	}
	
	
	private boolean meetsCriteria() {
		boolean criteriaMet = GuiStatics.isMac;
		if (criteriaMet) {
			Component rootComp = SwingUtilities.getRoot(this);
			criteriaMet = criteriaMet && rootComp instanceof JFrame;
		}
		return criteriaMet;
	}
	
	
	public void paint(Graphics g) {
		// The flag is checked first, so after one run neither the Mac test nor the root lookup is
		// repeated.
		if (!componentsTransparent && meetsCriteria()) {
			transparentize();
		}
		super.paint(g);
	}
	
	
	public void setWillBeOpaque(boolean isPainted) {
		willBeOpaque = isPainted;
	}
}

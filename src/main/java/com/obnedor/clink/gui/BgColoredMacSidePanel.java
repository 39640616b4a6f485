/*
 * A JPanel that always reports itself opaque. When GuiStatics.isMacFullLnf holds, it reports the
 * Mac sidebar colour as its background whatever setBackground was given; otherwise it uses the
 * normal background. Both arguments of the (boolean, Object) constructor are ignored.
 */
package com.obnedor.clink.gui;

import java.awt.Color;
import java.awt.LayoutManager;

import javax.swing.JPanel;

public class BgColoredMacSidePanel extends JPanel {

	public BgColoredMacSidePanel() {		
	}

	/**
	 * @param isDoubleBuffered
	 */
	public BgColoredMacSidePanel(boolean isDoubleBuffered) {
		super(isDoubleBuffered);
	}

	/**
	 * @param layout
	 * @param isDoubleBuffered
	 */
	public BgColoredMacSidePanel(LayoutManager layout, boolean isDoubleBuffered) {
		super(layout, isDoubleBuffered);
	}

	/**
	 * @param layout
	 */
	public BgColoredMacSidePanel(LayoutManager layout) {
		super(layout);
	}
	
	public BgColoredMacSidePanel(boolean onOffSwitch, Object unused) {
	}
	
	
	public Color getBackground() {
		Color color;
		if (GuiStatics.isMacFullLnf) {
			color = GuiStatics.MAC_SIDEBAR_COLOR;
		}
		else {
			color = super.getBackground();
		}
		return color;
	}
	
	public boolean isOpaque() {		
		return true;
	}
}

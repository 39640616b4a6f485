/*
 * Panel used as a click-through page. It keeps a list of popup components and a popup offset that
 * nothing here moves from 0,0. It also passes any key listener it receives on to its child
 * components.
 */
package com.obnedor.clink.gui.clickthru;

import com.obnedor.clink.screenbuilder.widgets.util.OvPopupComponent;

import java.awt.Component;
import java.awt.Point;
import java.awt.event.KeyListener;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JPanel;

public class ClickThruJPanel extends JPanel {

	private List<OvPopupComponent> popupComponentList = new ArrayList<OvPopupComponent>();
	private Point offset = new Point(0,0);
	
	public void addPopupComponent(OvPopupComponent opc) {
		popupComponentList.add(opc);
	}
	public void removePopupComponent(OvPopupComponent opc) {
		popupComponentList.remove(opc);
	}
	public void clearPopupComponents() {
		popupComponentList.clear();
	}
	public Point getPopupOffset() {
		return offset;
	}
	
	/**
	 * Also registers the listener on each direct child, so keys typed while a child has focus
	 * reach it. Nested children, and children added after this call, do not get it.
	 */
	public void addKeyListener(KeyListener kl) {
		super.addKeyListener(kl);
		Component[] components = getComponents();
		for (int i = 0; i < components.length; i++) {
			components[i].addKeyListener(kl);
		}
	}
	/**
	 * Mirrors addKeyListener, removing the listener from the panel and each of its current direct
	 * children.
	 */
	public void removeKeyListener(KeyListener kl) {
		super.removeKeyListener(kl);
		Component[] components = getComponents();
		for (int i = 0; i < components.length; i++) {
			components[i].removeKeyListener(kl);
		}
	}
}

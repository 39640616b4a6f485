/*
 * Paints a node widget's main panel in the Mac sidebar style and keeps its label readable against
 * that background. When selected, paintBackground fills it with a vertical gradient from white to
 * the selection color in preferences; otherwise it uses the flat sidebar color. setSelected picks
 * white or black label text to match, using the label captured in add, so an EditableLabel must be
 * added before setSelected is called.
 */
package com.obnedor.clink.gui.widgets.nodes;

import com.obnedor.clink.gui.GuiStatics;
import com.obnedor.clink.gui.widgets.EditableLabel;
import com.obnedor.clink.prefs.Prefs;
import com.obnedor.util.ColorUtil;

import java.awt.Color;
import java.awt.Component;
import java.awt.GradientPaint;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Paint;

public class NodeWidgetMainPanelMac extends NodeWidgetMainPanel {

	private EditableLabel editableLabel;
	
	
	protected void paintBackground(Graphics g) {
		Graphics2D g2 = (Graphics2D) g;
		if (selected) {
			Color baseColor = Prefs.getInstance().getSelectionColor();
			Color lighterColor = Color.white;
			// The gradient spans two panel heights centred on getY(), while fillRect covers local
			// 0 to getHeight().
			Paint bg = new GradientPaint(
					getX(),getY()-getHeight(),
					lighterColor,
					getX(),getY()+getHeight(),
					baseColor);
			g2.setPaint(bg);
			g2.fillRect(0,0,getWidth(),getHeight());
		} else {
			Color bg = GuiStatics.MAC_SIDEBAR_COLOR;
			g2.setPaint(bg);
			g2.fillRect(0,0,getWidth(),getHeight());
		}
	}
	
	/**
	 * Empty overrides, so calls to change background or highlight have no effect and
	 * paintBackground alone decides the look.
	 */
	@Override
	public void setBackground(Color c) {
	}
	
	@Override
	public void setHilighted(boolean b) {
	}
	
	
	@Override
	public void setSelected(boolean b) {
		super.setSelected(b);
		if (b) {
			// Selected rows use white text only when the selection color calls for it; unselected
			// rows are always black.
			if (ColorUtil.backgroundRequiresWhiteText(Prefs.getInstance().getSelectionColor())) {
				editableLabel.setForeground(Color.white);
			} else {
				editableLabel.setForeground(Color.black);
			}
		} else {
			editableLabel.setForeground(Color.black);
		}
	}

	@Override
	public Component add(Component comp) {
		super.add(comp);
		if (comp instanceof EditableLabel) {
			editableLabel = (EditableLabel) comp;
		}
		return comp;
	}
	
	
	
}

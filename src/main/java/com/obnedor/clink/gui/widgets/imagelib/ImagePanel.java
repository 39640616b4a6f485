/*
 * A selectable tile that holds an image, its key in the Images library, and an ImageLabel built
 * from them. paint draws its own background, white when unselected and a vertical gradient when
 * selected, before normal painting. setSelected keeps the border, background and label caption in
 * step.
 */
package com.obnedor.clink.gui.widgets.imagelib;

import com.obnedor.clink.prefs.Prefs;
import com.obnedor.util.ColorUtil;

import java.awt.Color;
import java.awt.GradientPaint;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.event.MouseListener;

import javax.swing.JPanel;
import javax.swing.border.Border;
import javax.swing.border.LineBorder;

public class ImagePanel extends JPanel {
	
	private Color selColor = Prefs.getInstance().getSelectionColor();
	private Color selBgColor = ColorUtil.getBrighterColor(selColor);
	private Color selBgColorLighter = selBgColor.brighter();
	private Color unselColor = Color.white;
	private Border unselBorder = new LineBorder(unselColor);
	private Border selBorder = new LineBorder(selColor);

	private Image image;
	private String imageKey; // outside pointer into Images library
	private ImageLabel label;
	private boolean selected;
	
	public ImagePanel(Image img, String key) {
		super();
		image = img;
		imageKey = key;
		init();
	}
	
	private void init() {
		// Non-opaque so Swing does not clear the area, leaving the background filled in paint
		// visible under the children.
		setOpaque(false);
		setBackground(unselColor);

		label = new ImageLabel(this);
		add(label);
		setBorder(unselBorder);
	}
	
	@Override
	public void paint(Graphics g) {
		if (! selected) {
			g.setColor(unselColor);
		} else {		
			Graphics2D g2 = (Graphics2D) g;
			// Runs from the lighter shade at the top to selBgColor at the bottom edge.
			GradientPaint paint = new GradientPaint(0,0,selBgColorLighter,0,getHeight(),selBgColor);
			g2.setPaint(paint);
		}
		g.fillRect(0, 0, getWidth(), getHeight());
		
		super.paint(g);
	}

	public Image getImage() {
		return image;
	}

	public void setImage(Image image) {
		this.image = image;
	}

	@Override
	public void addMouseListener(MouseListener ml) {
		super.addMouseListener(ml);
		// Also registering on the label means clicks over the thumbnail reach the same listener as
		// clicks on the panel's margin.
		label.addMouseListener(ml);
	}
	
	public boolean isSelected() {
		return selected;
	}

	public void setSelected(boolean selected) {
		this.selected = selected;
		setBackground(selected ? selBgColor : unselColor);
		setBorder( selected ? selBorder : unselBorder );
		// Switches the label to its italic selected caption, or back to the plain one.
		label.setSelected(selected);
	}

	public String getImageKey() {
		return imageKey;
	}

	public void setImageKey(String imageKey) {
		this.imageKey = imageKey;
	}
}

/*
 * Paints a vertical ruler beside the page layout panel, mirroring the column header: tick lengths
 * scale with width, labels are rotated to run upward, and a right-pointing triangle marks the
 * mouse position. Every paint reads the zoom factor and the top gutter from the
 * PageLayoutContainer singleton, and zoomOccurred repaints. calcMouseLoc adds the top gutter only
 * for events from the page layout panel, matching the gutter offset added to every tick.
 */
package com.obnedor.clink.gui.pagelayout;

import com.obnedor.clink.screenbuilder.WireframeUtils;
import com.obnedor.clink.screenbuilder.ZoomListener;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.event.MouseEvent;
import java.awt.geom.AffineTransform;

public class ScrollerRowHeader extends BaseScrollerHeader implements ZoomListener {
	public ScrollerRowHeader() {
		init();
	}
	
	private void init() {
		// Height starts at 1 and is raised in paintComponent to the zoomed panel height.
		setPreferredSize(new Dimension(18, 1));
	}
	
	@Override
	public void paintComponent(Graphics g) {
		Graphics2D g2 = (Graphics2D) g;
		Dimension d = getSize();
		PageLayoutPanel plp = PageLayoutContainer.getInstance().getPageLayoutPanel();
		
		double zf = plp.getZoomFactor();
		
		int plpH = WireframeUtils.getZoomedInt(plp.getHeight(), zf);
		// Stores the taller height as the preferred size so later layouts give the header its full
		// length.
		if(plpH > d.height) {
			d.height = plpH;
			setPreferredSize(new Dimension(d.width, plpH));
		}
		
		int w = d.width;
		int h = d.height;
		g2.setPaint(solidBgColor);
		g2.fillRect(0, 0, w, h);

		// When getUnzoomedInt yields more than h, the loops below run over that larger count of
		// positions i, each drawn at i*zf.
		int zh = WireframeUtils.getUnzoomedInt(h, zf);
		if(zh > h) {
			h = zh;
		}

		drawMouseLocator(g2);
		
		g2.setColor(Color.gray);
		g2.drawLine(this.getWidth() - 1, 0, this.getWidth() - 1, this.getHeight());

		g2.setColor(Color.black);
		
		g2.setFont(incFont);

		int gutter = PageLayoutContainer.getInstance().getTableTopPanel().getGutterTop();
		
		// Ticks fall only where i*zf is an exact multiple of the interval; the label is the
		// unzoomed i.
		for(int i = 0 - gutter; i < h + gutter ; i++) {
			float j = (float) i * (float) zf;
			if (j % MILESTONE_INTERVAL == 0) {
				int loc = (int) j + gutter;
				g2.drawLine(0, loc, (w / 3) * 2, loc);

				AffineTransform tx = g2.getTransform();
				// Rotates 270 degrees about (w/2, loc+8) so the text reads bottom to top beside
				// its tick.
				g2.rotate(Math.PI * (3d / 2d), w / 2, loc + 8);
				
				String istr = String.valueOf(i);
				int istrLen = istr.length();
				// Shifts short labels along the text direction: one digit moves 4, two digits 0,
				// three digits -4.
				int transX = 4 * (2 - istrLen);
				
				g2.translate(transX, 2);
				
				g2.drawString(String.valueOf(i), 1, loc + 12);
				

				// Restores the saved transform so each label's rotation and shift apply only to
				// that label.
				g2.setTransform(tx);
			}
		}
		
		for(int i = 0 - gutter; i < h + gutter ; i++) {
			float j = (float) i * (float) zf;
			if (j % MAJOR_INTERVAL == 0) {
				int loc = (int) j + gutter;
				// With an 18-pixel-wide header, milestone ticks are 12 pixels long, major ticks 4
				// and minor ticks 2.
				g2.drawLine(0, loc, w / 4, loc);
			}
		}

		for(int i = 0 - gutter; i < h + gutter ; i++) {
			float j = (float) i * (float) zf;
			if (j % MINOR_INTERVAL == 0) {
				int loc = (int) j + gutter;
				g2.drawLine(0, loc, w / 8, loc);
			}
		}


	}
	

	
	/**
	 * A right-pointing triangle whose base spans mouseLoc ± mouseLocatorW along the left edge,
	 * with its tip one third of the way across.
	 */
	private void drawMouseLocator(Graphics2D g2) {
		int xs[] = {
				0,
				0,
				getSize().width/3
		};
		int ys[] = {
				mouseLoc - mouseLocatorW,
				mouseLoc + mouseLocatorW,
				mouseLoc
		};

		g2.setColor(mouseLocInnerColor);
		g2.fillPolygon(xs, ys, 3);

		g2.setColor(mouseLocBorderColor);
		g2.drawPolygon(xs, ys, 3);	
	}

	/**
	 * Returns e.getY() unchanged for events on this header.
	 */
	protected int calcMouseLoc(MouseEvent e) {
		Object source = e.getSource();
		int gutter = 0;
		if(source == PageLayoutContainer.getInstance().getPageLayoutPanel()) {
			gutter = PageLayoutContainer.getInstance().getTableTopPanel().getGutterTop();
		}
		return e.getY() + gutter;
	}

	@Override
	public void zoomOccurred(double newZoomLevel) {
		// we just need to repaint		
		repaint();
	}
}

/*
 * Paints a horizontal ruler above the page layout panel: labelled milestone ticks, shorter major
 * ticks, short minor ticks, and a triangle at the mouse position. Every paint reads the zoom
 * factor and the left gutter from the PageLayoutContainer singleton, and zoomOccurred simply
 * repaints, so the scale follows zoom changes. calcMouseLoc adds the gutter only for events from
 * the page layout panel, matching the gutter offset added to every tick.
 */
package com.obnedor.clink.gui.pagelayout;

import com.obnedor.clink.screenbuilder.WireframeUtils;
import com.obnedor.clink.screenbuilder.ZoomListener;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.event.MouseEvent;

public class ScrollerColumnHeader extends BaseScrollerHeader implements ZoomListener {
	public ScrollerColumnHeader() {
		init();
	}

	private void init() {
		// Width starts at 1 and is raised in paintComponent to the zoomed panel width.
		setPreferredSize(new Dimension(1, 18));
	}

	@Override
	public void paintComponent(Graphics g) {
		Graphics2D g2 = (Graphics2D) g;
		Dimension d = getSize();
		PageLayoutPanel plp = PageLayoutContainer.getInstance().getPageLayoutPanel();
		
		double zf = plp.getZoomFactor();
		
		
		int plpW = WireframeUtils.getZoomedInt(plp.getWidth(), zf);
		// Stores the larger width as the preferred size so later layouts give the header room for
		// the whole ruler.
		if(plpW > d.width) {
			d.width = plpW;
			setPreferredSize(new Dimension(plpW, d.height));
		}
		
		int w = d.width;
		int h = d.height;
		
		g2.setPaint(solidBgColor);
		g2.fillRect(0, 0, w, h);

		// When getUnzoomedInt yields more than w, the loops below run over that larger count of
		// positions i, each drawn at i*zf.
		int zw = WireframeUtils.getUnzoomedInt(w, zf);
		if(zw > w) {
			w = zw;
		}
		
		drawMouseLocator(g2);

		g2.setColor(Color.gray);
		g2.drawLine(-1, this.getHeight() - 1, this.getWidth(), this.getHeight() - 1);

		g2.setColor(Color.black);
		
		g2.setFont(incFont);
		
		int gutter = PageLayoutContainer.getInstance().getTableTopPanel().getGutterLeft();

		// Ticks fall only where i*zf is an exact multiple of the interval. The label shows i, the
		// unzoomed coordinate, drawn 3 pixels right of the tick.
		for(int i = 0 - gutter; i < w + gutter ; i++) {
			float j = (float) i * (float) zf;
			if (j % MILESTONE_INTERVAL == 0) {
				int loc = (int) j + gutter;
				// With an 18-pixel header, milestone ticks are 12 pixels tall, major ticks 4 and
				// minor ticks 2.
				g2.drawLine(loc, 0, loc, (h / 3) * 2);
				g2.drawString(String.valueOf(i), loc + 3, h - 2);
			}
		}

		for(int i = 0 - gutter; i < w + gutter ; i++) {
			float j = (float) i * (float) zf;
			if (j % MAJOR_INTERVAL == 0) {
				int loc = (int) j + gutter;
				g2.drawLine(loc, 0, loc, h / 4);
			}
		}
		
		for(int i = 0 - gutter; i < w + gutter ; i++) {
			float j = (float) i * (float) zf;
			if (j % MINOR_INTERVAL == 0) {
				int loc = (int) j + gutter;
				g2.drawLine(loc, 0, loc, h / 8);
			}
		}
	}

	/**
	 * A downward triangle whose base spans mouseLoc ± mouseLocatorW along the top edge, with its
	 * apex one third of the way down.
	 */
	private void drawMouseLocator(Graphics2D g2) {
		int xs[] = {
				mouseLoc - mouseLocatorW,
				mouseLoc + mouseLocatorW,
				mouseLoc
		};
		int ys[] = {
				0,
				0,
				getSize().height/3
		};

		g2.setColor(mouseLocInnerColor);
		g2.fillPolygon(xs, ys, 3);

		g2.setColor(mouseLocBorderColor);
		g2.drawPolygon(xs, ys, 3);	
	}

	/**
	 * Returns e.getX() unchanged for events on this header.
	 */
	protected int calcMouseLoc(MouseEvent e) {
		Object source = e.getSource();
		int gutter = 0;
		if(source == PageLayoutContainer.getInstance().getPageLayoutPanel()) {
			gutter = PageLayoutContainer.getInstance().getTableTopPanel().getGutterLeft();
		}
		return e.getX() + gutter;
	}

	@Override
	public void zoomOccurred(double newZoomLevel) {
		// we just need to repaint
		repaint();		
	}
}

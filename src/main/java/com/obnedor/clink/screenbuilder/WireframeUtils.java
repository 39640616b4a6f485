package com.obnedor.clink.screenbuilder;

import com.obnedor.clink.edits.pagelayout.ResizeLayoutCanvasEdit;
import com.obnedor.clink.gui.pagelayout.PageLayoutPanel;
import com.obnedor.clink.prefs.Prefs;
import com.obnedor.clink.screenbuilder.styles.DefaultStyle;
import com.obnedor.clink.screenbuilder.styles.GlobalStyle;
import com.obnedor.clink.screenbuilder.widgets.OvComponent;

import java.awt.Dimension;
import java.awt.Point;
import java.awt.event.MouseEvent;

public class WireframeUtils {

	// assigns the default style chosen in the preferences
	public static void setDefaultStyle(OvComponent c) {
		int whichDefaultStyle = Prefs.getInstance().getComponentDefaultStyle();
		// Values other than 0 or 1 leave the style unchanged.
		switch (whichDefaultStyle) {
		case Prefs.COMPONENT_STYLE_PLATFORM:
			c.setAssignedStyle(DefaultStyle.getInstance());
			break;
		case Prefs.COMPONENT_STYLE_GLOBAL:
			c.setAssignedStyle(GlobalStyle.getInstance());
			break;
		}
	}

	/**
	 * If snap to grid is off, return the mouse point
	 * else return point with the nearest x,y grid coordinate to the mouse point
	 */
	public static Point makeComponentPlacementPoint(MouseEvent e, OvComponent c) {
		int x = e.getX();
		int y = e.getY();
		return makeComponentPlacementPoint(x, y, c);
	}

	/**
	 * Rounds to the nearest grid line, ties going up. With spacing 10, x=14 gives 10 and x=15
	 * gives 20. Negative values snap toward zero: -16 gives -10. A spacing of 0 throws
	 * ArithmeticException.
	 */
	public static Point makeComponentPlacementPoint(int x, int y, OvComponent c) {
		Point p = new Point(x, y);

		if (Prefs.getInstance().snapToGrid()) {

			int spacing = Prefs.getInstance().getGridSpacing();

			/*
			 * Note what *will* be the final position of the component
			 */
			int newX = x;
			int newY = y;
			int mod, numIntervals;
			float half;

			mod = newX % spacing;
			numIntervals = (int) Math.floor(newX / spacing);
			half = spacing / 2.0f;
			if (mod < half) {
				newX = numIntervals * spacing;
			} else {
				newX = (numIntervals + 1) * spacing;
			}

			mod = newY % spacing;
			numIntervals = (int) Math.floor(newY / spacing);
			half = spacing / 2.0f;
			if (mod < half) {
				newY = numIntervals * spacing;
			} else {
				newY = (numIntervals + 1) * spacing;
			}

			// The component may still move the snapped value.
			newX = c.adjustForSnapX(newX);
			newY = c.adjustForSnapY(newY);

			p.x = newX;
			p.y = newY;
		}

		return p;
	}

	/**
	 * Example: 7 at zoom 1.5 is 10.5, which rounds to 11.
	 */
	public static int getZoomedInt(int originalInt, double zoomFactor) {
		if (zoomFactor == 1.0) {
			return originalInt;
		} else {
			double originalDouble = (double) originalInt;
			double valueDouble = originalDouble * zoomFactor;
			return Math.round((float) valueDouble);	// use Math.round, not Integer.parseInt
		}
	}

	/**
	 * Example: 11 at zoom 1.5 is 7.33, which rounds to 7. A zoom of 0 gives Integer.MAX_VALUE.
	 */
	public static int getUnzoomedInt(int originalInt, double zoomFactor) {
		if (zoomFactor == 1.0) {
			return originalInt;
		} else {
			double originalDouble = (double) originalInt;
			double valueDouble = originalDouble / zoomFactor;
			return Math.round((float) valueDouble);	// use Math.round, not Integer.parseInt
		}
	}

	/*
	 * Runs the layout canvas resize edit only on the first call.
	 */
	private static boolean needsFixContainerEditors = true;
	/**
	 * The flag is static, so the edit runs once for all panels. Later calls with any panel do
	 * nothing.
	 */
	public static void fixContainerEditors(Dimension origSize, PageLayoutPanel plp) {
		if (needsFixContainerEditors) {
			needsFixContainerEditors = false;
			new ResizeLayoutCanvasEdit(origSize, plp.getCurrentNode().getLayoutComponents(), plp).redo();
		}
	}

}

package com.obnedor.clink.actions.pagelayout;

import com.obnedor.clink.actions.OVAction;
import com.obnedor.clink.gui.NodeGraphicsContext;
import com.obnedor.clink.gui.pagelayout.PageLayoutPanel;
import com.obnedor.clink.screenbuilder.PageLayoutSelectionListener;
import com.obnedor.clink.screenbuilder.styles.StyleElementBundle;
import com.obnedor.clink.screenbuilder.widgets.OvComponent;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.geom.AffineTransform;
import java.awt.image.BufferedImage;
import java.util.Iterator;
import java.util.List;

import javax.swing.Icon;

/**
 * Superclass that provides reusable methods for handling group images.
 *
 */
public abstract class AbstractComponentsAsImageAction extends OVAction implements PageLayoutSelectionListener {

	/**
	 * Neither disables itself nor registers with the selection model. Enabling follows selection
	 * only if a subclass registers this as a listener.
	 */
	public AbstractComponentsAsImageAction(String title, Icon icon) {
		super(title, icon);
	}

    /**
     * Handle selection - we're enabled only if the list contains at least one groupable component
     */
	public void selectionChanged(List<OvComponent> selectionList) {
		boolean hasGroupableComponent = false;
		for(Iterator<OvComponent> iter = selectionList.iterator(); iter.hasNext(); ) {
			OvComponent o = iter.next();
			if (o.isGroupable()) {
				hasGroupableComponent = true;
				break;
			}
		}
		
		setEnabled(hasGroupableComponent);
	}
	
	/**
	 * Generate an image from the selected components, or null if there are none.
	 */
	protected BufferedImage makeImageFromComposites(List<OvComponent> selectedComponents) {
		//we want to find the min/max x/y values of all the components and then produce an 
		//image that exactly fits from min to max along both axes
		
		//bigger than any component would be
		int xStart = Integer.MAX_VALUE;
		int yStart = Integer.MAX_VALUE;
		//lower than any component could be
		int xEnd = 0;
		int yEnd = 0;
		
		//find max/min values along both axeses
		for(Iterator<OvComponent> iter = selectedComponents.iterator(); iter.hasNext(); ) {
			OvComponent oc = iter.next();
			int borderBuff = 0;
			StyleElementBundle seb = oc.getOwnStyleElementBundle();
			if (seb.usesBorderWidth()) {
				// Half the border width pads the box. A border width of 6 gives borderBuff 3, so
				// the box starts 3 before x and ends 6 past x + w.
				borderBuff = seb.getBorderWidth() / 2;
			}
			xStart = Math.min(oc.getX() - borderBuff, xStart);
			yStart = Math.min(oc.getY() - borderBuff, yStart);
			
			// Autosized components use their last measured size instead of the stored width and
			// height.
			int w = oc.isAutosize() ? oc.getLastKnownAutoWidth() : oc.getWidth();
			int h = oc.isAutosize() ? oc.getLastKnownAutoHeight() : oc.getHeight();
			
			xEnd = Math.max(oc.getX() + w + (2 * borderBuff), xEnd);
			yEnd = Math.max(oc.getY() + h + (2 * borderBuff), yEnd);
		}
		
		// Only an empty list leaves the start at MAX_VALUE, and then null is returned.
		if (xStart == Integer.MAX_VALUE || yStart == Integer.MAX_VALUE) {
			//nothing to draw
			return null;
		}
		
		//the amount by which all x coordinates must be adjusted.  if xStart is, 0, then we
		//subtract 0.  if xStart is 200, then an x at 199 will become -1.
		int xSubtractor = 0 - xStart;
		int ySubtractor = 0 - yStart;
		
		// The +1 counts both ends. With xStart 10 and xEnd 110 the image is 101 pixels wide.
		int width = xEnd - xStart + 1;
		int height = yEnd - yStart + 1;
		
		BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_ARGB);
		Graphics2D g = (Graphics2D)image.getGraphics();
		// The fill runs before the translation is set, so it covers the whole image in image
		// coordinates.
		g.setColor(Color.white);
		g.fillRect(0,0,width,height);
		// Shifting by -xStart and -yStart puts the top-left edge at 0,0, so components draw with
		// their page coordinates unchanged.
		AffineTransform atf = AffineTransform.getTranslateInstance(xSubtractor, ySubtractor);
		g.setTransform(atf);

		NodeGraphicsContext ctx = new NodeGraphicsContext(PageLayoutPanel.getActivePageLayoutPanel().getCurrentNode(), false);
		for(Iterator<OvComponent> iter = selectedComponents.iterator(); iter.hasNext(); ) {
			OvComponent oc = iter.next();
			oc.drawToScreen(g, ctx);
		}

		// Releases the graphics context. The pixels stay in the returned image.
		g.dispose();
		
		return image;
	}

}

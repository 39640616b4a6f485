/*
 * Shows the wireframe zoom as a label with a dropdown icon, and on a mouse click pops up a menu of
 * fixed zoom actions just below itself. The label text changes only when other code calls
 * setZoomLevel; the menu items perform the zoom themselves.
 */
package com.obnedor.clink.gui.pagelayout;

import com.obnedor.clink.actions.pagelayout.ZoomWireframeCanvasAction;
import com.obnedor.clink.gui.ImageCan;

import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;

import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JPopupMenu;
import javax.swing.SwingConstants;

public class ZoomSelector extends JLabel implements MouseListener {

	
	public ZoomSelector() {
		super(" ", new ImageIcon(ImageCan.zoomDropdownImage), SwingConstants.LEFT);
		addMouseListener(this);
		setToolTipText("Adjust the wireframe zoom level");

	}
	
    private void showPopup() {
    	// A new popup is built on every click, holding the eight shared zoom action instances from
    	// 25 to 800 percent.
    	JPopupMenu pMenu = new JPopupMenu();
    	pMenu.add(ZoomWireframeCanvasAction.ZOOM_25_PERCENT_ACTION);
    	pMenu.add(ZoomWireframeCanvasAction.ZOOM_50_PERCENT_ACTION);
    	pMenu.add(ZoomWireframeCanvasAction.ZOOM_75_PERCENT_ACTION);
    	pMenu.add(ZoomWireframeCanvasAction.ZOOM_100_PERCENT_ACTION);
    	pMenu.add(ZoomWireframeCanvasAction.ZOOM_150_PERCENT_ACTION);
    	pMenu.add(ZoomWireframeCanvasAction.ZOOM_200_PERCENT_ACTION);
    	pMenu.add(ZoomWireframeCanvasAction.ZOOM_400_PERCENT_ACTION);
    	pMenu.add(ZoomWireframeCanvasAction.ZOOM_800_PERCENT_ACTION);
    	// Anchoring at x 0 and y equal to the label height places the menu directly below the
    	// label's left edge.
    	pMenu.show(this, 0, this.getHeight());
    }

    
	public void setZoomLevel(int percent) {
		// For example, 150 becomes the text "150%".
		setText(String.valueOf(percent) + "%");
	}

	// MOUSE LISTENER METHODS
	public void mouseClicked(MouseEvent e) {
		// Any click with any mouse button opens the menu.
		showPopup();
	}
	
	public void mouseEntered(MouseEvent e) {
	}
	
	public void mouseExited(MouseEvent e) {
	}
	
	public void mousePressed(MouseEvent e) {
	}
	
	public void mouseReleased(MouseEvent e) {
	}

	
}

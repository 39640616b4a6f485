/*
 * Mac variant of the page widget that shows its buttons only while the mouse is over the widget,
 * its buttons panel or its text label. It picks version-toggle icons that contrast with the
 * selection color. Enter and exit events from those three components feed one counter, and the
 * buttons stay visible while it is above zero. It also swaps in the Mac main panel and page icon.
 */
package com.obnedor.clink.gui.widgets.nodes;

import com.obnedor.clink.document.Node;
import com.obnedor.clink.gui.ImageCan;
import com.obnedor.clink.prefs.Prefs;
import com.obnedor.exception.ExceptionManager;
import com.obnedor.util.ColorUtil;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;

import javax.swing.ImageIcon;

public class PageNodeWidgetMac extends PageNodeWidget {
	
	
	/**
	 * Net count of enter minus exit events across the tracked components; e.g. one enter gives 1
	 * and shows the buttons, and the matching exit returns it to 0 and hides them.
	 */
	private int showButtonCount = 0;
	protected MouseListener showButtonsMouseHandler = new MouseAdapter() {
		public void mouseExited(MouseEvent e) {
			incrementShowButtonCount(-1,e);
		}
		public void mouseEntered(MouseEvent e) {
			incrementShowButtonCount(1,e);
		}
	};
	
	private static ImageIcon toggleVersionOpenImageMacIcon = new ImageIcon(ImageCan.toggleVersionOpenMacImage);
	private static ImageIcon toggleVersionClosedImageMacIcon = new ImageIcon(ImageCan.toggleVersionClosedMacImage);
	private static ImageIcon toggleVersionOpenImageMacIconDark = new ImageIcon(ImageCan.toggleVersionOpenMacImageDark);
	private static ImageIcon toggleVersionClosedImageMacIconDark = new ImageIcon(ImageCan.toggleVersionClosedMacImageDark);

	
	
	public PageNodeWidgetMac(Node n, NodeWidgetPanel nwp) {
		super(n,nwp);
		myInit();
	}
	
	private void myInit() {
		// Buttons start hidden until the first mouseEntered.
		setButtonsVisible(false);
		addMouseListener(showButtonsMouseHandler);
		getWidgetButtons().addMouseListener(showButtonsMouseHandler);
		textLabel.addMouseListener(showButtonsMouseHandler);
	}
	
	
	public void showSelected(boolean b) {
		super.showSelected(b);
		// Keeps the buttons panel's look in step with the selected state.
		getWidgetButtons().setSelectedState(b);
	}
	
	
	protected void setButtonsVisible(boolean b) {
			getWidgetButtons().setVisible(b);
	}
	
	@Override
	protected NodeWidgetMainPanel getMainPanel() {
		return new NodeWidgetMainPanelMac();
	}
	
	@Override
	protected ImageIcon getTypeImage() {
		return new NodeImageIconMac(ImageCan.pageImageMac,node.getAttributes());
	}
	
	@Override
	protected ImageIcon getToggleVersionsOpenImageIcon() {
		// The light icon is used only on a selected row whose selection color calls for white
		// text; the null check covers calls made before mainPanel is set.
		return 
		(mainPanel != null && mainPanel.selected && ColorUtil.backgroundRequiresWhiteText(Prefs.getInstance().getSelectionColor())) ?
				toggleVersionOpenImageMacIcon : toggleVersionOpenImageMacIconDark;
	}
	
	@Override
	protected ImageIcon getToggleVersionsClosedImageIcon() {
		return 
		(mainPanel != null && mainPanel.selected && ColorUtil.backgroundRequiresWhiteText(Prefs.getInstance().getSelectionColor())) ?
				toggleVersionClosedImageMacIcon : toggleVersionClosedImageMacIconDark;
	}
	
	
	/**
	 * A count below zero means more exits than enters were seen; it is logged with a stack trace
	 * and clamped to zero, which hides the buttons.
	 */
	protected void incrementShowButtonCount(int i, MouseEvent e) {
		showButtonCount += i;
		if (showButtonCount < 0) {
			ExceptionManager.writeToLogFile("Stack underflow; too many decrement show button counts",new Exception());
			showButtonCount = 0;
		}
		setButtonsVisible(showButtonCount != 0);
	}
	
}

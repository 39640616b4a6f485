/*
 * Check box acting as a collapsible header for a node's component sub panel, labelled with the
 * node's display label or [top] for the virtual root. Its selected state shows the panel and
 * restores its remembered preferred size, while deselecting hides it and sets a zero size. A
 * change listener keeps this in step with every toggle.
 */
package com.obnedor.clink.gui.pagelayout.component;

import com.obnedor.clink.NavMaker;
import com.obnedor.clink.document.Node;
import com.obnedor.clink.gui.ImageCan;

import java.awt.Dimension;
import java.awt.Font;

import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JCheckBox;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

public class NodeHeader extends JCheckBox {
	private static final long serialVersionUID = 2265258911018578521L;
	private final Font font = new Font("Dialog", Font.BOLD, 11);
	private final Dimension closedDim = new Dimension(0,0);
	private Icon openIcon = new ImageIcon(ImageCan.arrowOpenImage);
	private Icon closedIcon = new ImageIcon(ImageCan.arrowClosedImage);
	private ComponentViewWidgetSubPanel cvpg;
	/**
	 * Captured once at construction, so later growth of the panel is not reflected when it is
	 * reopened.
	 */
	private Dimension cvpgPrefSize;

	public NodeHeader(Node n, ComponentViewWidgetSubPanel c, boolean selected) {
		super(n == NavMaker.getModel().VIRTUAL_ROOT_NODE ? "[top]" : n.getDisplayLabel(), selected);
		this.cvpg = c;
		this.cvpgPrefSize = cvpg.getPreferredSize();
		init();
		showComponents(selected);
	}
	
	private void init() {
		this.setFont(font);
		this.setIcon(closedIcon);
		this.setSelectedIcon(openIcon);
		this.setRolloverIcon(closedIcon);
		this.setRolloverSelectedIcon(openIcon);
		
		this.addChangeListener(new ChangeListener() {
			public void stateChanged(ChangeEvent e) {
				boolean sel = NodeHeader.this.isSelected();
				showComponents(sel);
			}
		});
	}
	
	private void showComponents(boolean sel) {
		cvpg.setVisible(sel);
		// A zero preferred size keeps a hidden panel from reserving space in the layout.
		cvpg.setPreferredSize(sel ? cvpgPrefSize : closedDim);
	}
	
}

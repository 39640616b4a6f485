package com.obnedor.clink.screenbuilder;

import com.obnedor.clink.document.LayoutComponents;
import com.obnedor.clink.gui.pagelayout.PageLayoutPanel;
import com.obnedor.clink.screenbuilder.widgets.containers.ContainerNode;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.Window;

import javax.swing.ImageIcon;
import javax.swing.JWindow;

/**
 * A borderless window form of the editor. Unlike the panel form, it has no
 * setCurrentLayoutVersion, and its node keeps the inherited version handling.
 */
public class LayoutComponentEditWindow extends JWindow implements
		LayoutComponentEditor {

	private PageLayoutPanel layoutComponentPageLayoutPanel;
	private LayoutComponents layoutComponents;

	/** Creates new LayoutComponentEditWindow */
	public LayoutComponentEditWindow(Window parent, LayoutComponents lc) {
		super(parent);
		layoutComponents = lc;
		initPageLayoutPanel();
	}

	public LayoutComponentEditWindow(Frame parent, LayoutComponents lc) {
		super(parent);
		layoutComponents = lc;
		initPageLayoutPanel();
	}

	@Override
	public void setSize(Dimension dim) {
		super.setSize(dim);
		// The window and canvas are sized together. This throws after setOn(false) until
		// setOn(true) rebuilds the canvas.
		layoutComponentPageLayoutPanel.setSize(dim);
	}

	private void initPageLayoutPanel() {
		// Use the zoom factor of the active page layout panel
		double zf = PageLayoutPanel.getActivePageLayoutPanel().getZoomFactor();
		// This panel is built without a node; the node is set just after.
		layoutComponentPageLayoutPanel = new PageLayoutPanel();
		layoutComponentPageLayoutPanel.aDescription = "ScrollPane PLP";
		layoutComponentPageLayoutPanel
				.setCurrNode(new ContainerNode() {
					@Override
					protected void appendComponentXml(StringBuilder sb,
							int indentLevel) {
					}

					@Override
					public LayoutComponents getLayoutComponents() {
						return LayoutComponentEditWindow.this
								.getLayoutComponents();
					}

					@Override
					public int getType() {
						return TYPE_VIRTUAL;
					}// can't be saved so doesn't matter

					@Override
					public void setLayoutComponents(LayoutComponents lc) {
					}

					@Override
					public ImageIcon getTypeImage() {
						return null;
					}
				});
		layoutComponentPageLayoutPanel.setZoomFactor(zf);

		// Share the undo dispatcher of the active page layout panel
		layoutComponentPageLayoutPanel.setUndoDispatcher(PageLayoutPanel
				.getActivePageLayoutPanel().getUndoDispatcher());
		add(layoutComponentPageLayoutPanel);
	}

	public void setTargetLocation(Point p) {
		setLocation(p);
	}

	@Override
	public void paint(Graphics g) {
		super.paint(g);
		g.setColor(Color.gray);

		// One-pixel outline inset by one. For a 200x100 window it spans x 1..199 and y 1..99.
		g.drawRect(1, 1, getWidth() - 2, getHeight() - 2);
	}

	public void setCanvasSize(Dimension dim) {
		// setSize already resizes the canvas, so this second call repeats it.
		setSize(dim);
		layoutComponentPageLayoutPanel.setSize(dim);
	}

	public LayoutComponents getLayoutComponents() {
		return layoutComponents;
	}

	public void setLayoutComponents(LayoutComponents layoutComponents) {
		this.layoutComponents = layoutComponents;
	}

	public void setOn(boolean b) {
		// Visibility changes first. Off also disposes the window; a later setOn(true) shows it
		// again and then rebuilds and lays out the canvas.
		setVisible(b);
		if (!b) { // turning window off
			dispose();

			// release the page layout panel
			if (layoutComponentPageLayoutPanel != null) {
				remove(layoutComponentPageLayoutPanel);
				layoutComponentPageLayoutPanel.deconstruct();
				layoutComponentPageLayoutPanel = null;
			}
		} else { // turning on

			// recreate the page layout panel if it was released
			if (layoutComponentPageLayoutPanel == null) {
				initPageLayoutPanel();
				validate();
			}
		}
	}

}

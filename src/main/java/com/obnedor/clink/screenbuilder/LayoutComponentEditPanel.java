/*
 * Shows a layout component list for editing, inside a scroll pane that holds a fresh page layout
 * canvas. The canvas is built around an unsaved container node, which reads its components back
 * from this panel's field. The zoom factor and undo dispatcher are copied from the active page
 * layout panel each time the canvas is built, so one must exist then. setOn(false) hides the
 * panel, clears the selection, deconstructs the canvas and drops it; setOn(true) builds a new one.
 */
package com.obnedor.clink.screenbuilder;

import com.obnedor.clink.UndoDispatchable;
import com.obnedor.clink.document.LayoutComponents;
import com.obnedor.clink.document.LayoutVersion;
import com.obnedor.clink.document.Node;
import com.obnedor.clink.gui.pagelayout.PageLayoutPanel;
import com.obnedor.clink.screenbuilder.widgets.containers.ContainerNode;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Point;
import java.awt.Rectangle;

import javax.swing.ImageIcon;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.border.LineBorder;

/**
 * Panel for editing the contents of a container's layout components.
 */
public class LayoutComponentEditPanel extends JPanel implements
		LayoutComponentEditor {

	private PageLayoutPanel layoutComponentPageLayoutPanel;
	/**
	 * The virtual node reads this field on every call, so replacing it with setLayoutComponents
	 * changes what the canvas edits without rebuilding it.
	 */
	private LayoutComponents layoutComponents;
	private JScrollPane scroller = new JScrollPane(
			JScrollPane.VERTICAL_SCROLLBAR_ALWAYS,
			JScrollPane.HORIZONTAL_SCROLLBAR_ALWAYS);
	private Node node; // new node for editing the contents of a container

	/** Creates new LayoutComponentEditPanel */
	public LayoutComponentEditPanel(LayoutComponents lc) {
		layoutComponents = lc;
		init();
	}

	private void init() {
		initPageLayoutPanel();
		setBorder(new LineBorder(Color.black));
	}

	private void initPageLayoutPanel() {
		setLayout(new BorderLayout());

		// Use the zoom factor of the active page layout panel
		double zf = PageLayoutPanel.getActivePageLayoutPanel().getZoomFactor();
		// This node writes no component XML and ignores setLayoutComponents, so its layout
		// components come only from this panel's field.
		node = new ContainerNode() { // new node for editing the contents of a
										// container
			@Override
			protected void appendComponentXml(StringBuilder sb, int indentLevel) {
			}

			@Override
			public LayoutComponents getLayoutComponents() {
				return LayoutComponentEditPanel.this.getLayoutComponents();
			}

			@Override
			public int getType() {
				return TYPE_VIRTUAL;
			}// can't be saved so doesn't matter

			@Override
			public void setLayoutComponents(LayoutComponents lc) {
			}

			@Override
			public void setCurrentLayoutVersion(LayoutVersion lv) {
				// A null version falls back to the default, so this path never leaves currVersion
				// null.
				if (lv == null) {
					lv = LayoutVersion.DEFAULT_LAYOUT_VERSION;
				}
				currVersion = lv;
			}

			@Override
			public ImageIcon getTypeImage() {
				return null;
			}
		};

		// Share the undo dispatcher of the active page layout panel
		UndoDispatchable prevUndoDispatcher = PageLayoutPanel
				.getActivePageLayoutPanel().getUndoDispatcher();

		// The same node instance is both the canvas's construction argument and its current node.
		layoutComponentPageLayoutPanel = new PageLayoutPanel(node);
		layoutComponentPageLayoutPanel.aDescription = "ScrollPane PLP";
		layoutComponentPageLayoutPanel.setCurrNode(node);
		layoutComponentPageLayoutPanel.setZoomFactor(zf);

		layoutComponentPageLayoutPanel.setUndoDispatcher(prevUndoDispatcher);

		scroller.setViewportView(layoutComponentPageLayoutPanel);

		add(scroller, BorderLayout.CENTER);

		setBackground(Color.gray);
	}

	public void setScrollBarPolicies(int vertical, int horizontal) {
		scroller.setVerticalScrollBarPolicy(vertical);
		scroller.setHorizontalScrollBarPolicy(horizontal);
	}

	public LayoutComponents getLayoutComponents() {
		return layoutComponents;
	}

	public void setLayoutComponents(LayoutComponents layoutComponents) {
		this.layoutComponents = layoutComponents;
	}

	public void setCurrentLayoutVersion(LayoutVersion lv) {
		node.setCurrentLayoutVersion(lv);
	}

	@Override
	public void setBounds(int x, int y, int w, int h) {
		super.setBounds(x, y, w, h);
		// The canvas receives the same bounds as this panel, including its x and y.
		layoutComponentPageLayoutPanel.setBounds(new Rectangle(x, y, w, h));
	}

	@Override
	public void setBounds(Rectangle rect) {
		super.setBounds(rect);
		layoutComponentPageLayoutPanel.setBounds(rect);
	}

	public void setCanvasSize(Dimension dim) {
		layoutComponentPageLayoutPanel.setSize(dim);
	}

	@Override
	public void setSize(Dimension dim) {
		// Only this panel is resized; the canvas size is set separately through setCanvasSize.
		Dimension ovrallDim = new Dimension(dim.width, dim.height);
		super.setSize(ovrallDim);
	}

	public void setTargetLocation(Point p) {
		setLocation(p);
	}

	public void setOn(boolean b) {
		if (b) { // turning on

			// recreate the page layout panel if it was released
			if (layoutComponentPageLayoutPanel == null) {
				// Recreation builds a new node, so a layout version set earlier on the old node
				// does not carry over, and the zoom and undo dispatcher are read again from the
				// active panel.
				initPageLayoutPanel();
			}

			setVisible(b);
		} else { // turning off
			// The panel is hidden first, and the selection is cleared before the canvas is
			// deconstructed.
			setVisible(b);

			// release the page layout panel
			if (layoutComponentPageLayoutPanel != null) {
				layoutComponentPageLayoutPanel.getPageLayoutSelectionModel()
						.clearSelectedComponents();
				layoutComponentPageLayoutPanel.deconstruct();
				layoutComponentPageLayoutPanel = null;
			}
		}
	}
}

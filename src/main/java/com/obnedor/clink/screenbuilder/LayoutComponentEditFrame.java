/*
 * Non-modal, undecorated window that shows a LayoutComponents list in its own PageLayoutPanel for
 * inline editing, with a hint label on top. The panel's virtual Node reads this window's field at
 * call time and takes its zoom and undo dispatcher from the active panel. setOn(true) shows the
 * window, registers it with AppState as a popup and listens on the main frame. When the main frame
 * is activated from anything but a modal dialog, that listener closes this window, which clears
 * the selection, deconstructs the panel and undoes both registrations.
 */
package com.obnedor.clink.screenbuilder;

import com.obnedor.clink.AppState;
import com.obnedor.clink.NavMaker;
import com.obnedor.clink.document.LayoutComponents;
import com.obnedor.clink.document.Node;
import com.obnedor.clink.gui.WindowUtils;
import com.obnedor.clink.gui.pagelayout.PageLayoutPanel;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Point;
import java.awt.Window;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;

import javax.swing.ImageIcon;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JScrollPane;

//Edit frame for a component list.
//Closes itself when the main frame is activated, unless a modal dialog was the other window.
public class LayoutComponentEditFrame extends JDialog implements
		                                                          LayoutComponentEditor, WindowUtils.Cancelable, WindowUtils.Saveable {
	
	private PageLayoutPanel layoutComponentPageLayoutPanel;
	private LayoutComponents layoutComponents;
	private JScrollPane scroller;
	private JLabel instrLabel;
	private WindowListener closeMeWindowListener; 

	public LayoutComponentEditFrame(LayoutComponents lc) {
		super();
		scroller = new JScrollPane(JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED, 
				                   JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);
		instrLabel = new JLabel("F2 for advanced editing");
		// Built once so setOn can add and remove the same listener object on the main frame.
		closeMeWindowListener = new WindowAdapter() {
			public void windowActivated(WindowEvent e) {
				boolean doDeactivate = true;
				Window otherWindow = e.getOppositeWindow();
				// If the window losing activation to the main frame is a modal dialog, this window
				// stays open.
				if (otherWindow instanceof JDialog) {
					JDialog otherDialog = (JDialog)otherWindow;
					if (otherDialog.isModal()) {
						doDeactivate = false;
					}
				}
				if (doDeactivate) {
					setOn(false);
				}
	        }
		};
		layoutComponents = lc;
		init();
	}
	
	private void init() {
		setUndecorated(true);
		addWindowListener(new WindowAdapter() {
			public void windowClosing(WindowEvent e) {
				setOn(false);
			}
		});
		initPageLayoutPanel();
		WindowUtils.addCloseListeners(this);
	}
	
	private void initPageLayoutPanel() {
		// Needs an active PageLayoutPanel, whose zoom and undo dispatcher are shared so edits here
		// display and undo like the main view.
		double zf = PageLayoutPanel.getActivePageLayoutPanel().getZoomFactor();
		layoutComponentPageLayoutPanel = new PageLayoutPanel();
		layoutComponentPageLayoutPanel.aDescription = "ScrollPane PLP";
		layoutComponentPageLayoutPanel.setCurrNode(new Node() {
			
			@Override
			protected void appendComponentXml(StringBuilder sb, int indentLevel) {
				//do nothing
			}
			@Override
			//return method in outer class, whose current value will be returned
			public LayoutComponents getLayoutComponents() {
				return LayoutComponentEditFrame.this.getLayoutComponents();
			}
			public int getType() {
				return TYPE_VIRTUAL;
			}
			public ImageIcon getTypeImage() {
				return null;
			}
			// Writes through the node are ignored, and setLayoutComponents on this window replaces
			// the list instead.
			public void setLayoutComponents(LayoutComponents lc) {
				//do nothing
			}
		});
		layoutComponentPageLayoutPanel.setZoomFactor(zf);
		// Share the undo dispatcher of the active page layout panel
		layoutComponentPageLayoutPanel.setUndoDispatcher(PageLayoutPanel.getActivePageLayoutPanel().getUndoDispatcher());
		scroller.setViewportView(layoutComponentPageLayoutPanel);
		add(scroller, BorderLayout.CENTER);
		add(instrLabel, BorderLayout.NORTH);
		setBackground(Color.gray);
	}

	public LayoutComponents getLayoutComponents() {
		return layoutComponents;
	}

	public void setLayoutComponents(LayoutComponents layoutComponents) {
		this.layoutComponents = layoutComponents;
	}

	/**
	 * Only the panel is sized here, and the window's own size comes from setSize.
	 */
	public void setCanvasSize(Dimension dim) {
		layoutComponentPageLayoutPanel.setSize(dim);
	}
	
	public void setSize(Dimension dim) {
		Dimension overallDim = new Dimension(dim.width, dim.height);
		super.setSize(overallDim);
	}
	
	public void setOn(boolean b) {
		if (b) {
			if (layoutComponentPageLayoutPanel == null) {
				initPageLayoutPanel();
			}
			setVisible(b);
			// Pushes this window as a popup and watches main-frame activation. The else branch
			// pops it and removes the listener as a matching pair.
			AppState.getInstance().pushPopupWindow(this);
			NavMaker.getFrame().addWindowListener(closeMeWindowListener);
		} else {
			setVisible(b);
			dispose();
			if (layoutComponentPageLayoutPanel != null) {
				// The selection is cleared before deconstruct so no component stays selected in a
				// discarded panel.
				layoutComponentPageLayoutPanel.getPageLayoutSelectionModel().clearSelectedComponents();
				layoutComponentPageLayoutPanel.deconstruct();
				layoutComponentPageLayoutPanel = null;
			}
			AppState.getInstance().popPopupWindow(this);
			NavMaker.getFrame().removeWindowListener(closeMeWindowListener);
		}
	}

	public void setTargetLocation(Point p) {
		Point p2 = new Point(p.x, p.y);
		// Moves the window up by the label's height so the canvas, not the label, lands at p: p at
		// (100,200) with a 16-pixel label gives (100,184).
		p2.y -= instrLabel.getMinimumSize().height;
		setLocation(p2);
	}

	public void doSave() {
	}

	public void cancel() {
		setOn(false);
	}
	
	/**
	 * Reports that it cannot save, while save itself still just closes the window.
	 */
	public boolean canSave() {
		return false;
	}

	public void save() {
		doSave();
		setOn(false);
	}
}

/*
 * Modal, undecorated dialog that shows a LayoutComponents list in its own PageLayoutPanel for
 * editing in place, with a Close button below. The panel's node is a virtual Node whose
 * getLayoutComponents reads this dialog's field at call time, so setLayoutComponents changes what
 * the panel shows without a rebuild. setOn(false) hides the dialog, disposes it and deconstructs
 * the panel, and setOn(true) rebuilds the panel when it is gone.
 */
package com.obnedor.clink.screenbuilder;

import com.obnedor.clink.document.LayoutComponents;
import com.obnedor.clink.document.Node;
import com.obnedor.clink.gui.WindowUtils;
import com.obnedor.clink.gui.pagelayout.PageLayoutPanel;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

//Edit dialog for a component list.
public class LayoutComponentEditDialog extends JDialog implements LayoutComponentEditor,
		                                                          WindowUtils.Cancelable, WindowUtils.Saveable {
	
	private PageLayoutPanel layoutComponentPageLayoutPanel;
	private LayoutComponents layoutComponents;
	private JScrollPane scroller;
	private JPanel buttonPanel;
	private JButton closeButton;

	public LayoutComponentEditDialog(Frame parent, LayoutComponents lc) {
		super(parent, true);
		scroller = new JScrollPane(JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED, 
				                   JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);
		buttonPanel = new JPanel();
		closeButton = new JButton("Close");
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
		// Needs an active PageLayoutPanel. Its zoom factor and undo dispatcher are copied so edits
		// here look like the main view and undo with it.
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
				return LayoutComponentEditDialog.this.getLayoutComponents();
			}
			public int getType() {
				return TYPE_VIRTUAL;
			}
			public ImageIcon getTypeImage() {
				return null;
			}
			// Writes through the node are ignored, and the dialog's own setter replaces the list
			// instead.
			public void setLayoutComponents(LayoutComponents lc) {
				//do nothing
			}
		});
		layoutComponentPageLayoutPanel.setZoomFactor(zf);
		// Share the undo dispatcher of the active page layout panel
		layoutComponentPageLayoutPanel.setUndoDispatcher(PageLayoutPanel.getActivePageLayoutPanel().getUndoDispatcher());
		scroller.setViewportView(layoutComponentPageLayoutPanel);
		add(scroller, BorderLayout.CENTER);
		// initPageLayoutPanel runs again on each reopen after setOn(false), so the listener is
		// added only the first time and each click runs one Close action.
		if (closeButton.getActionListeners().length == 0) {
			closeButton.addActionListener(new ActionListener() {

				public void actionPerformed(ActionEvent e) {
					setOn(false);
				}
			});
		}
		// Adding the same button or panel again moves it rather than duplicating it, since Swing
		// first removes a component from its old parent.
		buttonPanel.add(closeButton);
		add(buttonPanel, BorderLayout.SOUTH);
		setBackground(Color.white);
	}

	public void setSize(Dimension dim) {
		super.setSize(dim);
	}
	
	public LayoutComponents getLayoutComponents() {
		return layoutComponents;
	}

	public void setLayoutComponents(LayoutComponents layoutComponents) {
		this.layoutComponents = layoutComponents;
	}

	public void setCanvasSize(Dimension dim) {
		// The dialog is taller than the canvas by the button row: a 300x200 canvas with a 35-pixel
		// button panel gives a 300x235 dialog.
		Dimension overallDim = new Dimension(dim.width, dim.height + buttonPanel.getPreferredSize().height);
		setSize(overallDim);
		layoutComponentPageLayoutPanel.setSize(dim);
	}
	
	public void setTargetLocation(Point p) {
		setLocation(p);
	}

	@Override
	public void paint(Graphics g) {
		super.paint(g);
		// The undecorated window has no frame, so a one-pixel bevel is drawn: lighter top and left
		// edges, darker bottom and right.
		g.setColor(getBackground().brighter());
		g.drawLine(0,0,getWidth(),0);
		g.drawLine(0,0,0,getHeight());
		g.setColor(getBackground().darker());
		g.drawLine(0,getHeight() - 1,getWidth() - 1, getHeight() - 1);
		g.drawLine(getWidth() - 1, 0, getWidth() - 1, getHeight() - 1);
	}

	public void setOn(boolean b) {
		if (b) {
			if (layoutComponentPageLayoutPanel == null) {
				initPageLayoutPanel();
			}
			// Because the dialog is modal, setVisible(true) blocks the caller until the dialog is
			// hidden.
			setVisible(b);
		} else {
			setVisible(b);
			// The window is disposed and the panel dropped, so the next setOn(true) builds a fresh
			// panel.
			dispose();
			if (layoutComponentPageLayoutPanel != null) {
				layoutComponentPageLayoutPanel.deconstruct();
				layoutComponentPageLayoutPanel = null;
			}
		}
	}

	public void doSave() {
	}

	public void cancel() {
		setOn(false);
	}
	
	public boolean canSave() {
		return true;
	}

	/**
	 * There is nothing to store, so saving just closes the dialog through setOn(false).
	 */
	public void save() {
		doSave();
		setOn(false);
	}
}

/*
 * Small modal dialog that sets how far a section's content starts from the left and top of its
 * canvas. The spinners start at the section's current offsets and are limited to 0 through the
 * canvas width and height. OK writes both values to the section, closes the dialog and repaints
 * the page layout container. Cancel and window closing only hide and dispose the dialog.
 */
package com.obnedor.clink.gui.pagelayout;

import com.obnedor.clink.NavMaker;
import com.obnedor.clink.document.LayoutComponents;
import com.obnedor.clink.document.SectionNode;
import com.obnedor.clink.gui.WindowUtils;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSpinner;
import javax.swing.SpinnerNumberModel;
import javax.swing.border.EmptyBorder;

public class ContentRegionResizeFrame extends JDialog implements WindowUtils.Cancelable, WindowUtils.Saveable {
	private SectionNode		sectionNode;
	private JSpinner		xSpinner;
	private JSpinner		ySpinner;

	private JButton 		okButton = new JButton(" OK ");
	private JButton 		cancelButton = new JButton("Cancel");

	public ContentRegionResizeFrame(SectionNode sn) {
		super(NavMaker.getFrame(), "Content Region", true);
		sectionNode = sn;
		init();
		WindowUtils.addCloseListeners(this);
		this.getRootPane().putClientProperty("Window.style", "small");
		// pack sizes the dialog to its content first, so setLocationRelativeTo centres it on the
		// main frame using its final size.
		pack();
		this.setLocationRelativeTo(NavMaker.getFrame());
	}
	
	private void init() {
		LayoutComponents	lc = sectionNode.getLayoutComponents();
		// The model takes whole steps of 1 from 0 to the canvas size, for example 0 to 800 on an
		// 800-wide canvas. A current offset outside that range makes the SpinnerNumberModel
		// constructor throw IllegalArgumentException.
		xSpinner = new JSpinner(new SpinnerNumberModel(sectionNode.getContentOffsetX(),
					0, 
					lc.getCanvasWidth(), 
					1));
		ySpinner = new JSpinner(new SpinnerNumberModel(sectionNode.getContentOffsetY(), 
					0, 
					lc.getCanvasHeight(), 
					1));

		JPanel mainPanel = new JPanel(new GridLayout(2, 2));
		mainPanel.add(new JLabel("From left:"));
		mainPanel.add(xSpinner);
		mainPanel.add(new JLabel("From top:"));
		mainPanel.add(ySpinner);
		mainPanel.setBorder(new EmptyBorder(5, 5, 5, 5));
		getContentPane().add(mainPanel, BorderLayout.CENTER);

		JPanel buttonPanel = new JPanel(new FlowLayout(FlowLayout.RIGHT));
		buttonPanel.add(cancelButton);
		buttonPanel.add(okButton);
		cancelButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				bye();
			}
		});
		okButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				save();
			}
		});
		getContentPane().add(buttonPanel, BorderLayout.SOUTH);
		
		this.getRootPane().setDefaultButton(okButton);
	}
	
	public void cancel() {
		bye();
	}
	
	private void bye() {
		setVisible(false);
		dispose();
	}

	public boolean canSave() {
		return okButton.isEnabled();
	}

	public void save() {
		// The values are Integers because both models were built from int arguments. X is stored
		// before Y, and the repaint comes after the dialog closes, so the new offsets are already
		// set when the container redraws.
		int i = ((Integer)xSpinner.getValue()).intValue();
		sectionNode.setContentOffsetX(i);
		i = ((Integer)ySpinner.getValue()).intValue();
		sectionNode.setContentOffsetY(i);
		bye();
		PageLayoutContainer.getInstance().repaint();
	}
}

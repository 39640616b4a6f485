/*
 * Modal dialog that edits the width and height of the layout canvas. The spinners start from the
 * current LayoutComponents size. OK builds a ResizeLayoutCanvasEdit, applies it and posts it to
 * the panel's undo dispatcher, while Cancel or closing through WindowUtils only hides and disposes
 * the window.
 */
package com.obnedor.clink.gui.pagelayout;

import com.obnedor.clink.NavMaker;
import com.obnedor.clink.document.LayoutComponents;
import com.obnedor.clink.edits.pagelayout.ResizeLayoutCanvasEdit;
import com.obnedor.clink.gui.WindowUtils;

import java.awt.BorderLayout;
import java.awt.Dimension;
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

/**
 * My implementation for the canvas resize window.
 */
public class CanvasResizerFrame extends JDialog implements WindowUtils.Cancelable, WindowUtils.Saveable
{
	private JSpinner widthSpinner;
	private JSpinner heightSpinner;
	private JButton okButton = new JButton(" OK ");
	private JButton cancelButton = new JButton("Cancel");
	private LayoutComponents layoutComponents;
	private PageLayoutPanel pageLayoutPanel;
	
	public CanvasResizerFrame(LayoutComponents lc, PageLayoutPanel plp)
	{
        // Modal and owned by the main frame, so input to that frame is blocked until the dialog
        // closes.
        super(NavMaker.getFrame(), true);
		layoutComponents = lc;
		pageLayoutPanel = plp;
		
        init();
        // Add window listeners to handle cancel/save behavior
        WindowUtils.addCloseListeners(this);

        setTitle("Canvas Size");

        getRootPane().putClientProperty("Window.style", "small");
        pack();
        
        this.setLocationRelativeTo(NavMaker.getFrame());		
	}
	
	private void init()
	{
		// Both spinners allow 0 to 9999 in steps of 1; SpinnerNumberModel throws
		// IllegalArgumentException if the current canvas size lies outside that range.
		this.widthSpinner = new JSpinner(new SpinnerNumberModel(
			this.layoutComponents.getCanvasWidth(), 0, 9999, 1));
		this.heightSpinner = new JSpinner(new SpinnerNumberModel(
			this.layoutComponents.getCanvasHeight(), 0, 9999, 1));

		JPanel mainPanel = new JPanel(new GridLayout(2,2));
		mainPanel.add(new JLabel("Width:"));
		mainPanel.add(this.widthSpinner);
		mainPanel.add(new JLabel("Height:"));
		mainPanel.add(this.heightSpinner);
		mainPanel.setBorder(new EmptyBorder(5, 5, 5, 5));
		getContentPane().add(mainPanel, BorderLayout.CENTER);
		
		JPanel buttonPanel = new JPanel(new FlowLayout(FlowLayout.RIGHT));
        buttonPanel.add(this.cancelButton);
        buttonPanel.add(this.okButton);
		this.cancelButton.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				cancel();
			}
		});
        this.okButton.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				save();
			}
		});
		getContentPane().add(buttonPanel, BorderLayout.SOUTH);
        // Pressing Enter triggers OK and therefore save.
        getRootPane().setDefaultButton(this.okButton);			
	}

	@Override
	public void cancel()
	{
		setVisible(false);
		dispose();
	}

	@Override
	public void save()
	{
		// redo applies the new size at once, and posting the same edit afterwards makes it
		// undoable; save then closes the dialog through cancel.
		int w = (Integer) this.widthSpinner.getValue();
		int h = (Integer) this.heightSpinner.getValue();
		Dimension dim = new Dimension(w,h);
		ResizeLayoutCanvasEdit re = new ResizeLayoutCanvasEdit(
			dim, this.layoutComponents, this.pageLayoutPanel);
		re.redo();
		this.pageLayoutPanel.getUndoDispatcher().postEdit(re);
		cancel();
	}

	@Override
	public boolean canSave()
	{
		return true;
	}
}

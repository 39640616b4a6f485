/*
 * Fixed-size panel with an up button stacked over a down button. Each click is broadcast to every
 * registered UpDownListener in the order they were added.
 */
package com.obnedor.clink.gui;

import java.awt.Dimension;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.List;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JPanel;

public class UpDownWidget extends JPanel
{
	private JButton downButton = new JButton(new ImageIcon(ImageCan.downImage));
	private JButton upButton = new JButton(new ImageIcon(ImageCan.upImage));
	
	private List<UpDownListener> upDownListeners = new ArrayList<UpDownListener>();
	
	public UpDownWidget()
	{
		init();
	}
	
	private void init()
	{
		// Two rows, one column; the up button is added first, so it sits on top.
		setLayout(new GridLayout(2, 1));
		
		downButton.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				notifyDown();
			}
		});
		upButton.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				notifyUp();
			}
		});
		
		add(upButton);
		add(downButton);
		
		// Setting preferred, minimum and maximum to the same 13 by 18 keeps layouts from resizing
		// it.
		Dimension d = new Dimension(13, 18);
		setPreferredSize(d);
		setMinimumSize(d);
		setMaximumSize(d);
	}
	
	public void addUpDownListener(UpDownListener l)
	{
		upDownListeners.add(l);
	}
	
	public void removeUpDownListener(UpDownListener l)
	{
		upDownListeners.remove(l);
	}
	
	public void notifyUp()
	{
		// Loops over the live listener list, so a listener must not add or remove listeners while
		// being notified.
		for (UpDownListener l : upDownListeners)
		{
			l.up();
		}
	}
	
	public void notifyDown()
	{
		for (UpDownListener l : upDownListeners)
		{
			l.down();
		}
	}

	/**
	 * Receives one call for each button press, or for each direct call to notifyUp or notifyDown.
	 */
	public interface UpDownListener
	{
		public void up();
		public void down();
	}
}

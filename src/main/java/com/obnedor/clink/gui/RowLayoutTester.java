/*
 * Shows a window with two sample panels stacked vertically. One is laid out by RowLayout with
 * stretch off and the other with stretch on, so the two settings can be compared side by side.
 * Both panels hold the same three children: a button, a label inside a panel with a 5-pixel empty
 * border, and a long label.
 */
package com.obnedor.clink.gui;

import java.awt.GridLayout;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.border.EmptyBorder;
import javax.swing.border.EtchedBorder;
import javax.swing.border.TitledBorder;

public class RowLayoutTester
{
	public static void main (String[] Args)
	{
		JFrame f = new JFrame();

		// Two rows and one column give each sample panel half the height, with the stretch=false
		// panel on top.
		JPanel mainPanel = new JPanel (new GridLayout (2, 1));

		JPanel topPanel = makePanel (false);
		JPanel bottomPanel = makePanel (true);

		mainPanel.add (topPanel);
		mainPanel.add (bottomPanel);

		f.getContentPane().add (mainPanel);


		// pack sizes the frame to the panels' preferred sizes before it is shown.
		f.pack();


		f.setVisible (true);
	}

	private static JPanel makePanel (boolean stretch)
	{
		JPanel topPanel = new JPanel();
		topPanel.setLayout (new RowLayout(5, stretch));
		topPanel.setBorder (new TitledBorder (new EtchedBorder(EtchedBorder.RAISED),
					"RowLayout stretch=" + stretch));
		JButton b = new JButton ("Test me");
		topPanel.add (b);
		JPanel p = new JPanel();
		p.setBorder (new EmptyBorder (5, 5, 5, 5));
		JLabel l = new JLabel ("In a panel w/ border of 5");
		l.setOpaque (true);
		p.add (l);
		topPanel.add (p);
		topPanel.add (new JLabel ("Here is a label that has a lot of words" +
					" and is pretty long"));

		return topPanel;
	}
}

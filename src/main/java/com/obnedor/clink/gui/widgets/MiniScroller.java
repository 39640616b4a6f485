/*
 * Wraps a component in a scroll pane with no scrollbars, flanked by a back "<" button and a
 * forward ">" button, placed above and below for VERTICAL or left and right otherwise.
 */
package com.obnedor.clink.gui.widgets;

import java.awt.BorderLayout;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

public class MiniScroller extends JPanel {
	
	public static final int VERTICAL = 0; //north side and south side
	public static final int HORIZONTAL = 1;
	private JComponent mainComponent;
	/**
	 * Any value other than VERTICAL, including this default, gives the left and right button
	 * layout.
	 */
	private int orientation = HORIZONTAL;
	private JButton backButton = new JButton("<");
	private JButton forewardButton = new JButton(">");
	private JScrollPane scrollPane;
	
	
	
	public MiniScroller(JComponent c) {
		mainComponent = c;
		init();
	}
	
	public MiniScroller(JComponent c, int orient) {
		mainComponent = c;
		orientation = orient;
		init();
	}
	
	private void init(){
		// Both scrollbar policies are NEVER, so the two buttons are the only visible scroll
		// controls.
		scrollPane = new JScrollPane(mainComponent,JScrollPane.VERTICAL_SCROLLBAR_NEVER,JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
		this.setLayout(new BorderLayout());
		this.add(scrollPane,BorderLayout.CENTER);
		if(orientation == VERTICAL){
			this.add(backButton, BorderLayout.NORTH);
			this.add(forewardButton, BorderLayout.SOUTH);
		}else{
			this.add(backButton, BorderLayout.WEST);
			this.add(forewardButton, BorderLayout.EAST);
		}
	}
}

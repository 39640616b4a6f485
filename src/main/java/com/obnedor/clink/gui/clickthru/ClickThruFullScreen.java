/*
 * Undecorated frame that shows a click-through panel above a white strip holding back and exit
 * icons. Escape, closing the window and clicking the exit icon all call the container's
 * returnFromFullScreen. The Left arrow key and the back icon both call goBack. The key listener
 * stays on whichever panel is the current content, and setContent moves it across when panels are
 * swapped.
 */
package com.obnedor.clink.gui.clickthru;

import com.obnedor.clink.gui.ImageCan;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.ImageIcon;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;

public class ClickThruFullScreen extends JFrame {
	private ClickThruContainer clickThruContainer;
	
	private ClickThruJPanel content;
	private JLabel exitLabel;
	private JLabel backLabel;
	
	/**
	 * Attached to both the frame and the current content panel and its children, so keys reach it
	 * whichever of them has focus.
	 */
	private KeyListener exitKeyListener = new KeyAdapter() {
		public void keyPressed(KeyEvent e) {
			if (e.getKeyCode() == KeyEvent.VK_ESCAPE) {
				//exit window
				goAway();
			}
			else if (e.getKeyCode() == KeyEvent.VK_LEFT) {
				//back one
				clickThruContainer.goBack();
			}
		}
	};
	
	public ClickThruFullScreen(ClickThruJPanel ctjp, ClickThruContainer ctc) {
		super();
		clickThruContainer = ctc;
		content = ctjp;
		init();
		// setUndecorated must be called before the frame becomes displayable; here it runs in the
		// constructor, before the frame is shown.
		setUndecorated(true);
		addWindowListener(new WindowAdapter() {
			public void windowClosing(WindowEvent e) {
				goAway();
			}
		});
		requestFocus();
	}
	
	private void init() {
		setLayout(new BorderLayout());
		
		// content already holds the passed panel at this point, so setContent removes it and adds
		// it back, and in doing so attaches the key listener.
		setContent(content);

		exitLabel = new JLabel(new ImageIcon(ImageCan.nonFullScreenImage));
		exitLabel.addMouseListener(new MouseAdapter() {
			public void mouseClicked(MouseEvent arg0) {
				goAway();
			}
		});
		makeLittleActionableLabel(exitLabel);
		
		backLabel = new JLabel(new ImageIcon(ImageCan.backImage));
		makeLittleActionableLabel(backLabel);
		backLabel.addMouseListener(new MouseAdapter() {
			public void mouseClicked(MouseEvent e) {
				clickThruContainer.goBack();
			}
		});
		
		JPanel bottomPanel = new JPanel();
		bottomPanel.setLayout(new BoxLayout(bottomPanel, BoxLayout.X_AXIS));
		bottomPanel.add(backLabel);
		bottomPanel.add(Box.createHorizontalStrut(10));
		bottomPanel.add(exitLabel);
		bottomPanel.setOpaque(true);
		bottomPanel.setBackground(Color.white);
		
		add(bottomPanel,BorderLayout.SOUTH);
		addKeyListener(exitKeyListener);
	}
	
	/**
	 * Replaces the old panel and moves the key listener from it to the new one, so only the shown
	 * panel reacts to keys.
	 */
	public void setContent(ClickThruJPanel ctjp) {
		if (content != null) {
			content.removeKeyListener(exitKeyListener);
			remove(content);
		}
		content = ctjp;
		add(ctjp,BorderLayout.CENTER);
		ctjp.addKeyListener(exitKeyListener);
		revalidate();
	}
	
	public ClickThruJPanel getContent() {
		return content;
	}
	
	/**
	 * The icon starts disabled (greyed out) and is enabled only while the mouse is over it, as a
	 * hover highlight.
	 */
	private void makeLittleActionableLabel(final JLabel l) {
		l.setEnabled(false);
		l.addMouseListener(new MouseAdapter() {
			public void mouseEntered(MouseEvent arg0) {
				l.setEnabled(true);
			}
			
			public void mouseExited(MouseEvent arg0) {
				l.setEnabled(false);
			}
		});
	}
	
	private void goAway() {
		clickThruContainer.returnFromFullScreen();
	}
}

/*
 * Shows the about panel in a borderless window that closes on any mouse press. On Mac, setVisible
 * fades the window by stepping the root pane's "Window.alpha" client property on a background
 * thread. Fade-in runs 0.0 to 1.0 in 0.1 steps with 50 ms pauses, about 550 ms. Fade-out steps to
 * 0.1, then 0.0, before really hiding the window. Other platforms show and hide at once. Closing
 * notifies the FrameManager so it can drop its reference.
 */
package com.obnedor.clink.gui;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Toolkit;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.JWindow;

public class NavMakerAboutScreen extends JWindow {

	private FrameManager manager;

	public NavMakerAboutScreen(FrameManager fm) {
		manager = fm;
		
		NavMakerAboutPanel mainPanel = new NavMakerAboutPanel();
		// A press anywhere on the panel dismisses the screen.
		mainPanel.addMouseListener(new MouseAdapter() {
			public void mousePressed(MouseEvent e) {
				closeMe();
			}
		});		
		getContentPane().add(mainPanel, BorderLayout.CENTER);
		pack();
		Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
		setLocation((screenSize.width / 2) - 233, (screenSize.height / 2) - 110);
		
		addWindowListener(new WindowAdapter() {

			public void windowClosing(WindowEvent e) {
				goingAway();
			}
				
		}); 

	}	

	/**
	 * Cleared when a hide starts so a running fade-in stops changing alpha and cannot fight the
	 * fade-out; volatile because the two fades run on different threads.
	 */
	private volatile boolean canRunAppearThread = true;
	private final int pauseMillis = 50;
	
	private void gentlyAppear() {
		// Eleven steps, i = 0..10, give alpha 0.0, 0.1, …, 1.0 with 50 ms between them.
		for (int i=0; i<=10; i++) {
			float f = ((float)i)/10f;
			if (f > 1f) f = 1f;
			try {
				if (canRunAppearThread) {
					getRootPane().putClientProperty("Window.alpha", new Float(f));
					Thread.sleep(pauseMillis);	
				}
			} catch (InterruptedException e) {
				// If interrupted, the window jumps straight to full opacity.
				getRootPane().putClientProperty("Window.alpha", new Float(1f));
			}
		}
	}
	
	private void gentlyDisppear() {
		for (int i=1; i>=0; i--) {
			float f = ((float)i)/10f;
			try {
				getRootPane().putClientProperty("Window.alpha", new Float(f));
				Thread.sleep(pauseMillis);	
			} catch (InterruptedException e) {
		        super.setVisible(false);
			}
		}
        // The real hide comes only after the alpha reaches 0.
        super.setVisible(false);
	}
	
    /**
     * Mac-only: fade appearance.
     */
    public void setVisible(final boolean b) {
    	if (GuiStatics.isMac) {
    		// No fade when the requested state already matches; the call just passes through.
    		if (b == isVisible()) {
    			super.setVisible(b);
    			return;
    		}
	        if (b) {
	        	// Alpha is set to 0 before showing, so the window does not flash at full opacity
	        	// before the fade thread starts.
	        	getRootPane().putClientProperty("Window.alpha", new Float(0));
		        super.setVisible(b);
		        new Thread() {
		        	public void run(){
		        		gentlyAppear();
		        	}
		        }.start();
	        }else{
	        	canRunAppearThread = false;
	    		new Thread() {
	        		public void run(){
	        			gentlyDisppear();
	        		}
	        	}.start();
	        }
    	}else{
    		super.setVisible(b);
	}
    }
	
	private void goingAway() {
		if (manager != null) manager.nullMe(this);
	}
	
	public void closeMe() {
		setVisible(false);
		goingAway();
		dispose();
	}
	


}

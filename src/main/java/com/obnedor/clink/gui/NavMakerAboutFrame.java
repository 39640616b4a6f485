/*
 * Shows the about box as a normal, non-resizable window. The splash-style NavMakerAboutPanel fills
 * the centre and a right-aligned row of buttons sits below it. One button opens the product
 * website in a browser. The other closes this frame and then either shows the registration
 * validation window or runs the register action, depending on registration state read once at
 * construction. Closing notifies the FrameManager and releases the splash image.
 */
package com.obnedor.clink.gui;

import com.obnedor.clink.actions.help.RegisterAction;
import com.obnedor.clink.gui.osspecific.BrowserLauncher;
import com.obnedor.clink.prefs.reginfo.RegInfoManagerFactory;
import com.obnedor.clink.register.RegValidationFrame;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;

public class NavMakerAboutFrame extends JFrame {
	
	private Font f = new JLabel().getFont();
	/**
	 * Button font is one point smaller than the default label font.
	 */
	private Font buttonFont = f.deriveFont(f.getSize2D()-1f);
	private FrameManager manager;

	public NavMakerAboutFrame(FrameManager fm) {
		manager = fm;
		
		NavMakerAboutPanel mainPanel = new NavMakerAboutPanel();	
		getContentPane().add(mainPanel, BorderLayout.CENTER);
		BgColoredMacPanel buttonPanel = new BgColoredMacPanel(new FlowLayout(FlowLayout.RIGHT));
		
		JButton webButton = new JButton("Website...");
		webButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				new BrowserLauncher().displayURL("http://www.app-website.example/product");
			}
		});
		
		// Registration state is read once here, so the button acts on the state at the time the
		// frame was built, not when it is clicked.
		final boolean isReg = RegInfoManagerFactory.getCurrRegInfoManager().isRegistered(); 
		
		JButton regButton = new JButton("Registration...");
		regButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// The frame closes first, so the registration window or action does not appear
				// alongside this frame.
				closeMe();
				if (isReg) {
					new RegValidationFrame().setVisible(true);
				}else{
					RegisterAction.getInstance().actionPerformed(e);
				}
			}
		});
		
		webButton.setFont(buttonFont);
		regButton.setFont(buttonFont);
		
		buttonPanel.add(webButton);
		buttonPanel.add(regButton);
		
		getContentPane().add(buttonPanel, BorderLayout.SOUTH);

		pack();
		Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
		// Centres by fixed offsets from the screen midpoint rather than by the packed size.
		setLocation((screenSize.width / 2) - 233, (screenSize.height / 2) - 110);
		setResizable(false);
		addWindowListener(new WindowAdapter() {

			public void windowClosing(WindowEvent e) {
				// Only notifies the manager and releases the splash image; the close itself
				// follows the frame's default close operation.
				goingAway();
			}
				
		}); 

	}
	
	/**
	 * Lets the manager drop its reference to this frame and frees the shared splash image held by
	 * ImageCan.
	 */
	private void goingAway() {
		if (manager != null) manager.nullMe(this);
		ImageCan.nullSplashImage();
	}
	
	/**
	 * Order matters: hide, release references, then dispose native resources.
	 */
	public void closeMe() {
		setVisible(false);
		goingAway();
		dispose();
	}
	


}

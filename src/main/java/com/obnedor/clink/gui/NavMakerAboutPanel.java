package com.obnedor.clink.gui;

import com.obnedor.clink.NavMaker;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Image;
import java.util.Calendar;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;
import javax.swing.border.CompoundBorder;
import javax.swing.border.EmptyBorder;
import javax.swing.border.LineBorder;

public class NavMakerAboutPanel extends JPanel {

	private Color labelOffColor = new Color(51,51,51);
	private Font f = new JLabel().getFont();
	private Font labelFont = f.deriveFont(f.getSize2D()-1f); 
	/**
	 * Inset in pixels used both for the empty border and for the image's drawing offset, so the
	 * image sits inside the black line border.
	 */
	final int buffer = 12;
	final Image splashImage = ImageCan.getSplashImage();
	final Dimension splashDim = new Dimension(462, 242);
	
	public NavMakerAboutPanel() {
		init();
	}

	private void init() {
		String xtra = NavMaker.getVersionMessage();
		Calendar cal = Calendar.getInstance();
		final JLabel copyrightLabel = new JLabel("\u00a9 2005 - " + cal.get(Calendar.YEAR)  +" Jane Developer");
		// The extra message is appended after a semicolon only when getVersionMessage returns
		// non-null.
		final JLabel versionLabel = new JLabel("version " + NavMaker.getAppVersion() + (xtra == null ? "" : "; " + xtra));
		copyrightLabel.setFont(labelFont);
		copyrightLabel.setForeground(labelOffColor);
		versionLabel.setFont(labelFont);
		versionLabel.setForeground(labelOffColor);
		
		copyrightLabel.setBorder(new EmptyBorder(0,0,0,10));
		copyrightLabel.setHorizontalAlignment(SwingConstants.RIGHT);
		
		versionLabel.setBorder(new EmptyBorder(0,0,0,10));
		versionLabel.setHorizontalAlignment(SwingConstants.RIGHT);
		
		// Non-opaque so Swing does not paint a background over the image drawn in paint().
		setOpaque(false);
		setBackground(Color.white);
		setLayout(new BoxLayout(this, BoxLayout.Y_AXIS));
		// A 130-pixel strut pushes the labels down below the top of the splash area.
		add(Box.createVerticalStrut(130));
		copyrightLabel.setAlignmentX(Component.RIGHT_ALIGNMENT);
		add(copyrightLabel);
		versionLabel.setAlignmentX(Component.RIGHT_ALIGNMENT);
		add(versionLabel);
		

		Dimension rect = copyrightLabel.getPreferredSize();
		copyrightLabel.setBounds(0,0,rect.width, rect.height);
		
		setBorder(new CompoundBorder(new LineBorder(Color.black, 1), new EmptyBorder(buffer, buffer, buffer, buffer)));
		
	}

	/**
	 * Preferred, minimum and maximum all return the same 462×242 size, so layouts cannot stretch
	 * or shrink the panel.
	 */
	public Dimension getPreferredSize() {
		return splashDim;
	}
	
	public Dimension getMinimumSize() {
		return splashDim;
	}
	
	public Dimension getMaximumSize() {
		return splashDim;
	}
	
	/**
	 * The fill and image are drawn before super.paint, so the border and labels render above the
	 * splash image.
	 */
	public void paint(Graphics g) {
        g.setColor(Color.white);
        g.fillRect(0, 0, splashDim.width, splashDim.height);
        g.drawImage(splashImage, buffer,buffer,this);
        super.paint(g);
	}
}

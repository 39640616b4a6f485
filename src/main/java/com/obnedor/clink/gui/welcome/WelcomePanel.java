/*
 * Shows a startup help panel that displays one of four content panes at a time over a gradient
 * background, with a close button and a show-on-startup checkbox underneath. setPane swaps the
 * component in the centre of midPanel. init gives each pane a reference to this panel, shows the
 * welcome pane first, and then builds the bottom controls. currPane tracks the visible pane; the
 * show listener refocuses and repaints it each time the panel is shown. Closing removes the
 * welcome tab and then calls ImageCan's null methods for the welcome arrow images.
 */
package com.obnedor.clink.gui.welcome;

import com.obnedor.clink.gui.ImageCan;
import com.obnedor.clink.gui.ViewTabs;
import com.obnedor.clink.prefs.Prefs;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.GradientPaint;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JPanel;

public class WelcomePanel extends JPanel {
	/**
	 * Selectors accepted by setPane; any other value leaves the current pane in place and only
	 * triggers a repaint.
	 */
	public static final int			PANE_WELCOME			= 0;
	public static final int			PANE_TEXT1				= 1;
	public static final int			PANE_TEXT2				= 2;
	public static final int			PANE_TEXT3				= 3;

	private final Color             midGradColor1           = new Color(196, 188, 224);
	private final Color             midGradColor2           = Color.white;
	/**
	 * Holds the current pane in its centre and the bottom controls in its south. The gradient runs
	 * from lavender at the top-left to white at half the width along the bottom edge: on an
	 * 800x600 panel it ends at (400, 600), and past that line it is plain white.
	 */
	private final JPanel			midPanel				= new JPanel(new BorderLayout()) {
																@Override
																public void paintComponent(Graphics g) {
																	Graphics2D g2 = (Graphics2D) g;
																	int w = getWidth();
																	int h = getHeight();
																	g2.setPaint(new GradientPaint(0, 0, midGradColor1, w / 2, h, midGradColor2));
																	g2.fillRect(0, 0, w, h);
																}
															};
	private JPanel					bottomPanel				= new JPanel();
	private JButton					closeButton				= new JButton("Close this panel");
	/**
	 * Starts ticked or unticked according to the stored preference; its listener in init writes
	 * each change back.
	 */
	private JCheckBox				alwaysShowCheckBox		= new JCheckBox("Always show this panel on startup", Prefs.getInstance()
																	.showWelcomeStartupPanel());
	private WelcomeFancyPanel		wfp						= new WelcomeFancyPanel();
	private WelcomeTextPane1		wtp1					= new WelcomeTextPane1();
	private WelcomeTextPane2		wtp2					= new WelcomeTextPane2();
	private WelcomeTextPane3		wtp3					= new WelcomeTextPane3();
	private Component				currPane;

	public WelcomePanel() {
		init();
	}

	protected void setPane(int pane) {
		Component cp = this.currPane;
		Component newP = null;
		switch (pane) {
		case PANE_WELCOME:
			newP = this.wfp;
			break;
		case PANE_TEXT1:
			newP = this.wtp1;
			break;
		case PANE_TEXT2:
			newP = this.wtp2;
			break;
		case PANE_TEXT3:
			newP = this.wtp3;
			break;
		}
		if (newP != null) {
			if (cp != null) {
				this.midPanel.remove(cp);
			}
			this.midPanel.add(newP, BorderLayout.CENTER);
			this.currPane = newP;
			// revalidate lays out the newly added child before the repaint below draws it.
			this.midPanel.revalidate();
		}
		this.midPanel.repaint();
		if (newP != null) {
			newP.requestFocus();
			newP.requestFocusInWindow();
		}
	}

	private void init() {
		this.setLayout(new BorderLayout());

		this.wfp.setWelcomePanel(this);
		this.wtp1.setWelcomePanel(this);
		this.wtp2.setWelcomePanel(this);
		this.wtp3.setWelcomePanel(this);

		// Must run before the show listener is registered, because that listener dereferences
		// currPane without a null check.
		setPane(PANE_WELCOME);

		closeButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				ViewTabs.getInstance().removeWelcome();
				// cleanup
				ImageCan.nullWelcomeArrow1();
				ImageCan.nullWelcomeArrow1Left();
				ImageCan.nullWelcomeArrow2();
				ImageCan.nullWelcomeArrow2Up();
				ImageCan.nullWelcomeArrow3();
			}
		});
		// The controls and bottomPanel are transparent so that the gradient painted by midPanel
		// shows behind them.
		closeButton.setOpaque(false);
		alwaysShowCheckBox.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				Prefs.getInstance().setShowWelcomeStartupPanel(alwaysShowCheckBox.isSelected());
			}
		});
		alwaysShowCheckBox.setOpaque(false);
		bottomPanel.add(closeButton);
		bottomPanel.add(alwaysShowCheckBox);
		bottomPanel.setOpaque(false);
		midPanel.add(bottomPanel, BorderLayout.SOUTH);
		this.add(midPanel, BorderLayout.CENTER);
		
		addComponentListener(new ComponentAdapter() {
			@Override
			public void componentShown(ComponentEvent e) {
				currPane.requestFocus();
				currPane.requestFocusInWindow();
				currPane.repaint();
			}
		});
	}
	
	@Override
	public void paint(Graphics g) {
		Graphics2D g2 = (Graphics2D)g;
		// Set before super.paint so the hint is already in place when this panel and its children
		// are drawn.
		g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
		super.paint(g);
	}
}

package com.obnedor.clink.gui.welcome;

import com.obnedor.clink.gui.ImageCan;

import java.awt.Component;
import java.awt.Cursor;
import java.awt.Font;
import java.awt.Image;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.border.EmptyBorder;

/**
 * First welcome pane: three numbered entries, each with an arrow toward the part of the window it
 * covers. Clicking an entry shows the matching text pane.
 */
public class WelcomeFancyPanel extends JPanel {
	private WelcomePanel	welcomePanel;

	public WelcomeFancyPanel() {
		init();
	}

	public void setWelcomePanel(WelcomePanel welcomePanel) {
		this.welcomePanel = welcomePanel;
	}

	private void init() {
		this.setOpaque(false);
		this.setLayout(new BoxLayout(this, BoxLayout.Y_AXIS));
		this.setBorder(new EmptyBorder(20, 20, 20, 20));

		JLabel titleLabel = new JLabel("Welcome");
		titleLabel.setFont(titleLabel.getFont().deriveFont(Font.BOLD, 22f));
		titleLabel.setAlignmentX(Component.LEFT_ALIGNMENT);
		this.add(titleLabel);

		// The first entry points left to the editor panel, the second up to the view tabs.
		this.addEntry(ImageCan.getWelcomeArrow1Left(), "Getting Started", WelcomePanel.PANE_TEXT1);
		this.addEntry(ImageCan.getWelcomeArrow2Up(), "Editing your pages and screens", WelcomePanel.PANE_TEXT2);
		this.addEntry(ImageCan.getWelcomeArrow3(), "Sharing your architecture", WelcomePanel.PANE_TEXT3);
	}

	private void addEntry(Image image, String title, final int pane) {
		JLabel entry = new JLabel("<html><u>" + title + "</u></html>", new ImageIcon(image), JLabel.LEFT);
		entry.setFont(entry.getFont().deriveFont(Font.BOLD, 16f));
		entry.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
		entry.setAlignmentX(Component.LEFT_ALIGNMENT);
		entry.addMouseListener(new MouseAdapter() {
			@Override
			public void mouseClicked(MouseEvent e) {
				WelcomeFancyPanel.this.welcomePanel.setPane(pane);
			}
		});
		this.add(Box.createVerticalStrut(20));
		this.add(entry);
	}
}

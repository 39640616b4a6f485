package com.obnedor.clink.gui;

import java.awt.Color;
import java.awt.GradientPaint;
import java.awt.Graphics;
import java.awt.Graphics2D;

import javax.swing.BorderFactory;
import javax.swing.JPanel;

/**
 * Toolbar panel drawn like a Mac unified title bar: a grey top-to-bottom gradient closed by a
 * darker line along the bottom edge. Its children are laid over the gradient.
 */
public class UnifiedToolbarPanel extends JPanel {
	private static final Color TOP_COLOR = new Color(0xd4d4d4);
	private static final Color BOTTOM_COLOR = new Color(0xa7a7a7);
	private static final Color LINE_COLOR = new Color(0x515151);

	public UnifiedToolbarPanel() {
		setOpaque(true);
		setBorder(BorderFactory.createCompoundBorder(
				BorderFactory.createMatteBorder(0, 0, 1, 0, LINE_COLOR),
				BorderFactory.createEmptyBorder(4, 4, 4, 4)));
	}

	protected void paintComponent(Graphics g) {
		Graphics2D g2 = (Graphics2D) g.create();
		g2.setPaint(new GradientPaint(0, 0, TOP_COLOR, 0, getHeight(), BOTTOM_COLOR));
		g2.fillRect(0, 0, getWidth(), getHeight());
		g2.dispose();
	}
}

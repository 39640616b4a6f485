package com.obnedor.clink.gui;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.LayoutManager;

/**
 * Stacks the visible components top to bottom, one per row, in the order they were added, with a
 * fixed gap between rows. With stretch on, every row is as wide as the container; with it off,
 * each component keeps its preferred width (never more than the container's) at the left edge.
 * Constraints given to add are ignored, and each row gets its component's preferred height.
 */
public class RowLayout implements LayoutManager {
	private final int gap;
	private final boolean stretch;

	public RowLayout() {
		this(0, false);
	}

	public RowLayout(boolean stretch) {
		this(0, stretch);
	}

	public RowLayout(int gap) {
		this(gap, false);
	}

	public RowLayout(int gap, boolean stretch) {
		this.gap = gap;
		this.stretch = stretch;
	}

	public void addLayoutComponent(String name, Component comp) {
	}

	public void removeLayoutComponent(Component comp) {
	}

	public Dimension preferredLayoutSize(Container parent) {
		return layoutSize(parent, true);
	}

	public Dimension minimumLayoutSize(Container parent) {
		return layoutSize(parent, false);
	}

	/**
	 * The widest component by the height of all rows plus the gaps between them, inside the
	 * container's insets.
	 */
	private Dimension layoutSize(Container parent, boolean preferred) {
		synchronized (parent.getTreeLock()) {
			int width = 0;
			int height = 0;
			int rows = 0;
			for (Component c : parent.getComponents()) {
				if (!c.isVisible()) {
					continue;
				}
				Dimension d = preferred ? c.getPreferredSize() : c.getMinimumSize();
				width = Math.max(width, d.width);
				height += d.height;
				rows++;
			}
			if (rows > 1) {
				height += gap * (rows - 1);
			}
			Insets in = parent.getInsets();
			return new Dimension(width + in.left + in.right, height + in.top + in.bottom);
		}
	}

	public void layoutContainer(Container parent) {
		synchronized (parent.getTreeLock()) {
			Insets in = parent.getInsets();
			int availWidth = Math.max(0, parent.getWidth() - in.left - in.right);
			int y = in.top;
			for (Component c : parent.getComponents()) {
				if (!c.isVisible()) {
					continue;
				}
				Dimension d = c.getPreferredSize();
				int w = stretch ? availWidth : Math.min(d.width, availWidth);
				c.setBounds(in.left, y, w, d.height);
				y += d.height + gap;
			}
		}
	}
}

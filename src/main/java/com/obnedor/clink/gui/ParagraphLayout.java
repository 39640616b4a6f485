package com.obnedor.clink.gui;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.LayoutManager2;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Lays components out as a form of paragraphs. A component added with NEW_PARAGRAPH starts a new
 * paragraph and becomes its label; the label sits right-aligned in a column as wide as the widest
 * label. The components added after it follow on the same line, left to right. STRETCH_H makes a
 * component share the width left over on its line, STRETCH_V makes its paragraph share the height
 * left over in the container, and STRETCH_HV does both. Other components keep their preferred
 * sizes and are centred on the line's preferred height.
 */
public class ParagraphLayout implements LayoutManager2 {
	public static final Integer STRETCH_H = Integer.valueOf(1);
	public static final Integer STRETCH_V = Integer.valueOf(2);
	public static final Integer STRETCH_HV = Integer.valueOf(3);
	public static final Integer NEW_PARAGRAPH = Integer.valueOf(4);

	/** Space between the container's insets and the form, left/right and top/bottom. */
	private final int hMargin;
	private final int vMargin;
	/** Space between the label column and the components, and between paragraphs. */
	private final int hGapMajor;
	private final int vGapMajor;
	/** Space between the components of one line. */
	private final int hGapMinor;

	private final Map<Component, Integer> constraints = new HashMap<Component, Integer>();

	public ParagraphLayout() {
		this(10, 10, 10, 8, 4, 4);
	}

	/**
	 * vGapMinor is the space between lines of one paragraph; a paragraph here is always one
	 * line, so it takes no part in the layout.
	 */
	public ParagraphLayout(int hMargin, int vMargin, int hGapMajor, int vGapMajor,
			int hGapMinor, int vGapMinor) {
		this.hMargin = hMargin;
		this.vMargin = vMargin;
		this.hGapMajor = hGapMajor;
		this.vGapMajor = vGapMajor;
		this.hGapMinor = hGapMinor;
	}

	public void addLayoutComponent(Component comp, Object constraint) {
		if (constraint instanceof Integer) {
			constraints.put(comp, (Integer) constraint);
		} else {
			constraints.remove(comp);
		}
	}

	public void addLayoutComponent(String name, Component comp) {
	}

	public void removeLayoutComponent(Component comp) {
		constraints.remove(comp);
	}

	public Dimension maximumLayoutSize(Container target) {
		return new Dimension(Integer.MAX_VALUE, Integer.MAX_VALUE);
	}

	public float getLayoutAlignmentX(Container target) {
		return 0.5f;
	}

	public float getLayoutAlignmentY(Container target) {
		return 0.5f;
	}

	public void invalidateLayout(Container target) {
	}

	private boolean has(Component c, Integer flag) {
		Integer value = constraints.get(c);
		return value != null && (value.intValue() & flag.intValue()) != 0;
	}

	/** One paragraph: its label (null when components come before any NEW_PARAGRAPH) and line. */
	private static class Paragraph {
		Component label;
		List<Component> items = new ArrayList<Component>();
		int height;
		boolean stretchV;
	}

	private List<Paragraph> paragraphs(Container parent) {
		List<Paragraph> list = new ArrayList<Paragraph>();
		Paragraph current = null;
		for (Component c : parent.getComponents()) {
			if (!c.isVisible()) {
				continue;
			}
			if (has(c, NEW_PARAGRAPH)) {
				current = new Paragraph();
				current.label = c;
				list.add(current);
			} else {
				if (current == null) {
					current = new Paragraph();
					list.add(current);
				}
				current.items.add(c);
				current.stretchV = current.stretchV || has(c, STRETCH_V);
			}
		}
		return list;
	}

	private static Dimension size(Component c, boolean preferred) {
		return preferred ? c.getPreferredSize() : c.getMinimumSize();
	}

	private int labelWidth(List<Paragraph> list, boolean preferred) {
		int w = 0;
		for (Paragraph p : list) {
			if (p.label != null) {
				w = Math.max(w, size(p.label, preferred).width);
			}
		}
		return w;
	}

	/** Sets each paragraph's height and returns the widest line. */
	private int measure(List<Paragraph> list, boolean preferred) {
		int widest = 0;
		for (Paragraph p : list) {
			p.height = p.label == null ? 0 : size(p.label, preferred).height;
			int w = 0;
			for (Component c : p.items) {
				Dimension d = size(c, preferred);
				w += d.width;
				p.height = Math.max(p.height, d.height);
			}
			if (!p.items.isEmpty()) {
				w += hGapMinor * (p.items.size() - 1);
			}
			widest = Math.max(widest, w);
		}
		return widest;
	}

	private Dimension layoutSize(Container parent, boolean preferred) {
		synchronized (parent.getTreeLock()) {
			List<Paragraph> list = paragraphs(parent);
			int lineWidth = measure(list, preferred);
			int width = labelWidth(list, preferred);
			if (lineWidth > 0) {
				width += hGapMajor + lineWidth;
			}
			int height = 0;
			for (Paragraph p : list) {
				height += p.height;
			}
			if (list.size() > 1) {
				height += vGapMajor * (list.size() - 1);
			}
			Insets in = parent.getInsets();
			return new Dimension(width + 2 * hMargin + in.left + in.right,
					height + 2 * vMargin + in.top + in.bottom);
		}
	}

	public Dimension preferredLayoutSize(Container parent) {
		return layoutSize(parent, true);
	}

	public Dimension minimumLayoutSize(Container parent) {
		return layoutSize(parent, false);
	}

	public void layoutContainer(Container parent) {
		synchronized (parent.getTreeLock()) {
			List<Paragraph> list = paragraphs(parent);
			measure(list, true);
			int labelWidth = labelWidth(list, true);
			Insets in = parent.getInsets();

			// Height beyond the preferred one is shared by the paragraphs that stretch vertically.
			int extraHeight = parent.getHeight() - preferredLayoutSize(parent).height;
			int stretchRows = 0;
			for (Paragraph p : list) {
				if (p.stretchV) {
					stretchRows++;
				}
			}

			int labelX = in.left + hMargin;
			int itemsX = labelX + labelWidth + hGapMajor;
			int lineWidth = parent.getWidth() - in.right - hMargin - itemsX;
			int y = in.top + vMargin;

			for (Paragraph p : list) {
				int rowHeight = p.height;
				if (p.stretchV && extraHeight > 0) {
					rowHeight += extraHeight / stretchRows;
				}

				if (p.label != null) {
					Dimension d = p.label.getPreferredSize();
					// Centred on the line, or at its top when the line stretches vertically.
					int ly = p.stretchV ? y : y + Math.max(0, (p.height - d.height) / 2);
					p.label.setBounds(labelX + labelWidth - d.width, ly, d.width, d.height);
				}

				int used = 0;
				int stretchers = 0;
				for (Component c : p.items) {
					used += c.getPreferredSize().width;
					if (has(c, STRETCH_H)) {
						stretchers++;
					}
				}
				if (!p.items.isEmpty()) {
					used += hGapMinor * (p.items.size() - 1);
				}
				int slack = stretchers > 0 ? (lineWidth - used) / stretchers : 0;

				int x = itemsX;
				for (Component c : p.items) {
					Dimension d = c.getPreferredSize();
					int w = has(c, STRETCH_H) ? Math.max(0, d.width + slack) : d.width;
					if (has(c, STRETCH_V)) {
						c.setBounds(x, y, w, rowHeight);
					} else {
						c.setBounds(x, y + (p.height - d.height) / 2, w, d.height);
					}
					x += w + hGapMinor;
				}

				y += rowHeight + vGapMajor;
			}
		}
	}
}

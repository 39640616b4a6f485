/*
 * Renders JList cells for nodes, showing each node's display label and indented type icon. Section
 * nodes never get the selection colors or the focus border and are shown in italics. Values that
 * are not nodes show their toString text with no icon. A single label instance is reconfigured and
 * returned for every cell.
 */
package com.obnedor.clink.gui.widgets.nodes;

import com.obnedor.clink.document.Node;
import com.obnedor.clink.document.SectionNode;
import com.obnedor.clink.prefs.Prefs;

import java.awt.Color;
import java.awt.Component;
import java.awt.Font;

import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.ListCellRenderer;
import javax.swing.border.Border;
import javax.swing.border.EmptyBorder;
import javax.swing.border.LineBorder;

public class NonSectionNodeRenderer extends JLabel implements ListCellRenderer {

	private Border emptyBorder = new EmptyBorder(1,2,1,0);
	/**
	 * The focus border color is read from preferences once, when the renderer is built.
	 */
	private Border focusedBorder = new LineBorder(Prefs.getInstance().getSelectionColor(),1,false);

	private Font standardFont;
	private Font sectionFont;
	
	public NonSectionNodeRenderer() {
		setOpaque(true);
		setHorizontalAlignment(LEFT);
		setVerticalAlignment(CENTER);
		// The italic section font is derived from the label's default font at construction.
		standardFont = super.getFont();
		sectionFont = standardFont.deriveFont(Font.ITALIC);
	}
	
	public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected, boolean cellHasFocus) {
		if (isSelected && !(value instanceof SectionNode)) {
			setBackground(list.getSelectionBackground());
			setForeground(list.getSelectionForeground());
		} else {
			setBackground(list.getBackground());
			setForeground(list.getForeground());
		}
		if (cellHasFocus && !(value instanceof SectionNode)) {
			setBorder(focusedBorder);
		} else {
			setBorder(emptyBorder);
		}
		// Applied after the color choice, so a disabled list shows gray text even on selected
		// cells.
		if (!list.isEnabled()) {
			setForeground(Color.gray);
		}

		if (value instanceof Node) {
			Node node = (Node) value;
			setText(node.getDisplayLabel());
			setIcon(node.getIndentedTypeImageIcon());
			if (value instanceof SectionNode) {
				setFont(sectionFont);
			} else {
				setFont(standardFont);
			}
		} else {
			// Non-node values fall back to toString; a null value throws NullPointerException
			// here.
			setText(value.toString());
			setIcon(null);
		}
		return this;
	}

}

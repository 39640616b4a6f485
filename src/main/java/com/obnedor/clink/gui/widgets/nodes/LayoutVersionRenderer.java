/*
 * Renders list cells, reusing one opaque label for every row. A LayoutVersion row shows the
 * version's name with a version icon, grayed when the list is disabled, plus a small inset. Any
 * other value shows its text, or nothing for null, with no icon.
 */
package com.obnedor.clink.gui.widgets.nodes;

import com.obnedor.clink.document.LayoutVersion;
import com.obnedor.clink.gui.ImageCan;

import java.awt.Component;

import javax.swing.GrayFilter;
import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.ListCellRenderer;
import javax.swing.border.EmptyBorder;

public class LayoutVersionRenderer extends JLabel implements ListCellRenderer {

	private ImageIcon enabledImageIcon = new ImageIcon(ImageCan.versionImage);
	/**
	 * The disabled icon is a grayscale copy of the same image, built once per renderer.
	 */
	private ImageIcon disabledImageIcon = new ImageIcon(GrayFilter.createDisabledImage(ImageCan.versionImage));
	
    public LayoutVersionRenderer() {
        setOpaque(true);
        setHorizontalAlignment(LEFT);
        setVerticalAlignment(CENTER);
    }

    public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected, boolean cellHasFocus) {
        if (isSelected) {
            // Row colors follow the list's own selection and normal colors.
            setBackground(list.getSelectionBackground());
            setForeground(list.getSelectionForeground());
        }
        else {
            setBackground(list.getBackground());
            setForeground(list.getForeground());
        }

        // A null value shows no text and no icon; only versions set the border, so other rows keep
        // the border left over from the previous cell.
        if (value instanceof LayoutVersion) {
            LayoutVersion layoutVersion = (LayoutVersion) value;
            setText(layoutVersion.getName());
			
			if(list.isEnabled()) {
				setIcon(enabledImageIcon);
			}
			else {
				setIcon(disabledImageIcon);
			}
			int top = 1;
			int left = 2;
			int bottom = 1;
			int right = 0;
			// Insets are 1 pixel top and bottom, 2 left, 0 right.
			setBorder(new EmptyBorder(top,left,bottom,right));
        }
        else {
        	setText(value == null ? "" : value.toString());
			setIcon(null);
		}

        // The same component is returned for every row, so each call must reset text, icon and
        // colors.
        return this;
    }

	public void setEnabled(boolean enabled) {
		super.setEnabled(enabled);
		// The icon follows the renderer's own enabled state. The next render of a version row
		// resets the icon from list.isEnabled().
		setIcon(enabled ? enabledImageIcon : disabledImageIcon);
	}
	

}

/*
 * Renders JList items as labels. A Node shows its display label with an indented type icon; any
 * other value shows its toString text with no icon. The same label is reconfigured and returned on
 * every call, so its colours, text and icon are set each time.
 */
package com.obnedor.clink.gui.widgets.nodes;

import com.obnedor.clink.document.Node;

import java.awt.Color;
import java.awt.Component;

import javax.swing.GrayFilter;
import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.ListCellRenderer;
import javax.swing.border.EmptyBorder;

public class NodeRenderer extends JLabel implements
    ListCellRenderer {

  public NodeRenderer() {
    setOpaque(true);
    setHorizontalAlignment(LEFT);
    setVerticalAlignment(CENTER);
  }

  /*
   * This method finds the image and text corresponding to the given value
   * and returns the label, set up to display the text and image.
   */
  public Component getListCellRendererComponent(
                                   JList list,
                                   Object value,
                                   int index,
                                   boolean isSelected,
                                   boolean cellHasFocus) {
    if (isSelected) {
      setBackground(list.getSelectionBackground());
      setForeground(list.getSelectionForeground());
    } else {
      setBackground(list.getBackground());
      setForeground(list.getForeground());
    }
    
    // In a disabled list the text is grey whether or not the item is selected, which overrides the
    // colours just set.
    if (!list.isEnabled()) {
      setForeground(Color.gray);
    }

    if (value instanceof Node) {
      Node node=(Node)value;
      setText(node.getDisplayLabel());
      if (list.isEnabled()) {
        setIcon(node.getIndentedTypeImageIcon());
      }
      else {
        // A disabled list gets a grey-filtered copy of the node's indented type image, built anew
        // on each call.
        setIcon(new ImageIcon(GrayFilter.createDisabledImage(node.getIndentedTypeImage())));
      }
      setBorder(new EmptyBorder(1,2,1,0));
    }
    else {
      // A null value is shown as empty text.
      setText(value==null ? "" : value.toString());
      setIcon(null);
    }

    return this;
  }

}

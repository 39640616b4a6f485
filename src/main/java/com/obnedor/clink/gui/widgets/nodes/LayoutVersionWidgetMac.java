/*
 * Gives one layout version of a node a row in the Mac sidebar style, with its own background
 * colour, version image and a rounded selection outline. For every version except the default
 * layout version, addButtons creates three buttons: one for making this version the default, one
 * for copying it and one for deleting it. They call the inherited doCollapse, doCopy and doDelete,
 * and start out hidden. Selecting the row shows the buttons and deselecting hides them. The
 * default version never gets the buttons, so those fields stay null for it.
 */
package com.obnedor.clink.gui.widgets.nodes;

import com.obnedor.clink.document.LayoutVersion;
import com.obnedor.clink.document.Node;
import com.obnedor.clink.gui.GuiStatics;
import com.obnedor.clink.gui.ImageCan;
import com.obnedor.clink.gui.widgets.BorderButton;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.RenderingHints;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.Box;
import javax.swing.ImageIcon;

public class LayoutVersionWidgetMac extends LayoutVersionWidget {
  private BorderButton deleteButton;
  private BorderButton copyButton;
  private BorderButton versionCollapseButton;
  public LayoutVersionWidgetMac(Node node,LayoutVersion version,int indent) {
    super(node,version,indent);
  }
  
  /**
   * This uses the same default-version test as addButtons because the three buttons are never
   * created for the default version and their fields are null.
   */
  protected void setButtonsVisible(boolean b) {
    if (version!=LayoutVersion.DEFAULT_LAYOUT_VERSION) {
      deleteButton.setVisible(b);
      versionCollapseButton.setVisible(b);
      copyButton.setVisible(b);
    }
  }
  
  /**
   * The row shows the superclass's selection decoration and reveals its buttons together, so
   * version buttons appear only on the selected row.
   */
  protected void establishSelectedDecoration(boolean b) {
    super.establishSelectedDecoration(b);
    setButtonsVisible(b);
  }
  
  protected void myPaint(Graphics g) {
    
  }

  protected Color getPreferredBackground() {
    return GuiStatics.MAC_SIDEBAR_COLOR;
  }
  /**
   * @return the version image
   */
  protected Image getVersionImage() {
    return ImageCan.versionImageMac;
  }
  /**
   * This draws an outline inset by one pixel whose corner arcs are half the inner height. For
   * example, a row 20 pixels high gets arcs of (20-2)/2 = 9. Antialiasing is turned on only for
   * this draw, and the previous hint is put back so later painting with the same Graphics is
   * unaffected.
   */
  protected void drawSelectedRect(Graphics g) {
    Graphics2D g2=(Graphics2D)g;
    Object oldAntialiasing=g2.getRenderingHint(RenderingHints.KEY_ANTIALIASING);
    g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING,RenderingHints.VALUE_ANTIALIAS_ON);
    g.drawRoundRect(1, 1, getWidth()-2, getHeight()-2, (getHeight()-2)/2, (getHeight()-2)/2);
    g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING,oldAntialiasing);
  }
  
  protected void addButtons() {
    if (version!=LayoutVersion.DEFAULT_LAYOUT_VERSION) {
      versionCollapseButton=new BorderButton(new ImageIcon(ImageCan.versionCollapseImageMac),true);
      versionCollapseButton.addActionListener(new ActionListener() {
        public void actionPerformed(ActionEvent e) {
          doCollapse();
        }});
      versionCollapseButton.setToolTipText("Make this version the default version for "+node.getDisplayLabel());
      add(versionCollapseButton);
      add(Box.createHorizontalStrut(4));
      
      copyButton=new BorderButton(new ImageIcon(ImageCan.copyVersionImageMac),true);
      copyButton.addActionListener(new ActionListener() {
        public void actionPerformed(ActionEvent e) {
          doCopy();
        }});
      copyButton.setToolTipText("Duplicate this version");
      add(copyButton);
      add(Box.createHorizontalStrut(4));
      deleteButton=new BorderButton(new ImageIcon(ImageCan.tinyDeleteMacImage),true);
      deleteButton.addActionListener(new ActionListener() {
        public void actionPerformed(ActionEvent e) {
          doDelete();
        }});
      deleteButton.setToolTipText("Delete this version");
      add(deleteButton);
      setButtonsVisible(false);
    }
  }
}

/*
 * Paints a node's base image, then draws overlay badges at the same origin, one for each
 * NodeAttributes flag that is set. The flags are multi-page template, entry form, external site
 * content and protection, drawn in that order, so the lock badge lands on top of any other.
 */
package com.obnedor.clink.gui.widgets.nodes;

import com.obnedor.clink.document.NodeAttributes;
import com.obnedor.clink.gui.ImageCan;

import java.awt.Component;
import java.awt.Graphics;
import java.awt.Image;

import javax.swing.ImageIcon;

public class NodeImageIcon extends ImageIcon {
  protected NodeAttributes attributes;
  public NodeImageIcon(Image image,NodeAttributes atts) {
    super(image);
    attributes=atts;
  }

  public void paintIcon(Component c, Graphics g, int x, int y) {
    super.paintIcon(c,g,x,y);
    // With null attributes only the plain image is drawn. The badge getters are protected so a
    // subclass can supply different images.
    if (attributes!=null) {
      if (attributes.multiPageTemplate) {
        g.drawImage(getMultipageImage(),x,y,null);
      }
      if (attributes.entryForm) {
        g.drawImage(getFormImage(),x,y,null);
      }
      if (attributes.externalSiteContent) {
        g.drawImage(getWorldImage(),x,y,null);
      }
      if (attributes.protection) {
        g.drawImage(getLockImage(),x,y,null);
      }
    }
  }
  
  protected Image getLockImage() {
    return ImageCan.lockImage;
  }
  
  protected Image getWorldImage() {
    return ImageCan.worldImage;
  }

  protected Image getFormImage() {
    return ImageCan.formImage;
  }

  protected Image getMultipageImage() {
    return ImageCan.multipageImage;
  }
}

/*
 * Replaces the four overlay badges NodeImageIcon draws with Mac images.
 */
package com.obnedor.clink.gui.widgets.nodes;

import com.obnedor.clink.document.Node;
import com.obnedor.clink.document.NodeAttributes;
import com.obnedor.clink.gui.ImageCan;

import java.awt.Image;

public class NodeImageIconMac extends NodeImageIcon {
  public NodeImageIconMac(Image image,NodeAttributes atts) {
    super(image,atts);
  }
 
  /**
   * Section nodes get their own lock badge and all other node types get the general Mac lock.
   * attributes is read without a null check, but paintIcon only calls this when attributes is
   * non-null.
   */
  protected Image getLockImage() {
    // type 0: section node
    return attributes.nodeType==Node.TYPE_SECTION?
      ImageCan.lockImageSectionMac:
      ImageCan.lockImageMac;
      
  }
  
  protected Image getWorldImage() {
    return ImageCan.worldImageMac;
  }

  protected Image getFormImage() {
    return ImageCan.formImageMac;
  }

  protected Image getMultipageImage() {
    return ImageCan.multipageImageMac;
  }

}

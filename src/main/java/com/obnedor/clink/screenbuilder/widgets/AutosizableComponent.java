/*
 * Lets a component compute its natural size from a Graphics and a node context.
 */
package com.obnedor.clink.screenbuilder.widgets;

import com.obnedor.clink.gui.NodeGraphicsContext;

import java.awt.Dimension;
import java.awt.Graphics;

public interface AutosizableComponent {

  public Dimension getAutosize(Graphics g, NodeGraphicsContext ctx);
  
}

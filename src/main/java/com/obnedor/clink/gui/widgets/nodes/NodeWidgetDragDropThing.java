/*
 * The checks and hooks a node widget provides to NodeWidgetDropTargetListener. They cover
 * accepting drag and drop events, turning the highlight on and off, testing before and after
 * placement, and giving the previous node in the GUI.
 */
package com.obnedor.clink.gui.widgets.nodes;

import com.obnedor.clink.document.Node;

import java.awt.dnd.DropTargetDragEvent;
import java.awt.dnd.DropTargetDropEvent;

public interface NodeWidgetDragDropThing {
  public boolean isDragOk(DropTargetDragEvent e);
  public void showHilite(boolean b);
  public boolean isDragOk(DropTargetDropEvent e);
  public boolean isProperBeforePlacement(Node n);
  public boolean isProperAfterPlacement(Node n);
  public Node getPreviousNodeInGui();
}

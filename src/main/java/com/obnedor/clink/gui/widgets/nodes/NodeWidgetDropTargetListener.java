/*
 * Accepts node drags onto one node widget as move-only actions and reorders the navigation model
 * on drop. Every decision is handed to the NodeWidgetDragDropThing. It judges whether a drag is
 * acceptable and controls the highlight. It also says whether the dropped node should go before
 * this widget's node, or after the previous node shown in the GUI.
 */
package com.obnedor.clink.gui.widgets.nodes;

import com.obnedor.clink.NavMaker;
import com.obnedor.clink.SoundStudio;
import com.obnedor.clink.document.Node;
import com.obnedor.clink.gui.widgets.dnd.NodeTransferable;

import java.awt.dnd.DnDConstants;
import java.awt.dnd.DropTargetDragEvent;
import java.awt.dnd.DropTargetDropEvent;
import java.awt.dnd.DropTargetEvent;
import java.awt.dnd.DropTargetListener;

public class NodeWidgetDropTargetListener implements DropTargetListener {
  private int acceptableActions = DnDConstants.ACTION_MOVE;
  private NodeWidgetDragDropThing dragDropThing;
  private Node node;
  public NodeWidgetDropTargetListener(NodeWidgetDragDropThing dragDropThing,Node node) {
    this.dragDropThing=dragDropThing;
    this.node=node;
  }
  /**
   * The highlight and tick sound come only on entry. dragOver and dropActionChanged just check
   * again and accept or reject.
   */
  public void dragEnter(DropTargetDragEvent dtde) {
    if (!dragDropThing.isDragOk(dtde)) {
  	dtde.rejectDrag();
  	
  	  return;
    }
    dragDropThing.showHilite(true);
    SoundStudio.soundTic();
  	dtde.acceptDrag(acceptableActions);
  }

  public void dragOver(DropTargetDragEvent dtde) {
    if (!dragDropThing.isDragOk(dtde)) {
      dtde.rejectDrag();
      return;
    }
    dtde.acceptDrag(acceptableActions);
  }

  public void dropActionChanged(DropTargetDragEvent dtde) {
    if (!dragDropThing.isDragOk(dtde)) {
      dtde.rejectDrag();
      return;
    }
    dtde.acceptDrag(acceptableActions);
  }

  public void dragExit(DropTargetEvent dte) {
    dragDropThing.showHilite(false);
  }

  /**
   * The highlight is cleared before any check, so it is off after every drop, whether or not the
   * drop succeeds.
   */
  public void drop(DropTargetDropEvent dtde) {
    dragDropThing.showHilite(false);
    
    if (!dragDropThing.isDragOk(dtde)) {
      dtde.dropComplete(false);
      return;
    }
    Object data = null;
    String transferedText = null;
    Node transferedNode = null;
    try {
      dtde.acceptDrop(acceptableActions);
      data = dtde.getTransferable().getTransferData(
        	NodeTransferable.nodeFlavor);
      // A null payload is turned into an exception so it follows the same failure path as a failed
      // transfer: the stack trace is printed and dropComplete(false) is called.
      if (data == null) {
        throw new NullPointerException();
      }
    } catch (Exception e) {
      e.printStackTrace();
      dtde.dropComplete(false);
      return;
    }
    if (data instanceof Node) {
      transferedNode = (Node) data;
      // A node dropped on itself is refused with no sound. Otherwise before-placement is tried
      // first, after-placement only if that fails, and a drop that fits neither is refused with an
      // error sound.
      if (!transferedNode.equals(node)) {
        if (dragDropThing.isProperBeforePlacement(transferedNode)) {
          NavMaker.getModel().setNodeBeforeSibling(node,transferedNode);
          dtde.dropComplete(true);
          SoundStudio.soundInPlace();
        }
        else if (dragDropThing.isProperAfterPlacement(transferedNode)) {
          NavMaker.getModel().setNodeAfterSibling(dragDropThing.getPreviousNodeInGui(),transferedNode);
          dtde.dropComplete(true);
          SoundStudio.soundInPlace();
        }
        else {
          dtde.dropComplete(false);
          SoundStudio.soundBad2();
        }
      }
      else {
        dtde.dropComplete(false);
      }
    }
    else {
      dtde.dropComplete(false);
    }
  }

}

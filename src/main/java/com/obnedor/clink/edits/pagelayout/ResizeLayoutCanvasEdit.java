/*
 * Changes the canvas size stored in a LayoutComponents object. When that object belongs to the
 * node shown in the given panel, it also resizes the panel to match at the panel's current zoom.
 * The original size is read from the layout components at construction. doRedo applies the new
 * size and doUndo the original one, each through the same two steps. The panel is touched only
 * while it displays these layout components, so resizing the canvas of another node updates only
 * the stored size.
 */
package com.obnedor.clink.edits.pagelayout;

import com.obnedor.clink.document.LayoutComponents;
import com.obnedor.clink.gui.pagelayout.PageLayoutPanel;
import com.obnedor.clink.screenbuilder.WireframeUtils;

import java.awt.Dimension;

import javax.swing.undo.CannotRedoException;
import javax.swing.undo.CannotUndoException;

public class ResizeLayoutCanvasEdit extends AbstractLayoutUndoableEdit
{
  private LayoutComponents layoutComponents;
  private PageLayoutPanel pageLayoutPanel;
  private Dimension origPanelDimension;
  private Dimension newPanelDimension;
  //--------------------------------------------------------------------------------------------------------------------
  public void doDie()
  {
    layoutComponents = null;
    pageLayoutPanel = null;
    origPanelDimension = null;
  }
  //--------------------------------------------------------------------------------------------------------------------
  public ResizeLayoutCanvasEdit(Dimension newDimension, LayoutComponents lc, PageLayoutPanel pnl)
  {
    // The passed Dimension is stored as given, not copied, so its width and height are read at
    // each redo.
    newPanelDimension = newDimension;
    layoutComponents = lc;
    pageLayoutPanel = pnl;
    // Built from the ints current at construction, so later canvas changes do not alter the size
    // undo restores.
    origPanelDimension = new Dimension(lc.getCanvasWidth(), lc.getCanvasHeight());
    origPanelDimension = new Dimension(lc.getCanvasWidth(), lc.getCanvasHeight());
  }
  //--------------------------------------------------------------------------------------------------------------------  
  public void doUndo() throws CannotUndoException
  {
    undoMove();
  }
  //--------------------------------------------------------------------------------------------------------------------
  public void doRedo() throws CannotRedoException
  {
    doMove();
  }
  //--------------------------------------------------------------------------------------------------------------------
  private void doMove()
  {
    if (shouldResizeVisibleLayoutPanel())
    {
	    // Panel size is in zoomed pixels, so the canvas size is scaled first, while the layout
	    // components below keep the unzoomed size. The parent is repainted because the panel's
	    // bounds within it changed.
	    pageLayoutPanel.setSize(getScaledDimension(new Dimension(newPanelDimension.width, newPanelDimension.height)));
	    pageLayoutPanel.getParent().repaint();
    }
    // Both sides are always written, even when only one of them differs from the current size.
    layoutComponents.setCanvasHeight(newPanelDimension.height);
    layoutComponents.setCanvasWidth(newPanelDimension.width);
  }
  //--------------------------------------------------------------------------------------------------------------------
  private void undoMove()
  {
    if (shouldResizeVisibleLayoutPanel())
    {
	    pageLayoutPanel.setSize(getScaledDimension(new Dimension(origPanelDimension.width, origPanelDimension.height)));
	    pageLayoutPanel.getParent().repaint();
    }
    layoutComponents.setCanvasHeight(origPanelDimension.height);
    layoutComponents.setCanvasWidth(origPanelDimension.width);
  }
  //--------------------------------------------------------------------------------------------------------------------
  public String getPresentationName() { return "Resize"; }
  //--------------------------------------------------------------------------------------------------------------------
  private boolean shouldResizeVisibleLayoutPanel()
  {
    // Compares with equals against the layout components of the panel's current node, so the panel
    // must have a current node when undo or redo runs.
    return (pageLayoutPanel.getCurrentNode().getLayoutComponents().equals(layoutComponents));
  }
  //--------------------------------------------------------------------------------------------------------------------
  private Dimension getScaledDimension(Dimension d)
  {
    // Copies d so the caller's dimension stays unscaled; each side goes through getZoomedInt with
    // the zoom factor the panel has at the time of the call.
    Dimension retVal = new Dimension(d);
    retVal.width  = WireframeUtils.getZoomedInt(retVal.width, pageLayoutPanel.getZoomFactor());
    retVal.height = WireframeUtils.getZoomedInt(retVal.height, pageLayoutPanel.getZoomFactor());
    return retVal;
  }
  
}

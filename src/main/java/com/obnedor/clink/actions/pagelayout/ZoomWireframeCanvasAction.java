/*
 * Action that sets the page layout panel to a fixed zoom percentage; shared instances for 25% to
 * 800% are kept as constants. actionPerformed sets the panel's zoom factor to percent divided by
 * 100 and passes the panel's current size to WireframeUtils.fixContainerEditors.
 * adjustContainerEditor rescales a size by the ratio of this action's zoom to a previous zoom
 * factor, resizes the panel to it, repaints the parent and stores the result as the canvas width
 * and height of the current node's layout components.
 */
package com.obnedor.clink.actions.pagelayout;

import com.obnedor.clink.actions.OVAction;
import com.obnedor.clink.document.LayoutComponents;
import com.obnedor.clink.gui.pagelayout.PageLayoutPanel;
import com.obnedor.clink.screenbuilder.WireframeUtils;

import java.awt.Dimension;
import java.awt.event.ActionEvent;

public class ZoomWireframeCanvasAction extends OVAction
{
  /**
   * Zoom as a whole percentage, e.g. 150 gives a zoom factor of 1.5.
   */
  private int percent;
  
  public ZoomWireframeCanvasAction(int percent)
  {
    // The action's displayed name is the percentage, e.g. "150%".
    super(percent + "%");
    this.percent = percent;
  }

  public void actionPerformed(ActionEvent e)
  {
    PageLayoutPanel plp = PageLayoutPanel.getActivePageLayoutPanel();    
    plp.setZoomFactor(percent / 100.0);
    // A copy of the size is taken after the zoom factor is set, so later changes to the panel's
    // size do not alter it.
    Dimension origSize = new Dimension(plp.getSize());
    WireframeUtils.fixContainerEditors(origSize,plp);
  }
  
  public void adjustContainerEditor(PageLayoutPanel plp, Dimension newSize, double origZoomFactor)
  {
    Dimension d = getScaledDimension(plp, new Dimension(newSize.width, newSize.height), origZoomFactor);
    
    plp.setSize(d);
    // The parent is repainted because the panel's size has changed.
    plp.getParent().repaint();
    
    // Storing the scaled size keeps the canvas dimensions in the document in step with the panel.
    LayoutComponents layoutComponents = plp.getCurrentNode().getLayoutComponents();
    layoutComponents.setCanvasHeight(d.height);
    layoutComponents.setCanvasWidth(d.width);
  }

  private Dimension getScaledDimension(PageLayoutPanel plp, Dimension d, double origZoomFactor)
  {
    Dimension retVal = new Dimension(d);
    
    // The size is scaled by the change in zoom, not by the absolute zoom: with percent 200 and
    // origZoomFactor 0.5, newFactor is 2.0 / 0.5 = 4.0, so 300x200 becomes about 1200x800, subject
    // to rounding in getZoomedInt.
    double newFactor = (percent / 100.0) / origZoomFactor;
    
    retVal.width = WireframeUtils.getZoomedInt(retVal.width, newFactor);
    retVal.height =  WireframeUtils.getZoomedInt(retVal.height, newFactor);
    
    return retVal;
  }

  /**
   * Shared instances, so each zoom level has one action object.
   */
  public static final ZoomWireframeCanvasAction ZOOM_25_PERCENT_ACTION = new ZoomWireframeCanvasAction(25);
  public static final ZoomWireframeCanvasAction ZOOM_50_PERCENT_ACTION = new ZoomWireframeCanvasAction(50);
  public static final ZoomWireframeCanvasAction ZOOM_75_PERCENT_ACTION = new ZoomWireframeCanvasAction(75);
  public static final ZoomWireframeCanvasAction ZOOM_100_PERCENT_ACTION = new ZoomWireframeCanvasAction(100);
  public static final ZoomWireframeCanvasAction ZOOM_150_PERCENT_ACTION = new ZoomWireframeCanvasAction(150);
  public static final ZoomWireframeCanvasAction ZOOM_200_PERCENT_ACTION = new ZoomWireframeCanvasAction(200);
  public static final ZoomWireframeCanvasAction ZOOM_400_PERCENT_ACTION = new ZoomWireframeCanvasAction(400);
  public static final ZoomWireframeCanvasAction ZOOM_800_PERCENT_ACTION = new ZoomWireframeCanvasAction(800);
}

/*
 * Singleton tool that steps the active page layout panel's zoom factor through a fixed ladder of
 * levels from 0.25 to 8. A plain click zooms in one level. When the zoomed panel no longer fits
 * its visible area, it also scrolls to keep the clicked point near the center. An alt-click zooms
 * out one level. Either click then refocuses the panel and passes its size to
 * WireframeUtils.fixContainerEditors.
 */
package com.obnedor.clink.screenbuilder.tools;

import com.obnedor.clink.gui.pagelayout.PageLayoutPanel;
import com.obnedor.clink.screenbuilder.WireframeUtils;

import java.awt.Dimension;
import java.awt.Rectangle;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;

public class ZoomTool extends AbstractTool {

  private static ZoomTool instance = new ZoomTool();

  public static ZoomTool getInstance() {
    return instance;
  }

  private ZoomTool() {
  }

  public String getCursorImageName() {
    return "zoom_in.gif";
  }

  public String getDownCursorImageName() {
    return "zoom_in.gif";
  }

  public String getLongDescription() {
    return "Zoom";
  }

  public String getShortDescription() {
    return "Zoom";
  }

  public String getToolBarImageName() {
    return "tool_zoom.gif";
  }

  public String getAltCursorImageName() {
    return "zoom_out.gif";
  }

  public MouseListener getMouseListener() {
    return innerMouseListener;
  }

  public MouseMotionListener getMouseMotionListener() {
    return innerMouseListener;
  }

  private static final double MIN_ZOOM = 0.25;
  private static final double MAX_ZOOM = 8.0;

  /**
   * Both neighbour lookups rely on this array staying in ascending order, and its ends match
   * MIN_ZOOM and MAX_ZOOM.
   */
  private static final double[] ZOOM_LEVELS = 
  {                                           
      0.25, // ie: 1/4
      0.5,  // ie: 1/2
      0.75,
      1.00,
      1.50,
      2.00,
      4.00,
      8.00,
  };
  
  private static final int NUM_ZOOM_LEVELS = ZOOM_LEVELS.length;

  /**
   * Scans from the highest level down and returns the first level below zf, so a zf off the ladder
   * still works: 1.2 gives 1.0 and 1.0 gives 0.75. It returns -1.0 when zf is at or below 0.25,
   * which is why mouseClicked checks MIN_ZOOM first.
   */
  public static double getNextLowestZoom(double zf) {
    double floorZf = -1.0;
    for(int ix=NUM_ZOOM_LEVELS-1; ix>=0; ix--) {
      double tmpZf = ZOOM_LEVELS[ix];
      if (tmpZf < zf) {
        floorZf = tmpZf;
        break;
      }
    }
    return floorZf;
  }
 
  /**
   * Scans upward and returns the first level above zf: 1.2 gives 1.5. It returns 999.0 when zf is
   * at or above 8.0, which is why mouseClicked checks MAX_ZOOM first.
   */
  public static double getNextHighestZoom(double zf) {
    double cielZf = 999.0;
    for(int ix=0; ix<NUM_ZOOM_LEVELS; ix++) {
      double tmpZf = ZOOM_LEVELS[ix];
      if (tmpZf > zf) {
        cielZf = tmpZf;
        break;
      }
    }
    return cielZf;
  }
  
  private class InnerMouseListener implements MouseListener, MouseMotionListener {

    public void mouseClicked(MouseEvent e) {
      PageLayoutPanel plp = PageLayoutPanel.getActivePageLayoutPanel();
      double zf = plp.getZoomFactor();
      if (e.isAltDown()) {
        if (zf > MIN_ZOOM) {
          double d = getNextLowestZoom(zf);
          plp.setZoomFactor(d);
          plp.getParent().repaint();
        }
      } else {
        if (zf < MAX_ZOOM) {
          double d = getNextHighestZoom(zf);
          // if the zoomed panel no longer fits the viewport, try to
          // scroll so that the clicked point is centered:
          int ex = e.getX();
          int ey = e.getY();
          Dimension plpPrefSize = plp.getPreferredSize();
          plp.setZoomFactor(d);
          plp.getParent().repaint();
          
          Rectangle plpVizRect = plp.getVisibleRect();
          // The preferred size is read again after setZoomFactor, so the fit test uses the zoomed
          // size.
          plpPrefSize = plp.getPreferredSize();
          if (plpVizRect.height < plpPrefSize.height
              || plpVizRect.width < plpPrefSize.width) {
            // The click coordinates are in the old zoom's pixel space, so they are scaled by d/zf.
            // A click at x=100 going from 1.0 to 1.5 maps to 150, and a viewport-sized rectangle
            // centered there is passed to scrollRectToVisible.
            int ptX = (int) (ex * d / zf);
            int ptY = (int) (ey * d / zf);
            Rectangle scrollRect = new Rectangle(
              ptX - plpVizRect.width  / 2, // starting x
              ptY - plpVizRect.height / 2, // starting y
              plpVizRect.width,  // width
              plpVizRect.height  // height
            );
            plp.scrollRectToVisible(scrollRect);
          }
        }
      }
      plp.requestFocus();
      // A copy of the current size is handed on, so later resizing of the panel does not change
      // this value.
      Dimension origSize = new Dimension(plp.getSize());
      WireframeUtils.fixContainerEditors(origSize, plp);
    }

    public void mouseEntered(MouseEvent e) {
    }

    public void mouseExited(MouseEvent e) {
    }

    public void mousePressed(MouseEvent e) {
    }

    public void mouseReleased(MouseEvent e) {
    }

    public void mouseDragged(MouseEvent e) {
    }

    public void mouseMoved(MouseEvent e) {
    }
    
  } // end inner class

  private InnerMouseListener innerMouseListener = new InnerMouseListener();
}

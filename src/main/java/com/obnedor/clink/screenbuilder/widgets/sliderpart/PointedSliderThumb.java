/*
 * Draws a thumb whose outline has two clipped corners on one side and narrows to a two-pixel point
 * on the other, cached in shape. Each constructor and each overridden setter for width, height or
 * orientation rebuilds the shape through makeShape, so it always matches the current size and
 * orientation. render moves the graphics origin to (x, y), paints the cached outline with the
 * default button painter, strokes it in the border colour and restores the caller's transform.
 */
package com.obnedor.clink.screenbuilder.widgets.sliderpart;

import com.obnedor.clink.gui.NodeGraphicsContext;
import com.obnedor.clink.screenbuilder.widgets.OvComponent;
import com.obnedor.clink.screenbuilder.widgets.OvSlider;
import com.obnedor.clink.screenbuilder.widgets.paints.button.ComponentButtonPainterManager;

import java.awt.Graphics2D;
import java.awt.Shape;
import java.awt.geom.AffineTransform;
import java.awt.geom.GeneralPath;

public class PointedSliderThumb extends SliderThumb
                               implements SliderConstants
{
  private Shape shape;



  protected PointedSliderThumb()
  {
    super();

    makeShape();
  }


  protected PointedSliderThumb(int orientation)
  {
    super();
    
    // The field is set directly, and makeShape runs afterwards so the outline uses this
    // orientation.
    this.orientation = orientation;

    makeShape();
  }


  protected PointedSliderThumb(int w, int h)
  {
    this.width = w;
    this.height = h;

    makeShape();
  }

  
  protected PointedSliderThumb(int w, int h, int orientation)
  {
    this.width = w;
    this.height = h;

    this.orientation = orientation;
    
    makeShape();
  }

  
  
  public void render(int x, int y, OvSlider slider, Graphics2D g2, NodeGraphicsContext ctx)
  {
    int sliderOrientation = slider.getOrientation(g2, ctx);
    // Going through the overridden setOrientation also rebuilds the outline for the new direction.
    if (sliderOrientation != this.orientation) {
      setOrientation(sliderOrientation);
    }
    
    // The shape is built at the origin, so the graphics are moved to (x, y) and the saved
    // transform is put back afterwards to leave the caller's graphics unchanged.
    AffineTransform atx = g2.getTransform();
    g2.translate(x, y);

    g2.setColor(getBackgroundColor());
    ComponentButtonPainterManager.getDefaultPainter().paint(this.shape,
                                                     getBackgroundColor(),
                                                     null, g2, ctx);
    g2.setColor(getBorderColor());
    g2.draw(this.shape);

    g2.setTransform(atx);
  }


  public void setWidth(int w)
  {
    super.setWidth(w);
    makeShape();
  }

  public void setHeight(int h)
  {
    super.setHeight(h);
    makeShape();
  }


  public void setOrientation(int orientation)
  {
    super.setOrientation(orientation);
    makeShape();
  }


  public String getDescription()
  {
    return "Pointed";
  }
  
  public int getType()
  {
    return PointedSliderThumb.POINTED_SLIDER;
  }
  
    
  void makeShape()
  {
    int[] xs;
    int[] ys;

    // orientation 0 is horizontal; otherwise the same outline is used with x and y swapped
    if (getOrientation() == OvComponent.ORIENTATION_HORIZONTAL) {
      // Horizontal outline, flat side at the top: with width 12 and height 20 the points are
      // (2,0), (10,0), (12,2), (12,15), (7,20), (5,20), (0,15), (0,2).
      xs = new int[] {
        2,
        getWidth() - 2,
        getWidth(),
        getWidth(),
        getWidth() / 2 + 1,
        getWidth() / 2 - 1,
        0,
        0
      };
      ys = new int[] {
        0,
        0,
        2,
        getHeight() * 3 / 4,
        getHeight(),
        getHeight(),
        getHeight() * 3 / 4,
        2
      };
    }
    else {
      // Vertical outline: the same numbers with x and y swapped, so the stored height becomes the
      // x extent and the point faces right, ending at x equal to the height.
      ys = new int[] {
        2,
        getWidth() - 2,
        getWidth(),
        getWidth(),
        getWidth() / 2 + 1,
        getWidth() / 2 - 1,
        0,
        0
      };
      xs = new int[] {
        0,
        0,
        2,
        getHeight() * 3 / 4,
        getHeight(),
        getHeight(),
        getHeight() * 3 / 4,
        2
      };
    }

    GeneralPath path = new GeneralPath();
    path.moveTo(xs[0], ys[0]);
    path.lineTo(xs[1], ys[1]);
    path.lineTo(xs[2], ys[2]);
    path.lineTo(xs[3], ys[3]);
    path.lineTo(xs[4], ys[4]);
    path.lineTo(xs[5], ys[5]);
    path.lineTo(xs[6], ys[6]);
    path.lineTo(xs[7], ys[7]);
    // The path is closed by a line back to the first point rather than by closePath.
    path.lineTo(xs[0], ys[0]);

    this.shape = path;
  }
  
  
} // PointedSliderThumb

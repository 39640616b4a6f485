/*
 * Draws a rectangular thumb that lies inside the slider's track. Along the track it keeps its own
 * width or height and the given coordinate, while across the track it takes the track width and a
 * position from the slider's own edge plus half its drawn border. The default button painter fills
 * the rectangle, then it is outlined in the border colour.
 */
package com.obnedor.clink.screenbuilder.widgets.sliderpart;

import com.obnedor.clink.gui.NodeGraphicsContext;
import com.obnedor.clink.screenbuilder.widgets.OvComponent;
import com.obnedor.clink.screenbuilder.widgets.OvSlider;
import com.obnedor.clink.screenbuilder.widgets.paints.button.ComponentButtonPainterManager;

import java.awt.Graphics2D;
import java.awt.Rectangle;

public class RectangleInlineSliderThumb extends SliderThumb
                               implements SliderConstants
{

  protected RectangleInlineSliderThumb()
  {
  }


  public void render(int x, int y, OvSlider slider, Graphics2D g2, NodeGraphicsContext ctx)
  {
    int sliderOrientation = slider.getOrientation(g2, ctx);
    if (sliderOrientation != this.orientation) {
      setOrientation(sliderOrientation);
    }

    int w = getWidth();
    int h = getHeight();

    int sliderBorderWidth = slider.getDrawnBorderWidth(g2);
    
    // orientation 0 is horizontal
    if (this.orientation == OvComponent.ORIENTATION_HORIZONTAL) {
      h = slider.getTrackWidth();
      // The y passed in is replaced here: with a drawn border of 3 the thumb starts 1 pixel below
      // the slider's top.
      y = slider.getY(g2) + sliderBorderWidth / 2;
    }
    else {
      w = slider.getTrackWidth();
      x = slider.getX(g2) + sliderBorderWidth / 2;
    }
    
    Rectangle rect = new Rectangle(x, y, w, h);
    ComponentButtonPainterManager.getDefaultPainter().paint(rect, getBackgroundColor(),
                                                     null, g2, ctx);

    g2.setColor(getBorderColor());
    // drawRect strokes the edges at x + w and y + h, so the outline reaches one pixel past the
    // filled area on the right and bottom.
    g2.drawRect(x, y, w, h);
  }


  public String getDescription()
  {
    return "Rectangle";
  }
  
  public int getType()
  {
    return RectangleInlineSliderThumb.RECTANGLE_INLINE_SLIDER;
  }
  
  
  
} // RectangleInlineSliderThumb

/*
 * Draws a round slider thumb, filling a circle with the background colour, letting the default
 * button painter shade it, then outlining it in the border colour. Before drawing, render matches
 * the thumb's orientation to the slider's. The width and height getters both report the average of
 * the stored size, so the thumb always acts as a square.
 */
package com.obnedor.clink.screenbuilder.widgets.sliderpart;

import com.obnedor.clink.gui.NodeGraphicsContext;
import com.obnedor.clink.screenbuilder.widgets.OvComponent;
import com.obnedor.clink.screenbuilder.widgets.OvSlider;
import com.obnedor.clink.screenbuilder.widgets.paints.button.ComponentButtonPainterManager;

import java.awt.Graphics2D;

public class CircleSliderThumb extends SliderThumb
                               implements SliderConstants
{

  protected CircleSliderThumb()
  {
  }


  public void render(int x, int y, OvSlider slider, Graphics2D g2, NodeGraphicsContext ctx)
  {
    int sliderOrientation = slider.getOrientation(g2, ctx);
    if (sliderOrientation != this.orientation) {
      setOrientation(sliderOrientation);
    }

    // Both getters already return the average, so this is that average again: a 12 by 20 thumb
    // gives 16.
    int diameter = (getWidth() + getHeight()) / 2;
    // orientation 0 is horizontal
    if (slider.getOrientation(g2, ctx) == OvComponent.ORIENTATION_HORIZONTAL) {
      // When the slider's cross size and the thumb differ in odd/even, the diameter grows by one:
      // slider height 25 with thumb 16 gives 17.
      if (slider.getHeight(g2, ctx) % 2 != getHeight() % 2) {
        diameter = diameter + 1;
      }
    }
    else {
      if (slider.getWidth(g2, ctx) % 2 != getWidth() % 2) {
        diameter = diameter + 1;
      }
    }

    g2.setColor(getBackgroundColor());
    g2.fillOval(x, y, diameter, diameter);

    // The painter shades the same oval over the plain fill, and the border is drawn last so it
    // stays on top.
    ComponentButtonPainterManager.getDefaultPainter().paintOval(x, y, diameter, diameter,
                                                   getBackgroundColor(),
                                                   null, g2, ctx);

    g2.setColor(getBorderColor());
    g2.drawOval(x, y, diameter, diameter);
  }


  public int getWidth()
  {
    // Integer division truncates, so a 12 by 21 thumb reports 16, not 16.5.
    return (super.getWidth() + super.getHeight()) / 2;
  }
  public int getHeight()
  {
    return (super.getWidth() + super.getHeight()) / 2;
  }

  
  public String getDescription()
  {
    return "Circle";
  }
  
  public int getType()
  {
    return CircleSliderThumb.CIRCLE_SLIDER;
  }
  
  
  
} // CircleSliderThumb

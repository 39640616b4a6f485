/*
 * Creates slider thumbs from the type codes in SliderConstants, optionally setting size and
 * orientation through the thumb's own setters. It also builds, once and on first request, an array
 * of default-sized prototype thumbs, one per entry in SLIDER_TYPES.
 */
package com.obnedor.clink.screenbuilder.widgets.sliderpart;

public class SliderThumbFactory
{

  /** Slider types are found as constants in the SliderConstants interface */
  public static final int[] SLIDER_TYPES = {
    SliderConstants.POINTED_SLIDER,
    SliderConstants.CIRCLE_SLIDER,
    SliderConstants.RECTANGLE_INLINE_SLIDER
  };

  private static SliderThumb[] prototypes;
  private static final Object syncObject = new Object();

  

  
  public static SliderThumb makeSliderThumb(int type)
  {
    SliderThumb thumb = makeBaseThumb(type);

    return thumb;
  }
  
  
  public static SliderThumb makeSliderThumb(int type, int width, int height)
  {
    SliderThumb thumb = makeBaseThumb(type);
    // Width and height are set after construction, so a pointed thumb rebuilds its outline after
    // each setter call.
    thumb.setWidth(width);
    thumb.setHeight(height);

    return thumb;
  }

  
  public static SliderThumb makeSliderThumb(int type, int width, int height, int orientation)
  {
    SliderThumb thumb = makeBaseThumb(type);
    thumb.setWidth(width);
    thumb.setHeight(height);
    thumb.setOrientation(orientation);

    return thumb;
  }


  
  
  private static SliderThumb makeBaseThumb(int type)
  {
    SliderThumb thumb = null;
    switch (type) {
    case SliderConstants.POINTED_SLIDER:
      thumb = new PointedSliderThumb();
      break;
    case SliderConstants.CIRCLE_SLIDER:
      thumb = new CircleSliderThumb();
      break;
    case SliderConstants.RECTANGLE_INLINE_SLIDER:
      thumb = new RectangleInlineSliderThumb();
      break;
    // Any code not listed here produces a pointed thumb rather than null.
    default:
      thumb = new PointedSliderThumb();
      break;
    }

    return thumb;
  }
  


  
  public static SliderThumb[] getPrototypes()
  {
    // The lock makes the array get built once even when several threads ask first; every caller
    // then receives the same array, so changes to it or its thumbs are seen by all.
    synchronized (SliderThumbFactory.syncObject) {
      if (SliderThumbFactory.prototypes == null) {
        int len = SliderThumbFactory.SLIDER_TYPES.length;
        SliderThumbFactory.prototypes = new SliderThumb[len];
        for (int i = 0; i < len; i++) {
          SliderThumbFactory.prototypes[i] = SliderThumbFactory.makeSliderThumb(SLIDER_TYPES[i]);
        }
      }
      return SliderThumbFactory.prototypes;
    }
  }

  
} // SliderThumbFactory

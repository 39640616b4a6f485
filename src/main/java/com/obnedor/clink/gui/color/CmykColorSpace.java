/*
 * Defines a four-component CMYK color space with plain formulas and no profile. CMYK to RGB is (1
 * - K) * (1 - C) per channel. RGB to CMYK is 1 minus each channel, with K left at 0. The CIEXYZ
 * methods pass through the sRGB space, and every result is clamped to 0..1.
 */
package com.obnedor.clink.gui.color;

import java.awt.color.ColorSpace;
import java.io.Serializable;

public class CmykColorSpace extends ColorSpace implements Serializable {

  public CmykColorSpace () {
    super (TYPE_CMYK, 4);
  }

  public float[] fromCIEXYZ (float[] colorValue) {
    ColorSpace colorSpace = ColorSpace.getInstance (ColorSpace.CS_sRGB);
    float[] rgb = colorSpace.fromCIEXYZ (colorValue);
    return fromRGB(rgb);
  }

  public float[] fromRGB (float[] rgbValue) {
    float[] result = {0, 0, 0, 0};
    if (rgbValue.length >= 3) {
      result[0] = 1 - rgbValue[0];
      result[1] = 1 - rgbValue[1];
      result[2] = 1 - rgbValue[2];
    }
    return normalize(result);
  }

  public float[] toCIEXYZ (float[] colorValue) {
    float[] rgb = toRGB(colorValue);
		ColorSpace colorSpace = ColorSpace.getInstance (ColorSpace.CS_sRGB);
    return colorSpace.toCIEXYZ (rgb);
  }

  /**
   * Input with fewer than four components yields black (0, 0, 0).
   */
  public float[] toRGB (float[] colorValue) {
    float[] result = {0, 0, 0};
		if (colorValue.length >= 4) {
			float black = 1 - colorValue[3];
			result[0] = black * (1 - colorValue[0]);
			result[1] = black * (1 - colorValue[1]);
			result[2] = black * (1 - colorValue[2]);
		}
    return normalize(result);
  }

  /**
   * Clamps each entry to 0..1 in place and returns the same array.
   */
  private float[] normalize(float[] colors) {
    for (int i = 0; i < colors.length; i++) {
      if (colors[i] > 1) colors[i] = 1f;
      else if (colors[i] < 0) colors[i] = 0f;
    }
    return colors;
  }

  private static final long serialVersionUID = -5982040365555064012L;
}

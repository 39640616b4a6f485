/*
 * Static color helpers: lighten a color, parse a bare hex string, and decide whether text on a
 * background should be white, caching that answer per color.
 */
package com.obnedor.util;

import java.awt.Color;
import java.util.WeakHashMap;

public class ColorUtil {

    private ColorUtil() {

    }

    public static Color getBrighterColor(Color c) {
        int r = c.getRed();
        int g = c.getGreen();
        int b = c.getBlue();
        // Moves each channel halfway to 255 with integer division: red 100 gives 100 + 155/2 =
        // 177.
        int rDiff = 255 - r;
        int gDiff = 255 - g;
        int bDiff = 255 - b;
        return new Color(r + rDiff / 2, g + gDiff / 2, b + bDiff / 2);
    }

    public static Color getColorFromHex(String hex) {
        if (hex == null) return null;
        else
        if (hex.length() == 3) {
            String r = hex.substring(0, 1);
            String g = hex.substring(1, 2);
            String b = hex.substring(2, 3);
            r = "0x" + r + r;
            g = "0x" + g + g;
            b = "0x" + b + b;
            int rInt = Integer.decode(r);
            int gInt = Integer.decode(g);
            int bInt = Integer.decode(b);
            return new Color(rInt, gInt, bInt);
        } else
        if (hex.length() == 6) {
            String r = hex.substring(0, 2);
            String g = hex.substring(2, 4);
            String b = hex.substring(4, 6);
            r = "0x" + r;
            g = "0x" + g;
            b = "0x" + b;
            int rInt = Integer.decode(r);
            int gInt = Integer.decode(g);
            int bInt = Integer.decode(b);
            return new Color(rInt, gInt, bInt);
        } else {
            return null;
        }
    }

    /**
     * Keys are weak, so a cached answer can vanish once its Color is no longer referenced
     * elsewhere.
     */
    private static WeakHashMap<Color, Boolean> backgroundToWhiteBgMap = new WeakHashMap<Color, Boolean>();
    public static boolean backgroundRequiresWhiteText(Color bgColor) {
        Boolean bln = backgroundToWhiteBgMap.get(bgColor);
        if (bln != null) return bln;
        int r = bgColor.getRed();
        int g = bgColor.getGreen();
        int b = bgColor.getBlue();
        // A background counts as dark when its channel sum is at most 400: gray 133,133,133 sums
        // to 399 and gets white text.
        boolean bn = r + g + b <= 400;
        backgroundToWhiteBgMap.put(bgColor, bn);
        return bn;
    }
}

/*
 * Converts colors, fonts, points, dimensions, int and string arrays, and ListOption values to and
 * from compact comma- or pipe-separated strings. Each to* method has a matching from* parser.
 * Parsers fall back to defaults or null on malformed text, though some let parse exceptions
 * escape. String arrays encode each element with Base64Encoder before joining with "|", and
 * ListOption arrays put their pipe-joined option strings inside that encoded array form.
 */
package com.obnedor.util;

import com.obnedor.clink.gui.color.CustomColor;
import com.obnedor.clink.screenbuilder.widgets.util.ListOption;
import com.obnedor.exception.ExceptionManager;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Point;
import java.util.StringTokenizer;

public class DataToTextUtils {

    private DataToTextUtils() {}

    public static String toColorString(Color c) {
        // Format is "r,g,b,a"; opaque red is "255,0,0,255".
        return c.getRed() + "," + c.getGreen() + "," + c.getBlue() + "," + c.getAlpha();
    }

    public static Color fromColorString(String s) {
        return fromColorString(s, false);
    }

    public static Color fromColorString(String s, boolean isCustomColor) {
        if (s == null || s.trim().equals("")) {
            return null;
        }
        // Fields are read in the order r, g, b, a, and any missing field stays 255, so "10,20,30"
        // is opaque. Tokens past the fourth keep overwriting alpha. A non-number stops parsing,
        // leaving that field and later ones at 255.
        StringTokenizer tok = new StringTokenizer(s, ",");
        int r = 255;
        int g = 255;
        int b = 255;
        int a = 255;
        int count = 0;
        try {
            while (tok.hasMoreTokens()) {
                switch (count) {
                    case 0:
                        r = Integer.parseInt(tok.nextToken());
                        break;
                    case 1:
                        g = Integer.parseInt(tok.nextToken());
                        break;
                    case 2:
                        b = Integer.parseInt(tok.nextToken());
                        break;
                    default:
                        a = Integer.parseInt(tok.nextToken());
                }
                count++;
            }
        } catch (NumberFormatException ignore) {}
        if (isCustomColor) {
            return new CustomColor(r, g, b, a);
        }
        return new Color(r, g, b, a);
    }

    public static String colorToJsString(Color c) {
        if (c == null) {
            return "#FFFFFF";
        }
        // OR-ing in 0xFF000000 forces the alpha byte to ff, so the hex string has 8 digits and
        // dropping the first two leaves RRGGBB: red gives "ffff0000", then "#ff0000".
        String clrStr = Integer.toHexString(c.getRGB() | 0xFF000000);
        if (clrStr.length() <= 2) {
            return "#FFFFFF";
        }
        return "#" + clrStr.substring(2, clrStr.length());
    }

    public static String toFontString(Font f) {
        return f.getName() + "," + f.getSize() + "," + f.getStyle();
    }

    public static Font fromFontString(String s) {
        // The defaults Times, 11 and plain cover missing fields, and tokens after the third are
        // read and ignored. A non-number size or style stops parsing there.
        StringTokenizer tok = new StringTokenizer(s, ",");
        String name = "Times";
        int size = 11;
        int style = Font.PLAIN;

        int count = 0;
        try {
            while (tok.hasMoreTokens()) {
                switch (count) {
                    case 0:
                        name = tok.nextToken();
                        break;
                    case 1:
                        size = Integer.parseInt(tok.nextToken());
                        break;
                    case 2:
                        style = Integer.parseInt(tok.nextToken());
                        break;
                    default:
                        tok.nextToken();
                }
                count++;
            }
        } catch (NumberFormatException ignore) {}

        // Font takes style before size, the reverse of the string's order.
        return new Font(name, style, size);
    }

    public static String toPointString(Point pt) {
        // Pipe-separated: Point(3, 4) becomes "3|4".
        return pt.x + "|" + pt.y;
    }

    public static Point fromPointString(String s) {
        // No pipe, or a half that is not an integer, gives null rather than an exception.
        int devLoc = s.indexOf("|");
        if (devLoc == -1) return null;

        try {
            int x = Integer.parseInt(s.substring(0, devLoc));
            int y = Integer.parseInt(s.substring(devLoc + 1));
            return new Point(x, y);
        } catch (NumberFormatException e) {
            return null;
        }
    }

    public static String toDimensionString(Dimension dim) {
        return dim.width + "|" + dim.height;
    }

    public static Dimension fromDimensionString(String s) {
        // Parsed like fromPointString: "640|480" gives Dimension(640, 480), and no pipe or bad
        // numbers give null.
        int devLoc = s.indexOf("|");
        if (devLoc == -1) return null;

        try {
            int x = Integer.parseInt(s.substring(0, devLoc));
            int y = Integer.parseInt(s.substring(devLoc + 1));
            return new Dimension(x, y);
        } catch (NumberFormatException e) {
            return null;
        }
    }

    public static String toIntArrayString(int[] ii) {
        int len = ii.length;
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < len; i++) {
            if (i > 0) {
                sb.append("|");
            }
            sb.append(ii[i]);
        }
        return sb.toString();
    }

    public static int[] fromIntArrayString(String s) {
        // StringTokenizer drops empty fields, so "1||2" gives {1, 2}; a token that is not an
        // integer throws NumberFormatException out of this method.
        StringTokenizer tok = new StringTokenizer(s, "|");
        int numInts = tok.countTokens();
        int[] retVal = new int[numInts];
        int count = 0;
        while (tok.hasMoreTokens()) {
            String thisTok = tok.nextToken();
            retVal[count++] = Integer.parseInt(thisTok);
        }
        return retVal;
    }

    public static String toStringArrayString(String[] ss) {
        int len = ss.length;
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < len; i++) {
            if (i > 0) {
                sb.append("|");
            }
            String arrayEl = ss[i];
            // Each element is encoded on its own before joining; fromStringArrayString splits on
            // "|" and decodes each piece.
            Base64Encoder b64enc = new Base64Encoder(arrayEl);
            sb.append(b64enc.processString());
        }
        return sb.toString();
    }

    public static String[] fromStringArrayString(String s) {
        // Empty tokens are kept, so an empty element keeps its slot. "" gives an empty array.
        String[] toks = s.length() == 0 ? new String[0] : s.split("\\|", -1);
        int numStrings = toks.length;
        String[] retVal = new String[numStrings];
        int count = 0;
        for (String thisTok : toks) {
            Base64Decoder b64dec = new Base64Decoder(thisTok);
            String dec = "";
            try {
                dec = b64dec.processString();
            } catch (Base64FormatException e) {
                // A piece that fails to decode is logged and becomes "" in its slot, keeping the
                // other elements in place.
                ExceptionManager.writeToLogFile("Error decoding String array; b64enc String = " + thisTok, e);
            }
            retVal[count++] = dec;
        }
        return retVal;
    }

    public static String toListOptionArrayString(ListOption[] lo) {
        int len = lo.length;
        String[] loStrings = new String[len];
        for (int i = 0; i < len; i++) {
            loStrings[i] = toListOptionString(lo[i]);
        }
        return toStringArrayString(loStrings);
    }

    public static ListOption[] fromListOptionArrayString(String s) {
        String[] ss = fromStringArrayString(s);
        int len = ss.length;
        ListOption[] los = new ListOption[len];
        for (int i = 0; i < len; i++) {
            los[i] = fromListOptionString(ss[i]);
        }
        return los;
    }

    public static String toListOptionString(ListOption lo) {
        StringBuilder sb = new StringBuilder();
        // Format is nodeIdHref|versionIdHref|label; the label comes last, so the parser takes
        // everything after the second pipe as the label.
        sb.append(lo.nodeIdHref);
        sb.append("|");
        sb.append(lo.versionIdHref);
        sb.append("|");
        sb.append(lo.label);
        return sb.toString();
    }

    public static ListOption fromListOptionString(String s) {
        int pipeLoc = s.indexOf("|");
        // Requires a node id before the first pipe and a second pipe after it, otherwise returns
        // null. Example: "3|7|Yes" gives label "Yes", node 3, version 7. An id that is not an
        // integer throws NumberFormatException.
        if (pipeLoc <= 0) {
            return null;
        }
        String nid = s.substring(0, pipeLoc);
        int nodeId = Integer.parseInt(nid);
        int pipeLoc2 = s.indexOf("|", pipeLoc+1);
        if (pipeLoc2 <= 0) {
            return null;
        }
        String vid = s.substring(pipeLoc+1, pipeLoc2);
        int verId = Integer.parseInt(vid);

        String label = s.substring(pipeLoc2 + 1);
        return new ListOption(label, nodeId, verId);
    }
}

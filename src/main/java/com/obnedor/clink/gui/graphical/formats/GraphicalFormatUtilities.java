/*
 * Measures a node label's width in the current font, counting only its widest segment when labels
 * may contain a line-break character.
 */
package com.obnedor.clink.gui.graphical.formats;

import com.obnedor.clink.prefs.Prefs;

import java.awt.FontMetrics;
import java.awt.Graphics2D;
import java.util.StringTokenizer;

public class GraphicalFormatUtilities
{

  public static int getWidestWidthOfLabel(String label, Graphics2D g)
  {
    FontMetrics fm = g.getFontMetrics();
    if (Prefs.getInstance().useLineBreakChar())
    {
      char c = Prefs.getInstance().getLineBreakChar();
      // With break char '|', "ab|wxyz" measures the width of "wxyz"; StringTokenizer skips empty
      // segments, so a label made only of break chars measures 0.
      int cLoc = label.indexOf(c);
      if (cLoc < 0)
      {
        return fm.stringWidth(label);
      }
      else
      {
        int maxLen = 0;
        StringTokenizer tok = new StringTokenizer(label, "" + c);
        while (tok.hasMoreTokens())
        {
          String s = tok.nextToken();
          maxLen = Math.max(maxLen, fm.stringWidth(s));
        }
        return maxLen;
      }
    }
    else
      return fm.stringWidth(label);
  }

}

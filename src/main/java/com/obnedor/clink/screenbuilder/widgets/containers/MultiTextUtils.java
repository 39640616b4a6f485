/*
 * Builds and parses the string keys of per-cell one-offs for eight properties: text, node href,
 * foreground colour, background colour, font, underline, alignment and style. Each make method
 * joins a prefix from OneOffChange, the row, MULTI_TEXT_ROW_COL_SEPARATOR and the column. Its
 * parse method checks that same prefix, strips it and splits the rest back into a Point whose x is
 * the row and y the column. The methods are stateless, and every parse reports bad input by
 * returning null rather than throwing.
 */
package com.obnedor.clink.screenbuilder.widgets.containers;

import com.obnedor.clink.screenbuilder.oneoff.OneOffChange;
import com.obnedor.exception.ExceptionManager;

import java.awt.Point;

/**
 * Utilities for building and parsing the keys of "one-offs"
 * (per-cell formatting exceptions), in the form
 * prefix + row + "_" + col.
 * 
 */
public class MultiTextUtils {
   /**
    * Every make and parse method uses this separator, and String.split reads it as a regular
    * expression. A regex metacharacter such as "." or "|" would stop the parse methods from
    * recovering the row and column.
    */
   public static final String MULTI_TEXT_ROW_COL_SEPARATOR = "_";

   // per-cell text
   
   public static String makeMultiTextOneOffKey(int row, int col) {
      // Row 3, column 12 gives "tblcell_txt_3_12".
      String oocKey = OneOffChange.CHANGE_KEY_TABLECELL_TEXT_PREFIX +
                  row +
                  MultiTextUtils.MULTI_TEXT_ROW_COL_SEPARATOR +
                  col;
      // Row and column are appended in decimal, so a negative row of -1 gives "-1" and
      // Integer.parseInt reads it back.
      return oocKey;
   }

   /**
    * 
    * @return null on any problems, otherwise Point(row, col)
    * of the cell represented by 'key'.
    */
   public static Point parseMultiTextOneffKey(String key) {
      // The prefix must be followed by at least three characters, the shortest well-formed tail
      // being "0_0". A null key, another property's prefix or a too-short tail returns null
      // without logging.
      if (key == null || !key.startsWith(OneOffChange.CHANGE_KEY_TABLECELL_TEXT_PREFIX) || key.length() < OneOffChange.CHANGE_KEY_TABLECELL_TEXT_PREFIX.length() + 3) {
         return null;
      }
      
      // Malformed tails that pass the length check are handled by the catch below.
      try {
         String s = key.substring(OneOffChange.CHANGE_KEY_TABLECELL_TEXT_PREFIX.length());
         // For a tail of "3_12" this yields ["3", "12"]. A tail like "3_x" or "3__" fails in
         // parseInt or on index 1 inside the try. Parts after the second are ignored, so "3_12_5"
         // still parses as row 3, column 12.
         String[] pointsStr = s.split(MultiTextUtils.MULTI_TEXT_ROW_COL_SEPARATOR);
         Point p = new Point();
         // Point.x carries the row and Point.y the column, matching the argument order of the make
         // methods.
         p.x = Integer.parseInt(pointsStr[0]);
         p.y = Integer.parseInt(pointsStr[1]);
         return p;
      } catch (Exception e) {
         // Catches any Exception, including NumberFormatException and
         // ArrayIndexOutOfBoundsException, then logs it with the key and returns null.
         ExceptionManager.writeToLogFile("Error parsing " + key + " as a multi-text one-off key", e);
         return null;
      }
   }
   
   /**
    * Node-href key for a cell, in the same prefix + row + "_" + col form.
    */
   public static String makeMultiTextNodeHrefOneOffKey(int row, int col) {
      String oocKey = OneOffChange.CHANGE_KEY_TABLECELL_NODE_HREF_PREFIX +
                  row +
                  MultiTextUtils.MULTI_TEXT_ROW_COL_SEPARATOR +
                  col;
      return oocKey;
   }

   /**
    * 
    * @return null on any problems, otherwise Point(row, col)
    * of the cell represented by 'key'.
    */
   public static Point parseMultiNodeHrefOneffKey(String key) {
      // Same rules as parseMultiTextOneffKey, with its own prefix.
      if (key == null || !key.startsWith(OneOffChange.CHANGE_KEY_TABLECELL_NODE_HREF_PREFIX) || key.length() < OneOffChange.CHANGE_KEY_TABLECELL_NODE_HREF_PREFIX.length() + 3) {
         // A key that is null, carries a different prefix or has a short tail is rejected here
         // before parsing.
         return null;
      }
      
      try {
         String s = key.substring(OneOffChange.CHANGE_KEY_TABLECELL_NODE_HREF_PREFIX.length());
         String[] pointsStr = s.split(MultiTextUtils.MULTI_TEXT_ROW_COL_SEPARATOR);
         Point p = new Point();
         p.x = Integer.parseInt(pointsStr[0]);
         p.y = Integer.parseInt(pointsStr[1]);
         return p;
      } catch (Exception e) {
         ExceptionManager.writeToLogFile("Error parsing " + key + " as a multi-node-href one-off key", e);
         return null;
      }
   }
   
   
   /**
    * Each make method pairs with the parse method after it. Both use the same prefix.
    */
   public static String makeMultiTextFgColorOneOffKey(int row, int col) {
      // Foreground-colour key for the cell at (row, col).
      String oocKey = OneOffChange.CHANGE_KEY_TABLECELL_FOREGROUND_COLOR_PREFIX +
                  row +
                  MultiTextUtils.MULTI_TEXT_ROW_COL_SEPARATOR +
                  col;
      return oocKey;
   }

   /**
    * 
    * @return null on any problems, otherwise Point(row, col)
    * of the cell represented by 'key'.
    */
   public static Point parseMultiTextFgColorOneffKey(String key) {
      // Accepts only keys that start with the foreground-colour prefix and have at least three
      // trailing characters.
      if (key == null || !key.startsWith(OneOffChange.CHANGE_KEY_TABLECELL_FOREGROUND_COLOR_PREFIX) || key.length() < OneOffChange.CHANGE_KEY_TABLECELL_FOREGROUND_COLOR_PREFIX.length() + 3) {
         return null;
      }
      
      try {
         String s = key.substring(OneOffChange.CHANGE_KEY_TABLECELL_FOREGROUND_COLOR_PREFIX.length());
         String[] pointsStr = s.split(MultiTextUtils.MULTI_TEXT_ROW_COL_SEPARATOR);
         Point p = new Point();
         p.x = Integer.parseInt(pointsStr[0]);
         p.y = Integer.parseInt(pointsStr[1]);
         return p;
      } catch (Exception e) {
         ExceptionManager.writeToLogFile("Error parsing " + key + " as a multi-foreground-color one-off key", e);
         return null;
      }
   }
   
   
   /**
    * Background-colour key for the cell at (row, col).
    */
   public static String makeMultiTextBgColorOneOffKey(int row, int col) {
      String oocKey = OneOffChange.CHANGE_KEY_TABLECELL_BACKGROUND_COLOR_PREFIX +
                  row +
                  MultiTextUtils.MULTI_TEXT_ROW_COL_SEPARATOR +
                  col;
      return oocKey;
   }

   /**
    * 
    * @return null on any problems, otherwise Point(row, col)
    * of the cell represented by 'key'.
    */
   public static Point parseMultiTextBgColorOneffKey(String key) {
      // Rejects null, foreign-prefix and short keys before the try block.
      if (key == null || !key.startsWith(OneOffChange.CHANGE_KEY_TABLECELL_BACKGROUND_COLOR_PREFIX) || key.length() < OneOffChange.CHANGE_KEY_TABLECELL_BACKGROUND_COLOR_PREFIX.length() + 3) {
         return null;
      }
      
      try {
         String s = key.substring(OneOffChange.CHANGE_KEY_TABLECELL_BACKGROUND_COLOR_PREFIX.length());
         String[] pointsStr = s.split(MultiTextUtils.MULTI_TEXT_ROW_COL_SEPARATOR);
         Point p = new Point();
         p.x = Integer.parseInt(pointsStr[0]);
         p.y = Integer.parseInt(pointsStr[1]);
         return p;
      } catch (Exception e) {
         ExceptionManager.writeToLogFile("Error parsing " + key + " as a multi-background-color one-off key", e);
         return null;
      }
   }
   
   
   /**
    * Font key for the cell at (row, col).
    */
   public static String makeMultiTextFontOneOffKey(int row, int col) {
      String oocKey = OneOffChange.CHANGE_KEY_TABLECELL_FONT_PREFIX +
                  row +
                  MultiTextUtils.MULTI_TEXT_ROW_COL_SEPARATOR +
                  col;
      return oocKey;
   }

   /**
    * 
    * @return null on any problems, otherwise Point(row, col)
    * of the cell represented by 'key'.
    */
   public static Point parseMultiTextFontOneffKey(String key) {
      // Same guard as the other parse methods, using the font prefix.
      if (key == null || !key.startsWith(OneOffChange.CHANGE_KEY_TABLECELL_FONT_PREFIX) || key.length() < OneOffChange.CHANGE_KEY_TABLECELL_FONT_PREFIX.length() + 3) {
         return null;
      }
      
      try {
         String s = key.substring(OneOffChange.CHANGE_KEY_TABLECELL_FONT_PREFIX.length());
         String[] pointsStr = s.split(MultiTextUtils.MULTI_TEXT_ROW_COL_SEPARATOR);
         Point p = new Point();
         p.x = Integer.parseInt(pointsStr[0]);
         p.y = Integer.parseInt(pointsStr[1]);
         return p;
      } catch (Exception e) {
         ExceptionManager.writeToLogFile("Error parsing " + key + " as a multi-font one-off key", e);
         return null;
      }
   }
   
   
   /**
    * Underline key for the cell at (row, col).
    */
   public static String makeMultiTextUnderlinedOneOffKey(int row, int col) {
      String oocKey = OneOffChange.CHANGE_KEY_TABLECELL_TEXT_UNDERLINED_PREFIX +
                  row +
                  MultiTextUtils.MULTI_TEXT_ROW_COL_SEPARATOR +
                  col;
      return oocKey;
   }

   /**
    * 
    * @return null on any problems, otherwise Point(row, col)
    * of the cell represented by 'key'.
    */
   public static Point parseMultiTextUnderlinedOneffKey(String key) {
      // Same guard as the other parse methods, using the underline prefix.
      if (key == null || !key.startsWith(OneOffChange.CHANGE_KEY_TABLECELL_TEXT_UNDERLINED_PREFIX) || key.length() < OneOffChange.CHANGE_KEY_TABLECELL_TEXT_UNDERLINED_PREFIX.length() + 3) {
         return null;
      }
      
      try {
         String s = key.substring(OneOffChange.CHANGE_KEY_TABLECELL_TEXT_UNDERLINED_PREFIX.length());
         String[] pointsStr = s.split(MultiTextUtils.MULTI_TEXT_ROW_COL_SEPARATOR);
         Point p = new Point();
         p.x = Integer.parseInt(pointsStr[0]);
         p.y = Integer.parseInt(pointsStr[1]);
         return p;
      } catch (Exception e) {
         ExceptionManager.writeToLogFile("Error parsing " + key + " as a multi-underlined one-off key", e);
         return null;
      }
   }
   
   
   /**
    * Alignment key for the cell at (row, col).
    */
   public static String makeMultiTextAlignmentOneOffKey(int row, int col) {
      String oocKey = OneOffChange.CHANGE_KEY_TABLECELL_TEXT_ALIGNMENT_PREFIX +
                  row +
                  MultiTextUtils.MULTI_TEXT_ROW_COL_SEPARATOR +
                  col;
      return oocKey;
   }

   /**
    * 
    * @return null on any problems, otherwise Point(row, col)
    * of the cell represented by 'key'.
    */
   public static Point parseMultiTextAlignmentOneffKey(String key) {
      // Same guard as the other parse methods, using the alignment prefix.
      if (key == null || !key.startsWith(OneOffChange.CHANGE_KEY_TABLECELL_TEXT_ALIGNMENT_PREFIX) || key.length() < OneOffChange.CHANGE_KEY_TABLECELL_TEXT_ALIGNMENT_PREFIX.length() + 3) {
         return null;
      }
      
      try {
         String s = key.substring(OneOffChange.CHANGE_KEY_TABLECELL_TEXT_ALIGNMENT_PREFIX.length());
         String[] pointsStr = s.split(MultiTextUtils.MULTI_TEXT_ROW_COL_SEPARATOR);
         Point p = new Point();
         p.x = Integer.parseInt(pointsStr[0]);
         p.y = Integer.parseInt(pointsStr[1]);
         return p;
      } catch (Exception e) {
         ExceptionManager.writeToLogFile("Error parsing " + key + " as a multi-align one-off key", e);
         return null;
      }
   }
   
   
   /**
    * Style key for the cell at (row, col). Unlike the others, it uses the style prefix rather than
    * a text-property prefix.
    */
   public static String makeMultiStyleOneOffKey(int row, int col) {
      String oocKey = OneOffChange.CHANGE_KEY_TABLECELL_STYLE_PREFIX +
                  row +
                  MultiTextUtils.MULTI_TEXT_ROW_COL_SEPARATOR +
                  col;
      return oocKey;
   }

   /**
    * 
    * @return null on any problems, otherwise Point(row, col)
    * of the cell represented by 'key'.
    */
   public static Point parseMultiStyleOneffKey(String key) {
      // Same guard as the other parse methods, using the style prefix.
      if (key == null || !key.startsWith(OneOffChange.CHANGE_KEY_TABLECELL_STYLE_PREFIX) || key.length() < OneOffChange.CHANGE_KEY_TABLECELL_STYLE_PREFIX.length() + 3) {
         return null;
      }
      
      try {
         String s = key.substring(OneOffChange.CHANGE_KEY_TABLECELL_STYLE_PREFIX.length());
         String[] pointsStr = s.split(MultiTextUtils.MULTI_TEXT_ROW_COL_SEPARATOR);
         Point p = new Point();
         p.x = Integer.parseInt(pointsStr[0]);
         p.y = Integer.parseInt(pointsStr[1]);
         return p;
      } catch (Exception e) {
         // The log message names the key type, so parse failures can be told apart in the log
         // file.
         ExceptionManager.writeToLogFile("Error parsing " + key + " as a multi-style one-off key", e);
         return null;
      }
   }
}

/*
 * Lays out and draws a small subset of HTML onto a Graphics2D inside a fixed rectangle, acting as
 * a Swing parser callback. As tags and text arrive, it appends visible text to one buffer, records
 * styled ranges (AttBundle) against buffer offsets, and records line-break points (LineBreakIndex)
 * with the indent in force; lists and blockquotes shift that indent. Nothing is drawn until the
 * HTML end tag arrives, which closes the root style and calls doRender. Rendering applies the
 * styles to an AttributedString, wraps it with a LineBreakMeasurer that honours the recorded
 * breaks, and stops at the bottom of the area, optionally repeating the text to fill it.
 */
package com.obnedor.clink.screenbuilder.widgets.util;

import com.obnedor.util.ColorUtil;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.font.FontRenderContext;
import java.awt.font.LineBreakMeasurer;
import java.awt.font.TextAttribute;
import java.awt.font.TextLayout;
import java.text.AttributedCharacterIterator;
import java.text.AttributedString;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Stack;

import javax.swing.text.MutableAttributeSet;
import javax.swing.text.html.HTML;
import javax.swing.text.html.HTMLEditorKit;

public class HTMLParserCallback extends HTMLEditorKit.ParserCallback {
	/**
	 * Pixels added to the left margin for each open UL, OL or BLOCKQUOTE, and taken away again on
	 * their end tags.
	 */
	private static final int INDENT_LEVEL = 24;
	/**
	 * Point sizes for HTML font sizes 1 to 7, indexed by size minus one; headings H6 to H1 use
	 * indexes 0 to 5, so H1 is 32 and H6 is 10.
	 */
	private static final int[] FONT_SIZES = {10,13,16,18,24,32,48};
	private float x;
	/**
	 * Running vertical position during rendering: it starts at startY and moves down line by line,
	 * and startY plus height is the bottom of the drawing area.
	 */
	private float y;
	private int startY;
	private float width;
	private float height;
	/**
	 * When true, doRender starts the text again from the beginning after reaching its end, for as
	 * long as space remains.
	 */
	private boolean repeats;
	private int indent = 0;
	private Graphics2D graphics;
	/**
	 * Plain text gathered so far; currIndex always equals its length and is the offset at which
	 * new styles and breaks start.
	 */
	private StringBuilder sb = new StringBuilder();
	private int currIndex = 0;
	/**
	 * Every style bundle, in the order its start tag arrived; attBundleStack holds only those
	 * whose end tag has not been seen yet.
	 */
	private List<AttBundle> attBundleList = new ArrayList<AttBundle>();
	private List<AttBundle> attBundleStack = new ArrayList<AttBundle>();
	/**
	 * Breaks are in ascending text offset because each one is added at the current end of the
	 * buffer.
	 */
	private List<LineBreakIndex> lineBreakIndexList = new ArrayList<LineBreakIndex>();
	private Stack<Integer> currOlIndexStack = new Stack<Integer>();
	private Stack<HtmlList> currListStack = new Stack<HtmlList>();
	/**
	 * Number of BR tags seen in a row; any text or other tag resets it to zero.
	 */
	private int currBRcount = 0;

	public HTMLParserCallback(int x,int y,int w,int h,boolean repeats,Graphics2D g) {
		this.graphics = g;
		this.x = x;
		this.startY = y;
		this.y = y;
		this.width = w;
		this.height = h;
		this.repeats = repeats;
	}

	/**
	 * Advancing currIndex keeps it equal to the buffer length; any text also ends a run of BRs.
	 */
	public void handleText(char[] data,int pos) {
		sb.append(data);
		currIndex += data.length;
		currBRcount = 0;
	}

	public void handleStartTag(HTML.Tag t,MutableAttributeSet a,int pos) {
		currBRcount = 0;
		// The root tag captures the Graphics2D font and colour as base attributes, so unstyled
		// runs still render in that font.
		if (t == HTML.Tag.HTML) {
			Map<TextAttribute,Object> attMap = new HashMap<TextAttribute,Object>();
			Font gFont = graphics.getFont();
			attMap.put(TextAttribute.SIZE,new Float(gFont.getSize()));
			attMap.put(TextAttribute.FAMILY,gFont.getFamily());
			if (gFont.isBold()) {
				attMap.put(TextAttribute.WEIGHT,TextAttribute.WEIGHT_BOLD);
			}
			if (gFont.isItalic()) {
				attMap.put(TextAttribute.POSTURE,TextAttribute.POSTURE_OBLIQUE);
			}
			attMap.put(TextAttribute.FOREGROUND,graphics.getColor());
			AttBundle ab = new AttBundle(attMap,currIndex,currIndex,t);
			attBundleList.add(ab);
			attBundleStack.add(ab);
		} else if (t == HTML.Tag.A) {
			Map<TextAttribute,Object> attMap = new HashMap<TextAttribute,Object>();
			attMap.put(TextAttribute.FOREGROUND,Color.blue);
			attMap.put(TextAttribute.UNDERLINE,TextAttribute.UNDERLINE_ON);
			AttBundle ab = new AttBundle(attMap,currIndex,currIndex,t);
			attBundleList.add(ab);
			attBundleStack.add(ab);
		} else if (t == HTML.Tag.B) {
			AttBundle ab = new AttBundle(TextAttribute.WEIGHT,TextAttribute.WEIGHT_BOLD,currIndex,currIndex,t);
			attBundleList.add(ab);
			attBundleStack.add(ab);
		} else if (t == HTML.Tag.I) {
			AttBundle ab = new AttBundle(TextAttribute.POSTURE,TextAttribute.POSTURE_OBLIQUE,currIndex,currIndex,t);
			attBundleList.add(ab);
			attBundleStack.add(ab);
		} else if (t == HTML.Tag.U) {
			AttBundle ab = new AttBundle(TextAttribute.UNDERLINE,TextAttribute.UNDERLINE_ON,currIndex,currIndex,t);
			attBundleList.add(ab);
			attBundleStack.add(ab);
		} else if (t == HTML.Tag.FONT) {
			Map<TextAttribute,Object> attMap = new HashMap<TextAttribute,Object>();
			Object faceObj = a.getAttribute(HTML.Attribute.FACE);
			Object sizeObj = a.getAttribute(HTML.Attribute.SIZE);
			// Relative sizes step 4 points up or 2 points down from the Graphics2D font size, not
			// from any enclosing FONT; absolute sizes are clamped to 1..7 and looked up in
			// FONT_SIZES. With a 12-point font, "+2" gives 20, "-2" gives 8, "3" gives 16 and "9"
			// gives 48. Values that do not parse keep the base size.
			if (sizeObj != null) {
				int newSize = graphics.getFont().getSize();
				String sizeStr = ""+sizeObj;
				if (sizeStr.length() > 0) {
					if (sizeStr.startsWith("+")) {
						try {
							int i = Integer.parseInt(sizeStr.substring(1));
							i = i*4;
							newSize = Math.max(1,newSize + i);
						} catch (Exception ignore) {
						}
					} else if (sizeStr.startsWith("-")) {
						try {
							int i = Integer.parseInt(sizeStr.substring(1));
							i = i*2;
							newSize = Math.max(1,newSize - i);
						} catch (Exception ignore) {
						}
					} else {
						try {
							int sizeInt = Integer.parseInt(sizeStr);
							sizeInt = Math.max(1,sizeInt);
							sizeInt = Math.min(7, sizeInt);
							newSize = FONT_SIZES[sizeInt - 1];
						} catch (Exception ignore) {
						}
					}
				}
				attMap.put(TextAttribute.SIZE,new Float(newSize));
			}
			if (faceObj != null) {
				attMap.put(TextAttribute.FAMILY,(String)faceObj);
			}
			// The colour comes from makeColor, which returns null for values it does not
			// recognise.
			Object colorObj = a.getAttribute(HTML.Attribute.COLOR);
			if (colorObj != null) {
				Color color = graphics.getColor();
				String s = (String)colorObj;
				color = makeColor(s);
				attMap.put(TextAttribute.FOREGROUND,color);
			}
			AttBundle ab = new AttBundle(attMap,currIndex,currIndex,t);
			attBundleList.add(ab);
			attBundleStack.add(ab);
		} else if (t == HTML.Tag.H1 ||
				t == HTML.Tag.H2 ||
				t == HTML.Tag.H3 ||
				t == HTML.Tag.H4 ||
				t == HTML.Tag.H5 ||
				t == HTML.Tag.H6) {
			// A heading starts on a forced new line and is bold at a fixed size.
			addLineBreak(true);
			Map<TextAttribute,Object> attMap = new HashMap<TextAttribute,Object>();
			int sizeIndex = 5;
			if (t == HTML.Tag.H2) sizeIndex = 4;
			else if (t == HTML.Tag.H3) sizeIndex = 3;
			else if (t == HTML.Tag.H4) sizeIndex = 2;
			else if (t == HTML.Tag.H5) sizeIndex = 1;
			else if (t == HTML.Tag.H6) sizeIndex = 0;
			int size = FONT_SIZES[sizeIndex];
			attMap.put(TextAttribute.SIZE,new Float(size));
			attMap.put(TextAttribute.WEIGHT,TextAttribute.WEIGHT_BOLD);
			AttBundle ab = new AttBundle(attMap,currIndex, currIndex,t);
			attBundleList.add(ab);
			attBundleStack.add(ab);
		} else if (t == HTML.Tag.P) {
			// A paragraph forces a break two lines high; its end tag adds nothing.
			addLineBreak(true,2);
		} else if (t == HTML.Tag.BLOCKQUOTE) {
			indent += INDENT_LEVEL;
			addLineBreak(false,2);
		} else if (t == HTML.Tag.UL) {
			// A top-level list opens with a double break and a nested one with a single break; the
			// indent is raised first, so the break carries the list's indent.
			int mult = currListStack.isEmpty() ? 2 : 1;
			indent += INDENT_LEVEL;
			currListStack.push(new UlHtmlList());
			addLineBreak(false,mult);
		} else if (t == HTML.Tag.OL) {
			int mult = currListStack.isEmpty() ? 2 : 1;
			indent += INDENT_LEVEL;
			// Each OL gets its own counter starting at 1, which is popped on its end tag.
			currOlIndexStack.push(new Integer(1));
			currListStack.push(new OlHtmlList());
			addLineBreak(false,mult);
		} else if (t == HTML.Tag.LI) {
			// An item starts on a forced new line. Its marker goes through handleText, so it
			// becomes part of the text and later offsets stay consistent. Inside an OL the marker
			// is the counter followed by a dot, such as "3. "; otherwise it is a bullet.
			addLineBreak(true);
			String bullet = "\u2022";
			HtmlList hl = currListStack.peek();
			if (hl.getType() == HtmlList.TYPE_OL) {
				int currIdx = getCurrOlIndex();
				bullet = currIdx + ".";
			}
			StringBuilder sbdr = new StringBuilder();
			sbdr.append(bullet);
			sbdr.append(' ');
			handleText(sbdr.toString().toCharArray(), 0);
			addToCurrOlIndex(1);
		}
	}

	/**
	 * Returns the counter of the innermost OL, or -1 when no OL is open.
	 */
	public int getCurrOlIndex() {
		if (currOlIndexStack.isEmpty()) return -1;
		else {
			return currOlIndexStack.peek().intValue();
		}
	}
	
	/**
	 * Adds i to the innermost counter by replacing the top of the stack, and returns the new
	 * value, or -1 when no OL is open.
	 */
	public int addToCurrOlIndex(int i) {
		if (currOlIndexStack.isEmpty()) return -1;
		else {
			Integer igr = currOlIndexStack.pop();
			int newVal = igr.intValue() + i;
			igr = new Integer(newVal);
			currOlIndexStack.push(igr);
			return newVal;
		}
	}
	
	public void handleEndTag(HTML.Tag t,int pos) {
		currBRcount = 0;
		if (t == HTML.Tag.FONT || t == HTML.Tag.A || t == HTML.Tag.B ||  t == HTML.Tag.I || t == HTML.Tag.U || t == HTML.Tag.HTML ||
				t == HTML.Tag.H1 ||
				t == HTML.Tag.H2 ||
				t == HTML.Tag.H3 ||
				t == HTML.Tag.H4 ||
				t == HTML.Tag.H5 ||
				t == HTML.Tag.H6) {
			// Searches the open bundles from the most recent down, so nested tags of the same kind
			// close innermost first. The match gets the current offset as its end and leaves the
			// open stack.
			int size = attBundleStack.size();
			AttBundle ab = null;
			for (int i=size - 1; i>=0; i--) {
				ab = attBundleStack.get(i);
				if (ab.tag == t) {
					ab.end = currIndex;
					break;
				}
			}
			if (ab != null) attBundleStack.remove(ab);
			if (t == HTML.Tag.H1 ||
					t == HTML.Tag.H2 ||
					t == HTML.Tag.H3 ||
					t == HTML.Tag.H4 ||
					t == HTML.Tag.H5 ||
					t == HTML.Tag.H6) {
				// A heading ends with a non-forced double break.
				addLineBreak(false,2);
			}
		} else if (t == HTML.Tag.P) {
			// Nothing to do for P end tags
		} else if (t == HTML.Tag.UL || t == HTML.Tag.BLOCKQUOTE) {
			// The indent never drops below zero. The closing break is recorded after the indent is
			// lowered, so the text that follows returns to the outer margin.
			indent = Math.max(0, indent - INDENT_LEVEL);
			addLineBreak(false);
			if (t == HTML.Tag.UL) {
				currListStack.pop();
			}
		} else if (t == HTML.Tag.OL) {
			indent = Math.max(0, indent - INDENT_LEVEL);
			currOlIndexStack.pop();
			addLineBreak(false);
			currListStack.pop();
		}
		// Rendering happens here, after the root bundle's end was set above, so the base font
		// covers all the text.
		if (t == HTML.Tag.HTML) {
			doRender();
		}
	}

	public void handleSimpleTag(HTML.Tag t,MutableAttributeSet a,int pos) {
		if (t == HTML.Tag.BR) {
			// The first BR adds a forced single break; each further BR in the same run raises that
			// break's multiples, so three BRs in a row make one break with multiples 3.
			if (currBRcount == 0) {
				addLineBreak(true,1);
				currBRcount++;
			} else {
				// If the previous tag was a BR, we only increase the number of BR's in the
				// multiple item of that BR (instead of creating yet another BR)
				LineBreakIndex lbi = lineBreakIndexList.get(lineBreakIndexList.size() - 1);
				lbi.multiples++;
				currBRcount++;
			}
		} else {
			currBRcount = 0;
		}
	}

	/**
	 * Render state carried from line to line: whether a break was just applied at this position,
	 * and the indent taken from the latest break.
	 */
	private boolean lastLineWasLineBreak = false;
	private int currRenderIndentLevel = 0;
	private void doRender() {
		FontRenderContext frc = graphics.getFontRenderContext();
		String text = sb.toString();
		// An empty buffer draws nothing; returning here also avoids building a TextLayout from an
		// empty string, which TextLayout rejects.
		if (text == null || text.length() == 0) return;
		AttributedString as = new AttributedString(text);
		for(AttBundle ab : attBundleList) {
			// Bundles with an empty range, including any never closed, are skipped because
			// AttributedString rejects empty ranges.
			if (ab.end - ab.begin > 0) {
				try {
					if (ab.attribute != null) {
						as.addAttribute(ab.attribute,ab.value,ab.begin,ab.end);
					} else {
						as.addAttributes(ab.attributeMap,ab.begin,ab.end);
					}
				} catch (Exception ignore) {
				}
			}
		}
		AttributedCharacterIterator aci = as.getIterator();
		LineBreakMeasurer lbm = new LineBreakMeasurer(aci,frc);
		Font font = graphics.getFont();

		// Initial layout, used for line metrics before the first line is laid out
		TextLayout tl = new TextLayout(text,font,frc);

		// Each outer pass lays out the whole text once. The loop ends when a line's ascent would
		// no longer fit, or after one pass unless repeats is set.
		boolean canContinue = true;
		while (canContinue && y < height+startY-tl.getAscent()) {
			canContinue = repeats;
			lbm.setPosition(0);
			// Each pass works on its own copy of the break list, so a repeated pass sees every
			// break again.
			List<LineBreakIndex> currLineBreakIndexList = new ArrayList<LineBreakIndex>(lineBreakIndexList);
			while (lbm.getPosition() < text.length()) {
				int lineBreakIndex = -1;
				// Walks a snapshot so breaks can be removed from the working list during the walk.
				// Breaks at or before the measurer position are applied; the first later break
				// limits where this line may end.
				Iterator<LineBreakIndex> lbIter = new ArrayList<LineBreakIndex>(currLineBreakIndexList).iterator();
				while (lbIter.hasNext()) {
					LineBreakIndex lbi = lbIter.next();
					int i = lbi.index;
					if (i <= lbm.getPosition()) {
						// A break adds one leading plus a full line height for each multiple
						// beyond the first; multiples 3 adds the leading plus two line heights. A
						// non-forced break right after another break adds nothing.
						if (lastLineWasLineBreak == false || lbi.force) {
							y += tl.getLeading();
							for (int iMult=1; iMult<lbi.multiples; iMult++) {								
								y += tl.getAscent() + tl.getLeading() + tl.getDescent();
							}
						}
						lastLineWasLineBreak = true;
						currLineBreakIndexList.remove(lbi);
						currRenderIndentLevel = lbi.indentLevel;
					} else {
						lineBreakIndex = i;
						break;
					}
				}
				// Reset once the breaks are applied, so the suppression above only covers breaks
				// met before the same line.
				lastLineWasLineBreak = false;
				if (lineBreakIndex != -1) {
					// The line wraps to the width left after the indent and cannot run past the
					// next break offset.
					tl = lbm.nextLayout(width - currRenderIndentLevel,lineBreakIndex,false);
				} else {
					tl = lbm.nextLayout(width - currRenderIndentLevel);
				}
				float lineX = x;
				if (!tl.isLeftToRight()) {
					// Right-to-left lines are right-aligned within the widget, from its own x.
					lineX = x + width - tl.getAdvance();
				}
				// Stops once a line would cross the bottom of the area, leaving the rest of the
				// text undrawn.
				if (y >= height+startY-(tl.getAscent() + tl.getDescent() + tl.getLeading())) {
					return;
				}
				// The y update inside the call moves down to the baseline before drawing; the next
				// statement then moves past descent and leading to the top of the next line.
				tl.draw(graphics,lineX+currRenderIndentLevel,y += tl.getAscent());
				y += tl.getDescent() + tl.getLeading();
			}
		}
	}

	/**
	 * Line endings, parser errors and comments are ignored; only tags create line breaks.
	 */
	public void handleEndOfLineString(String eol) {
	}
	public void handleError(String errorMsg,int pos) {
	}
	public void handleComment(char[] data, int pos) {

	}

	/**
	 * Accepts "#" followed by three or six characters, passed to ColorUtil without the "#", or one
	 * of the listed colour names in any letter case; anything else returns null.
	 */
	private Color makeColor(String s) {
		if (s == null || s.length() == 0) return null;
		if (s.startsWith("#") && (s.length() == 4 || s.length() == 7)) {
			String hexColor = s.substring(1);
			return ColorUtil.getColorFromHex(hexColor);
		} else if (s.equalsIgnoreCase("red")) return Color.red;
		else if (s.equalsIgnoreCase("green")) return Color.green;
		else if (s.equalsIgnoreCase("blue")) return Color.blue;
		else if (s.equalsIgnoreCase("black")) return Color.black;
		else if (s.equalsIgnoreCase("white")) return Color.white;
		else if (s.equalsIgnoreCase("gray")) return Color.gray;
		else if (s.equalsIgnoreCase("grey")) return Color.gray; // alternate spelling of gray
		else if (s.equalsIgnoreCase("yellow")) return Color.yellow;
		else if (s.equalsIgnoreCase("orange")) return Color.orange;
		else if (s.equalsIgnoreCase("pink")) return Color.pink;
		else if (s.equalsIgnoreCase("cyan")) return Color.cyan;
		else if (s.equalsIgnoreCase("magenta")) return Color.magenta;
		else return null;
	}

	private void addLineBreak(boolean force) {
		addLineBreak(force,1);
	}
	/**
	 * Records a break at the current text offset with the indent in force now; force lets it add
	 * space even right after another break.
	 */
	private void addLineBreak(boolean force, int multiples) {
		lineBreakIndexList.add(new LineBreakIndex(currIndex,indent,force,multiples));
	}

	/**
	 * A pending line break: its text offset, the left indent for the lines after it, whether it is
	 * forced, and how many line heights it spans.
	 */
	private class LineBreakIndex {
		int index;
		int indentLevel;
		boolean force;
		int multiples;
		public LineBreakIndex(int idx,int indent,boolean force,int mult) {
			this.index = idx;
			this.indentLevel = indent;
			this.force = force;
			this.multiples = mult;
		}
	}

	/**
	 * A style over text offsets begin to end for one tag: either a single attribute with its
	 * value, or a map of attributes with attribute left null.
	 */
	private class AttBundle {
		public AttributedCharacterIterator.Attribute attribute;
		public Map<TextAttribute,Object> attributeMap;
		public Object value;
		public int begin;
		public int end;
		public HTML.Tag tag;
		public AttBundle(AttributedCharacterIterator.Attribute att,Object val,int beg,int end,HTML.Tag tag) {
			this.attribute = att;
			this.value = val;
			this.begin = beg;
			this.end = end;
			this.tag = tag;
		}
		public AttBundle(Map<TextAttribute,Object> attMap,int beg,int end,HTML.Tag tag) {
			this.attributeMap = attMap;
			this.begin = beg;
			this.end = end;
			this.tag = tag;
		}
	}
	
	/**
	 * Marks whether an open list is unordered or ordered, so that LI can choose its marker.
	 */
	private interface HtmlList {
		int getType();
		static final int TYPE_UL = 0;
		static final int TYPE_OL = 1;
	}
	
	private class UlHtmlList implements HtmlList {
		public int getType() {
			return HtmlList.TYPE_UL;
		}
	}
	
	private class OlHtmlList implements HtmlList {
		public int getType() {
			return HtmlList.TYPE_OL;
		}
	}

}

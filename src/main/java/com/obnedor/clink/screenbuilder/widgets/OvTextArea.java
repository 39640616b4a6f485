/*
 * Draws a multiline text area widget on the layout canvas, with a drawn scrollbar made of two
 * arrow buttons and a track, and exports it as an HTML textarea or as XML attributes. render
 * paints the background boxes through the painter managers and then the borders. It splits the
 * text at newlines, and calcAndDrawOneChunk wraps and draws each piece using breakLines, can
 * repeat lines to fill leftover space, and finally calls drawArrows. The link target (nodeIdHref,
 * versionIdHref) goes through the property editor hooks: prepareEditorsHook creates the selector
 * that savePropertiesHook reads and then clears, so a save must follow a prepare. The href and
 * vhref XML attributes round-trip the same pair.
 */
package com.obnedor.clink.screenbuilder.widgets;

import com.obnedor.clink.document.LayoutVersion;
import com.obnedor.clink.document.Node;
import com.obnedor.clink.edits.pagelayout.properties.NodeHrefPropertyEdit;
import com.obnedor.clink.gui.NodeGraphicsContext;
import com.obnedor.clink.gui.pagelayout.NodeSelector;
import com.obnedor.clink.gui.pagelayout.PropertyEditorField;
import com.obnedor.clink.screenbuilder.styles.Style;
import com.obnedor.clink.screenbuilder.widgets.paints.button.ComponentButtonPainterManager;
import com.obnedor.clink.screenbuilder.widgets.paints.textfield.ComponentTextfieldPainterManager;
import com.obnedor.clink.sitestructure.ExportStructureOptions;
import com.obnedor.util.XmlEntityEncoder;

import java.awt.Color;
import java.awt.Component;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.Stroke;
import java.awt.font.FontRenderContext;
import java.awt.font.LineBreakMeasurer;
import java.awt.font.TextAttribute;
import java.awt.font.TextLayout;
import java.text.AttributedString;
import java.util.ArrayList;
import java.util.List;
import java.util.StringTokenizer;

import javax.swing.JTextArea;
import javax.swing.undo.CompoundEdit;

import org.xml.sax.Attributes;

/**
 * A TextArea component
 */
public class OvTextArea extends OvTextedComponent {

	private static final long serialVersionUID = 3565272907834997028L;
	
	/**
	 * Created lazily by getRenderedPeer and given the text only once, when it is first built.
	 */
	private JTextArea peerTextArea;
	
	/**
	 * Pixel geometry: the width of the scroller column, plus the arrow triangle size that
	 * drawArrows uses and that offsets the scroller track.
	 */
	private final int scrollerWidth = 20;
	private final int arrowWidth = 16;
	private final int arrowHeight = 10;
	
	/**
	 * Set by prepareEditorsHook and set back to null by savePropertiesHook; it is non-null only
	 * during an edit session.
	 */
	private NodeSelector hrefPropertyNodeSelector;
	
	public OvTextArea() {
		super();
		init();
	}
	
	public OvTextArea(String label) {
		super();
		setText(label);
		init();
	}
	
	/**
	 * Unlike the other constructors this one does not call init, so the 100x100 default size is
	 * not applied.
	 */
	public OvTextArea(Integer elUid) {
		super(elUid);
	}
	
	private void init() {
		setWidth(100);
		setHeight(100);
	}
	
	public void render(Graphics g, NodeGraphicsContext ctx) {
		Graphics2D g2d = (Graphics2D)g;
		Font font = getDrawnFont(g);
		int myX = getX(g);
		int myY = getY(g);
		int myW = getWidth(g, ctx);
		int myH = getHeight(g, ctx);
		
		Color fgColor = getDrawnForegroundColor(g);
		Color bgColor = getDrawnBackgroundColor(g);
		Color borderColor = getDrawnBorderColor(g);
		Stroke borderStroke = getDrawnBorderWidthStroke(g);
		
		// Padding plus half the border width, with integer division; for example, padding 4 and
		// border 2 give 5, and the pad/2 insets below then give 2.
		int oneSidePad = getPadding(g) + (getDrawnBorderWidth(g) / 2);
		
		g.setFont(font);
		g.setColor(fgColor);
		
		FontMetrics fm = g.getFontMetrics(font);
	
		int myScrollerY = myY + (oneSidePad / 2);
		int myScrollerW = myW - (oneSidePad / 2);
		int myScrollerH = myH - (oneSidePad / 2);

		//first text baseline, below the top arrow button
			int lineY = myScrollerY + myScrollerH - arrowHeight - 5 - (oneSidePad / 2);
			// The first baseline sits arrowHeight + 5 = 15 px below the scroller top, so it clears
			// the top arrow button.
			lineY = myScrollerY + arrowHeight + 5;

			//draw background shapes
			Rectangle textRect = new Rectangle(myX, myY, myScrollerW - scrollerWidth, myH);
			ComponentTextfieldPainterManager.getDefaultPainter().paint(textRect, bgColor, this, g2d, ctx);
			
			// The track runs between the two 20 px arrow buttons; with myH 100 it starts 20 px
			// below the top and is 100 - 40 = 60 px tall.
			Rectangle scrollerRect = new Rectangle(myX + myScrollerW - scrollerWidth, myY + arrowHeight + arrowHeight, scrollerWidth + (oneSidePad / 2), myH - (arrowHeight * 4));
			ComponentTextfieldPainterManager.getDefaultPainter().paint(scrollerRect, bgColor, this, g2d, ctx);

			Rectangle btn1Rect = new Rectangle(myX + myW - scrollerWidth - (oneSidePad / 2), myY, scrollerWidth + (oneSidePad / 2), 20);
			ComponentButtonPainterManager.getDefaultPainter().paint(btn1Rect, bgColor, this, g2d, ctx);
			
			// The bottom button starts 2 * arrowHeight above the bottom edge.
			Rectangle btn2Rect = new Rectangle(myX + myW - scrollerWidth - (oneSidePad / 2), myY + myH - arrowHeight - arrowHeight , scrollerWidth + (oneSidePad / 2), 20);
			ComponentButtonPainterManager.getDefaultPainter().paint(btn2Rect, bgColor, this, g2d, ctx);

			//draw the border
			
			g.setColor(borderColor);

			//draw border around main box
			{

				// The original stroke is restored after the border, so the border width does not
				// carry over to the thinner scroller lines.
				Stroke stroke = g2d.getStroke();
				g2d.setStroke(borderStroke);
				g.drawRect(myX, myY, myW, myH);
	
				g2d.setStroke(stroke);
			}

			//draw lines around scroller
				Graphics g2 = g;
				// One vertical divider at the left of the scroller, plus horizontal lines where
				// the track meets each arrow button.
				g2.drawLine(myX + myScrollerW - scrollerWidth, myY, myX + myScrollerW - scrollerWidth, myScrollerY + myScrollerH);
				g2.drawLine(myX + myScrollerW - scrollerWidth, myY + arrowHeight + arrowHeight, myX + myW, myY + arrowHeight + arrowHeight);
				g2.drawLine(myX + myScrollerW - scrollerWidth, myY + myH - arrowHeight - arrowHeight, myX + myW, myY + myH - arrowHeight - arrowHeight);
			
		g.setColor(fgColor);

		List<String> l = new ArrayList<String>();
		String displayText = getTextWithReplacements(g, ctx);
		breakText(displayText, l, fm, oneSidePad * 2);
		
		//clip drawn text to the bounding box
		Rectangle origClip = g2d.getClipBounds();
		// The clip height is reduced by oneSidePad so wrapped text stops above the bottom padding;
		// origClip is put back after drawing.
		g2d.clipRect(myX, myY, myW, myH - oneSidePad);
		
		List<String> lines = new ArrayList<String>();
		
		int textHeight2 = fm.getHeight();
		int textDangle = fm.getDescent(); 
		
		//split text into lines
		StringTokenizer tok = new StringTokenizer(displayText, "\n", true);
		boolean lastWasLb = false;	//last token was a line break

		// The loop stops once the next line's baseline plus descent would fall below the box.
		while (tok.hasMoreTokens() && (lineY + textDangle <= myY + myH)) {

			String line = tok.nextToken();
						
			//skip line breaks
			if ("\n".equals(line)) {
				//two line breaks in a row produce a blank line
				if (lastWasLb) {
					// A second break in a row advances one line height and records " ", so any
					// repeat pass also includes the blank line.
					lineY += textHeight2;
					lines.add(" ");
				}
				lastWasLb = true;
				continue;
			}
			else {
				lastWasLb = false;
			}
			//end skip line breaks
			
			lineY = calcAndDrawOneChunk(g, ctx, g2d, myX, myY, myW, 
					scrollerWidth, textHeight2, lineY, fm, line, oneSidePad);
			lines.add(line);
			
		} //end while (tok)
		
		//if text repeats, and we have enough space left, 
		//start repeating back through the same block lines
		boolean repeats = isTextRepeats(g);
		// Repeating only starts when at least one line was drawn and vertical room is left.
		if (repeats && !lines.isEmpty() && (lineY + textDangle <= myY + myH)) {
			int numLines = lines.size();
			// Inside this block repeats is true, so only the vertical space ends the loop; the
			// index wraps to 0 after the last stored line.
			for (int i = 0; (repeats || i<numLines) && (lineY + textDangle <= myY + myH); i++) {
				
				if (i >= numLines) {
					i = 0;
				}
				String line = lines.get(i);
				
				lineY = calcAndDrawOneChunk(g, ctx, g2d, myX, myY, myW, 
						scrollerWidth, textHeight2, lineY, fm, line, oneSidePad);
			}
		}
		
		//remove the clipping rectangle
		g2d.setClip(origClip);

		//draw arrows at top and bottom of scroller region
		drawArrows(g, ctx, oneSidePad);
		
	}
	
	private int calcAndDrawOneChunk(Graphics g, NodeGraphicsContext ctx,
			Graphics2D g2d, int myX, int myY, int myW, int scrollerWidth, int textHeight, int top, 
			FontMetrics fm, String displayText, int oneSidePad) {
		
		// The wrap width is the component width minus the scroller and both pads; for example,
		// width 100 with pad 5 gives 100 - (20 + 10) = 70 px.
		List<TextLayout> layouts = breakLines(fm, displayText, scrollerWidth + (oneSidePad * 2), g2d, ctx);
		int len = layouts.size();
		for (int i=0; i < len; i++) {
			TextLayout layout = layouts.get(i);
		
			// The measured glyph width drives both the alignment and the length of the underline.
			int linewidth = (int)(layout.getBounds().getWidth());

			//starting x position for this line
			//find alignment x start
			int startX = findTextStartX(myX, myW, linewidth, oneSidePad, g);
			//right alignment: keep text clear of the scroller
			if (align == ALIGN_RIGHT) {
				// For right alignment the start is pulled left so the text does not overlap the
				// scroller column.
				startX -= scrollerWidth;
			}

			layout.draw(g2d, startX, top);
			//if the text is underlined, draw a line
			if (isUnderlined(g)) {
				// The underline is drawn 2 px below the baseline.
				g.drawLine(startX, top + 2, startX + linewidth, top + 2);
			}
			
			// Each wrapped line moves down one font height; the returned value is the baseline for
			// the next chunk.
			top += textHeight;			
		}
		
		return top;
	}
	
	//split a string into TextLayouts that measure the width while
	//keeping just whole words in each line
	public List<TextLayout> breakLines(FontMetrics fm, String displayText, int totalHorizPad, Graphics g, NodeGraphicsContext ctx) {
		List<TextLayout> layouts = new ArrayList<TextLayout>();
		// The width is clamped to at least 1, because padding wider than the component would
		// otherwise give zero or a negative width.
		int maxWidth = getWidth(g, ctx) - totalHorizPad;
		maxWidth = Math.max(maxWidth, 1);
		
		Font font = fm.getFont();
		
		// An empty string gives an empty list and no measurer is created.
		if (0 < displayText.length()) {
			AttributedString attStr = new AttributedString(displayText);
			attStr.addAttribute(TextAttribute.FONT, font);
			// A null transform means identity; the two true flags turn on antialiasing and
			// fractional metrics for measurement.
			LineBreakMeasurer measurer = new LineBreakMeasurer(attStr.getIterator(), new FontRenderContext(null, true, true));
			// For non-empty text the first layout is taken before the loop, and layouts are then
			// added until the measurer returns null at the end of the text.
			TextLayout layout = measurer.nextLayout(maxWidth);
			do {
				layouts.add(layout);
				layout = measurer.nextLayout(maxWidth);
			} while (null != layout);
		}
		return layouts;
	}
	
	
	private int drawArrows(Graphics g, NodeGraphicsContext ctx, int pad) {
		
		// The origin is shifted left and down by half the pad, to match the inset of the scroller
		// region.
		int myX = getX(g) - (pad/2);
		int myY = getY(g) + (pad/2);
		int myW = getWidth(g, ctx);
		int myH = getHeight(g, ctx);

		Color fgColor = getDrawnForegroundColor(g);
		g.setColor(fgColor);
		
		//bottom arrow
		int[] xs = {myX + myW - arrowWidth - 1, myX + myW - 1, myX + myW - (arrowWidth/2) - 1};
		// The bottom arrow's base lies above its tip, so it points down; it is raised by the full
		// pad.
		int[] ys = {myY + myH - arrowHeight - 2 - pad, 
					myY + myH - arrowHeight - 2 - pad, 
					myY + myH - 2 - pad};
		g.fillPolygon(xs, ys, 3);
		
		//top arrow...same x coords
		ys = new int[]{myY + arrowHeight + 2, 
					myY + arrowHeight + 2, 
					myY + 2};
		g.fillPolygon(xs, ys, 3);
		
		return arrowWidth;
	}
	
	
	protected void prepareEditorsHook(List<PropertyEditorField> propertyEditorList) {
		super.prepareEditorsHook(propertyEditorList);
		
		// The selector is preloaded with the current link target so the editor shows the existing
		// value.
		hrefPropertyNodeSelector = OvComponentFactory.newNodeSelector();
		
		hrefPropertyNodeSelector.setNodeId(nodeIdHref);
		hrefPropertyNodeSelector.setLayoutVersionId(versionIdHref);
		hrefPropertyNodeSelector.loadNodes();
		propertyEditorList.add(new PropertyEditorField("Link to", hrefPropertyNodeSelector));
	}
	
	
	protected void savePropertiesHook(CompoundEdit cEdit) {
		super.savePropertiesHook(cEdit);		
		// Reads the selector that prepareEditorsHook created and adds the link change to the
		// caller's compound edit, so it undoes together with the other property edits.
		NodeHrefPropertyEdit nEdit = new NodeHrefPropertyEdit(this, hrefPropertyNodeSelector.getNodeId(), hrefPropertyNodeSelector.getLayoutVersionId());
		cEdit.addEdit(nEdit);
		
		// Clearing the field makes the next edit session build a fresh selector.
		hrefPropertyNodeSelector = null;
	}

	public void appendHtml(StringBuilder sb, int indentLevel, int xOffset, int yOffset, Graphics g, NodeGraphicsContext ctx, ExportStructureOptions exportOpts) {
		sb.append("<textarea style=\"");
		appendHtmlStylePositioning(sb, xOffset, yOffset, g, ctx);
		
		Style style = getAssignedStyle(g);
		
		// Without an assigned style, font, colours, underline and border go inline; border style
		// and width are written only when appendColorStyle reports that a border colour was
		// written.
		if (style == null) {
			//no assigned style: write inline style properties
			appendFontStyle(getDrawnFont(g), "font", sb);
	
			appendColorStyle(getDrawnBackgroundColor(g), "background-color", sb);
			appendColorStyle(getDrawnForegroundColor(g), "color", sb);
			
			if (isUnderlined(g)) {
				sb.append("text-decoration:underline;");
			}
			
			boolean doBorder = appendColorStyle(getDrawnBorderColor(g), "border-color", sb);
			if (doBorder) {
				sb.append("border-style:solid;");
				sb.append("border-width:").append(getDrawnBorderWidth(g)).append("px;");
			}
		}
		else {
			// With an assigned style, the style attribute is closed and a CSS class is added
			// instead of inline properties.
			sb.append("\" ");
			appendStyleCssClass(sb, style);
		}
		
		int nodeIdHref = getNodeIdHref(1, 1, g, ctx);
		// A linked node adds an onclick that calls getloc with the exported href for this indent
		// level.
		if (nodeIdHref != Node.NULL_NODE_ID) {
			int verIdHref = getVersionIdHref(1, 1, g, ctx);
			sb.append("\" title=\"link\" onclick=\"getloc(\'");
			sb.append(makeHtmlHref(nodeIdHref, verIdHref, indentLevel));
			sb.append("');return true;\"");
		}
		
		sb.append("\" id=\"");
		sb.append(makeHtmlId());
		
		if (exportOpts.addToolTips())
			appendNotesToolTip(sb, xOffset, yOffset, g, ctx);
		
		sb.append("\">");
		// The text is entity-encoded so that markup characters show literally inside the textarea.
		sb.append(XmlEntityEncoder.encodeForHtml(getTextWithReplacements(g, ctx)));
		sb.append("</textarea>");
	}

	
	public Component getRenderedPeer() {
		// Double-checked creation makes concurrent first calls build one peer at most.
		if (peerTextArea == null) {
			synchronized (this) {
				if (peerTextArea == null) {
					peerTextArea = new JTextArea();
					peerTextArea.setText(text);
				}
			}
		}
		return peerTextArea; 
	}


	protected void appendXmlAttsHook(StringBuilder sb) {
		super.appendXmlAttsHook(sb);
		// Only values that differ from the defaults are written, so a missing attribute means the
		// default when read back.
		if (nodeIdHref != Node.NULL_NODE_ID) {
			sb.append("href=\"").append(nodeIdHref).append("\" ");
		}
		if (versionIdHref != LayoutVersion.DEFAULT_VERSION_ID) {
			sb.append("vhref=\"").append(versionIdHref).append("\" ");
		}
	}
	
	public void addAttributesFromXml(Attributes atts) {
		super.addAttributesFromXml(atts);
		
		String hrefStr = atts.getValue("href");
		if (hrefStr != null) {
			// A value that cannot be parsed is ignored and the field keeps its previous value.
			try {
				nodeIdHref = Integer.parseInt(hrefStr);
			}
			catch (Exception e) {}
		}

		String vhrefStr = atts.getValue("vhref");
		if (vhrefStr != null) {
			try {
				versionIdHref = Integer.parseInt(vhrefStr);
			}
			catch (Exception e) {}
		}
	}
	
	public String getImageName() {
		return "tool_textarea.gif";
	}
	
	public String getCursorImageName() {
		return "cursor_textarea.gif";
	}
	
	public String getDescription() {
		return "Textarea";
	}
	
	public String getTypeId() {
		return getStaticTypeId();
	}
	
	
	/**
	 * The key used by getTypeId to identify this widget type.
	 */
	public static String getStaticTypeId() {
		return "textarea";
	}
	
	public boolean isMultilineText() {
		return true;
	}
	
	
	private void breakText(String msg, List<String> stringList, FontMetrics fm,
			int totalHorizPad) {
		// Recursion stops on null or blank input, so whitespace left after the last split adds
		// nothing.
		if (msg == null || msg.trim().equals(""))
			return;
		
		String text1 = msg;
		String text2 = "";

		// Text wider than the width minus the scroller and padding is split at the last space that
		// fits; "ab cd" split at index 2 gives "ab" and "cd".
		if (getLength(msg, fm) > (getWidth() - scrollerWidth - totalHorizPad)) {
			int spaceIndex = lastFittingIndexOf(" ", msg, fm, totalHorizPad);
			if (spaceIndex != -1) {
				text1 = msg.substring(0, spaceIndex);
				text2 = msg.substring(spaceIndex + 1, msg.length());
			}
			else {//no space to break at
				text1 = msg;
				text2 = "";
			}
		}
		int retIndex = text1.indexOf("\n");
		// A newline inside the first piece ends the line there; the rest is put in front of the
		// remainder with a space and wrapped again.
		if (retIndex != -1) {
			text2 = text1.substring(retIndex + 1) + " " + text2;
			text1 = text1.substring(0, retIndex);
			stringList.add(text1);
		} else {
			stringList.add(text1);
		}
		breakText(text2, stringList, fm, totalHorizPad);
	}

	private int getLength(String msg, FontMetrics fm) {
		return fm.stringWidth(msg);
	}

	/**
	 * Returns -1 when the needle is missing or occurs only at index 0.
	 */
	private int lastFittingIndexOf(String needle, String haystack, FontMetrics fm, int totalHorizPad) {
		int lastIdxOf = haystack.lastIndexOf(needle);
		if (lastIdxOf <= 0)
			return -1;
		String substr = haystack.substring(0, lastIdxOf);
		int len = getLength(substr, fm);
		// Walks back through earlier occurrences until the prefix fits; if none fits, it stops at
		// the earliest occurrence after index 0.
		while (len > (getWidth() - scrollerWidth - totalHorizPad) && lastIdxOf > 0) {
			int lastIdxOfTmp = haystack.lastIndexOf(needle, lastIdxOf - 1);
			if (lastIdxOfTmp <= 0)
				break;
			lastIdxOf = lastIdxOfTmp;
			substr = haystack.substring(0, lastIdxOf);
			len = getLength(substr, fm);
		}
		return lastIdxOf;
	}
	

}

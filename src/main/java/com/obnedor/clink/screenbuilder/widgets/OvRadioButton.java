/*
 * Models a radio button on a page layout: it paints a 10-pixel circle, a gradient dot when checked
 * and a label to its right. It also saves and restores its link target and checked state as XML
 * attributes, and exports itself as an HTML span wrapping a radio input. The checked state is
 * resolved in layers: a one-off tied to the Graphics first, then a version one-off, then the
 * stored field. Property editing has two steps: prepareEditorsHook builds the link selector and
 * the checkbox, and savePropertiesHook must follow it, turning their values into undoable edits
 * and releasing them.
 */
package com.obnedor.clink.screenbuilder.widgets;

import com.obnedor.clink.document.LayoutVersion;
import com.obnedor.clink.document.Node;
import com.obnedor.clink.edits.pagelayout.properties.CheckedPropertyEdit;
import com.obnedor.clink.edits.pagelayout.properties.NodeHrefPropertyEdit;
import com.obnedor.clink.gui.NodeGraphicsContext;
import com.obnedor.clink.gui.pagelayout.NodeSelector;
import com.obnedor.clink.gui.pagelayout.PropertyEditorField;
import com.obnedor.clink.prefs.Prefs;
import com.obnedor.clink.screenbuilder.oneoff.OneOffChange;
import com.obnedor.clink.screenbuilder.styles.Style;
import com.obnedor.clink.screenbuilder.widgets.paints.button.ComponentButtonPainterManager;
import com.obnedor.clink.sitestructure.ExportStructureOptions;
import com.obnedor.util.ColorUtil;
import com.obnedor.util.XmlEntityEncoder;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.GradientPaint;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Stroke;
import java.awt.geom.Rectangle2D;
import java.util.List;

import javax.swing.JCheckBox;
import javax.swing.JRadioButton;
import javax.swing.undo.CompoundEdit;

import org.xml.sax.Attributes;

public class OvRadioButton extends OvTextedComponent implements OvCheckable, AutosizableComponent
{
	private static final long serialVersionUID = 5932101692301223541L;

	/**
	 * Side of the square that bounds the drawn circle, in pixels. The 5 subtracted in the painting
	 * methods is half of it, and getAutosize returns it as the fixed height.
	 */
	private static final int DEFAULT_SIDE_DIM = 10;
		
	/**
	 * Swing component created lazily by getRenderedPeer and kept in step by setText; it is null
	 * until first requested.
	 */
	private JRadioButton peerRadioButton;
	
	/**
	 * Stored checked state; one-off overrides resolved in isChecked can mask it when drawing or
	 * exporting.
	 */
	private boolean checked = false;
	
	/**
	 * Editor widgets exist only between prepareEditorsHook and savePropertiesHook, which sets both
	 * back to null.
	 */
	private NodeSelector hrefPropertyNodeSelector;
	
	private JCheckBox isCheckedCb;
	
	/**
	 * Horizontal gap in pixels between the circle and the label, used in truncation, text
	 * placement and the autosize width.
	 */
	private int buffer = 5;
	
	public OvRadioButton()
	{
		init();
	}

	/**
	 * Unlike the other constructors this one does not call init, so the default size and the
	 * autosize preference are not applied here.
	 */
	public OvRadioButton(Integer newId)
	{
		super(newId);
	}

	public OvRadioButton(String txt)
	{
		setText(txt);
		
		init();
	}

	/**
	 * Default size is 100 by 10 pixels; whether autosizing starts on comes from the user
	 * preference.
	 */
	private void init()
	{
		setWidth(100);
		setHeight(DEFAULT_SIDE_DIM);
		
		setAutosize(Prefs.getInstance().autoSizeComponentsDefaultToAuto());
	}

	/**
	 * Keeps the Swing peer's label equal to the model text once the peer exists.
	 */
	public void setText(String t)
	{
		super.setText(t);
		if (peerRadioButton != null)
		{
			peerRadioButton.setText(t);
		}
	}

	@Override
	protected void prepareEditorsHook(List<PropertyEditorField> propertyEditorList)
	{
		super.prepareEditorsHook(propertyEditorList);
		
		// Both editors are seeded from the current link and checked state, so saving without
		// changes creates edits carrying the same values.
		hrefPropertyNodeSelector = OvComponentFactory.newNodeSelector();
		hrefPropertyNodeSelector.setNodeId(nodeIdHref);
		hrefPropertyNodeSelector.setLayoutVersionId(versionIdHref);
		hrefPropertyNodeSelector.loadNodes();

		isCheckedCb = OvComponentFactory.newIsSelectedEditor();
		isCheckedCb.setSelected(checked);
		
		propertyEditorList.add(new PropertyEditorField("Link to", 	hrefPropertyNodeSelector));
		propertyEditorList.add(new PropertyEditorField(" ",			isCheckedCb));	
	}

	@Override
	protected void savePropertiesHook(CompoundEdit cEdit)
	{
		super.savePropertiesHook(cEdit);
		
		// Reads the editors built in prepareEditorsHook; both fields start null and are cleared
		// below, so this step needs that one to have run first in the same editing session.
		NodeHrefPropertyEdit nEdit = new NodeHrefPropertyEdit(this, hrefPropertyNodeSelector.getNodeId(), hrefPropertyNodeSelector.getLayoutVersionId()); 
		cEdit.addEdit(nEdit);
		
		CheckedPropertyEdit chEdit = new CheckedPropertyEdit(this, isCheckedCb.isSelected());
		cEdit.addEdit(chEdit);
		
		hrefPropertyNodeSelector = null;
		isCheckedCb = null;
	}


	public void render(Graphics g, NodeGraphicsContext ctx)
	{
		Graphics2D g2d = (Graphics2D)g;
		
		int myX = getX(g);
		int myY = getY(g);
		int myH = 0;
		if (isAutosize(g))
		{
			Dimension d = getAutosize(g,ctx);
			myH = d.height;
		}
		else
		{
			myH  = getHeight(g,ctx);
		}
		
		// Centres the 10-pixel circle vertically: with a height of 20, the circle's top moves down
		// 20/2 - 5 = 5 pixels.
		myY += (myH / 2) - 5;
		
		Color borderColor = getDrawnBorderColor(g);
		Stroke borderStroke = getDrawnBorderWidthStroke(g);
		
		// The painter fills the circle first, then the outline is drawn over it with the border
		// stroke. The previous stroke is put back afterwards so later drawing is unaffected.
		ComponentButtonPainterManager.getDefaultPainter().paintOval(myX, myY, DEFAULT_SIDE_DIM, DEFAULT_SIDE_DIM,getDrawnBackgroundColor(),this,g2d,ctx);

		Stroke stroke = g2d.getStroke();
		g2d.setStroke(borderStroke);
		g.setColor(borderColor);
		g.drawOval(myX, myY, DEFAULT_SIDE_DIM, DEFAULT_SIDE_DIM);
		g2d.setStroke(stroke);
		
		if (isChecked(g))
		{
			// Only draw the "checked" indicator if the radio button itself is checked
			renderSelectedIndicator(g,ctx);
		}
		
		// Text is drawn last so it sits on top of the circle and the dot.
		renderText(g,ctx);
	}


	private void renderText(Graphics g, NodeGraphicsContext ctx)
	{
		int myW = 0;
		int myH = 0;
		Font font = getDrawnFont(g);

		int myX = getX(g);
		int myY = getY(g);
		if (isAutosize(g))
		{
			Dimension d = getAutosize(g,ctx);
			myW = d.width;
			myH = d.height;
		}
		else
		{
			myW  = getWidth(g,ctx);
			myH  = getHeight(g,ctx);
		}
		
		
		int totalWidth = myW;
		Color fgColor = getDrawnForegroundColor(g);

		
		g.setFont(font);
		g.setColor(fgColor);

		FontMetrics fm = g.getFontMetrics(font);

		String textTmp = getTextWithReplacements(g,ctx);
		int textWidth = fm.stringWidth(textTmp);

		int pad = getPadding(g);
		
		// Truncation applies only to fixed-size buttons, and the room left is the width minus the
		// circle and the gap. Each pass drops two characters and adds one ellipsis, a net loss of
		// one: "Hello" becomes "Hel…", then "He…", "H…" and finally "…". The length check stops
		// the loop there even if the text still does not fit.
		while(!isAutosize(g) && 
				textWidth > (totalWidth - DEFAULT_SIDE_DIM - buffer) && 
				textTmp.length()>=2)
		{
			// Keep shaving off the last two characters and adding an ellipsis until it fits
			textTmp = textTmp.substring(0,textTmp.length()-2);
			textTmp += (char)8230;
			textWidth = fm.stringWidth(textTmp);
		}


		int textHeight = fm.getHeight();
		int textDesc = fm.getDescent();
		
		int buttonWidth = DEFAULT_SIDE_DIM;
		
		// The text area starts after the circle and the gap and spans the remaining width;
		// findTextStartX positions the string within it using the padding.
		int startX =
			findTextStartX(
					myX + buttonWidth + buffer,
					totalWidth - (buttonWidth + buffer),
					textWidth, pad, g);
		// Places the baseline so the text centres on the mid-height: with myY 0, height 10, line
		// height 15 and descent 3 it gives 0 + 5 + 6 - 1 = 10.
		int startY = 
			myY + (myH/2) + ( (textHeight - textDesc)/2) - 1;
		
		g.setColor(fgColor);
		g.drawString(textTmp, startX, startY);
		if (isUnderlined(g))
		{
			// The underline runs two pixels below the baseline and is as long as the possibly
			// truncated text.
			g.drawLine(startX, startY+2, startX +fm.stringWidth(textTmp), startY+2);
		}
		
	}
	
	private void renderSelectedIndicator(Graphics g,NodeGraphicsContext ctx)
	{
		int myX = getX(g);
		// Kept as a float so the half-height offset below is not rounded before the gradient end
		// point is computed.
		float myY = getY(g);

		int myH = 0;
		if (isAutosize(g))
		{
			Dimension d = getAutosize(g,ctx);
			myH = d.height;
		}
		else
		{
			myH  = getHeight(g,ctx);
		}
		
		myY += (myH / 2.0f) - 5;
		
		// With a 10-pixel side the inset is 2.5 per edge, so dotWidth = 10 - (int)5.0 + 1 = 6 and
		// ovalX1 = myX + 2. The dot is therefore 6 pixels wide, starting 2 pixels in.
		float quarterMyW = DEFAULT_SIDE_DIM / 4.0f;
		float quarterMyH = DEFAULT_SIDE_DIM / 4.0f;
		
		// Gradient-filled dot
		int dotWidth = DEFAULT_SIDE_DIM - (int)(quarterMyW * 2);
		int dotHeight = DEFAULT_SIDE_DIM - (int)(quarterMyH * 2);
		dotWidth ++;
		dotHeight++;
		int ovalX1 = myX + (int)quarterMyW;
		int ovalY1 = (int)	myY + (int)quarterMyH;
				
		// The dot uses the foreground colour, shading from a brighter tint at its top-left to the
		// plain colour three quarters across; 6*3/4 gives 4 in integer arithmetic.
		Color bg = getDrawnForegroundColor(g);
		GradientPaint paint = new GradientPaint(ovalX1,ovalY1,
				ColorUtil.getBrighterColor(bg),
				(myX + quarterMyW + (dotWidth*3/4)),
				(myY + quarterMyH + (dotHeight*3/4)),
				bg);
		Graphics2D g2 = (Graphics2D)g;
		g2.setPaint(paint);
		
		g.fillOval(ovalX1,ovalY1,dotWidth,dotHeight);
	}
		


	protected void appendXmlAttsHook(StringBuilder sb)
	{
		super.appendXmlAttsHook(sb);
		
		// Only non-default values are written, so an unlinked, unchecked button adds no
		// attributes. Each attribute ends with a space to separate it from the next.
		if (nodeIdHref != Node.NULL_NODE_ID)
		{
			sb.append("href=\"");
			sb.append(nodeIdHref);
			sb.append("\" ");
		}
		if (versionIdHref != LayoutVersion.DEFAULT_VERSION_ID)
		{
			sb.append("vhref=\"");
			sb.append(versionIdHref);
			sb.append("\" ");
		}

		if (checked)
		{
			sb.append("sel=\"true\" ");
		}
		
	}

	public void addAttributesFromXml(Attributes atts)
	{
		super.addAttributesFromXml(atts);
		
		// A missing or non-numeric href or vhref leaves the current value unchanged.
		String hrefStr = atts.getValue("href");
		if (hrefStr != null)
		{
			try
			{
				nodeIdHref = Integer.parseInt(hrefStr);
			}
			catch (Exception ignored)
			{
			}
		}
		
		String vhrefStr = atts.getValue("vhref");
		if (vhrefStr != null)
		{
			try
			{
				versionIdHref = Integer.parseInt(vhrefStr);
			}
			catch (Exception ignored)
			{
			}
		}
		
		String selStr = atts.getValue("sel");
		if (selStr != null)
		{
			// Boolean's string constructor yields true only for "true" in any letter case; any
			// other text unchecks the button.
			checked = new Boolean(selStr);
		}
		
	}

	/***
	 * Generate the HTML representation of this component
	 * 
	 * @param sb			The StringBuilder to be appended to
	 * @param g
	 * @param ctx
	 */
	public void appendHtml(StringBuilder sb, int indentLevel, int xOffset, int yOffset, Graphics g, NodeGraphicsContext ctx, ExportStructureOptions exportOpts)
	{
		sb.append("<span style=\"");
		appendHtmlStylePositioning(sb,xOffset,yOffset,g,ctx);
		
		// With no assigned style, the font, colour and underline are written inline. With one, the
		// style attribute is closed and a CSS class is appended instead.
		Style style = getAssignedStyle(g);
		if (style == null)
		{
			appendFontStyle(getDrawnFont(g),"font",sb);

			appendColorStyle(getDrawnForegroundColor(g),"color",sb);
			
			if (isUnderlined(g))
			{
				sb.append("text-decoration:underline;");
			}
		}
		else
		{
			sb.append("\" ");
			appendStyleCssClass(sb,style);
		}
		sb.append("\" id=\"");
		sb.append(makeHtmlId());
		
		if (	exportOpts.addToolTips())
		{
			appendNotesToolTip(sb,xOffset,yOffset,g,ctx);
		}
		
		sb.append("\"><nobr>");

		// The input's width matches the 10-pixel circle drawn on screen.
		sb.append("<input type=\"radio\" style=\"width:").append(DEFAULT_SIDE_DIM).append("px;");

		appendColorStyle(getDrawnBackgroundColor(g),"background-color",sb);

		// Note: Not sure how much sense this makes for the display of the border:
		boolean doBorder = false;
		if (doBorder)
		{
			sb.append("border-style:solid;");
			sb.append("border-width:").append(getDrawnBorderWidth(g)).append("px;");
		}		
		
		sb.append("\"");
		
		if (isChecked(g))
		{
			sb.append(" checked=\"checked\"");
		}
		
		// The link id comes from the graphics-aware getter, so a one-off link override changes
		// what is exported. An onclick calling getloc is added only when a link is set.
		int nodeIdHref = this.getNodeIdHref(1, 1, g, ctx);
		if (nodeIdHref != Node.NULL_NODE_ID)
		{
			int verIdHref = this.getVersionIdHref(1, 1, g, ctx);
			sb.append(" title=\"link\" onclick=\"getloc('")
				.append(makeHtmlHref(nodeIdHref,verIdHref,indentLevel))
				.append("');return true;\"");	
		}
		
		sb.append(">");

		// The label is HTML-encoded after one-off text replacements are applied.
		sb.append(XmlEntityEncoder.encodeForHtml(getTextWithReplacements(g, ctx)));
		
		sb.append("</nobr></span>");
	}
	
	/**
	 * Creates the Swing radio button on first use, using double-checked locking so only one
	 * instance is made; it starts with the current text.
	 */
	public Component getRenderedPeer()
	{
		if (peerRadioButton == null)
		{
			synchronized(this)
			{
				if (peerRadioButton == null)
				{
					peerRadioButton = new JRadioButton(text);
				}
			}
		}
		return peerRadioButton;
	}
	
	/**
	 * Copies the checked flag into the target, which must be an OvRadioButton or the cast throws.
	 */
	public void copyProperties(OvComponent component)
	{
		super.copyProperties(component);
		OvRadioButton that = (OvRadioButton)component;
		
		that.checked = this.checked;
	}

	/**
	 * A version one-off for the checked key overrides the stored field.
	 */
	public boolean isChecked()
	{
		boolean checkedValue = checked;
		Object oneOff = getVersionOneOffForKey(OneOffChange.CHANGE_KEY_CHECKED);
		if (oneOff != null)
		{
			checkedValue = (Boolean)oneOff;
		}
		return checkedValue;
	}
	
	/**
	 * A one-off tied to this Graphics takes precedence over both the version one-off and the
	 * stored value.
	 */
	public boolean isChecked(Graphics g)
	{
		Boolean oneOffValue = (Boolean)getOneOffObjectForGraphics(OneOffChange.CHANGE_KEY_CHECKED, g);
		if (oneOffValue == null)
		{
			return isChecked();
		}
		return oneOffValue;
	}	

	public void setChecked(boolean b)
	{
		this.checked = b;
	}


	public String getImageName()
	{
		return "tool_radiobutton.gif";
	}
	public String getCursorImageName()
	{
		return "cursor_radiobutton.gif";
	}
	
	public String getDescription()
	{
		return "Radio button";
	}

	
	public String getTypeId()
	{
		return getStaticTypeId();
	}
	
	public static String getStaticTypeId()
	{
		return "radio";
	}
	
	

	/**
	 * With no Graphics, the size cached by the last call that had one is returned. Otherwise the
	 * width is the text width plus the circle and the gap, and the height is always 10: a label 40
	 * pixels wide gives 55 by 10, which is also cached.
	 */
	public Dimension getAutosize(Graphics g, NodeGraphicsContext ctx)
	{
		if (g == null)
		{
			return new Dimension(lastKnownAutoWidth, lastKnownAutoHeight);
		}

		FontMetrics fm = g.getFontMetrics(getDrawnFont(g));
		
		String txt = getTextWithReplacements(g,ctx);
		
		Rectangle2D rect2 = fm.getStringBounds(txt, (Graphics2D)g);
		
		int aw = (int)rect2.getWidth();
		int ah = DEFAULT_SIDE_DIM;
		
		aw += DEFAULT_SIDE_DIM + buffer;
		ah = DEFAULT_SIDE_DIM;
		
		lastKnownAutoWidth = aw;
		lastKnownAutoHeight = ah;
		
		return new Dimension(aw,ah);
	}

}

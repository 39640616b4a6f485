/*
 * Holds one element's style values (font, colors, border, padding, corner radii, thickness,
 * underline), each paired with a uses flag that decides whether the value is edited, saved, loaded
 * and turned into CSS. The same flags drive every path. getEditorFields builds editor components
 * for the flagged values. saveProperties reads those editors back, applying the values directly or
 * wrapping them as undoable edits in a CompoundEdit. appendXml writes the flagged values as
 * attributes of one self-closing tag, addAttributesFromXml reads them back, and appendCssHtml
 * emits CSS declarations for them. Subclasses extend the XML paths through two hook methods and
 * the editor list through prepareEditorFields.
 */
package com.obnedor.clink.screenbuilder.styles;

import com.obnedor.clink.edits.pagelayout.properties.BackgroundColorPropertyEdit;
import com.obnedor.clink.edits.pagelayout.properties.BorderColorPropertyEdit;
import com.obnedor.clink.edits.pagelayout.properties.BorderWidthPropertyEdit;
import com.obnedor.clink.edits.pagelayout.properties.BufferPropertyEdit;
import com.obnedor.clink.edits.pagelayout.properties.ColorPropertyEdit;
import com.obnedor.clink.edits.pagelayout.properties.FontPropertyEdit;
import com.obnedor.clink.edits.pagelayout.properties.ForegroundColorPropertyEdit;
import com.obnedor.clink.edits.pagelayout.properties.RoundCornerPropertyEdit;
import com.obnedor.clink.edits.pagelayout.properties.ThicknessPropertyEdit;
import com.obnedor.clink.edits.pagelayout.properties.UnderlinedPropertyEdit;
import com.obnedor.clink.gui.color.ColorSelector;
import com.obnedor.clink.gui.font.FontPickerPanel;
import com.obnedor.clink.gui.pagelayout.BorderConfigurer;
import com.obnedor.clink.gui.pagelayout.PropertyEditorField;
import com.obnedor.clink.gui.pagelayout.RoundedCornerPicker;
import com.obnedor.clink.screenbuilder.widgets.OvComponent;
import com.obnedor.clink.screenbuilder.widgets.OvComponentFactory;
import com.obnedor.exception.ExceptionManager;
import com.obnedor.util.DataToTextUtils;

import java.awt.Color;
import java.awt.Font;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JSpinner;
import javax.swing.undo.CompoundEdit;

import org.xml.sax.Attributes;

/**
 * A bundle of style settings, each of which is only used when its "uses" flag is set.
 *
 * Used when saving the style to XML, or when generating CSS for HTML.
 */
public class StyleElementBundle implements Serializable {

	/**
	 * A fixed serial version lets serialized bundles still deserialize after compatible class
	 * changes.
	 */
	private static final long serialVersionUID = 7745479687299528727L;

	/**
	 * Element name that appendXml writes after the nav: prefix.
	 */
	public static final String XML_TAG_STYLE_ELEMENT_BUNDLE = "style_els";

	/**
	 * Starting values for the fields below. Each one stays until a setter, an editor save or an
	 * XML attribute replaces it.
	 */
	public static final Color DEFAULT_BG_COLOR = new Color(234, 234, 255);
	public static final Color DEFAULT_FG_COLOR = Color.black;
	public static final Color DEFAULT_BORDER_COLOR = Color.black;
	public static final Color DEFAULT_COLOR = Color.black;
	public static final Font DEFAULT_FONT = new Font("Arial", Font.PLAIN, 11);

	private Font font = DEFAULT_FONT;
	private Color backgroundColor = DEFAULT_BG_COLOR;
	private Color foregroundColor = DEFAULT_FG_COLOR;
	private Color borderColor = DEFAULT_BORDER_COLOR;
	/**
	 * The integer settings start at 0 and the boolean settings at false.
	 */
	private int borderWidth;
	private boolean roundCorners;
	private int horizontalRadius;
	private int verticalRadius;
	private int topBuffer;
	private int leftBuffer;
	private int bottomBuffer;
	private int rightBuffer;
	private Color color = DEFAULT_COLOR;
	private int thickness;
	private boolean underlined;

	/**
	 * All uses flags start false, so a new bundle gets no editors, XML attributes or CSS until a
	 * flag is set. In the editor path, usesUnderlined only matters together with usesFont, because
	 * the underline choice lives in the font picker.
	 */
	private boolean usesFont;
	private boolean usesUnderlined;
	private boolean usesBackgroundColor;
	private boolean usesForegroundColor;
	private boolean usesBorderColor;
	private boolean usesColor;
	private boolean usesBorderWidth;
	private boolean usesRoundCorners;
	private boolean usesBuffer;
	private boolean usesThickness;

	/**
	 * Title-bar settings have no uses flag. appendXml, appendCssHtml, addAttributesFromXml and the
	 * editors leave them alone, and only the appendTitleBar methods write them.
	 */
	private Color titleBarBackgroundColor = Color.LIGHT_GRAY;
	private Color titleBarForegroundColor = Color.BLACK;
	private Font titleBarFont = DEFAULT_FONT;

	public Color getBackgroundColor() {
		return backgroundColor;
	}
	public void setBackgroundColor(Color backgroundColor) {
		this.backgroundColor = backgroundColor;
	}
	public Color getForegroundColor() {
		return foregroundColor;
	}
	public void setForegroundColor(Color foregroundColor) {
		this.foregroundColor = foregroundColor;
	}

	public Color getBorderColor() {
		return borderColor;
	}
	public void setBorderColor(Color borderColor) {
		this.borderColor = borderColor;
	}
	public Color getColor() {
		return color;
	}
	public void setColor(Color color) {
		this.color = color;
	}
	public Font getFont() {
		return font;
	}
	public void setFont(Font font) {
		this.font = font;
	}
	public int getBorderWidth() {
		return borderWidth;
	}
	public void setBorderWidth(int borderWidth) {
		this.borderWidth = borderWidth;
	}
	public int getHorizontalRadius() {
		return horizontalRadius;
	}
	public void setHorizontalRadius(int horizontalRadius) {
		this.horizontalRadius = horizontalRadius;
	}
	public int getVerticalRadius() {
		return verticalRadius;
	}
	public void setVerticalRadius(int verticalRadius) {
		this.verticalRadius = verticalRadius;
	}
	public int getTopBuffer() {
		return topBuffer;
	}
	public void setTopBuffer(int topBuffer) {
		this.topBuffer = topBuffer;
	}
	public int getLeftBuffer() {
		return leftBuffer;
	}
	public void setLeftBuffer(int leftBuffer) {
		this.leftBuffer = leftBuffer;
	}
	public int getRightBuffer() {
		return rightBuffer;
	}
	public void setRightBuffer(int rightBuffer) {
		this.rightBuffer = rightBuffer;
	}
	public int getBottomBuffer() {
		return bottomBuffer;
	}
	public void setBottomBuffer(int bottomBuffer) {
		this.bottomBuffer = bottomBuffer;
	}

	/**
	 * Returns the stored round-corner choice, which is separate from usesRoundCorners.
	 */
	public boolean roundCorners() {
		return roundCorners;
	}

	public void setRoundCorners(boolean roundCorners) {
		this.roundCorners = roundCorners;
	}

	public int getThickness() {
		return thickness;
	}

	public void setThickness(int thickness) {
		this.thickness = thickness;
	}
	public boolean isUnderlined() {
		return underlined;
	}
	public void setUnderlined(boolean underlined) {
		this.underlined = underlined;
	}
	public Color getTitleBarBackgroundColor() {
		return titleBarBackgroundColor;
	}
	public void setTitleBarBackgroundColor(Color titleBarBackgroundColor) {
		this.titleBarBackgroundColor = titleBarBackgroundColor;
	}
	public Color getTitleBarForegroundColor() {
		return titleBarForegroundColor;
	}
	public void setTitleBarForegroundColor(Color titleBarForegroundColor) {
		this.titleBarForegroundColor = titleBarForegroundColor;
	}
	public Font getTitleBarFont() {
		return titleBarFont;
	}
	public void setTitleBarFont(Font f) {
		titleBarFont = f;
	}

	public boolean usesBackgroundColor()
	{
		return usesBackgroundColor;
	}
	public void setUsesBackgroundColor(boolean usesBackgroundColor)
	{
		this.usesBackgroundColor = usesBackgroundColor;
	}
	public boolean usesBorderColor()
	{
		return usesBorderColor;
	}
	public void setUsesBorderColor(boolean usesBorderColor)
	{
		this.usesBorderColor = usesBorderColor;
	}
	public boolean usesBorderWidth()
	{
		return usesBorderWidth;
	}
	public void setUsesBorderWidth(boolean usesBorderWidth)
	{
		this.usesBorderWidth = usesBorderWidth;
	}
	public boolean usesBuffer()
	{
		return usesBuffer;
	}
	public void setUsesBuffer(boolean usesBuffer)
	{
		this.usesBuffer = usesBuffer;
	}
	public boolean usesColor()
	{
		return usesColor;
	}
	public void setUsesColor(boolean usesColor)
	{
		this.usesColor = usesColor;
	}
	public boolean usesFont()
	{
		return usesFont;
	}
	public void setUsesFont(boolean usesFont)
	{
		this.usesFont = usesFont;
	}
	public boolean usesUnderlined()
	{
		return usesUnderlined;
	}
	public void setUsesUnderlined(boolean usesUnderlined)
	{
		this.usesUnderlined = usesUnderlined;
	}
	public boolean usesForegroundColor()
	{
		return usesForegroundColor;
	}
	public void setUsesForegroundColor(boolean usesForegroundColor)
	{
		this.usesForegroundColor = usesForegroundColor;
	}
	public boolean usesRoundCorners()
	{
		return usesRoundCorners;
	}
	public void setUsesRoundCorners(boolean usesRoundCorners)
	{
		this.usesRoundCorners = usesRoundCorners;
	}
	public boolean usesThickness()
	{
		return usesThickness;
	}
	public void setUsesThickness(boolean usesThickness)
	{
		this.usesThickness = usesThickness;
	}

	/**
	 * Ors together the uses flags listed below and gives false when all of them are off.
	 */
	public boolean hasActiveElements()
	{
		return (usesFont || usesBackgroundColor || usesForegroundColor || usesBorderColor || usesBorderWidth ||
				usesColor || usesRoundCorners || usesBuffer || usesThickness);
	}

	/**
	 * Creates a copy of the same runtime class through its no-argument constructor, so a subclass
	 * instance clones as that subclass. If reflection fails, the error is logged and a plain
	 * StyleElementBundle is used. Only the fields declared here are copied, so subclass fields
	 * keep whatever their constructor set. Colors and fonts are shared by reference, and the
	 * transient editor fields are not copied.
	 */
	public StyleElementBundle makeClone()
	{
		StyleElementBundle bundle = null;
		try {
			bundle = (StyleElementBundle)getClass().newInstance();
		} catch (Exception e) {
			ExceptionManager.writeToLogFile("Error cloning a StyleElementBundle", e);
		}
		// The fallback keeps the copy usable after a logged failure, but it loses the subclass
		// type.
		if (bundle == null)
			bundle = new StyleElementBundle();

		bundle.font=font;
		bundle.underlined=underlined;
		bundle.backgroundColor = backgroundColor;
		bundle.foregroundColor = foregroundColor;

		bundle.borderColor = borderColor;
		bundle.borderWidth = borderWidth;
		bundle.roundCorners = roundCorners;
		bundle.horizontalRadius = horizontalRadius;
		bundle.verticalRadius = verticalRadius;
		bundle.topBuffer = topBuffer;
		bundle.leftBuffer = leftBuffer;
		bundle.bottomBuffer = bottomBuffer;
		bundle.rightBuffer = rightBuffer;

		bundle.color = color;
		bundle.thickness = thickness;
		bundle.titleBarBackgroundColor = titleBarBackgroundColor;
		bundle.titleBarForegroundColor = titleBarForegroundColor;
		bundle.titleBarFont = titleBarFont;

		bundle.usesFont = usesFont;
		bundle.usesUnderlined = usesUnderlined;
		bundle.usesBackgroundColor = usesBackgroundColor;
		bundle.usesForegroundColor = usesForegroundColor;
		bundle.usesBorderColor = usesBorderColor;
		bundle.usesColor = usesColor;
		bundle.usesBorderWidth = usesBorderWidth;
		bundle.usesRoundCorners = usesRoundCorners;
		bundle.usesBuffer = usesBuffer;
		bundle.usesThickness = usesThickness;
		return bundle;
	}

	/**
	 * Transient editor components, created by prepareEditorFields and read back and cleared by saveProperties.
	 */
	private transient JSpinner topBufferPropertySpinner, bottomBufferPropertySpinner, leftBufferPropertySpinner, rightBufferPropertySpinner;
	private transient RoundedCornerPicker roundedCornerPicker;
	private transient ColorSelector bgColorPropertyEditorCb, fgColorPropertyEditorCb, borderColorPropertyEditorCb;
	private transient BorderConfigurer borderConfigurer;
	private transient JSpinner borderWidthPropertyEditorSp, thicknessPropertyEditorSp;
	private transient ColorSelector colorPropertyEditorSel;
	/**
	 * Protected, so subclasses can also reach the font picker between prepareEditorFields and
	 * saveProperties.
	 */
	protected transient FontPickerPanel fontPropertyEditor;

	/**
	 * Each call creates fresh editors and overwrites the transient editor fields, so
	 * saveProperties reads only the editors from the latest call.
	 */
	public List<PropertyEditorField> getEditorFields()
	{
		List<PropertyEditorField> editorFieldList = new ArrayList<PropertyEditorField>();
		prepareEditorFields(editorFieldList);
		return editorFieldList;
	}

	/**
	 * Adds one field per flagged setting in a fixed order: background, foreground, border,
	 * thickness, color, the four paddings, corners, then font. Each editor is kept in a transient
	 * field that saveProperties reads for every set flag, so an override that skips this method
	 * leaves those fields null.
	 */
	protected void prepareEditorFields(List<PropertyEditorField> editorFieldList)
	{
		if(usesBackgroundColor) {
			bgColorPropertyEditorCb = OvComponentFactory.newColorSelector();
			bgColorPropertyEditorCb.setColor(getBackgroundColor());
			// The box is ticked only for fully opaque colors. Any alpha below 255, such as the 0
			// that saveProperties stores for an unticked box, shows as unticked.
			bgColorPropertyEditorCb.setSelected(getBackgroundColor().getAlpha() == 255);
			PropertyEditorField pef1=new PropertyEditorField("Background", bgColorPropertyEditorCb);
			pef1.setStretchEditorHorizontally(false);
			editorFieldList.add(pef1);
		}

		if(usesForegroundColor) {
			fgColorPropertyEditorCb = OvComponentFactory.newColorSelector();
			fgColorPropertyEditorCb.setColor(getForegroundColor());
			fgColorPropertyEditorCb.setSelected(getForegroundColor().getAlpha() == 255);
			PropertyEditorField pef2=new PropertyEditorField("Foreground", fgColorPropertyEditorCb);
			pef2.setStretchEditorHorizontally(false);
			editorFieldList.add(pef2);
		}

		// When both border flags are set, a single BorderConfigurer edits color and width together
		// instead of two separate editors. saveProperties tests the same condition to pick which
		// editor to read.
		if(usesBorderColor && usesBorderWidth) {

			borderConfigurer = OvComponentFactory.newBorderConfigurer();
			borderConfigurer.setBorderColor(getBorderColor());
			borderConfigurer.setSelected(getBorderColor().getAlpha() == 255);
			borderConfigurer.setBorderSize(getBorderWidth());
			PropertyEditorField pef=new PropertyEditorField("Border", borderConfigurer);
			pef.setStretchEditorHorizontally(false);
			editorFieldList.add(pef);

		} else {

			if(usesBorderColor)	{
				borderColorPropertyEditorCb = OvComponentFactory.newColorSelector();
				borderColorPropertyEditorCb.setColor(getBorderColor());
				borderColorPropertyEditorCb.setSelected(getBorderColor().getAlpha() == 255);
				PropertyEditorField pef3=new PropertyEditorField("Border", borderColorPropertyEditorCb);
				pef3.setStretchEditorHorizontally(false);
				editorFieldList.add(pef3);
			}

			if(usesBorderWidth) {
				borderWidthPropertyEditorSp = OvComponentFactory.newBorderWidthEditor();
				borderWidthPropertyEditorSp.setValue(new Integer(getBorderWidth()));
				PropertyEditorField pef4=new PropertyEditorField("Border width",borderWidthPropertyEditorSp);
				pef4.setStretchEditorHorizontally(false);
				editorFieldList.add(pef4);
			}
		}

		if(usesThickness) {
			// Thickness uses the same spinner kind as border width.
			thicknessPropertyEditorSp = OvComponentFactory.newBorderWidthEditor();
			thicknessPropertyEditorSp.setValue(new Integer(getThickness()));
			editorFieldList.add(new PropertyEditorField("Thickness",thicknessPropertyEditorSp));
		}

		if(usesColor) {
			// Unlike the other color editors, this selector gets no ticked state, and
			// saveProperties stores its color exactly as returned.
			colorPropertyEditorSel = OvComponentFactory.newColorSelector();
			colorPropertyEditorSel.setColor(getColor());
			editorFieldList.add(new PropertyEditorField("Color", colorPropertyEditorSel));
		}

		if(usesBuffer) {
			// One spinner per side; saveProperties reads all four together.
			topBufferPropertySpinner = OvComponentFactory.newPaddingEditor();
			bottomBufferPropertySpinner = OvComponentFactory.newPaddingEditor();
			leftBufferPropertySpinner = OvComponentFactory.newPaddingEditor();
			rightBufferPropertySpinner = OvComponentFactory.newPaddingEditor();

			topBufferPropertySpinner.setValue(new Integer(getTopBuffer()));
			leftBufferPropertySpinner.setValue(new Integer(getLeftBuffer()));
			bottomBufferPropertySpinner.setValue(new Integer(getBottomBuffer()));
			rightBufferPropertySpinner.setValue(new Integer(getRightBuffer()));

			editorFieldList.add(new PropertyEditorField("Top padding",topBufferPropertySpinner));
			editorFieldList.add(new PropertyEditorField("Bottom padding",bottomBufferPropertySpinner));
			editorFieldList.add(new PropertyEditorField("Left padding",leftBufferPropertySpinner));
			editorFieldList.add(new PropertyEditorField("Right padding", rightBufferPropertySpinner));
		}

		if(usesRoundCorners) {
			roundedCornerPicker = OvComponentFactory.newRoundedCornerPicker();
			roundedCornerPicker.setHorizontalRadius(getHorizontalRadius());
			roundedCornerPicker.setVerticalRadius(getVerticalRadius());
			// The radii are loaded even when rounding is off, so they survive toggling the option.
			roundedCornerPicker.setDoRoundedCorners(roundCorners());
			editorFieldList.add(new PropertyEditorField("Corners",roundedCornerPicker));
		}

		if(usesFont) {
			// With usesUnderlined set, the picker is built with an underline choice preset from
			// isUnderlined(). Otherwise underline cannot be edited here.
			fontPropertyEditor = usesUnderlined ? OvComponentFactory.newUnderlineFontPicker(isUnderlined()) : OvComponentFactory.newFontPicker();
			fontPropertyEditor.setSelectedFont(getFont());
			PropertyEditorField pef=new PropertyEditorField("Font", fontPropertyEditor);
			pef.setStretchEditorHorizontally(true);
			pef.setStretchEditorVertically(true);
			editorFieldList.add(pef);
		}
	}

	/**
	 * Applies the values from the editor fields. If we have a CompoundEdit, the property changes are added to it
	 * as undoable edits; otherwise they are set directly.
	 */
	public void saveProperties(CompoundEdit cEdit) {
		// Precondition: prepareEditorFields must have run since the last call with the same uses
		// flags, because each flagged branch reads the editor created there and then sets it to
		// null. A second call without new editors would hit those nulls. With cEdit null the
		// setters run at once; otherwise each value becomes an edit object added to cEdit, and
		// those edit objects apply it.
		if(usesBuffer) {
			int ti=((Integer)topBufferPropertySpinner.getValue()).intValue();
			int bi=((Integer)bottomBufferPropertySpinner.getValue()).intValue();
			int li=((Integer)leftBufferPropertySpinner.getValue()).intValue();
			int ri=((Integer)rightBufferPropertySpinner.getValue()).intValue();

			if (cEdit == null) {
				setTopBuffer(ti);
				setBottomBuffer(bi);
				setLeftBuffer(li);
				setRightBuffer(ri);
			}
			else {
				// All four paddings go into one edit object.
				BufferPropertyEdit bEdit=new BufferPropertyEdit(this,ti,bi,li,ri);
				cEdit.addEdit(bEdit);
			}
			// Releases the spinners; the next prepareEditorFields builds new ones.
			topBufferPropertySpinner=bottomBufferPropertySpinner=leftBufferPropertySpinner=rightBufferPropertySpinner=null;
		}

		if(usesRoundCorners) {
			if (cEdit == null) {
				setHorizontalRadius(roundedCornerPicker.getHorizontalRadius());
				setVerticalRadius(roundedCornerPicker.getVerticalRadius());
				setRoundCorners(roundedCornerPicker.getDoRoundedCorners());
			}
			else {
				RoundCornerPropertyEdit rEdit=new RoundCornerPropertyEdit(this, roundedCornerPicker.getHorizontalRadius(), roundedCornerPicker.getVerticalRadius(), roundedCornerPicker.getDoRoundedCorners());
				cEdit.addEdit(rEdit);
			}
			roundedCornerPicker=null;
		}

		if(usesBackgroundColor) {
			Color c = bgColorPropertyEditorCb.getColor();
			boolean b = bgColorPropertyEditorCb.isSelected();
			// An unticked box keeps the chosen RGB but forces alpha to 0, so (10,20,30) unticked
			// becomes (10,20,30,0). appendColorStyle writes no CSS for it, and the editor shows it
			// unticked next time.
			Color selColor = b ? c : new Color(c.getRed(), c.getGreen(), c.getBlue(), 0);
			if (cEdit == null)
				setBackgroundColor(selColor);
			else {
				BackgroundColorPropertyEdit bEdit = new BackgroundColorPropertyEdit(this, selColor);
				cEdit.addEdit(bEdit);
			}
			bgColorPropertyEditorCb = null;
		}
		if(usesForegroundColor) {
			Color c = fgColorPropertyEditorCb.getColor();
			boolean b = fgColorPropertyEditorCb.isSelected();
			Color selColor = b ? c : new Color(c.getRed(), c.getGreen(), c.getBlue(), 0);
			if (cEdit == null)
				setForegroundColor(selColor);
			else {
				ForegroundColorPropertyEdit fEdit = new ForegroundColorPropertyEdit(this, selColor);
				cEdit.addEdit(fEdit);
			}
			fgColorPropertyEditorCb=null;
		}
		// This must test the same condition as prepareEditorFields, because only one of
		// borderConfigurer or the two separate border editors was created.
		if(usesBorderColor && usesBorderWidth) {
			Color c = borderConfigurer.getBorderColor();
			boolean b = borderConfigurer.isSelected();
			Color selColor = b ? c : new Color(c.getRed(), c.getGreen(), c.getBlue(), 0);
			int borderSize = borderConfigurer.getBorderSize();
			if (cEdit == null) {
				setBorderColor(selColor);
				setBorderWidth(borderSize);
			}
			else {
				// Color and width become two separate edits in cEdit, color first.
				BorderColorPropertyEdit bcEdit = new BorderColorPropertyEdit(this, selColor);
				cEdit.addEdit(bcEdit);
				BorderWidthPropertyEdit bwEdit = new BorderWidthPropertyEdit(this, borderSize);
				cEdit.addEdit(bwEdit);
			}
			borderConfigurer=null;

		} else {
			if(usesBorderColor) {
				Color c = borderColorPropertyEditorCb.getColor();
				boolean b = borderColorPropertyEditorCb.isSelected();
				Color selColor = b ? c : new Color(c.getRed(), c.getGreen(), c.getBlue(), 0);
				if (cEdit == null)
					setBorderColor(selColor);
				else {
					BorderColorPropertyEdit bEdit = new BorderColorPropertyEdit(this, selColor);
					cEdit.addEdit(bEdit);
				}
				borderColorPropertyEditorCb=null;
			}

			if(usesBorderWidth) {
				// The spinner value is cast to Integer, matching the Integer set when the editor
				// was prepared.
				int borderSize = ((Integer)borderWidthPropertyEditorSp.getValue()).intValue();
				if (cEdit == null)
					setBorderWidth(borderSize);
				else {
					BorderWidthPropertyEdit bEdit = new BorderWidthPropertyEdit(this, borderSize);
					cEdit.addEdit(bEdit);
				}
				borderWidthPropertyEditorSp = null;
			}
		}

		if(usesColor) {
			if (cEdit == null)
				setColor(colorPropertyEditorSel.getColor());
			else {
				ColorPropertyEdit clEdit=new ColorPropertyEdit(this, colorPropertyEditorSel.getColor());
				cEdit.addEdit(clEdit);
			}
			colorPropertyEditorSel=null;
		}

		if(usesThickness) {
			int thickSize = ((Integer)thicknessPropertyEditorSp.getValue()).intValue();
			if (cEdit == null)
				setThickness(thickSize);
			else {
				ThicknessPropertyEdit tEdit = new ThicknessPropertyEdit(this, thickSize);
				cEdit.addEdit(tEdit);
			}
			thicknessPropertyEditorSp = null;
		}

		// The font edit is added before the underline edit. Both read the same picker, which is
		// released only after both.
		if(usesFont) {
			if (cEdit == null)
				setFont(fontPropertyEditor.getSelectedFont());
			else {
				FontPropertyEdit fEdit=new FontPropertyEdit(this,fontPropertyEditor.getSelectedFont());
				cEdit.addEdit(fEdit);
			}
			if (usesUnderlined) {
				boolean underline = fontPropertyEditor.getSelectedUnderlined();
				if (cEdit == null)
					setUnderlined(underline);
				else {
					UnderlinedPropertyEdit uEdit = new UnderlinedPropertyEdit(this, fontPropertyEditor.getSelectedUnderlined());
					cEdit.addEdit(uEdit);
				}
			}
			fontPropertyEditor=null;
		}
	}

	/**
	 * The same names are used for writing in appendXml and reading in addAttributesFromXml.
	 * Renaming one changes both, and XML written earlier then no longer matches.
	 */
	public static final String ATT_BORDER_WIDTH="borderwidth";
	public static final String ATT_BACKGROUND_COLOR="bgcolor";
	public static final String ATT_FOREGROUND_COLOR="fgcolor";
	public static final String ATT_BORDER_COLOR="bordercolor";
	public static final String ATT_TOP_BUFFER="tbuf";
	public static final String ATT_BOTTOM_BUFFER="bbuf";
	public static final String ATT_LEFT_BUFFER="lbuf";
	public static final String ATT_RIGHT_BUFFER="rbuf";
	public static final String ATT_HORIZ_RADIUS="hrad";
	public static final String ATT_VERT_RADIUS="vrad";
	public static final String ATT_ROUND_CORNERS="round";
	public static final String ATT_THICKNESS="thickness";
	public static final String ATT_COLOR="color";
	public static final String ATT_FONT="font";
	public static final String ATT_UNDERLINED="underline";
	public static final String ATT_TITLEBAR_BACKGROUND_COLOR="tbbgcolor";
	public static final String ATT_TITLEBAR_FOREGROUND_COLOR="tbfgcolor";
	public static final String ATT_TITLEBAR_FONT="tbfont";

	/**
	 * Child classes should override appendXmlHook to extend
	 */
	public void appendXml(StringBuilder sb, int indent) {

        // Writes one tab per indent level, then opens the tag. The bundle has no child elements,
        // so the tag closes with "/>" at the end.
        for (int i=0; i<indent; i++)
			sb.append("\t");
		sb.append("<nav:").append(XML_TAG_STYLE_ELEMENT_BUNDLE).append(" ");

		// Only flagged settings are written, each group starting with its own space. A setting
		// whose flag is off leaves no trace in the XML.
		if (usesBuffer)
			appendBufferXmlAtts(sb);
        if (usesRoundCorners)
			appendRoundCornersXmlAtts(sb);
		if (usesForegroundColor)
			appendForegroundColorXmlAtts(sb);
		if (usesBackgroundColor)
			appendBackgroundColorXmlAtts(sb);
		if (usesBorderColor)
			appendBorderColorXmlAtts(sb);
		if (usesBorderWidth)
			appendBorderWidthXmlAtts(sb);
		if (usesColor)
			appendColorXmlAtts(sb);
		if (usesThickness)
			appendThicknessXmlAtts(sb);
		if (usesFont)
			appendFontXmlAtts(sb);
		if (usesUnderlined)
			appendUnderlinedXmlAtts(sb);

		// The hook runs before "/>", so anything a subclass appends becomes further attributes of
		// the same tag.
		appendXmlHook(sb, indent);

		sb.append("/>");
	}

	/**
	 * Does nothing here. By the time it is called, appendXml has already written the indentation.
	 */
	protected void appendXmlHook(StringBuilder sb, int indent) {
	}

	/**
	 * Writes all four paddings as one group. For example, top 1, bottom 2, left 3, right 4 gives
	 * tbuf="1" bbuf="2" lbuf="3" rbuf="4".
	 */
	public void appendBufferXmlAtts(StringBuilder sb) {
		sb.append(" ").append(ATT_TOP_BUFFER).append("=\"");
		sb.append(getTopBuffer());
		sb.append("\" ").append(ATT_BOTTOM_BUFFER).append("=\"");
        sb.append(getBottomBuffer());
        sb.append("\" ").append(ATT_LEFT_BUFFER).append("=\"");
        sb.append(getLeftBuffer());
        sb.append("\" ").append(ATT_RIGHT_BUFFER).append("=\"");
        sb.append(getRightBuffer());
        sb.append("\"");
	}

	/**
	 * round is written as true or false and read back by Boolean parsing in addAttributesFromXml.
	 */
	public void appendRoundCornersXmlAtts(StringBuilder sb) {
		sb.append(" ").append(ATT_ROUND_CORNERS).append("=\"");
        sb.append(roundCorners());
        sb.append("\" ").append(ATT_HORIZ_RADIUS).append("=\"");
        sb.append(getHorizontalRadius());
        sb.append("\" ").append(ATT_VERT_RADIUS).append("=\"");
        sb.append(getVerticalRadius());
        sb.append("\"");
	}

	public void appendForegroundColorXmlAtts(StringBuilder sb) {
		sb.append(" ").append(ATT_FOREGROUND_COLOR).append("=\"");
        // The text comes from DataToTextUtils.toColorString, and addAttributesFromXml turns it
        // back into a color with fromColorString.
        sb.append(DataToTextUtils.toColorString(getForegroundColor()));
        sb.append("\"");
	}

	public void appendBackgroundColorXmlAtts(StringBuilder sb) {
		sb.append(" ").append(ATT_BACKGROUND_COLOR).append("=\"");
        sb.append(DataToTextUtils.toColorString(getBackgroundColor()));
        sb.append("\"");
	}

	public void appendBorderColorXmlAtts(StringBuilder sb) {
		sb.append(" ").append(ATT_BORDER_COLOR).append("=\"");
        sb.append(DataToTextUtils.toColorString(getBorderColor()));
        sb.append("\"");
	}

	public void appendBorderWidthXmlAtts(StringBuilder sb) {
		sb.append(" ").append(ATT_BORDER_WIDTH).append("=\"");
        sb.append(getBorderWidth());
        sb.append("\"");
	}

	public void appendColorXmlAtts(StringBuilder sb) {
		sb.append(" ").append(ATT_COLOR).append("=\"");
        sb.append(DataToTextUtils.toColorString(getColor()));
        sb.append("\"");
	}

	public void appendThicknessXmlAtts(StringBuilder sb) {
		sb.append(" ").append(ATT_THICKNESS).append("=\"");
        sb.append(getThickness());
        sb.append("\"");
	}

	/**
	 * The text comes from toFontString, and fromFontString parses it on load.
	 */
	public void appendFontXmlAtts(StringBuilder sb) {
		sb.append(" ").append(ATT_FONT).append("=\"");
        sb.append(DataToTextUtils.toFontString(getFont()));
		sb.append("\" ");
	}

	public void appendUnderlinedXmlAtts(StringBuilder sb) {
		sb.append(" ").append(ATT_UNDERLINED).append("=\"");
        sb.append(isUnderlined());
        sb.append("\"");
	}

	/**
	 * appendXml does not write the title-bar attributes and addAttributesFromXml does not read
	 * them, so any caller that wants them must append them itself.
	 */
	public void appendTitleBarForegroundColorXmlAtts(StringBuilder sb) {
		sb.append(" ").append(ATT_TITLEBAR_FOREGROUND_COLOR).append("=\"");
        sb.append(DataToTextUtils.toColorString(getTitleBarForegroundColor()));
        sb.append("\"");
	}

	public void appendTitleBarBackgroundColorXmlAtts(StringBuilder sb) {
		sb.append(" ").append(ATT_TITLEBAR_BACKGROUND_COLOR).append("=\"");
        sb.append(DataToTextUtils.toColorString(getTitleBarBackgroundColor()));
        sb.append("\"");
	}

	public void appendTitleBarFontXmlAtts(StringBuilder sb) {
		sb.append(" ").append(ATT_TITLEBAR_FONT).append("=\"");
        sb.append(DataToTextUtils.toFontString(getTitleBarFont()));
		sb.append("\" ");
	}

	/**
	 * Child types should override to extend
	 */
	public void appendCssHtml(StringBuilder sb) {
		// Uses the same flags and order as appendXml. The declaring methods below start with a
		// newline, so each group begins a new line.
		if (usesBuffer)
			appendBufferCss(sb);
        if (usesRoundCorners)
			appendRoundCornersCss(sb);
		if (usesForegroundColor)
			appendForegroundColorCss(sb);
		if (usesBackgroundColor)
			appendBackgroundColorCss(sb);
		if (usesBorderColor)
			appendBorderColorCss(sb);
		if (usesBorderWidth)
			appendBorderWidthCss(sb);
		if (usesColor)
			appendColorCss(sb);
		if (usesThickness)
			appendThicknessCss(sb);
		if (usesFont)
			appendFontCss(sb);
		if (usesUnderlined)
			appendUnderlinedCss(sb);
	}

	/**
	 * Paddings 1, 2, 3, 4 give
	 * padding-top:1px;padding-bottom:2px;padding-left:3px;padding-right:4px; on one line.
	 */
	public void appendBufferCss(StringBuilder sb) {
		sb.append("\n");
        sb.append("padding-top:").append(getTopBuffer()).append("px;");
        sb.append("padding-bottom:").append(getBottomBuffer()).append("px;");
        sb.append("padding-left:").append(getLeftBuffer()).append("px;");
        sb.append("padding-right:").append(getRightBuffer()).append("px;");

	}

	public void appendRoundCornersCss(StringBuilder sb) {

	}

	public void appendForegroundColorCss(StringBuilder sb) {
		sb.append("\n");
        appendColorStyle(getForegroundColor(), "color", sb);
	}

	public void appendBackgroundColorCss(StringBuilder sb) {
		sb.append("\n");
        appendColorStyle(getBackgroundColor(), "background-color", sb);
	}

	public void appendUnderlinedCss(StringBuilder sb) {
		sb.append("\n");
        sb.append("text-decoration:").append(isUnderlined() ? "underline;" : "none;");
	}

	public void appendBorderColorCss(StringBuilder sb) {
		sb.append("\n");
        // border-style:solid is added only when a border color was written, so a border color with
        // alpha below 255 produces neither declaration.
        boolean b=appendColorStyle(getBorderColor(), "border-color", sb);
		if (b)
			sb.append("border-style:solid;");
	}

	public void appendBorderWidthCss(StringBuilder sb) {
		sb.append("\n");
        sb.append("border-width:").append(getBorderWidth()).append("px;");
	}

	public void appendColorCss(StringBuilder sb) {
		sb.append("\n");
        appendColorStyle(getColor(), "color", sb);
	}

	public void appendThicknessCss(StringBuilder sb) {
		sb.append("\n");
        // Thickness is also written as border-width. If usesBorderWidth is set too, this
        // declaration comes later, and by CSS rules the later one wins.
        sb.append("border-width:").append(getThickness()).append("px;");
	}

	public void appendFontCss(StringBuilder sb) {
		sb.append("\n");
        sb.append("font-family:").append(getFont().getFamily()).append(";");
        // The font's point size is written with a px unit, and the family name is left unquoted.
        sb.append("font-size:").append(getFont().getSize()).append("px;");
        sb.append("font-weight:").append(getFont().isBold() ? "bold;" : "normal;");
        sb.append("font-style:").append(getFont().isItalic() ? "italic;" : "normal;");
	}

	/**
	 * Appends the color as a hex CSS style; returns false (appending nothing) for null or non-opaque colors.
	 */
	public boolean appendColorStyle(Color c, String styleName, StringBuilder sb)
	{
		if (c == null)
			return false;
		int alpha = c.getAlpha();
		// Any transparency, including the alpha 0 stored for unticked color boxes, skips the style
		// entirely.
		if (alpha < 255)
			return false;
		// getRGB packs alpha, red, green and blue into one int. An opaque color has alpha ff, so
		// its hex string has eight digits.
		String clrStr = Integer.toHexString(c.getRGB());
		if (clrStr.length() <= 2)
			return false;
		sb.append(styleName);
		sb.append(":#");
		// Drops the leading alpha byte. For example, DEFAULT_BG_COLOR (234,234,255) gives ffeaeaff
		// and is written as #eaeaff.
		if (clrStr.length() > 6)
			sb.append(clrStr.substring(2, clrStr.length()));
		else
			sb.append(clrStr);
		sb.append(";");
		return true;
	}

	public void addAttributesFromXml(Attributes atts) {
        // Each attribute is applied only if its flag is set and the attribute is present. A value
        // that fails to parse is ignored and the field keeps its current value, so one bad
        // attribute does not stop the rest from loading.
        String bwStr = atts.getValue(ATT_BORDER_WIDTH);
		if (usesBorderWidth && bwStr != null) {
            try {
                setBorderWidth(Integer.parseInt(bwStr));
            }
            catch (Exception e) { }
        }

        String bgStr = atts.getValue(ATT_BACKGROUND_COLOR);
		if (usesBackgroundColor && bgStr != null) {
			try {
				setBackgroundColor(DataToTextUtils.fromColorString(bgStr));
			}
			catch (Exception e) { }
		}

        String fgStr = atts.getValue(ATT_FOREGROUND_COLOR);
		if (usesForegroundColor && fgStr != null) {
			try {
				setForegroundColor(DataToTextUtils.fromColorString(fgStr));
			}
			catch (Exception e) { }
		}

        String bdStr = atts.getValue(ATT_BORDER_COLOR);
		if (usesBorderColor && bdStr != null) {
			try {
				setBorderColor(DataToTextUtils.fromColorString(bdStr));
			}
			catch (Exception e) { }
		}

		// The four paddings are read one by one, so a tag with only some of them updates just
		// those sides.
		String bufStr = atts.getValue(ATT_TOP_BUFFER);
		if (usesBuffer && bufStr != null) {
            try {
                setTopBuffer(Integer.parseInt(bufStr));
            }
            catch (Exception e) { }
        }

        bufStr = atts.getValue(ATT_BOTTOM_BUFFER);
		if (usesBuffer && bufStr != null) {
            try {
                setBottomBuffer(Integer.parseInt(bufStr));
            }
            catch (Exception e) { }
        }
		bufStr = atts.getValue(ATT_LEFT_BUFFER);
		if (usesBuffer && bufStr != null) {
			try {
				setLeftBuffer(Integer.parseInt(bufStr));
			}
			catch (Exception e) { }
		}
		bufStr = atts.getValue(ATT_RIGHT_BUFFER);
		if (usesBuffer && bufStr != null) {
			try {
				setRightBuffer(Integer.parseInt(bufStr));
			}
			catch (Exception e) { }
		}

		String radStr = atts.getValue(ATT_HORIZ_RADIUS);
		if (usesRoundCorners && radStr != null) {
            try {
                setHorizontalRadius(Integer.parseInt(radStr));
            }
            catch (Exception e) { }
        }

		radStr = atts.getValue(ATT_VERT_RADIUS);
		if (usesRoundCorners && radStr != null) {
            try {
                setVerticalRadius(Integer.parseInt(radStr));
            }
            catch (Exception e) { }
        }

		radStr = atts.getValue(ATT_ROUND_CORNERS);
		if (usesRoundCorners && radStr != null) {
            try {
                // new Boolean(String) gives true only for "true" in any letter case. Any other
                // text gives false instead of throwing.
                setRoundCorners(new Boolean(radStr).booleanValue());
            }
            catch (Exception e) { }
        }

		String thStr = atts.getValue(ATT_THICKNESS);
		if (usesThickness && thStr != null) {
            try {
                setThickness(Integer.parseInt(thStr));
            }
            catch (Exception e) { }
        }

		String colStr = atts.getValue(ATT_COLOR);
		if (usesColor && colStr != null) {
			try {
				setColor(DataToTextUtils.fromColorString(colStr));
			}
			catch (Exception e) { }
		}

        String fontStr = atts.getValue(ATT_FONT);
		if (usesFont && fontStr != null) {
			try {
				setFont(DataToTextUtils.fromFontString(fontStr));
			}
			catch (Exception e) { }
		}

        String undStr = atts.getValue(ATT_UNDERLINED);
		if (usesUnderlined && undStr != null) {
			try {
				setUnderlined(new Boolean(undStr).booleanValue());
			}
			catch (Exception e) { }
		}

        // The hook runs after all base attributes have been applied.
        addAttributesFromXmlHook(atts);
	}

	/**
	 * Empty here. A subclass overrides it to read its own attributes from the same tag.
	 */
	public void addAttributesFromXmlHook(Attributes atts) {

	}

	// a means of getting attribute values for rendering
	public Object getStyleAttribute(String attType, OvComponent component) {

		return null;
	}

}

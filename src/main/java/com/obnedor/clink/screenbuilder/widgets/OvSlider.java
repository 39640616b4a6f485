/*
 * Models a slider widget in a page layout: a track whose long side is the stored length and whose
 * short side is the track width plus the drawn border width, with a thumb placed by a 0 to 100
 * percent. Width and height are derived from orientation rather than stored separately, so
 * resizing only changes the length along the long axis. Most getters come in two forms: a plain
 * one that reads the field and then any one-off override of the current version, and a
 * Graphics-aware one that first checks a one-off for that graphics. Rendering, drawn-region
 * calculation and HTML export all place the thumb with the same thumb differential offsets from
 * the track's top-left corner. The editor fields are created in prepareEditorsHook and read then
 * cleared in savePropertiesHook, and the stored fields round-trip through the XML attribute hooks.
 */
package com.obnedor.clink.screenbuilder.widgets;

import com.obnedor.clink.document.Node;
import com.obnedor.clink.edits.pagelayout.properties.OrientationPropertyEdit;
import com.obnedor.clink.edits.pagelayout.properties.SliderPercentPropertyEdit;
import com.obnedor.clink.edits.pagelayout.properties.SliderThumbPropertyEdit;
import com.obnedor.clink.edits.pagelayout.properties.TrackWidthPropertyEdit;
import com.obnedor.clink.gui.NodeGraphicsContext;
import com.obnedor.clink.gui.OrientationPicker;
import com.obnedor.clink.gui.SliderThumbPicker;
import com.obnedor.clink.gui.pagelayout.PageLayoutPanel;
import com.obnedor.clink.gui.pagelayout.PropertyEditorField;
import com.obnedor.clink.screenbuilder.WireframeUtils;
import com.obnedor.clink.screenbuilder.oneoff.OneOffChange;
import com.obnedor.clink.screenbuilder.styles.Style;
import com.obnedor.clink.screenbuilder.widgets.paints.textfield.ComponentTextfieldPainterManager;
import com.obnedor.clink.screenbuilder.widgets.sliderpart.SliderConstants;
import com.obnedor.clink.screenbuilder.widgets.sliderpart.SliderThumb;
import com.obnedor.clink.screenbuilder.widgets.sliderpart.SliderThumbFactory;
import com.obnedor.clink.sitestructure.ExportStructureOptions;
import com.obnedor.util.DataToTextUtils;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.Stroke;
import java.util.List;

import javax.swing.JSpinner;
import javax.swing.undo.CompoundEdit;

import org.xml.sax.Attributes;

public class OvSlider extends OvSelfDrawnComponent implements
		OrientableComponent, SliderConstants {
	private static final long serialVersionUID = -4249231905393294829L;

	/**
	 * Orientation of the default version; getOrientation lets a version one-off override it.
	 */
	private int orientation = ORIENTATION_HORIZONTAL;
	/**
	 * Size along the long axis: it is the width when horizontal and the height when vertical.
	 */
	private int length = 100;
	/**
	 * Track thickness across the short axis; getWidth/getHeight add the drawn border width to it.
	 */
	private int trackWidth = 9;

	/**
	 * 0 puts the thumb at the start of the track; 100 puts its far edge at the track end, since
	 * the thumb's own extent is subtracted from the travel.
	 */
	private float percentMoved = 50F; // floating point percent move 0 to
										// 100

	private int sliderWidth = 11; // thumb width
	/**
	 * These thumb dimensions are used again when addAttributesFromXml rebuilds the thumb from a
	 * saved type.
	 */
	private int sliderHeight = 21; // thumb height

	private SliderThumb thumb = SliderThumbFactory.makeSliderThumb(
			POINTED_SLIDER, sliderWidth, sliderHeight);

	/**
	 * These editor fields are only set between prepareEditorsHook and savePropertiesHook.
	 */
	private OrientationPicker orientationPicker;
	private SliderThumbPicker sliderThumbPicker;
	private JSpinner trackWidthEditor;
	private JSpinner percentEditor;

	public OvSlider() {
		super();
	}

	public OvSlider(Integer id) {
		super(id);
	}

	/**
	 * Seeds each editor from the stored fields, not from one-off overrides, and registers them in
	 * the order Orientation, Track width, Percent, Thumb.
	 */
	protected void prepareEditorsHook(
			List<PropertyEditorField> propertyEditorList) {
		super.prepareEditorsHook(propertyEditorList);

		// orientation
		orientationPicker = OvComponentFactory.newOrientationPicker();
		if (orientation == ORIENTATION_HORIZONTAL) {
			orientationPicker.setHorizontal();
		} else {
			orientationPicker.setVertical();
		}
		propertyEditorList.add(new PropertyEditorField("Orientation",
				orientationPicker));

		// Track width
		trackWidthEditor = OvComponentFactory.newTrackWidthEditor();
		trackWidthEditor.setValue(new Integer(trackWidth));
		propertyEditorList.add(new PropertyEditorField("Track width",
				trackWidthEditor));

		// Percent
		percentEditor = OvComponentFactory.newPercentEditor();
		// The cast drops the fraction, so a stored 62.9 shows as 62 and is written back as 62 if
		// saved unchanged.
		percentEditor.setValue(new Integer((int) percentMoved));
		propertyEditorList
				.add(new PropertyEditorField("Percent", percentEditor));

		// Slider Thumb Shape
		sliderThumbPicker = OvComponentFactory.newSliderThumbPicker();
		sliderThumbPicker.setSelectedSliderThumb(thumb);
		propertyEditorList.add(new PropertyEditorField("Thumb",
				sliderThumbPicker));
	}

	/**
	 * Each editor value is wrapped in its own property edit and added to the compound edit so the
	 * whole change undoes as one step. This must run after prepareEditorsHook, since it
	 * dereferences each editor field and then nulls it.
	 */
	@Override
	protected void savePropertiesHook(CompoundEdit cEdit) {
		// Slider thumb
		SliderThumb st = sliderThumbPicker.getSelectedSliderThumb();
		SliderThumbPropertyEdit stEdit = new SliderThumbPropertyEdit(this, st);
		cEdit.addEdit(stEdit);
		sliderThumbPicker = null;

		// Orientation
		int orient = (orientationPicker.isHorizontal()) ? ORIENTATION_HORIZONTAL : ORIENTATION_VERTICAL;
		OrientationPropertyEdit oEdit = new OrientationPropertyEdit(this,
				orient);
		cEdit.addEdit(oEdit);
		orientationPicker = null;

		// Track width
		int trWidth = ((Integer) trackWidthEditor.getValue()).intValue();
		TrackWidthPropertyEdit twEdit = new TrackWidthPropertyEdit(this,
				trWidth);
		cEdit.addEdit(twEdit);
		trackWidthEditor = null;

		// Percent
		int pct = ((Integer) percentEditor.getValue()).intValue();
		SliderPercentPropertyEdit pctEdit = new SliderPercentPropertyEdit(this,
				pct);
		cEdit.addEdit(pctEdit);
		percentEditor = null;
	}

	/**
	 * The slider adds no artifacts of its own; whatever the thumb writes is returned.
	 */
	public String saveHtmlArtifacts(String rootDirPath, Graphics g,
			NodeGraphicsContext ctx) {
		return thumb.saveHtmlArtifacts(rootDirPath, g, ctx, this);
	}

	/**
	 * Paints the background with the default text-field painter under the border stroke, draws the
	 * border rectangle, then draws the thumb at its differential offset.
	 */
	protected void render(Graphics g, NodeGraphicsContext ctx) {
		int thumbDiffX, thumbDiffY;
		Color c;
		Graphics2D g2d = (Graphics2D) g;
		Stroke st, borderStroke;

		int myX = getX(g);
		int myY = getY(g);
		int myW = getWidth(g, ctx);
		int myH = getHeight(g, ctx);

		// render background
		c = getDrawnBackgroundColor(g);
		st = g2d.getStroke();
		borderStroke = getDrawnBorderWidthStroke(g);
		g2d.setStroke(borderStroke);
		g.setColor(c);
		Rectangle textRect = new Rectangle(myX, myY, myW, myH);
		ComponentTextfieldPainterManager.getDefaultPainter().paint(textRect, c,
				this, g2d, ctx);

		// render border
		c = getDrawnBorderColor(g);
		g.setColor(c);
		g.drawRect(myX, myY, myW, myH);
		// The original stroke is restored before the thumb is drawn, so the border stroke does not
		// leak into the thumb outline.
		g2d.setStroke(st);

		// top left corner of thumb is (x,y) + (thumbDiffX, thumbDiffY)
		// relative to top left corner of track
		thumbDiffX = getThumbDifferentialX(g, ctx);
		thumbDiffY = getThumbDifferentialY(g, ctx);

		thumb.render(myX + thumbDiffX, myY + thumbDiffY, this, g2d, ctx);
	}

	/**
	 * Along the axis the offset is percent/100 times (width minus thumb width): width 100, thumb
	 * width 11, 50 percent gives round(0.5 * 89) = 45. Across the axis it centres the thumb on the
	 * track: thumb height 21, track 9, border 1 gives -(21 - 10) / 2 = -5 with integer division,
	 * so the thumb overhangs by 5.
	 */
	public int getThumbDifferentialX() {
		if (getOrientation() == ORIENTATION_HORIZONTAL) {
			return Math.round((getPercentMoved() / 100f)
					* ((float) getWidth() - thumb.getWidth()));
		} else {
			return 0 - (thumb.getHeight() - (getTrackWidth() + getDrawnBorderWidth())) / 2;
		}
	}

	/**
	 * Mirror of getThumbDifferentialX: centred across the axis when horizontal, percent-based
	 * along the axis when vertical.
	 */
	public int getThumbDifferentialY() {
		if (getOrientation() == ORIENTATION_HORIZONTAL) {
			return 0 - (thumb.getHeight() - (getTrackWidth() + getDrawnBorderWidth())) / 2;
		} else {
			return Math.round((getPercentMoved() / 100f)
					* ((float) getHeight() - thumb.getWidth()));
		}
	}

	/**
	 * Same formulas as the plain versions, but every value comes from the Graphics-aware getters,
	 * so one-offs for that graphics move the thumb.
	 */
	public int getThumbDifferentialX(Graphics g, NodeGraphicsContext ctx) {
		if (getOrientation(g, ctx) == ORIENTATION_HORIZONTAL) {
			return Math.round((getPercentMoved(g, ctx) / 100f)
					* ((float) getWidth(g, ctx) - thumb.getWidth()));
		} else {
			return 0 - (thumb.getHeight() - (getTrackWidth(g) + getDrawnBorderWidth(g))) / 2;
		}
	}

	public int getThumbDifferentialY(Graphics g, NodeGraphicsContext ctx) {
		if (getOrientation(g, ctx) == ORIENTATION_HORIZONTAL) {
			return 0 - (thumb.getHeight() - (getTrackWidth(g) + getDrawnBorderWidth(g))) / 2;
		} else {
			return Math.round((getPercentMoved(g, ctx) / 100f)
					* ((float) getHeight(g, ctx) - thumb.getWidth()));
		}
	}

	/**
	 * Ignored when horizontal, because height is then derived from track width; values of 1 or
	 * less are also ignored.
	 */
	public void setHeight(int height) {
		if (getOrientation() == ORIENTATION_VERTICAL && height > 1) {
			setLength(height);
		}
	}

	/**
	 * Vertical: the long axis (length). Horizontal: track width plus border width.
	 */
	public int getHeight() {
		if (getOrientation() == ORIENTATION_VERTICAL) {
			return getLength();
		} else {
			return getTrackWidth() + getDrawnBorderWidth();
		}
	}

	/**
	 * When vertical, a size one-off for this graphics takes precedence over getLength(g).
	 */
	public int getHeight(Graphics g, NodeGraphicsContext ctx) {
		if (getOrientation(g, ctx) == ORIENTATION_VERTICAL) {
			Dimension d = (Dimension) getOneOffObjectForGraphics(OneOffChange.CHANGE_KEY_SIZE, g);
			if (d == null)
				return getLength(g);
			else
				return d.width;
		} else {
			return getTrackWidth(g) + getDrawnBorderWidth(g);
		}
	}

	/**
	 * Ignored when vertical, because width is then derived from track width; values of 1 or less
	 * are also ignored.
	 */
	public void setWidth(int width) {
		if (getOrientation() == ORIENTATION_HORIZONTAL && width > 1) {
			setLength(width);
		}
	}

	public int getWidth() {
		if (getOrientation() == ORIENTATION_HORIZONTAL) {
			return getLength();
		} else {
			return getTrackWidth() + getDrawnBorderWidth();
		}
	}

	public int getWidth(Graphics g, NodeGraphicsContext ctx) {
		if (getOrientation(g, ctx) == ORIENTATION_HORIZONTAL) {
			Dimension d = (Dimension) getOneOffObjectForGraphics(OneOffChange.CHANGE_KEY_SIZE, g);
			if (d == null)
				return getLength(g);
			else
				return d.width;
		} else {
			return getTrackWidth(g) + getDrawnBorderWidth(g);
		}
	}

	/**
	 * Both sizes must pass the permission checks. In the default version only the long-axis value
	 * has an effect through setWidth/setHeight; in other versions the full pair is recorded as a
	 * size one-off.
	 */
	public void setWidthAndHeight(int width, int height) {
		if (isPermissableWidth(width) && isPermissableHeight(height)) {
			if (isCurrentlyDefaultVersion()) {
				setWidth(width);
				setHeight(height);
			} else {
				Dimension dim = new Dimension(width, height);
				currVersion.getChangeList().putOneOffChange(
						new OneOffChange(getInternalId(), OneOffChange.CHANGE_KEY_SIZE, dim));
			}
		}
	}

	public int getTrackWidth() {
		return trackWidth;
	}

	/**
	 * The graphics argument is not consulted; the stored track width is returned.
	 */
	public int getTrackWidth(Graphics g) {
		return getTrackWidth();
	}

	public void setTrackWidth(int tw) {
		trackWidth = tw;
	}

	/**
	 * The thumb can stick out past the track (negative offset across the axis), so its rectangle
	 * is unioned with the base region. It is scaled by the active panel's zoom factor, both
	 * position and size.
	 */
	public Rectangle getDrawnRegion(Rectangle rect)
	{
		Rectangle region = super.getDrawnRegion(rect);

		int thumbDiffX = getThumbDifferentialX();
		int thumbDiffY = getThumbDifferentialY();
		Rectangle thumbRect = new Rectangle(getX() + thumbDiffX, getY()
				+ thumbDiffY, thumb.getWidth(), thumb.getHeight());

		// now zoom it
		double zoom = PageLayoutPanel.getActivePageLayoutPanel()
				.getZoomFactor();
		thumbRect.x = WireframeUtils.getZoomedInt(thumbRect.x, zoom);
		thumbRect.y = WireframeUtils.getZoomedInt(thumbRect.y, zoom);
		thumbRect.width = WireframeUtils.getZoomedInt(thumbRect.width, zoom);
		thumbRect.height = WireframeUtils.getZoomedInt(thumbRect.height, zoom);

		region = region.union(thumbRect);
		return region;
	}

	/**
	 * Same as the single-argument form, but the offsets come from the Graphics-aware getters and
	 * the zoom comes from ctx.
	 */
	public Rectangle getDrawnRegion(Rectangle rect, Graphics g,
			NodeGraphicsContext ctx)
	{
		Rectangle region = super.getDrawnRegion(rect, g, ctx);

		int thumbDiffX = getThumbDifferentialX(g, ctx);
		int thumbDiffY = getThumbDifferentialY(g, ctx);
		Rectangle thumbRect = new Rectangle(getX() + thumbDiffX, getY()
				+ thumbDiffY, thumb.getWidth(), thumb.getHeight());

		// now zoom it
		double zoom = ctx.getZoomFactor();
		thumbRect.x = WireframeUtils.getZoomedInt(thumbRect.x, zoom);
		thumbRect.y = WireframeUtils.getZoomedInt(thumbRect.y, zoom);
		thumbRect.width = WireframeUtils.getZoomedInt(thumbRect.width, zoom);
		thumbRect.height = WireframeUtils.getZoomedInt(thumbRect.height, zoom);

		region = region.union(thumbRect);
		return region;
	}

	/**
	 * Writes the track as a positioned div, then delegates the thumb to the thumb's own HTML at
	 * the same offset used by render.
	 */
	public void appendHtml(StringBuilder sb, int indentLevel, int xOffset,
			int yOffset, Graphics g, NodeGraphicsContext ctx,
			ExportStructureOptions exportOpts) {

		sb.append("<div style=\"");
		appendHtmlStylePositioning(sb, xOffset, yOffset, g, ctx);
		Style style = getAssignedStyle(g);

		if (style == null) {
			appendColorStyle(getDrawnBackgroundColor(g), "background-color", sb);
			appendColorStyle(getDrawnForegroundColor(g), "color", sb);
			boolean doBorder = appendColorStyle(getDrawnBorderColor(g),
					"border-color", sb);
			// Border style and width are only written when appendColorStyle reports it wrote a
			// border colour.
			if (doBorder) {
				sb.append("border-style:solid;");
				sb.append("border-width:").append(getDrawnBorderWidth(g))
						.append("px;");
			}
		} else {
			sb.append("\" ");
			appendStyleCssClass(sb, style);
		}

		// The link is looked up at the point (1,1) and only emitted when it names a real node.
		int nodeIdHref = getNodeIdHref(1, 1, g, ctx);
		if (nodeIdHref != Node.NULL_NODE_ID) {
			int verIdHref = getVersionIdHref(1, 1, g, ctx);
			sb.append("\" title=\"link\" onclick=\"getloc('").append(
					makeHtmlHref(nodeIdHref, verIdHref, indentLevel));
			sb.append("');return true;\"");
		}

		sb.append("\" id=\"");
		sb.append(makeHtmlId());
		if (exportOpts.addToolTips()) {
			appendNotesToolTip(sb, xOffset, yOffset, g, ctx);
		}
		sb.append("\"></div>");

		int myX = getX(g);
		int myY = getY(g);
		int thumbDiffX = getThumbDifferentialX(g, ctx);
		int thumbDiffY = getThumbDifferentialY(g, ctx);
		// Thumb position is the export offset plus the slider's own position plus the thumb
		// differential.
		thumb.appendHtml(sb, indentLevel, xOffset + thumbDiffX + myX, yOffset
				+ thumbDiffY + myY, g, ctx, this);
	}

	public String getTypeId() {
		return getStaticTypeId();
	}

	/**
	 * Static so the type id can be obtained without an instance; getTypeId returns the same value.
	 */
	public static String getStaticTypeId() {
		return "slider";
	}

	@Override
	public Component getRenderedPeer() {
		return null;
	}

	@Override
	public String getImageName() {
		return "tool_slider.gif";
	}

	@Override
	public String getCursorImageName() {
		return "cursor_slider.gif";
	}

	@Override
	public String getDescription() {
		return "Slider";
	}

	public boolean isLinkable() {
		return true;
	}

	public SliderThumb getThumb() {
		return thumb;
	}

	public SliderThumb getThumb(Graphics g) {
		return getThumb();
	}

	/**
	 * The new thumb takes the effective orientation, including any version one-off, so it is drawn
	 * to match the track.
	 */
	public void setThumb(SliderThumb thumb) {
		this.thumb = thumb;
		this.thumb.setOrientation(getOrientation());
	}

	/**
	 * A version one-off holds the orientation as an Integer and overrides the stored field.
	 */
	public int getOrientation() {
		int orient = orientation;
		Object o = getVersionOneOffForKey(OneOffChange.CHANGE_KEY_ORIENTATION);
		if (o != null) {
			orient = ((Integer) o).intValue();
		}
		return orient;
	}

	/**
	 * Lookup order: one-off for this graphics, then the version one-off, then the field.
	 */
	public int getOrientation(Graphics g, NodeGraphicsContext ctx) {
		Integer igr = (Integer) getOneOffObjectForGraphics(OneOffChange.CHANGE_KEY_ORIENTATION, g);
		if (igr == null) {
			return getOrientation();
		} else {
			return igr.intValue();
		}
	}

	/**
	 * Only the default field and the thumb change; a version with an orientation one-off still
	 * reports that one-off from getOrientation.
	 */
	public void setOrientation(int orientation) {
		this.orientation = orientation;
		thumb.setOrientation(orientation);
	}

	/**
	 * A version one-off holds the percent as a Float and overrides the stored field.
	 */
	public float getPercentMoved() {
		float f = percentMoved;
		Object o = getVersionOneOffForKey(OneOffChange.CHANGE_KEY_PERCENT);
		if (o != null)
			f = ((Float) o).floatValue();
		return f;
	}

	public float getPercentMoved(Graphics g, NodeGraphicsContext ctx) {
		Float d = (Float) getOneOffObjectForGraphics(OneOffChange.CHANGE_KEY_PERCENT, g);
		if (d == null)
			return getPercentMoved();
		else
			return d.floatValue();
	}

	public void setPercentMoved(float percentMoved) {
		this.percentMoved = percentMoved;
	}

	/**
	 * A size one-off stores a Dimension; its width is taken when the stored orientation is
	 * horizontal and its height otherwise.
	 */
	public int getLength() {
		int l = length;
		Object o = getVersionOneOffForKey(OneOffChange.CHANGE_KEY_SIZE);
		if (o != null) {
			if (orientation == ORIENTATION_HORIZONTAL) {
				l = ((Dimension) o).width;
			} else {
				l = ((Dimension) o).height;
			}
		}
		return l;
	}

	public int getLength(Graphics g) {
		Dimension d = (Dimension) getOneOffObjectForGraphics(OneOffChange.CHANGE_KEY_SIZE, g);
		if (d == null)
			return getLength();
		else
			return d.width;
	}

	/**
	 * In the default version the field is written; otherwise a size one-off pairs the new length
	 * with the current getHeight. boundsChanged runs whether or not the permission check passed.
	 */
	public void setLength(int length) {
		if (isPermissableHeight(height)) {
			if (isCurrentlyDefaultVersion()) {
				this.length = length;
			} else {
				Dimension dim = new Dimension(length, getHeight());
				currVersion.getChangeList().putOneOffChange(
						new OneOffChange(getInternalId(), OneOffChange.CHANGE_KEY_SIZE, dim));
			}
		}
		boundsChanged();
	}

	/**
	 * Writes the stored fields only, so version one-offs are not part of these attributes.
	 */
	protected void appendXmlAttsHook(StringBuilder sb) {
		super.appendXmlAttsHook(sb);
		sb.append("orient").append("=\"").append(orientation)
				.append("\" ");
		sb.append("len").append("=\"").append(length).append("\" ");
		sb.append("perc").append("=\"").append(percentMoved)
				.append("\" ");
		sb.append("trkwdth").append("=\"").append(trackWidth)
				.append("\" ");
		sb.append("th_type").append("=\"").append(thumb.getType())
				.append("\" ");
		sb.append("th_bgclr").append("=\"")
				.append(DataToTextUtils.toColorString(thumb.getBackgroundColor()))
				.append("\" ");
		sb.append("th_brdclr").append("=\"")
				.append(DataToTextUtils.toColorString(thumb.getBorderColor()))
				.append("\" ");
	}

	/**
	 * Every attribute is optional and a value that fails to parse leaves the previous value in
	 * place. Order matters: orientation is read before the thumb is rebuilt so the new thumb gets
	 * it, and the thumb colours are applied after the rebuild so they are not lost.
	 */
	public void addAttributesFromXml(Attributes atts) {
		super.addAttributesFromXml(atts);

		String orStr = atts.getValue("orient");
		if (orStr != null) {
			try {
				orientation = Integer.parseInt(orStr);
			} catch (Exception e) {
			}
		}

		String lenStr = atts.getValue("len");
		if (lenStr != null) {
			try {
				length = Integer.parseInt(lenStr);
			} catch (Exception e) {
			}
		}

		String percStr = atts.getValue("perc");
		if (percStr != null) {
			try {
				percentMoved = Float.parseFloat(percStr);
			} catch (Exception e) {
			}
		}

		String trkwdthStr = atts.getValue("trkwdth");
		if (trkwdthStr != null) {
			try {
				trackWidth = Integer.parseInt(trkwdthStr);
			} catch (Exception e) {
			}
		}

		// now the default thumb
		String thType = atts.getValue("th_type");
		if (thType != null) {
			try {
				thumb = SliderThumbFactory.makeSliderThumb(Integer
						.parseInt(thType), sliderWidth, sliderHeight,
						orientation);
			} catch (Exception e) {
			}
		}

		// thumb colors
		String thBgclr = atts.getValue("th_bgclr");
		if (thBgclr != null) {
			try {
				thumb.setBackgroundColor(DataToTextUtils
						.fromColorString(thBgclr));
			} catch (Exception e) {
			}
		}
		String thBrdclr = atts.getValue("th_brdclr");
		if (thBrdclr != null) {
			try {
				thumb.setBorderColor(DataToTextUtils.fromColorString(thBrdclr));
			} catch (Exception e) {
			}
		}

	}

	/**
	 * The copy receives the result of thumb.makeCopy rather than the same thumb reference, so
	 * setting the copy's thumb orientation or colours goes through that separate object.
	 */
	protected void copyProperties(OvComponent copy) {
		super.copyProperties(copy);
		OvSlider copySlider = (OvSlider) copy;
		copySlider.length = length;
		copySlider.orientation = orientation;
		copySlider.trackWidth = trackWidth;
		copySlider.percentMoved = percentMoved;
		copySlider.thumb = thumb.makeCopy();
	}
}

/*
 * Draws, edits and serializes a page-layout checkbox: a 10-pixel square box, an optional
 * cross-shaped check mark, and a text label to its right. The label is either clipped with an
 * ellipsis to a fixed width or measured to set an autosized width. The checked state is the field,
 * overridden by a version one-off value and then by a per-Graphics one-off value, and rendering
 * and HTML export read it through isChecked(Graphics). savePropertiesHook reads the editor fields
 * that prepareEditorsHook creates, so the two must run in that order. State round-trips through
 * XML as href, vhref and sel attributes, and HTML export writes a span wrapping an input element.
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
import com.obnedor.util.XmlEntityEncoder;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.Stroke;
import java.awt.geom.Rectangle2D;
import java.util.List;

import javax.swing.JCheckBox;
import javax.swing.undo.CompoundEdit;

import org.xml.sax.Attributes;

public class OvCheckBox extends OvTextedComponent implements OvCheckable, AutosizableComponent {

	private static final long serialVersionUID = -6265601055711771288L;
	/**
	 * Side length in pixels of the drawn box; it is also the autosize height and the width given
	 * to the exported input element.
	 */
	private static final int DEFAULT_SIDE_DIM = 10;

	/**
	 * Swing peer created on first request by getRenderedPeer; setText keeps its label in step once
	 * it exists.
	 */
	private JCheckBox peerCheckBox;
	/**
	 * Base checked state, saved to XML as sel; one-off overrides in isChecked can mask it when
	 * drawn.
	 */
	private boolean checked = false;

	private NodeSelector hrefPropertyNodeSelector;
	private JCheckBox isCheckedCb;

	/**
	 * Gap in pixels between box and label, used in the autosize width, in label placement and in
	 * the clipping limit.
	 */
	private int buffer = 5;

	public OvCheckBox() {
		init();
	}

	public OvCheckBox(String label) {
		setText(label);
		init();
	}

	/**
	 * Skips init, so the 100 by 10 default size and the autosize preference are not applied by
	 * this constructor.
	 */
	public OvCheckBox(Integer id){
		super(id);
	}

	/**
	 * Default size is 100 by 10; autosize follows the user preference.
	 */
	private void init() {
		setWidth(100);
		setHeight(DEFAULT_SIDE_DIM);
		setAutosize(Prefs.getInstance().autoSizeComponentsDefaultToAuto());
	}



    public void setText(String s)
    {
		super.setText(s);
		// Before the peer exists there is nothing to update; getRenderedPeer builds it from the
		// current text.
		if (peerCheckBox != null)
			peerCheckBox.setText(s);
    }



	/**
	 * The link selector starts at the current href node and version, and the checked editor starts
	 * from the base field, not any one-off value; both are kept in fields for savePropertiesHook.
	 */
	@Override
	protected void prepareEditorsHook(List<PropertyEditorField> propertyEditorList) {
		super.prepareEditorsHook(propertyEditorList);

        hrefPropertyNodeSelector = OvComponentFactory.newNodeSelector();

        hrefPropertyNodeSelector.setNodeId(nodeIdHref);
        hrefPropertyNodeSelector.setLayoutVersionId(versionIdHref);
        hrefPropertyNodeSelector.loadNodes();

		isCheckedCb = OvComponentFactory.newIsSelectedEditor();

		isCheckedCb.setSelected(checked);

		propertyEditorList.add(new PropertyEditorField("Link to", hrefPropertyNodeSelector));

		propertyEditorList.add(new PropertyEditorField(" ", isCheckedCb));
	}

	@Override
	protected void savePropertiesHook(CompoundEdit cEdit) {
		super.savePropertiesHook(cEdit);

    	// Link and checked edits go into the caller's compound edit so they undo together with the
    	// superclass edits; the editors are then dropped.
    	NodeHrefPropertyEdit nEdit = new NodeHrefPropertyEdit(this, hrefPropertyNodeSelector.getNodeId(), hrefPropertyNodeSelector.getLayoutVersionId());
    	cEdit.addEdit(nEdit);

    	CheckedPropertyEdit chEdit = new CheckedPropertyEdit(this, isCheckedCb.isSelected());
    	cEdit.addEdit(chEdit);

    	hrefPropertyNodeSelector = null;
    	isCheckedCb = null;
	}

	public void render(Graphics g, NodeGraphicsContext ctx) {
		Graphics2D g2d = (Graphics2D) g;

        int myX = getX(g);
        int myY = getY(g);

		// This height only serves to centre the box vertically; it is the text-measured autosize
		// height or the fixed height.
		int myH = 0;
		if (isAutosize(g)) {
			Dimension d = getAutosize(g, ctx);
			myH = d.height;
		}
		else {
			myH = getHeight(g, ctx);
		}
        // Centres the 10-pixel box: with a height of 30 the box top is y + 15 - 5 = y + 10.
        myY += (int) ((float) myH / 2) - 5;

        Color bgColor = getDrawnBackgroundColor(g);
        Color borderColor = getDrawnBorderColor(g);
        Stroke borderStroke = getDrawnBorderWidthStroke(g);

		Rectangle rect = new Rectangle(myX, myY, DEFAULT_SIDE_DIM, DEFAULT_SIDE_DIM);
		ComponentButtonPainterManager.getDefaultPainter().paint(rect, bgColor, this, g2d, ctx);

		g.setColor(borderColor);
		// The old stroke is saved and restored so the border width does not carry over to later
		// drawing on the same Graphics.
		Stroke stroke = g2d.getStroke();
		g2d.setStroke(borderStroke);
		g.drawRect(myX, myY, DEFAULT_SIDE_DIM, DEFAULT_SIDE_DIM);
		g2d.setStroke(stroke);

		if (isChecked(g))
			renderSelectedIndicator(g, ctx);

		renderText(g, ctx);
	}

	private void renderText(Graphics g, NodeGraphicsContext ctx) {
        int myX = getX(g);
        int myY = getY(g);

		int myW = 0;
		int myH = 0;
		if (isAutosize(g)) {
			Dimension d = getAutosize(g, ctx);
			myW = d.width;
			myH = d.height;
		}
		else {
			myW = getWidth(g, ctx);
			myH = getHeight(g, ctx);
		}

        Color fgColor = getDrawnForegroundColor(g);
        Font font = getDrawnFont(g);
        int totalWidth = myW;

        g.setFont(font);
        g.setColor(fgColor);
        FontMetrics fm = g.getFontMetrics(font);

        String textTmp = getTextWithReplacements(g,  ctx);

        int textWidth =  fm.stringWidth(textTmp);

        int pad = getPadding(g);

        // clip the text if needed
        while (! isAutosize(g) && textWidth > totalWidth - DEFAULT_SIDE_DIM - buffer && textTmp.length() >= 2) {
        	// Each pass drops the last two characters and adds an ellipsis, one character shorter
        	// overall, until the text fits the width left after box and gap or fewer than two
        	// characters remain. With width 100 the limit is 100 - 10 - 5 = 85 pixels. In autosize
        	// mode the loop is skipped because the width was measured from this text.
        	textTmp = textTmp.substring(0, textTmp.length() - 2) + '\u2026';
        	textWidth = fm.stringWidth(textTmp);
        }

        int textHeight = fm.getHeight();
        int textDesc = fm.getDescent();

        int buttonWidth = DEFAULT_SIDE_DIM;


        // The label area starts after box and gap and gets the remaining width; findTextStartX
        // positions the text inside it using the padding.
        int startX = findTextStartX(myX + buttonWidth + buffer, totalWidth - (buttonWidth + buffer), textWidth, pad, g);

        // Centres the ascent band: with height 10, font height 15 and descent 3 the baseline is y
        // + 5 + 6 - 1 = y + 10.
        int startY = myY + myH/2 + (textHeight - textDesc) / 2 - 1;
        g.setColor(fgColor);
        g.drawString(textTmp, startX, startY);

		if (isUnderlined(g)) {
			// Underline sits two pixels below the baseline and spans the text as drawn, including
			// any ellipsis.
			g.drawLine(startX, startY + 2, startX + fm.stringWidth(textTmp), startY + 2);
		}

	}

	/**
	 * Draws an X over the box as three pairs of diagonals: brighter lines shifted one way, darker
	 * lines shifted the other, and the base colour on the true diagonals. The vertical offset
	 * repeats the centring in render so the mark lines up with the box.
	 */
	private void renderSelectedIndicator(Graphics g, NodeGraphicsContext ctx) {

		int myX = getX(g);
		int myY = getY(g) + ((isAutosize(g) ? getAutosize(g, ctx).height : getHeight(g, ctx)) / 2 - 5);

		int myH = DEFAULT_SIDE_DIM;

		Color fgColor = getDrawnForegroundColor();
		g.setColor(fgColor.brighter());
		g.drawLine(myX + 1	,myY , myX + myH, myY + myH - 1);
		g.drawLine(myX 		,myY + myH - 1, myX + myH - 1	, myY );
		g.setColor(fgColor.darker());
		g.drawLine(myX 		,myY + 1 	  	, myX + myH - 1	, myY + myH);
		g.drawLine(myX + 1 	,myY + myH	  	, myX + myH 	, myY + 1);
		g.setColor(fgColor);
		g.drawLine(myX 		,myY 			, myX + myH 	, myY + myH);
		g.drawLine(myX 		,myY + myH 		, myX + myH 	, myY );
	}

	public void appendHtml(StringBuilder sb, int indentLevel, int xOffset, int yOffset, Graphics g, NodeGraphicsContext ctx, ExportStructureOptions exportOpts) {
		sb.append("<span style=\"");
		appendHtmlStylePositioning(sb, xOffset, yOffset, g, ctx);

		Style style = getAssignedStyle(g);

		// Inline font, colour, border colour and underline rules are written only when no named
		// style is assigned; otherwise the style attribute is closed and appendStyleCssClass
		// writes the class.
		if (style == null) {
			appendFontStyle(getDrawnFont(g), "font", sb);
			appendColorStyle(getDrawnForegroundColor(g), "color", sb);
			appendColorStyle(getDrawnBorderColor(g), "border-color", sb);
			if (isUnderlined(g))
				sb.append("text-decoration:underline;");
		}
		else {
			sb.append("\" ");
			appendStyleCssClass(sb, style);
		}
		sb.append("\">" + "<nobr>");

		sb.append("<input type=\"checkbox\" style=\"width:").append(DEFAULT_SIDE_DIM).append("px;");
		appendColorStyle(getDrawnBackgroundColor(g), "background-color", sb);
		sb.append("\"");

		if (isChecked(g))
			sb.append(" checked=\"checked\"");

		final int nodeIdHref = getNodeIdHref(1, 1, g, ctx);
		
		// When a link target exists, clicking the exported box calls the page script getloc with
		// the href built for this indent level.
		if (nodeIdHref != Node.NULL_NODE_ID) {
			int verIdHref = getVersionIdHref(1, 1, g, ctx);
			sb.append(" title=\"link\" onclick=\"getloc('").append(makeHtmlHref(nodeIdHref, verIdHref, indentLevel)).append("');return true;\"");
		}
		
		sb.append(" id=\"");
		sb.append(makeHtmlId());

		
		// appendNotesToolTip runs before the closing quote of the id attribute is written.
		if (exportOpts.addToolTips()) {
			appendNotesToolTip(sb,  xOffset,  yOffset,  g,  ctx);
		}
		
		sb.append("\"");
		sb.append(">");

		// Label text, after replacements, is entity-encoded so markup characters appear literally.
		sb.append(XmlEntityEncoder.encodeForHtml(getTextWithReplacements(g, ctx)));

		sb.append("</nobr></span>");
	}
	
	
	/**
	 * Only non-default values are written: href when a link node is set, vhref when the version is
	 * not the default, and sel only when the base field is true; addAttributesFromXml reads the
	 * same names back.
	 */
	protected void appendXmlAttsHook(StringBuilder sb){
		super.appendXmlAttsHook(sb);
		if (nodeIdHref != Node.NULL_NODE_ID){
			sb.append("href=\"");
			sb.append(nodeIdHref);
			sb.append("\" ");
		}
		if (versionIdHref != LayoutVersion.DEFAULT_VERSION_ID){
			sb.append("vhref=\"");
			sb.append(versionIdHref);
			sb.append("\" ");
		}
		if (checked){
			sb.append("sel=\"true\" ");
		}
	}



	/**
	 * Missing attributes keep current values and unparsable numbers are ignored. sel goes through
	 * Boolean parsing, so only "true" in any letter case gives true.
	 */
	public void addAttributesFromXml(Attributes atts){
		super.addAttributesFromXml(atts);
		String hrefStr = atts.getValue("href");
		if (hrefStr != null){
			try {nodeIdHref = Integer.parseInt(hrefStr);} catch (Exception e){/* bad data */}
		}
		String vhrefStr = atts.getValue("vhref");
		if (vhrefStr != null){
			try {versionIdHref = Integer.parseInt(vhrefStr);} catch (Exception e){/* bad data */}
		}
		String selStr = atts.getValue("sel");
		if (selStr != null)
			checked = new Boolean(selStr);
	}






    /**
     * The peer is built once; the null test is repeated under the instance lock so concurrent
     * first calls do not create two.
     */
    public Component getRenderedPeer() {
		if (peerCheckBox == null) {
			synchronized(this) {
				if (peerCheckBox == null) {
					peerCheckBox = new JCheckBox(text);
				}
			}
		}
		return peerCheckBox;
	}

    /**
     * The target must be an OvCheckBox or the cast throws; only the base checked flag is copied by
     * this method.
     */
    public void copyProperties(OvComponent component) {
    	super.copyProperties(component);
    	OvCheckBox that = (OvCheckBox)component;
	  	that.checked = checked;
    }



	public boolean isChecked() {
		boolean b = checked;
		Object o = getVersionOneOffForKey(OneOffChange.CHANGE_KEY_CHECKED);
		if (o != null) {
			b = (Boolean) o;
		}
		return b;
	}
	/**
	 * Lookup order is per-Graphics one-off, then version one-off, then the field.
	 */
	public boolean isChecked(Graphics g) {
		Boolean bln = (Boolean) getOneOffObjectForGraphics(OneOffChange.CHANGE_KEY_CHECKED, g);
		if (bln == null) {
			return isChecked();
		}
		else
			return bln;
	}
	/**
	 * Sets only the base field; active one-offs still override it when read.
	 */
	public void setChecked(boolean b) {
		this.checked = b;
	}




	public String getImageName() {
		return "tool_checkbox.gif";
	}


	public String getCursorImageName() {
		return "cursor_checkbox.gif";
	}

	public String getDescription() {
		return "Checkbox";
	}

	public String getTypeId() {
		return getStaticTypeId();
	}

	public static String getStaticTypeId() {
		return "checkbox";
	}

	public Dimension getAutosize(Graphics g, NodeGraphicsContext ctx) {
		// when we're not rendering the component, we just
		// assume the current autosize width to be correct --
		// otherwise, we will return whatever would fit the text exactly once

		if (g == null) {
			return new Dimension(lastKnownAutoWidth, lastKnownAutoHeight);
		}

		FontMetrics fm = g.getFontMetrics(getDrawnFont(g));

		String txt = getTextWithReplacements(g,  ctx);
		Rectangle2D rect2 = fm.getStringBounds(txt, (Graphics2D)g);

		// Width is text width plus box plus gap, e.g. 60-pixel text gives 60 + 10 + 5 = 75; height
		// is the box side. Both are cached for calls with null Graphics.
		int aw = (int) rect2.getWidth();
		int ah = DEFAULT_SIDE_DIM;

		aw = aw + ah + buffer;

		lastKnownAutoWidth = aw;
		lastKnownAutoHeight = ah;

		return new Dimension(aw, ah);
	}
	

}

/*
 * Models a drop-down list for the screen builder: it keeps an array of ListOption entries, draws a
 * box holding the current text and a small downward triangle, and writes itself out as HTML, as
 * image-map script and as XML. A list starts with an empty options array, and handlePostPlacement
 * adds one default option after placement. Property editing clones the options into an
 * OptionsComponent in prepareEditorsHook, and savePropertiesHook turns the edited copy into an
 * undoable ListOptionsPropertyEdit, so the two hooks must run in that order. render paints the
 * background and border, then calls renderText and drawArrow, and each of these works out the box
 * size again in the same way. Clicking opens an OvPopupMenu of the options, kept in
 * popupComponents, and a click while one is open closes it instead.
 */
package com.obnedor.clink.screenbuilder.widgets;

import com.obnedor.clink.NavMaker;
import com.obnedor.clink.confirm.ConfirmMediator;
import com.obnedor.clink.document.LayoutVersion;
import com.obnedor.clink.document.Node;
import com.obnedor.clink.document.PageNode;
import com.obnedor.clink.document.SectionNode;
import com.obnedor.clink.edits.SwitchVersionEdit;
import com.obnedor.clink.edits.pagelayout.properties.ListOptionsPropertyEdit;
import com.obnedor.clink.gui.NodeGraphicsContext;
import com.obnedor.clink.gui.clickthru.ClickThruContainer;
import com.obnedor.clink.gui.clickthru.ClickThruJPanel;
import com.obnedor.clink.gui.pagelayout.PropertyEditorField;
import com.obnedor.clink.gui.pagelayout.listoption.OptionsComponent;
import com.obnedor.clink.prefs.Prefs;
import com.obnedor.clink.screenbuilder.TextReplacements;
import com.obnedor.clink.screenbuilder.oneoff.OneOffChange;
import com.obnedor.clink.screenbuilder.styles.Style;
import com.obnedor.clink.screenbuilder.widgets.paints.button.ComponentButtonPainterManager;
import com.obnedor.clink.screenbuilder.widgets.util.ListOption;
import com.obnedor.clink.screenbuilder.widgets.util.OvPopupComponent;
import com.obnedor.clink.screenbuilder.widgets.util.OvPopupMenu;
import com.obnedor.clink.sitestructure.ExportStructureOptions;
import com.obnedor.clink.sitestructure.ImagemapStructureExporter;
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
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.awt.geom.Rectangle2D;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.swing.JList;
import javax.swing.undo.CompoundEdit;

import org.xml.sax.Attributes;

/**
 * Represents a drop-down list or menu.
 */
public class OvList extends OvTextedComponent
		implements AutosizableComponent, PopuppableComponent, MultiListOptionComponent {

	private static final long serialVersionUID = 5607469328147681388L;

	public static final String XML_TAG_LABELS = "labels";

	/**
	 * Shared empty array that stands for having no options; setOptions puts it in place of null,
	 * and mouseClicked checks for it by identity.
	 */
	public static final ListOption[] NULL_LABELS = new ListOption[0];
	
	/**
	 * Points at the same shared empty array, so a new list holds NULL_LABELS until an option is
	 * added; addLabel and addOption swap in a new array rather than writing into this one.
	 */
	private final ListOption[] INITIAL_LABELS = NULL_LABELS; 

	/**
	 * The labels for the options.
	 */
	private ListOption[] options = INITIAL_LABELS;

	/**
	 * Swing JList made lazily by getRenderedPeer; setOptions refreshes its data once it exists.
	 */
	private JList peerList;
	
	/**
	 * Read only by getAutosize, which subtracts half of it (4) from the autosized height to get
	 * the room allowed for the arrow.
	 */
	private int arrowHeightSubtractor = 8;
	
	/**
	 * Only this constructor applies the defaults in init; the id constructor leaves them to the
	 * superclass.
	 */
	public OvList() {
		init();
	}

	public OvList(Integer id) {
		super(id);
	}
	
	/**
	 * Defaults: width 100, centred text, and autosize turned on or off by the user preference.
	 */
	private void init() {
		setWidth(100);
		setAlign(ALIGN_CENTER);
		setAutosize(Prefs.getInstance().autoSizeComponentsDefaultToAuto());
	}

	/*
	 * Adds a default option once the component has been placed.
	 */
	public void handlePostPlacement() {
		// The default option takes the component description as its text, and its label field is
		// also set to that text.
		ListOption lo = new ListOption(getDescription(), true);
		lo.label = getDescription();
		this.addOption(lo);
		super.handlePostPlacement();
	}

	/*
	 * Does the text for the component appear in the first row the user sees
	 * (which might also actually be the only row)!?
	 * For the List component, it should be false because what the user sees is not the entire list.
	 */
	public boolean hasSingleText() { return false; }

	/**
	 * Sets the options in the list,
	 * replacing (not adding to)
	 * any options that may already have been set.
	 * 
	 * @param newOptions
	 */
	public void setOptions(ListOption[] newOptions) {
		// null is replaced by the shared empty array, so later code can read options.length
		// without a null check.
		if (newOptions == null) {
			options = NULL_LABELS;
		} else {
			options = newOptions;
		}
		// Only needed once the peer exists; before that, getRenderedPeer builds the JList from
		// whatever options are current.
		if (peerList != null) {
			peerList.setListData(options);
		}
	}

	/**
	 * Adds the given label to the list of options.
	 * 
	 * @param label
	 */
	public void addLabel(String label) {
		// Each call allocates a new array one longer and copies the old one into it; for example,
		// with 2 options the new array has 3 slots, indexes 0-1 are copied and the new label goes
		// in slot 2. The old array, including the shared NULL_LABELS, is left untouched.
		if (options == null) {
			options = new ListOption[] { new ListOption(label) };
		} else {
			int len = options.length;
			ListOption[] tmp = new ListOption[len + 1];
			System.arraycopy(options, 0, tmp, 0, len);
			tmp[len] = new ListOption(label);
			options = tmp;
		}
	}
	
	/**
	 * Adds the given ListOption to the list of options.
	 * 
	 * @param option
	 */
	public void addOption(ListOption option) {
		// Works like addLabel, but stores the caller's ListOption object itself rather than
		// building a new one from a string.
		if (options == null) {
			options = new ListOption[] { option };
		} else {
			int len = options.length;
			ListOption[] tmp = new ListOption[len + 1];
			System.arraycopy(options, 0, tmp, 0, len);
			tmp[len] = option;
			options = tmp;
		}
	}

	public ListOption[] getOptions() {
		return options;
	}
	
	/**
	 * Needs at least one option; on an empty array, reading index 0 throws
	 * ArrayIndexOutOfBoundsException.
	 */
	public String getTopLabel() {
		return getOptions()[0].label;
	}
	
	public ListOption[] getOptions(Graphics g) {
		// Uses a one-off list-options override recorded for this Graphics if there is one, and
		// otherwise the component's own options.
		ListOption[] opts = (ListOption[]) getOneOffObjectForGraphics(OneOffChange.CHANGE_KEY_LIST_OPTIONS, g);
		if (opts == null) {
			return getOptions();
		} else {
			return opts;
		}
	}
	
	/**
	 * The same index-0 rule as getTopLabel applies, but to the override array when one is present.
	 */
	public String getTopLabel(Graphics g) {
		return getOptions(g)[0].label;
	}

	/*
	 * Since this is a List, we write out the top label followed by
	 * the labels of all options.
	 */
	public String getDerivedInfo() {
		// Top label, then every label in brackets separated by "; "; options "Home" and "About"
		// give "Home (Home; About)".
		StringBuilder sb = new StringBuilder();
		sb.append(getTopLabel());
		sb.append(" (");
		int len = options.length;
		for (int i = 0; i < len; i++) {
			if (i > 0) {
				sb.append("; ");
			}
			sb.append(options[i].label);
		}
		sb.append(")");
		return sb.toString();
	}

	/**
	 * Lives only between prepareEditorsHook and savePropertiesHook, and the latter sets it back to
	 * null.
	 */
	private OptionsComponent optionsComponent;
	
	@Override
	protected void prepareEditorsHook(List<PropertyEditorField> propertyEditorList) {
		// Each option is cloned so that changes made in the editor don't reach this component
		// until they are saved as an edit.
		optionsComponent = OvComponentFactory.newOptionsComponent();
		int len = options.length;
		ListOption[] tmpOptions = new ListOption[len];
		for (int i = 0; i < len; i++) {
			tmpOptions[i] = options[i].getClone();
		}
		optionsComponent.setOptions(tmpOptions);
		// The Options field goes into the list before the superclass hook adds its own fields.
		PropertyEditorField pef = new PropertyEditorField("Options", optionsComponent);
		pef.setStretchEditorHorizontally(true);
		propertyEditorList.add(pef);
		super.prepareEditorsHook(propertyEditorList);
		// Picking an option in the options editor copies its label into the text property field.
		optionsComponent.addOptionSelectionListener(new OptionsComponent.OptionSelectionListener() {
			public void newOptionSelected(ListOption option) {
				textPropertyEditorTf.setText(option.label);
			}
		});
	}
	
	@Override
	protected void savePropertiesHook(CompoundEdit cEdit) {
		super.savePropertiesHook(cEdit);
		
		// finishEdits runs before getOptions so that the options read back reflect whatever the
		// editor still held.
		optionsComponent.finishEdits();
		ListOption[] options = optionsComponent.getOptions();
		// The new options go through an edit added to the compound edit, so they are undone
		// together with the other property changes.
		ListOptionsPropertyEdit lope = new ListOptionsPropertyEdit(this, options);
		cEdit.addEdit(lope);
		// Dropped so that the next prepareEditorsHook builds a new editor from the current
		// options.
		optionsComponent = null;
	}

	@Override
	public void render(Graphics g, NodeGraphicsContext ctx) {
		// Every drawn value comes from a Graphics-aware getter, so one-off changes tied to this
		// Graphics are honoured.
		boolean roundCorners = getDrawnRoundCorners(g);
		int horizontalRadius = getDrawnRoundCornersHorizontalRadius(g);
		int verticalRadius = getDrawnRoundCornersVerticalRadius(g);
		
		int myX = getX(g);
		int myY = getY(g);
		
		int myW = 0;
		int myH = 0;
		
		// Autosize wins over the stored width and height; renderText and drawArrow make the same
		// choice, so all three parts agree on the box.
		if (isAutosize(g)) {
			Dimension d = getAutosize(g, ctx);
			myW = d.width;
			myH = d.height;
		} else {
			myW = getWidth(g, ctx);
			myH = getHeight(g, ctx);
		}

		Color borderColor = getDrawnBorderColor(g);
		Stroke borderStroke = getDrawnBorderWidthStroke(g);

		Graphics2D g2d = (Graphics2D) g;

		Color bgColor = getDrawnBackgroundColor(g);

		/* Paint the background, with round or square corners */
		if (roundCorners) {
				ComponentButtonPainterManager.getDefaultPainter().
				paintRoundRect(myX, myY, myW, myH, horizontalRadius, verticalRadius,
												bgColor, this, g2d, ctx);
		} else {
			Rectangle rect = new Rectangle(myX, myY, myW, myH);
			ComponentButtonPainterManager.getDefaultPainter().
				paint(rect, bgColor, this, g2d, ctx);
		}

		// The previous stroke is saved and put back so the border width doesn't carry over to
		// later drawing on the same Graphics.
		Stroke stroke = g2d.getStroke();
		g2d.setStroke(borderStroke);
		g.setColor(borderColor);
		if (roundCorners) {
			g.drawRoundRect(myX, myY, myW, myH, horizontalRadius, verticalRadius);
		} else {
			g.drawRect(myX, myY, myW, myH);
		}
		g2d.setStroke(stroke);

		
		// Text and arrow are drawn after the background and border so they sit on top of them.
		renderText(g, ctx);
		drawArrow(g, ctx);
	}	

	private void renderText(Graphics g, NodeGraphicsContext ctx) {
		Font font = getDrawnFont(g);
		
		int myX = getX(g);
		int myY = getY(g);
		
		int myW = 0;
		int myH = 0;
		
		if (isAutosize(g)) {
			Dimension d = getAutosize(g, ctx);
			myW = d.width;
			myH = d.height;
		} else {
			myW = getWidth(g, ctx);
			myH = getHeight(g, ctx);
		}

		Color fgColor = getDrawnForegroundColor(g);

		int buttonWidth = myW;

		String label = getTextWithReplacements(g, ctx);

		g.setFont(font);
		g.setColor(fgColor);
		
		FontMetrics fm = g.getFontMetrics(font);
		String labelTmp = new String(label);
		int labelWidth = fm.stringWidth(labelTmp);
		int arrowWidth = getArrowDimension(g, ctx).width;
		int pad = getPadding(g)  + getDrawnBorderWidth(g);
		// Room left for the label: box width minus the arrow, minus padding and border on both
		// sides, plus one; for width 100 with padding 2 and border 1, pad is 3 and maxWidth is 100
		// - 15 + 1 - 6 = 80.
		int maxWidth = ((buttonWidth) - (arrowWidth)) + 1 - (2 * pad);
	
		// Trimming happens only when not autosized. Each pass drops two characters and adds an
		// ellipsis, one shorter in all ("Products" becomes "Produc…", then "Produ…"), and it stops
		// once the text fits or fewer than two characters remain.
		while ((isAutosize(g) == false) && (labelWidth > maxWidth) && (labelTmp.length() >= 2)) {
			labelTmp = labelTmp.substring(0, labelTmp.length() - 2) + '\u2026';
			labelWidth = fm.stringWidth(labelTmp);
		}

 		// The start position is worked out within the width to the left of the arrow, so the text
 		// never runs under the triangle.
 		int startX = findTextStartX(myX, (buttonWidth - arrowWidth), labelWidth, pad, g);
 		// The baseline sits at the vertical centre plus half the ascent; for y 10, height 20 and
 		// ascent 12 it is 10 + 10 + 6 = 26.
 		int startY = myY + (myH / 2 + (fm.getAscent() / 2));
		g.drawString(labelTmp, startX, startY);
		if (isUnderlined(g)) {
			// The underline is 2 px below the baseline and as long as the text actually drawn,
			// after any trimming.
			g.drawLine(startX, startY + 2, startX + fm.stringWidth(labelTmp), startY + 2);
		}
	}
	
	/**
	 * Writes an onclick attribute that calls showpopup at the component's left edge and bottom,
	 * moved by the export offsets, passing a script array of one { label, file } entry per option.
	 */
	public void appendImageMapJavascriptHandlers(StringBuilder sb, int xOffset, int yOffset, Graphics g, NodeGraphicsContext ctx) {
		StringBuilder sb2 = new StringBuilder("[");
		ListOption[] los = getOptions(g);
		int len = los.length;
		Node n = ctx.getCurrentlyDrawnNode();
		for (int i = 0; i < len; i++) {
			ListOption lo = los[i];
			// The image-map page file name is built from the option's own node and version link.
			String filename = ImagemapStructureExporter.makeImagemapPageFileName(lo.nodeIdHref, lo.versionIdHref);
			String label = TextReplacements.doAllReplacements(lo.label, n, this);
			if (label != null) {
				// escape for a single-quoted script string inside a double-quoted attribute
				label = label.replace("\\", "\\\\").replace("'", "\\'").replace("\"", "&quot;");
			}
			sb2.append("{ label:'").append(label);
			// Linked entries read { label:'Home', file:'...' }, while others read { label:'Home'
			// }; either way the closing quote after the last value comes from the next append.
			if (filename.indexOf("-1.") < 0) { // exclude no-link nodes
				sb2.append("', file:'").append(filename);
			}
			sb2.append("' }");
			// Commas go between entries but not after the last one.
			if (i != len-1) {
				sb2.append(", ");
			}
		}
		sb2.append("]");
		sb.append("onclick=\"showpopup(")
			.append(getX(g) + xOffset)
			.append(",")
			.append(getY(g) + yOffset + getHeight(g, ctx))
			.append(",")
			.append(sb2.toString())
			.append("); return true;\"");
	}
	
	/**
	 * Fixed 15 by 8 triangle; getArrowDimension returns it whatever Graphics or context it is
	 * given, and both text fitting and drawing rely on it.
	 */
	private final Dimension arrowDimension = new Dimension(15, 8);
	
	private Dimension getArrowDimension(Graphics g, NodeGraphicsContext ctx) {
		return arrowDimension;				//hardcoded triangle
	}

	private int drawArrow(Graphics g, NodeGraphicsContext ctx) {		
		
		int myX = getX(g);
		int myY = getY(g);
		
		int myW = 0;
		int myH = 0;
		
		if (isAutosize(g)) {
			Dimension d = getAutosize(g, ctx);
			myW = d.width;
			myH = d.height;
		} else {
			myW = getWidth(g, ctx);
			myH = getHeight(g, ctx);
		}

		Color fgColor = getDrawnForegroundColor(g);
		
		Dimension dim = getArrowDimension(g, ctx);
		int arrowWidth = dim.width;
		int arrowHeight = dim.height;

		g.setColor(fgColor);
		// The triangle points down, with its top edge ending 4 px inside the right side and its
		// tip at the bottom centre; for x 0, width 100, y 0 and height 20 this gives xs {81, 96,
		// 89} and ys {6, 6, 14}.
		int[] xs = { myX  + myW - arrowWidth - 4,
				myX + myW - 4,
				myX + myW - (arrowWidth / 2) - 4 };
		int[] ys = { myY + (myH / 2 - (arrowHeight / 2)),
				myY + (myH / 2 - (arrowHeight / 2)),
				myY + (myH / 2 + (arrowHeight / 2)) };
		g.fillPolygon(xs, ys, 3);
		return arrowWidth;
	}

	public void appendHtml(StringBuilder sb, int indentLevel, int xOffset, int yOffset, Graphics g, NodeGraphicsContext ctx,
		ExportStructureOptions exportOpts) {
		// <select> <option></option> ...<option></option> </select>
		sb.append("<select style=\"");
		
		// Position declarations come first inside the opening style attribute.
		appendHtmlStylePositioning(sb, xOffset, yOffset, g, ctx);

		// With no assigned style the font, colours, border and underline go inline; with a style
		// the style attribute is closed at once and a CSS class is written instead.
		Style style = getAssignedStyle(g);
		if (style == null) {
			appendFontStyle(getDrawnFont(g), "font", sb);
			appendColorStyle(getDrawnBackgroundColor(g), "background-color", sb);
			appendColorStyle(getDrawnForegroundColor(g), "color", sb);

			// Border style and width are written only when appendColorStyle reports that it wrote
			// a border colour.
			boolean doBorder = appendColorStyle(getDrawnBorderColor(g), "border-color", sb);
			if (doBorder) {
				sb.append("border-style:solid;");
				sb.append("border-width:").append(getDrawnBorderWidth(g)).append("px;");
			}

			if (isUnderlined(g)) {
				sb.append("text-decoration:underline;");
			}
		} else {
			sb.append("\" ");
			appendStyleCssClass(sb, style);
		}

		/* Add in HREF destination */
		int nodeIdHref = getNodeIdHref(1, 1, g, ctx);
		// Only a component-level link adds an onChange that calls getloc with the page href made
		// for this indent level.
		if (nodeIdHref != Node.NULL_NODE_ID) {
			int verIdHref = getVersionIdHref(1, 1, g, ctx);
			sb.append("\" onChange=\"getloc(\'").append(makeHtmlHref(nodeIdHref, verIdHref, indentLevel)).append("\');return true;");
		}
		sb.append("\" id=\"");
		sb.append(makeHtmlId());

		if (exportOpts.addToolTips()) {
			appendNotesToolTip(sb, xOffset, yOffset, g, ctx);
		}

		sb.append("\">");

		String selectedLabel = getTextWithReplacements(g, ctx);
		boolean hasSelectedLabel = false;
		Node n = ctx.getCurrentlyDrawnNode();

		// Each label gets text replacements and is then HTML-encoded, and the result serves as
		// both the option value and its visible text.
		int numLabels = options.length;
		for (int i = 0; i < numLabels; i++) {
			String thisLabel = options[i].label;
			thisLabel = TextReplacements.doAllReplacements(thisLabel, n, this);
			thisLabel = XmlEntityEncoder.encodeForHtml(thisLabel);

			String selected = "";
			if (options[i].isTheSelectedOption) {
				hasSelectedLabel = true;
				selected = " selected=\"selected\"";
			}
			sb.append("<option ");
			sb.append(selected);
			sb.append(" value=\"");
			sb.append(thisLabel);
			sb.append("\">");
			sb.append(thisLabel);
			sb.append("</option>");
		}

		// The extra option comes after all the real options and uses the current text with
		// replacements applied.
		if (!hasSelectedLabel) {
			// no option is marked selected, so show the current text as the selected one
			sb.append("<option value=\"");
			sb.append(XmlEntityEncoder.encodeForHtml(selectedLabel));
			sb.append("\" selected=\"selected\">");
			sb.append(XmlEntityEncoder.encodeForHtml(selectedLabel));
			sb.append("</option>");
		}

		sb.append("</select>");
	}

	@Override
	protected void appendXmlAttsHook(StringBuilder sb) {
		super.appendXmlAttsHook(sb);
		// href and vhref are written only when they differ from the defaults, so a reload leaves
		// the defaults in place when they are absent.
		if (nodeIdHref != Node.NULL_NODE_ID) {
			sb.append("href=\"");
			sb.append(nodeIdHref);
			sb.append("\" ");
		}

		if (versionIdHref != LayoutVersion.DEFAULT_VERSION_ID) {
			sb.append("vhref=\"");
			sb.append(versionIdHref);
			sb.append("\" ");
		}
	}

	@Override
	protected void appendXmlBodyHook(StringBuilder sb, int indentLevel) {
		super.appendXmlBodyHook(sb, indentLevel);
		
		// One nav label element per option, each on its own line indented with tabs, carrying the
		// option's href, vhref and, when set, a selected flag; the label text is entity-encoded.
		int len = options.length;
		for (int idx = 0; idx < len; idx++) {
			ListOption option = options[idx];
			String lbl = option.label;
			for (int j = 0; j < indentLevel; j++) {
				sb.append("\t");
			}
			sb.append("<nav:").append(XML_TAG_LABEL);
			sb.append(" href=\"");
			sb.append(option.nodeIdHref);
			sb.append("\"");
			sb.append(" vhref=\"");
			sb.append(option.versionIdHref);
			sb.append("\"");
			if (option.isTheSelectedOption) {
				sb.append(" selected=\"true\"");
			}
			sb.append(">");
			sb.append(XmlEntityEncoder.encodeEntities(lbl));
			sb.append("</nav:").append(XML_TAG_LABEL).append(">");
			sb.append("\n");
		}
	}

	/**
	 * A value that can't be parsed as an integer is ignored, and the current href or vhref is
	 * kept.
	 */
	public void addAttributesFromXml(Attributes atts) {
		super.addAttributesFromXml(atts);
		String hrefStr = atts.getValue("href");
		if (hrefStr != null) {
			try {
				nodeIdHref = Integer.parseInt(hrefStr);
			} catch (Exception e) {
			}
		}
		String vhrefStr = atts.getValue("vhref");
		if (vhrefStr != null) {
			try {
				versionIdHref = Integer.parseInt(vhrefStr);
			} catch (Exception e) {
			}
		}
	}

	public void addPropertyFromXml(String tag, String value, Attributes atts) {
		super.addPropertyFromXml(tag, value, atts);
		// Each label element read back appends one option built by addLabel from the element's
		// text.
		if (XML_TAG_LABEL.equals(tag)) {
			addLabel(value);
		}
	}
	
	public Component getRenderedPeer() {
		// The JList is built once under this component's lock, and later calls return the same
		// instance.
		if (peerList == null) {
			synchronized(this) {
				if (peerList == null) {
					peerList = new JList(options);
				}
			}
		}
		return peerList;
	}
	
	public String getImageName() {
	return "tool_dropdown.gif";
}

public String getCursorImageName() {
	return "cursor_dropdown.gif";
}

public String getDescription() {
	return "Drop down list";
}

public String getTypeId() {
	return getStaticTypeId();
}

public static String getStaticTypeId() {
	return "list";
}

	/**
	 * Return the horizontal corner radius in pixels if roundCorners is true as considered from
	 * the ownStyleElementBundle.
	 */
	public int getHorizontalRadius() {
		return ownStyleElementBundle.getHorizontalRadius();
	}
	
	/**
	 * Set the horizontal corner radius in pixels to the given amount.
	 */
	public void setHorizontalRadius(int horizontalRadius) {
		ownStyleElementBundle.setHorizontalRadius(horizontalRadius);
	}

	
	/**
	 * If true display the button with rounded corners.
	 * If false display the button with square corners.
	 * @return Returns the roundCorners.
	 */
	public boolean roundCorners() {
		return ownStyleElementBundle.roundCorners();
	}


	/**
	 * Sets the value of roundCorners.
	 * @param roundCorners The roundCorners to set.
	 */
	public void setRoundCorners(boolean roundCorners) {
		ownStyleElementBundle.setRoundCorners(roundCorners);
	}

	/**
	 * Return the vertical corner radius in pixels if roundCorners is true as considered from
	 * the ownStyleElementBundle.
	 */
	public int getVerticalRadius() {
		return ownStyleElementBundle.getVerticalRadius();
	}

	
	/**
	 * Set the vertical corner radius in pixels to the given amount.
	 */
	public void setVerticalRadius(int verticalRadius) {
		ownStyleElementBundle.setVerticalRadius(verticalRadius);
	}


	@Override
	protected void showLabelEditTextField(MouseEvent e) {
		/* Don't allow editing labels in place */
	}

	@Override
	public boolean mouseClicked(MouseEvent e, Graphics g, Dimension offsets) {

		// Acts as a toggle: if a popup is already open, the click only closes it.
		if (popupComponents.size() > 0) {
			obliteratePopupComponents();
			return true;
		}
		
		NodeGraphicsContext ctx = new NodeGraphicsContext(getNode());
		ListOption[] labels = getOptions(g);
		// With no options to show, the click goes to the superclass's handling.
		if (labels == NULL_LABELS || labels == null || labels.length == 0) {
			return super.mouseClicked(e, g, offsets);
		}
		OvPopupMenu popup = new OvPopupMenu(this);
		popup.setOffset(offsets);
		int len = labels.length;
		
		/* Do this once for the whole pass */
		Node n = ctx.getCurrentlyDrawnNode();
		
		for (int i = 0; i < len; i++) {
			// Copied into final locals so the anonymous listener below can capture them.
			final int nodeIdHref = labels[i].nodeIdHref; 
			final int versionIdHref = labels[i].versionIdHref;
			
			ListOption listOpt = labels[i].getClone();
			// The replaced text is written into a copy, so the option keeps its placeholders.
			listOpt.label = TextReplacements.doAllReplacements(listOpt.label, n, this);
			
			// Only options with a link get an action; the others are added with no listener.
			if (nodeIdHref != Node.NULL_NODE_ID) {
				ActionListener al = new ActionListener() {
					public void actionPerformed(ActionEvent ae) {
						// The target is looked up at click time: a section opens its first page if
						// it has one, and a missing node shows a statement and stops.
						Node newNodeToDisplay = NavMaker.getModel().getNodeForId(nodeIdHref);
						if (newNodeToDisplay instanceof SectionNode) {
							PageNode pn =
									((SectionNode) newNodeToDisplay).getFirstPageNode();
							if (pn != null) {
								newNodeToDisplay = pn;
							}
						}
						if (newNodeToDisplay == null) {
							ConfirmMediator cm = new ConfirmMediator();
							cm.showStatement(ConfirmMediator.CONFIRM_KEY_NO_LINK_TO_DELETED_NODE);
							return;
						}
						Node selNode = newNodeToDisplay;
						NavMaker.getDocument().setSelectedNode(newNodeToDisplay);
						LayoutVersion oldLv = selNode.getCurrentLayoutVersion();
						LayoutVersion newLv =
								selNode.getLayoutVersionById(versionIdHref);
						// The version switch is applied by calling redo on the edit directly.
						SwitchVersionEdit sve = new SwitchVersionEdit(selNode, oldLv, newLv);
						sve.redo();
					}			
				};
				popup.add(listOpt, al);
			} else {
				popup.add(listOpt);
			}
		}
		
		ClickThruJPanel activeComponent =
				ClickThruContainer.getInstance().getActiveComponent();
		// The popup opens at the component's on-screen offset, just below its height, and as wide
		// as the component.
		int popupX = offsets.width;
		int popupY = offsets.height + getHeight(g, ctx);
		popup.show(activeComponent, popupX, popupY, getWidth(g, ctx));
		// Recorded so that the next click, or obliteratePopupComponents, can remove it.
		popupComponents.add(popup);
		return true;
	}
	
	
	/**
	 * Popups open for this list; while it isn't empty, the next mouseClicked closes them instead
	 * of opening another.
	 */
	private List<OvPopupComponent> popupComponents = new ArrayList<OvPopupComponent>();
	
	public List<OvPopupComponent> getPopupComponents() { return popupComponents; }
	
	public void removePopupComponent(OvPopupComponent ovc) {
		if (popupComponents.contains(ovc)) {
			popupComponents.remove(ovc);
		}
	}
	
	public void obliteratePopupComponents() {
		// Loops over a copy so the loop keeps working even if removeAndDestroy changes
		// popupComponents.
		Iterator<OvPopupComponent> iter = new ArrayList<OvPopupComponent>(popupComponents).iterator();
		while (iter.hasNext()) {
			OvPopupComponent ovpc = iter.next();
			ovpc.removeAndDestroy();
		}
	}

	/**
	 * Copy the class-specific properties (the options) into the given copy.
	 */
	protected void copyProperties(OvComponent copy) {
		// Options are cloned one by one so the copy and the original never share ListOption
		// objects.
		super.copyProperties(copy);
		OvList copyList = (OvList) copy;
		
		int len = options.length;
		ListOption[] copyLabels = new ListOption[len];
		for (int i = 0; i < len; i++) {
			ListOption lo = options[i];
			ListOption newLo = lo.getClone();
			copyLabels[i] = newLo;
		}
		copyList.options = copyLabels;
	}
	
	public Dimension getAutosize(Graphics g, NodeGraphicsContext ctx) {
		// Without a Graphics, the size cannot be measured, so the last size computed with one is
		// returned.
		if (g == null) {
			return new Dimension(lastKnownAutoWidth, lastKnownAutoHeight);
		}
		FontMetrics fm = g.getFontMetrics(getDrawnFont(g));
		String txt = getTextWithReplacements(g, ctx);
		Rectangle2D rect2 = fm.getStringBounds(txt, (Graphics2D) g);
		int aw = (int) rect2.getWidth();
		int ah = (int) rect2.getHeight();
		// Text bounds plus padding and border on each side, then room for the arrow; for 50x12
		// text with padding 2 and border 1, pad is 3, giving 56x18, then an arrow allowance of 18
		// - 4 = 14, so the width becomes 56 + 14 + 6 + 1 = 77.
		aw += (getPadding(g) + getDrawnBorderWidth(g)) * 2;
		ah += (getPadding(g) + getDrawnBorderWidth(g)) * 2;
		
		/* Add in width for the arrow */
		int arrowWidth = ah - (arrowHeightSubtractor / 2);
		int pad = getPadding(g) + getDrawnBorderWidth(g);
		aw += arrowWidth + (2 * pad) + 1;
		
		// Cached so that calls made without a Graphics can still return a size.
		lastKnownAutoWidth = aw;
		lastKnownAutoHeight = ah;
		return new Dimension(aw, ah);
	}
}

/*
 * Provides a tabbed-pane widget for the page layout editor: a row of labelled tabs drawn above a
 * body that holds its own set of contained components. The tab list is an array of ListOption
 * entries whose label, link target and selected flag drive drawing, HTML export, XML output, link
 * hit-testing and click navigation. Each of these paths sizes a tab the same way, as label width
 * plus twice the padding plus the border width, and shifts the body down by the strip height from
 * calculateTabsHeight. Version and graphics one-offs can replace the stored tab list and font when
 * read through the getters. Property editing calls prepareEditorsHook before savePropertiesHook,
 * and inline editing lays a LayoutComponentEditPanel over the body.
 */
package com.obnedor.clink.screenbuilder.widgets.containers;

import com.obnedor.clink.NavMaker;
import com.obnedor.clink.confirm.ConfirmMediator;
import com.obnedor.clink.document.LayoutComponents;
import com.obnedor.clink.document.LayoutVersion;
import com.obnedor.clink.document.Node;
import com.obnedor.clink.document.PageNode;
import com.obnedor.clink.document.SectionNode;
import com.obnedor.clink.edits.SwitchVersionEdit;
import com.obnedor.clink.edits.pagelayout.properties.TabsPropertyEdit;
import com.obnedor.clink.gui.AppStatusBar;
import com.obnedor.clink.gui.NodeGraphicsContext;
import com.obnedor.clink.gui.NodeWidgetCanvas;
import com.obnedor.clink.gui.pagelayout.PageLayoutPanel;
import com.obnedor.clink.gui.pagelayout.PropertyEditorField;
import com.obnedor.clink.gui.pagelayout.listoption.OptionsComponent;
import com.obnedor.clink.screenbuilder.LayoutComponentEditPanel;
import com.obnedor.clink.screenbuilder.oneoff.OneOffChange;
import com.obnedor.clink.screenbuilder.styles.Style;
import com.obnedor.clink.screenbuilder.widgets.InlineEditableComponent;
import com.obnedor.clink.screenbuilder.widgets.MultiListOptionComponent;
import com.obnedor.clink.screenbuilder.widgets.OvComponent;
import com.obnedor.clink.screenbuilder.widgets.OvComponentFactory;
import com.obnedor.clink.screenbuilder.widgets.OvCompositeComponent;
import com.obnedor.clink.screenbuilder.widgets.OvGrouping;
import com.obnedor.clink.screenbuilder.widgets.paints.button.ComponentButtonPainterManager;
import com.obnedor.clink.screenbuilder.widgets.util.ListOption;
import com.obnedor.clink.sitestructure.ExportStructureOptions;
import com.obnedor.util.XmlEntityEncoder;

import java.awt.Color;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.Shape;
import java.awt.Stroke;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseEvent;
import java.awt.geom.AffineTransform;
import java.awt.geom.GeneralPath;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.swing.undo.CompoundEdit;

import org.xml.sax.Attributes;

public class OvTabbedPane extends OvContainer implements InlineEditableComponent, MultiListOptionComponent {

	private static final long serialVersionUID = 1327469987147645036L;
	
	/***************************
	 * Constants
	 ***************************/
	public static final String XML_TAG_LABEL = "label";
	/**
	 * Shared zero-length array used as the empty tab list, so the tabs field never needs a null
	 * check after setTabs.
	 */
	public static final ListOption[] NULL_LABELS = new ListOption[0];
	
	/***************************
	 * Fields
	 ***************************/

	private final ListOption[] INITIAL_LABELS = 
		new ListOption[] {new ListOption(getDescription(), true)};
	
	/**
	 * Stored tab list. It is what appendXmlBodyHook writes, while the getters may return a version
	 * or graphics one-off in its place. It starts empty and only handlePostPlacement, setTabs and
	 * addOption replace it.
	 */
	private ListOption[] tabs = NULL_LABELS;
	
	/**
	 * Live only between prepareEditorsHook, which creates it, and savePropertiesHook, which reads
	 * it and then sets it back to null.
	 */
	private OptionsComponent tabsComponent;
	/**
	 * Non-null only while an inline editor is open; show and enable create it and hideInlineEditor
	 * clears it.
	 */
	protected LayoutComponentEditPanel inlineEditor;

	
	/***************************
	 * Constructors
	 ***************************/
	
	public OvTabbedPane() {
		super();
		init();
	}
	
	/**
	 * Unlike the no-arg constructor, this one does not call init, so the 250 by 200 default size
	 * and canvas are not applied here.
	 */
	public OvTabbedPane(Integer id) {
		super(id);
	}

	/**
	 * Goes through the overridden setWidth and setHeight, which already size the child canvas, and
	 * then sets the canvas size again directly.
	 */
	private void init() {
		setWidth(250);
		setHeight(200);
		getLayoutComponents().setCanvasWidth(250);
		getLayoutComponents().setCanvasHeight(200);
	}
	
	/***************************
	 * Structure Management
	 ***************************/
	
	protected void prepareEditorsHook(List<PropertyEditorField> propertyEditorList) {

		// A fresh editor is built every time the property panel is prepared. The tabs are cloned
		// into it so that edits made in the panel do not touch the live list until they are saved.
		tabsComponent = OvComponentFactory.newOptionsComponent();
		int len = tabs.length;
		ListOption[] tmpOptions = new ListOption[len];
		for (int i=0; i < len; i++) {
			tmpOptions[i] = tabs[i].getClone();
		}
		tabsComponent.setOptions(tmpOptions);
		PropertyEditorField pef = new PropertyEditorField("Tabs", tabsComponent);
		pef.setStretchEditorHorizontally(true);
		propertyEditorList.add(pef);
		
		// The tabs editor is added to the list before the superclass editors, so it appears ahead
		// of them in the panel.
		super.prepareEditorsHook(propertyEditorList);
		
		tabsComponent.addOptionSelectionListener(new OptionsComponent.OptionSelectionListener() {
			public void newOptionSelected(ListOption option) {
			}			
		});

	}
	
	
	protected void savePropertiesHook(CompoundEdit cEdit) {
		super.savePropertiesHook(cEdit);
		
		// Commits any edit still pending in the options editor before its options are read. The
		// new list is applied through a TabsPropertyEdit inside the compound edit instead of by
		// setting the field directly.
		tabsComponent.finishEdits();
		ListOption[] options = tabsComponent.getOptions();
		
		TabsPropertyEdit tpe = new TabsPropertyEdit(this, options);
		cEdit.addEdit(tpe);
		
		// Drops the editor so that a later prepareEditorsHook starts from the current tabs.
		tabsComponent = null;
		
	}
	
	public void handlePostPlacement() {
		// A newly placed pane gets a single selected tab labelled with getDescription(), which is
		// "Tabs".
		tabs = INITIAL_LABELS;
	}
	
	public void addOption(ListOption option) {
		// The tabs field is normally NULL_LABELS, not null, so appending usually goes through the
		// copy branch. For example, two tabs become a new array of three with the option at index
		// 2.
		if (tabs == null)  {
			tabs = new ListOption[] {option};
		} else {
			int len = tabs.length;
			ListOption[] tmp = new ListOption[len+1];
			System.arraycopy(tabs, 0, tmp, 0, len);
			tmp[len] = option;
			tabs = tmp;
		}
		
	}
	
	public void setTabs(ListOption[] ss) {
		// Null maps to the shared empty array, which keeps every loop over the tabs field safe.
		if (ss == null) {
			tabs = NULL_LABELS;
		} else {
			tabs = ss;
		}
	}
	
	public ListOption[] getTabs() {
		ListOption[] lo = tabs;
		// A list-options one-off for the current version takes precedence over the stored tabs.
		Object o = getVersionOneOffForKey(OneOffChange.CHANGE_KEY_LIST_OPTIONS);
		if (o != null) {
			lo = (ListOption[])o;
		}
		return lo;
	}
	
	public String getTopTab() {
		// Reads index 0 of the list in effect, so that list must hold at least one tab.
		return getTabs()[0].label;
	}
	
	public ListOption[] getTabs(Graphics g) {
		// Lookup order: a one-off bound to this Graphics first, then the version one-off and the
		// stored tabs through getTabs().
		ListOption[] opts = 
			(ListOption[])getOneOffObjectForGraphics(OneOffChange.CHANGE_KEY_LIST_OPTIONS, g);
		if (opts == null) {
			return getTabs();
		} else {
			return opts;
		}
	}
	
	public ListOption[] getOptions() {
		return getTabs();
	}
	
	@Override
	public void appendHtml(StringBuilder sb, int indentLevel, int xOffset, int yOffset,
			Graphics g, NodeGraphicsContext ctx, ExportStructureOptions exportOpts) {
		
		int tabsHeight = calculateTabsHeight(g, ctx);
		int pad = getPadding(g);
		
		Font font = getDrawnFont(g);
		Color bgColor = getDrawnBackgroundColor(g);
		Color fgColor = getDrawnForegroundColor(g);
		Color borderColor = getDrawnBorderColor(g);
		int borderWidth = getDrawnBorderWidth(g);
		
		// Outer div places the whole pane absolutely. The tab spans and the scrolling body follow
		// inside it in normal flow.
		sb.append("<div style=\"");
		sb.append("position:absolute;left:");
		sb.append(getX(g) + xOffset);
		sb.append("px;top:");
		sb.append(getY(g) + yOffset);
		sb.append("px;width:");
		sb.append(Math.abs(getWidth(g,ctx)));
		sb.append("px;height:");
		sb.append(getHeight(g,ctx));
		sb.append("px;");

		//finally
		sb.append("\">");
		
		ListOption[] lo = getTabs(g);
		int x = 0;
		for (ListOption option : lo) {
			String label = option.label;
		    
			// Each span after the first is pulled left by one border width per preceding tab so
			// that neighbouring borders overlap. With a border of 2, the third tab gets left:-4px.
			sb.append("<span style=\"position:relative;left:-").append(borderWidth * x).append("px;"); 
			sb.append("line-height:");
			// Line height equals the span height, which centres the label vertically in a strip of
			// tabsHeight plus the padding on both sides.
			sb.append(tabsHeight + pad * 2).append("px;");
			sb.append("height:");
			sb.append(tabsHeight + pad * 2).append("px;");
			boolean doBorder = 
				appendColorStyle(borderColor, "border-color", sb);
			if (doBorder) {
				sb.append("border-style:solid;");
				sb.append("border-width:").append(borderWidth).append("px;");
				// The selected tab loses its bottom border so that it runs into the body below,
				// whose top border is also left off.
				if (option.isTheSelectedOption)
					sb.append("border-bottom:none;");
			}
			sb.append("vertical-align:bottom;");
			
			appendFontStyle(font, "font", sb);
			appendColorStyle(bgColor, "background-color", sb);
			appendColorStyle(fgColor, "color", sb);
			
			sb.append("\"");
	
			// A linked tab navigates through a getloc call in its onclick handler; a tab whose
			// nodeIdHref is NULL_NODE_ID gets no handler.
			int nodeIdHref = option.nodeIdHref;
			if (nodeIdHref != Node.NULL_NODE_ID) {
				int verIdHref = option.versionIdHref;
	
				sb.append(" title=\"link\" onclick=\"getloc('");
				sb.append(makeHtmlHref(nodeIdHref, verIdHref, indentLevel));
				sb.append("');return true;\"");
			}
			
			sb.append(">");
			
			
			// The label is entity-encoded before it goes into the HTML text.
			sb.append("<label style=\"padding:").append(pad).append("px;\">").append(XmlEntityEncoder.encodeEntities(label)).append("</label></span>");
			
			x+=1;
		}
		
		///----------
		
		sb.append("<div style=\"overflow:scroll;");
		// Body height is the pane height minus the tab strip, set by the override further down.
		appendHtmlStylePositioning(sb, xOffset, yOffset, g, ctx);
		
		//STYLE
		Style style =  getAssignedStyle(g);
		// Without an assigned style, colours and a border without its top edge are written inline;
		// with a style, the style attribute is closed and a CSS class is added instead.
		if (style == null) {

			appendColorStyle(bgColor, "background-color", sb);
			appendColorStyle(fgColor, "color", sb);

			boolean doBorder = 
				appendColorStyle(borderColor, "border-color", sb);
			if (doBorder) {
				sb.append("border-style:solid;");
				sb.append("border-top:none;");
				sb.append("border-width:").append(borderWidth).append("px;");
			}
		} else {
			sb.append("\" ");
			appendStyleCssClass(sb, style);
		}
			
		//finally
			
		int nodeIdHref = getNodeIdHref(1, 1, g, ctx);
		// The lookup uses pane point (1,1). After the tab height is taken off, children are tested
		// above their own origin, so unless one of them claims that point the answer usually comes
		// from the first tab's rectangle.
		if (nodeIdHref != Node.NULL_NODE_ID) {
			int verIdHref = getVersionIdHref(1, 1, g, ctx);

			sb.append("\" onChange=\"getloc('");
			sb.append(makeHtmlHref(nodeIdHref, verIdHref, indentLevel));
			sb.append("');return true;");
		}
			
		sb.append("\" id=\"");
		sb.append(makeHtmlId());
		sb.append("\">");
		
		
		// Children are written with zero offsets because their positions are taken relative to the
		// body div that contains them.
		Iterator<OvComponent> iter = getLayoutComponents().getAllComponentIterator();
		while (iter.hasNext()) {
			OvComponent ovc = iter.next();
			ovc.appendHtml(sb, indentLevel, 0, 0, g, ctx, exportOpts);
		}
		
		sb.append("</div>");
		///----------
		sb.append("</div>");
	}
	
	
	

	
	@Override
	protected void appendHtmlStylePositioning(StringBuilder sb, int xOffset, int yOffset,
			Graphics g, NodeGraphicsContext ctx) {		
		
		int tabsHeight = calculateTabsHeight(g, ctx);

		sb.append("width:");
		sb.append(Math.abs(getWidth(g,ctx)));
		sb.append("px;");

		sb.append("height:");
		// Subtracting the strip height keeps the tabs and the body inside the pane's total height.
		sb.append(Math.abs(getHeight(g,ctx))-tabsHeight);
		sb.append("px;");
		
		//finally
		if (!isVisible(g)) {
			sb.append("display:none;");
		}
		
	}
	
	
	@Override
	public String getCursorImageName() {
		return "cursor_tabs.gif";
	}
	
	@Override
	public String getDescription() {
		return "Tabs";
	}
	
	@Override
	public String getImageName() {
		return "tool_tabs.gif";
	}

	public String getTypeId() {
		return getStaticTypeId();
	}
	public static String getStaticTypeId() {
		return "tabs";
	}

	@Override
	public void cleanUp() {
		getLayoutComponents().cleanUpAllComponents();
		super.cleanUp();
	}
	
	@Override
	public void dirtyUp() {
		getLayoutComponents().dirtyUpAllComponents();
		super.dirtyUp();
	}

	
	@Override
	public void addHrefRectangles(List<Rectangle> rectList, 
			Map<Rectangle, NodeWidgetCanvas.NodeVersionHref> rectToHrefMap,
			Map<Rectangle, OvComponent> rectToComponentMap, 
			int xOffset, int yOffset,
			Graphics g, NodeGraphicsContext ctx) {
		
		// The contained components are shifted down by the strip height because they are drawn
		// below the tabs.
		int tabH = calculateTabsHeight(g, ctx);

		//do yourself
		super.addHrefRectangles(rectList, rectToHrefMap, rectToComponentMap, 
				xOffset, yOffset, g, ctx);
		// addContainedComponentsToMap adds the pane's own x and y to these offsets.
		addContainedComponentsToMap(rectList, rectToHrefMap, rectToComponentMap, 
				xOffset, yOffset + tabH, g, ctx);
		
		//do tabs
		int myX = getX(g) + xOffset;
		int myY = getY(g) + yOffset;
		int pad = getPadding(g);
		int borderWidth = getDrawnBorderWidth(g);
		
		int tabsHeight = calculateTabsHeight(g, ctx);
			
		FontMetrics fm = g.getFontMetrics(getDrawnFont(g));
		int hPointer = myX;
		ListOption[] los = getTabs(g);
		for (ListOption lo : los) {

			NodeWidgetCanvas.NodeVersionHref nodeVersionHref = 
				new NodeWidgetCanvas.NodeVersionHref(lo.nodeIdHref, lo.versionIdHref);

			String label = lo.label;
						
			int strWidth = fm.stringWidth(label);
			int rectWidth = pad * 2 + borderWidth + strWidth;
			Rectangle rect = new Rectangle(hPointer, myY, rectWidth, tabsHeight);
			// Tab rectangles go to the front of the list, ahead of the pane's own and the
			// children's rectangles added above. Each tab is 2*pad plus the border width plus the
			// label width, so pad 4, border 2 and a 30px label give 40.
			rectList.add(0, rect);
			rectToHrefMap.put(rect, nodeVersionHref);
			rectToComponentMap.put(rect, this);
			hPointer+=rectWidth;

		}
	}
	
	private void addContainedComponentsToMap(List<Rectangle> rectList, 
			Map<Rectangle, NodeWidgetCanvas.NodeVersionHref> rectToHrefMap,
			Map<Rectangle, OvComponent> rectToComponentMap, 
			int offsetX, int offsetY,
			Graphics g, NodeGraphicsContext ctx) {
		// Children keep coordinates relative to the pane, so the pane origin is added here to get
		// absolute positions.
		offsetX+=getX(g);
		offsetY+=getY(g);
		
		LayoutComponents lc = getLayoutComponents();
		// Groupings are visited before ungrouped components. After each one contributes its
		// rectangles, its graphics one-offs are cleared.
		Iterator<OvGrouping> iter = lc.getGroupingIterator();
		while (iter.hasNext()) {
			OvComponent component = (OvComponent)iter.next();
			component.addHrefRectangles(rectList, rectToHrefMap, rectToComponentMap,
					offsetX, offsetY, g, ctx);
			component.clearOneOffsToGraphics(g);
		}
		Iterator<OvComponent> iter2 = lc.getComponentIterator();
		while (iter2.hasNext()) {
			OvComponent component = iter2.next();
			component.addHrefRectangles(rectList, rectToHrefMap, rectToComponentMap,
					offsetX, offsetY, g, ctx);
			component.clearOneOffsToGraphics(g);
		}
	}

	public int getNodeIdHref(int clickX, int clickY,
		                     java.awt.Graphics g, NodeGraphicsContext ctx) {
		//check contained components
		int tabsHeight = calculateTabsHeight(g, ctx);
		// Converts the click to body coordinates. With a strip height of 20, a click at (30,50) is
		// tested against the children at (30,30).
		clickY -= tabsHeight;
		
		int retVal = Node.NULL_NODE_ID;
		
		LayoutComponents lc = getLayoutComponents();
		Iterator<OvComponent> iter = lc.getAllComponentIterator();
		while (iter.hasNext()) {
			OvComponent comp = iter.next();
			
			if (comp.containsPoint(clickX, clickY, g, ctx)) {
				
				int compIdHref;
				
				// Composites receive the click relative to their own origin; simple components
				// receive it in body coordinates.
				if (comp instanceof OvCompositeComponent) {
					compIdHref = comp.getNodeIdHref(clickX - comp.getX(g), clickY - comp.getY(g), g, ctx);
				} else {
					compIdHref = comp.getNodeIdHref(clickX, clickY, g, ctx);						
				}
				if (compIdHref != Node.NULL_NODE_ID) {
					retVal = compIdHref;
					break;					
				} 
			}
		}
		
		// Restores pane coordinates for the tab lookup and the superclass, which both measure from
		// the top of the strip.
		clickY += tabsHeight;
		
		//GEOMETRY
		if (retVal == Node.NULL_NODE_ID) {
			// The tab strip is consulted only when no child supplied a link, and the superclass
			// only after that.
			ListOption tab = tabAt(clickX, clickY, tabsHeight, g);
			if (tab != null) {
				retVal = tab.nodeIdHref;
			}
		}
		
		//AS LAST RESORT, CALL ancestor
		if (retVal == Node.NULL_NODE_ID) {
			retVal = super.getNodeIdHref(clickX, clickY, g, ctx);
		}
		//finally
		return retVal;
	}

	public int getNodeIdHref(int clickX, int clickY) {
		// This variant has no Graphics, so the strip height is measured with the status bar's
		// dummy graphics, and no tab lookup is done.
		int tabsHeight = calculateTabsHeight();
		clickY -= tabsHeight;
		
		
		int retVal = Node.NULL_NODE_ID;
		
		LayoutComponents lc = getLayoutComponents();
		Iterator<OvComponent> iter = lc.getAllComponentIterator();
		while (iter.hasNext()) {
			OvComponent comp = iter.next();
			
			if (comp.containsPoint(clickX, clickY)) {

				int compIdHref;
				
				if (comp instanceof OvCompositeComponent) {
					compIdHref = comp.getNodeIdHref(clickX - comp.getX(), clickY - comp.getY());
				} else {
					compIdHref = comp.getNodeIdHref(clickX, clickY);						
				}
				if (compIdHref != Node.NULL_NODE_ID) {
					retVal = compIdHref;
					break;					
				} 
			}
		}
		
		clickY += tabsHeight;
		
		//AS LAST RESORT, CALL ancestor
		if (retVal == Node.NULL_NODE_ID) {
			retVal = super.getNodeIdHref(clickX, clickY);
		}
		//finally
		return retVal;
	}
	
	/**
	 * The tab whose rectangle in the tab strip holds the point, given in pane coordinates, or null.
	 */
	private ListOption tabAt(int clickX, int clickY, int tabsHeight, Graphics g) {
		// Walks the tabs from x 0, advancing by each tab's width, with the same width rule as
		// drawing; the first rectangle holding the point wins.
		int pad = getPadding(g);
		int borderWidth = getDrawnBorderWidth(g);
		FontMetrics fm = g.getFontMetrics(getDrawnFont(g));
		int hPointer = 0;
		for (ListOption lo : getTabs(g)) {
			int rectWidth = pad * 2 + borderWidth + fm.stringWidth(lo.label);
			if (new Rectangle(hPointer, 0, rectWidth, tabsHeight).contains(clickX, clickY)) {
				return lo;
			}
			hPointer += rectWidth;
		}
		return null;
	}

	public int getVersionIdHref(int clickX, int clickY,
            					java.awt.Graphics g, NodeGraphicsContext ctx) {
		int tabsHeight = calculateTabsHeight(g, ctx);
		clickY -= tabsHeight;
		
		
		// DEFAULT_VERSION_ID counts as "no answer", so any child returning it lets the search move
		// on.
		int retVal = LayoutVersion.DEFAULT_VERSION_ID;
		LayoutComponents lc = getLayoutComponents();
		Iterator<OvComponent> iter = lc.getAllComponentIterator();
		while (iter.hasNext()) {
			OvComponent comp = iter.next();
			
			if (comp.containsPoint(clickX, clickY, g, ctx)) {
				int verIdHref;
				if (comp instanceof OvCompositeComponent) {
					verIdHref = 
						comp.getVersionIdHref(clickX - comp.getX(g), clickY - comp.getY(g), g, ctx);
				} else {
					verIdHref = comp.getVersionIdHref(clickX, clickY, g, ctx);
				}
				if (verIdHref != LayoutVersion.DEFAULT_VERSION_ID) {
					retVal = verIdHref;
					break;
				} 

			}
			
		}

		clickY += tabsHeight;
		//GEOMETRY
		if (retVal == LayoutVersion.DEFAULT_VERSION_ID) {
			ListOption tab = tabAt(clickX, clickY, tabsHeight, g);
			// A tab's version is returned only when the tab also links to a node, and it is
			// returned at once instead of through retVal.
			if (tab != null && tab.nodeIdHref != Node.NULL_NODE_ID) {
				return tab.versionIdHref;
			}
		}
		//AS LAST RESORT, CALL ancestor
		if (retVal == LayoutVersion.DEFAULT_VERSION_ID) {
			retVal = super.getVersionIdHref(clickX, clickY, g, ctx);
		}
		
		//finally
		return retVal;
	}

	/**
	 * Unlike the Graphics variant, children are tested at the point as given, with no strip height
	 * removed, and no tab lookup is done.
	 */
	public int getVersionIdHref(int clickX, int clickY) {
		int retVal = LayoutVersion.DEFAULT_VERSION_ID;
		LayoutComponents lc = getLayoutComponents();
		Iterator<OvComponent> iter = lc.getAllComponentIterator();
		while (iter.hasNext()) {
			OvComponent comp = iter.next();
			
			if (comp.containsPoint(clickX, clickY)) {
				int verIdHref;
				if (comp instanceof OvCompositeComponent) {
					verIdHref = 
						comp.getVersionIdHref(clickX - comp.getX(), clickY - comp.getY());
				} else {
					verIdHref = comp.getVersionIdHref(clickX, clickY);
				}
				if (verIdHref != LayoutVersion.DEFAULT_VERSION_ID) {
					retVal = verIdHref;
					break;
				} 

			}
			
		}
		
		if (retVal == LayoutVersion.DEFAULT_VERSION_ID) {
			retVal = super.getVersionIdHref(clickX, clickY);
		}
		
		return retVal;
	}
	
	public boolean mouseClicked(MouseEvent e, Graphics g, Dimension offsets) {
		boolean retVal = false;

		int clickX = e.getX();
		int clickY = e.getY();

		// A fresh context for this pane's node is built because the click path has none passed in.
		NodeGraphicsContext ctx = new NodeGraphicsContext(getNode());
		int tabsHeight = calculateTabsHeight(g, ctx);
		
		LayoutComponents lc = getLayoutComponents();
		Iterator<OvComponent> iter = lc.getAllComponentIterator();
		// Stops at the first child that reports the click as handled. Each child receives the
		// accumulated offsets of every pane it is nested in.
		while (iter.hasNext() && !retVal) {
			OvComponent comp = iter.next();
			
			if (comp.containsPoint(clickX, clickY - tabsHeight, g, ctx)) {
				Dimension newOffsets = new Dimension(offsets.width + comp.getX(g), offsets.height + comp.getY(g));
				retVal = comp.mouseClicked(e, g, newOffsets);
			}
		}
		if (!retVal) {
			
			//GEOMETRY
			int pad = getPadding(g);
			int borderWidth = getDrawnBorderWidth(g);
			
			FontMetrics fm = g.getFontMetrics(getDrawnFont(g));
			int hPointer = 0;
			ListOption[] los = getTabs(g);
			for (ListOption lo : los) {
				String label = lo.label;
							
				int strWidth = fm.stringWidth(label);
				int rectWidth = pad * 2 + borderWidth + strWidth;
				Rectangle rect = new Rectangle(hPointer, 0, rectWidth, tabsHeight);
				if (rect.contains(clickX, clickY)) {
					int nodeIdHref = lo.nodeIdHref;
					int versionIdHref = lo.versionIdHref;
					//---
					if (nodeIdHref != Node.NULL_NODE_ID) {
										
						// A tab linked to a section opens the section's first page when it has
						// one.
						Node newNodeToDisplay = NavMaker.getModel().getNodeForId(nodeIdHref);
						if (newNodeToDisplay instanceof SectionNode) {
							PageNode pn = ((SectionNode)newNodeToDisplay).getFirstPageNode();
							if (pn != null) newNodeToDisplay = pn;
						}
						// A link to a node that no longer exists shows a notice and reports the
						// click as not handled.
						if (newNodeToDisplay == null) {
							new ConfirmMediator().showStatement(ConfirmMediator.CONFIRM_KEY_NO_LINK_TO_DELETED_NODE);
							return false;						
						}
						Node selNode = newNodeToDisplay;
						NavMaker.getDocument().setSelectedNode(newNodeToDisplay);
	
						LayoutVersion oldLv = selNode.getCurrentLayoutVersion();
						LayoutVersion newLv = selNode.getLayoutVersionById(versionIdHref);
						// The version switch is applied at once by calling redo on the edit. The
						// method then returns true, which is the only way a tab click reports as
						// handled.
						new SwitchVersionEdit(selNode, oldLv, newLv).redo();			

						return true;
					}

				}
				hPointer+=rectWidth;

			}
			
		}

		return retVal;
	}
	
	@Override
	public void mouseMultiClicked(MouseEvent e) {
		// Only an exact double click opens the inline editor; other multi-click counts are
		// ignored.
		if (e.getClickCount() == 2) {
			enableInlineEditing();
			return;
		}
	}
	
	public void setCurrVersion(LayoutVersion lv) {
		super.setCurrVersion(lv);
		// The children and any open inline editor follow the pane onto the same layout version.
		getLayoutComponents().setCurrentLayoutVersion(lv);
		if (inlineEditor != null) {
			inlineEditor.setCurrentLayoutVersion(lv);
		}
	}
	
	protected void render(Graphics g, NodeGraphicsContext ctx) {
		Graphics2D g2 = (Graphics2D)g;
	
		int myX = getX(g);
		int myY = getY(g);
		
		int myW = getWidth(g, ctx);
		int myH = getHeight(g, ctx);
		int tabsHeight = calculateTabsHeight(g2, ctx);
		int pad = getPadding(g2);
	
		Color fgColor = getDrawnForegroundColor(g);
		Color bgColor = getDrawnBackgroundColor(g);
		Color borderColor = getDrawnBorderColor(g);
		Stroke borderStroke = getDrawnBorderWidthStroke(g);
		int borderWidth = getDrawnBorderWidth(g2);
		
		//--
		
		//Background
		
		g.setColor(bgColor); 
		// The background and border cover only the body, from the bottom of the strip down; the
		// tabs draw their own background.
		g.fillRect(myX,myY+tabsHeight,myW,myH-tabsHeight);

		//Border
		
		g.setColor(borderColor); 
		Stroke stroke = g2.getStroke();
		g2.setStroke(borderStroke);
		g.drawRect(myX,myY+tabsHeight,myW,myH-tabsHeight);
		
		g2.setStroke(stroke);

		AffineTransform oldTransform = g2.getTransform();
		
		//restrict drawing to inside of Shape
		g2.translate(getX(g), getY(g));
		// The clip is the pane rectangle, intersected with any clip already set, so children
		// cannot paint outside the pane.
		Shape oldClip = g2.getClip();
		Rectangle newClip = new Rectangle(0, 0, getWidth(g, ctx), getHeight(g, ctx)); 
		if (g2.getClipBounds() != null) {
			newClip = newClip.intersection(g2.getClipBounds());
		}
		g2.setClip(newClip);
		
		LayoutComponents lc = getLayoutComponents();
		// A second translation by the strip height puts the children's origin at the top of the
		// body.
		g2.translate(0,tabsHeight);
		lc.drawComponents(g2, ctx);
		g2.translate(0,0-tabsHeight);
		
		//restore old clip
		g2.setClip(oldClip);
	
		// Restoring the saved transform undoes both translations, so the tabs below are drawn in
		// the caller's coordinates.
		g2.setTransform(oldTransform);
		
		Font font = getDrawnFont(g2);
		g.setFont(font);
		
		//Tabs
		int hPointer = myX;
		FontMetrics fm = g2.getFontMetrics();
		// The baseline sits one padding, the font descent and half the border above the bottom of
		// the strip. With myY 0, tabsHeight 26, pad 4, descent 4 and border 2, it is 17.
		int baseline  = 
			myY + tabsHeight - pad - fm.getDescent() - borderWidth/2;
		ListOption[] lo = getTabs(g2);
		for (ListOption option : lo) {
			String label = option.label;
		    
			int strWidth = fm.stringWidth(label);
			
			// The selected tab's filled shape extends one border width downward, painting over the
			// body's top border line. Its outline is then redrawn without that extension.
			Shape sh = getTabShape(hPointer, myY, strWidth, pad, tabsHeight, borderWidth, 
					option.isTheSelectedOption ? borderWidth : 0);
			g2.setColor(bgColor);
			ComponentButtonPainterManager.getDefaultPainter().paint(sh, bgColor, this, g2, ctx);
			
			if (option.isTheSelectedOption) {
				sh = getTabShape(hPointer, myY, strWidth, pad, tabsHeight, borderWidth, 0);
			}
			
			g2.setColor(borderColor);
			g2.setStroke(borderStroke);
			g2.draw(sh);
			g2.setStroke(stroke);
			
			// The two advances add up to strWidth + 2*pad + borderWidth. With pad 4, border
			// 2 and a 30px label this is 40, the same width as the tab shape.
			hPointer += pad + (borderWidth/2);

			g2.setColor(fgColor);
			g.drawString(label, hPointer, baseline);
			hPointer += strWidth + pad + borderWidth - borderWidth/2;
			
		}
		
	}
	
	
	/**
	 * The path is left open along the bottom and has rounded top corners of 10px. Each corner
	 * curve uses the corner point for both control points.
	 */
	private Shape getTabShape(int x, int y, int strWidth, int pad, int tabsHeight, int borderWidth, int selectedBleed) {
		//now do tabShape
		int round = 10;
		
		// With y 0, tabsHeight 26, no bleed and border 2, the bottom edge is at 25, half a border
		// above the strip's base.
		int bottom = y + tabsHeight + selectedBleed - borderWidth/2;
		// Same width as the hit-test rectangles: pad 4, border 2 and a 30px label put the right
		// edge 40 past x.
		int right = x + strWidth + pad * 2 + borderWidth;  
		
		GeneralPath path = new GeneralPath();
		path.moveTo(x, bottom);
		path.lineTo(x, y+round);
		path.curveTo(x, y, x, y, x+round, y);
		path.lineTo(x + strWidth+pad*2 - round + borderWidth, y);
		path.curveTo(x+strWidth+pad*2 + borderWidth, y, x+strWidth+pad*2 + borderWidth, y, 
				right,  y+round);
		path.lineTo(right, bottom);

		return path;
		
	}
	
	
	/***************************
	 * Persistence
	 ***************************/

	protected void appendXmlAttsHook(StringBuilder sb) {
		super.appendXmlAttsHook(sb);
		
		// Pane-level links are written only when they differ from the defaults.
		// addAttributesFromXml reads the same attribute names back.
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

	protected void appendXmlBodyHook(StringBuilder sb, int indentLevel) {
		super.appendXmlBodyHook(sb, indentLevel);
		
		// Writes the stored tabs field, not getTabs(), so a version one-off list is not written
		// here.
		int len = tabs.length;
		for (int idx=0; idx < len; idx++) {
			ListOption option = tabs[idx];
			String lbl = option.label;
		
			for (int j=0; j < indentLevel; j++) sb.append("\t");
			sb.append("<nav:").append(XML_TAG_LABEL);
				sb.append(" href=\"");
				sb.append(option.nodeIdHref);
				sb.append("\"");

				// Both href and vhref are written for every tab, even when they hold the default
				// values. The selected flag is written only when it is true.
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
		// The contained components follow the label elements in the same body.
		getLayoutComponents().appendXml(sb, indentLevel, XML_TAG_CONTAINED_COMPONENTS);
		sb.append("\n");
	}


	@Override
	public void addAttributesFromXml(Attributes atts) {
		super.addAttributesFromXml(atts);
		
		String hrefStr = atts.getValue("href");
		// A value that fails to parse as an integer leaves the current field value unchanged.
		if (hrefStr != null) {
			try {
				nodeIdHref = Integer.parseInt(hrefStr);
			} catch (Exception ex) {}
		}		
		String vhrefStr = atts.getValue("vhref");
		if (vhrefStr != null) {
			try {
				versionIdHref = Integer.parseInt(vhrefStr);
			} catch (Exception ex) {}
		}		
		
	}
	
	public void addPropertyFromXml(String tag, String value, Attributes atts) {
		super.addPropertyFromXml(tag, value, atts);
	}
	
	
	protected void copyProperties(OvComponent copy) {
		super.copyProperties(copy);
		// The copy gets a cloned layout of the contained components, not the original's own
		// instance.
		OvTabbedPane copyScroller = (OvTabbedPane)copy;
		copyScroller.setLayoutComponents(getLayoutComponents().makeClone());
		// Reads through getOptions(), so a version one-off list is what gets copied. Each copied
		// tab is a clone of the original, appended to the copy's existing tabs.
		for (ListOption lopt : getOptions()) {
			copyScroller.addOption(lopt.getClone());
		}
	}

	
	public Font getDrawnFont() {
		// A font one-off for the current version overrides the style's font.
		Font f = getDrawnStyleElementBundle().getFont();
		Object o = getVersionOneOffForKey(OneOffChange.CHANGE_KEY_FONT);
		if (o != null) f = (Font)o;
		return f;
	}
	
	public Font getDrawnFont(Graphics g) {	
		// A graphics-bound one-off wins first; otherwise the style font applies, with the version
		// one-off replacing it when present.
		Font font = (Font)getOneOffObjectForGraphics(OneOffChange.CHANGE_KEY_FONT,g);
		if (font == null) {
			font = getDrawnStyleElementBundle(g).getFont();

			Object o = getVersionOneOffForKey(OneOffChange.CHANGE_KEY_FONT);
			if (o!= null) font = (Font)o;
			return font;
		} else {
			return font;
		}
	}
	
	/**
	 * The child canvas is kept the same size as the pane, so children are laid out against the
	 * pane's current bounds.
	 */
	public void setHeight(int height) {
		super.setHeight(height);
		getLayoutComponents().setCanvasHeight(height);
	}

	public void setWidth(int width) {
		super.setWidth(width);
		getLayoutComponents().setCanvasWidth(width);
	}

	public void setWidthAndHeight(int width, int height) {
		super.setWidthAndHeight(width, height);
		getLayoutComponents().setCanvasWidth(width);
		getLayoutComponents().setCanvasHeight(height);
	}
	
	/**
	 * The strip height is the font line height plus one border width and padding above and below.
	 * A line height of 16, border 2 and pad 4 give 26.
	 */
	public int calculateTabsHeight(Graphics g, NodeGraphicsContext ctx) {
		Font f = getDrawnFont(g);
		FontMetrics fm = g.getFontMetrics(f);
		int height = fm.getHeight();
		height += getDrawnBorderWidth(g);
		height += getPadding(g) * 2;
		return height;
	}
	public int calculateTabsHeight() {
		Font f = getDrawnFont();
		// The status bar's dummy graphics supply font metrics when no real Graphics is available.
		FontMetrics fm = AppStatusBar.getInstance().getDummyGraphics().getFontMetrics(f);
		int height = fm.getHeight();
		height += getDrawnBorderWidth();
		height += getPadding() * 2;
		return height;
	}

	public void resizeInlineEditor() {
		boundsChanged();
	}

	/**
	 * On key release, Enter and Escape both close the inline editor.
	 */
	protected KeyListener inlineEditorKeyListener = new KeyAdapter() {
		public void keyReleased(KeyEvent e) {
			
			
			int code = e.getKeyCode();
			
			if (code == KeyEvent.VK_ENTER) {
				hideInlineEditor();
			} else if (code == KeyEvent.VK_ESCAPE) {
				hideInlineEditor();
			}
			
		}
	};
	
	protected boolean inlineEditorShowing = false;

	private void resetInlineEditorBounds() {

		// The editor bounds are computed from the dummy graphics and a zoom factor of 1 when no
		// layout panel is active.
		Graphics g = AppStatusBar.getInstance().getDummyGraphics();
		NodeGraphicsContext ctx = new NodeGraphicsContext(getNode());
		PageLayoutPanel plp = PageLayoutPanel.getActivePageLayoutPanel();
		double zf = plp==null ? 1d : plp.getZoomFactor();
		ctx.setZoomFactor(zf);
		
		int tabsHeight = calculateTabsHeight(g, ctx);

		int myW=0, myH=0;
		if (isAutosize(g)) {
			Dimension d = getAutosize(g, ctx);
			myW = d.width;
			myH = d.height;
		} else {
			myW = getWidth(g, ctx);
			myH = getHeight(g, ctx);
		}
		// Size, position and strip height are scaled by the zoom factor. At zoom 1.5, a strip of
		// 20 becomes 30.
		myW = (int)(myW * zf);
		myH = (int)(myH * zf);
		
		int myX = (int)(getX(g) * zf);
		int myY = (int)(getY(g) * zf);
		
		int adjustedTabsHeight = (int)(tabsHeight * zf);
		
		// The editor sits 1px inside the pane's left and top edges, just below the scaled strip,
		// so it covers only the body.
		inlineEditor.setBounds(myX + 1, 
                myY + 1 + adjustedTabsHeight, 
                myW - 2, myH - adjustedTabsHeight);
		
	}

	
	/**
	 * Deselecting the pane closes the inline editor.
	 */
	protected void handleInlineEditorOnDeselect() {
		hideInlineEditor();
	}

	/**
	 * Requires an active layout panel, since the editor is added to it directly.
	 */
	protected void showInlineEditor() {
		
		PageLayoutPanel origPlp = PageLayoutPanel.getActivePageLayoutPanel();
		
		inlineEditor = new LayoutComponentEditPanel(getLayoutComponents());
		
		inlineEditor.addKeyListener(inlineEditorKeyListener);

		resetInlineEditorBounds();
		
		origPlp.add(inlineEditor);
		inlineEditor.setOn(true);
		inlineEditorShowing = true;				
		inlineEditor.requestFocus();		
	}


	protected void hideInlineEditor() {
		// Requires an open editor. It is removed from its parent and the pane repainted only if it
		// is still attached.
		inlineEditor.setOn(false);
		
		Container container = inlineEditor.getParent();
		if (container != null) {
			container.remove(inlineEditor);
			this.repaint();
		}
		
		inlineEditor = null;
		inlineEditorShowing = false;
	}

	
	
	public void enableInlineEditing() {
		// Closes any editor already open so that only one is attached at a time.
		if (inlineEditor != null) {
			hideInlineEditor();
		}
		PageLayoutPanel origPlp = PageLayoutPanel.getActivePageLayoutPanel();
		// Needs an active layout panel, which also supplies the zoom factor used to convert the
		// editor size back to unzoomed units.
		double zf = origPlp.getZoomFactor();
		inlineEditor = new LayoutComponentEditPanel(getLayoutComponents());
		inlineEditor.addKeyListener(inlineEditorKeyListener);

		resetInlineEditorBounds();

		inlineEditor.setOn(true);	
		inlineEditorShowing = true;
		// The editor starts on the pane's current layout version so that it shows the same
		// children.
		inlineEditor.setCurrentLayoutVersion(currVersion);
		// The child canvas takes the editor's size divided by the zoom factor. At zoom 1.5, a
		// 300px-tall editor gives a canvas 200 high.
		getLayoutComponents().setCanvasHeight((int)(inlineEditor.getHeight()*1d/zf));
		getLayoutComponents().setCanvasWidth((int)(inlineEditor.getWidth()*1d/zf));
		
		// The editor is handed to the panel's inline-editor hook, unlike showInlineEditor, which
		// adds it as a plain child.
		origPlp.addInlineEditor(inlineEditor);
		inlineEditor.requestFocus();

	}


}

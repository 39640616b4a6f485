/*
 * Places a reusable composite, a saved layout of other components, on a page as one fixed-size
 * widget that draws, exports and hit-tests the components inside it. The blueprint composite and
 * its version id are stored on the widget. Most paths that take a Graphics resolve them through
 * getBlueprintComposite(g) and getBlueprintCompositeVersionId(g), where a one-off attached to the
 * Graphics, or a version one-off, can replace the stored values. Rendering, HTML export, artifact
 * saving, click routing and link lookup each fetch the layout components cloned for that version
 * and hand work to each child, shifting coordinates to the composite's origin where needed. The
 * property-editor hooks and the XML hooks read and write the same two values plus the link target.
 * When XML names a composite that is not loaded yet, the widget registers as a listener and is
 * filled in later through compositeLoaded and compositeVersionLoaded.
 */
package com.obnedor.clink.screenbuilder.widgets;

import com.obnedor.clink.document.LayoutComponents;
import com.obnedor.clink.document.LayoutVersion;
import com.obnedor.clink.document.Node;
import com.obnedor.clink.document.NodeHref;
import com.obnedor.clink.edits.pagelayout.properties.CompositePropertyEdit;
import com.obnedor.clink.edits.pagelayout.properties.NodeHrefPropertyEdit;
import com.obnedor.clink.gui.NodeGraphicsContext;
import com.obnedor.clink.gui.NodeWidgetCanvas;
import com.obnedor.clink.gui.pagelayout.CompositeChooser;
import com.obnedor.clink.gui.pagelayout.NodeSelector;
import com.obnedor.clink.gui.pagelayout.PageLayoutPanel;
import com.obnedor.clink.gui.pagelayout.PropertyEditorField;
import com.obnedor.clink.screenbuilder.composites.Composite;
import com.obnedor.clink.screenbuilder.composites.CompositeManager;
import com.obnedor.clink.screenbuilder.composites.ReadCompositeListener;
import com.obnedor.clink.screenbuilder.oneoff.OneOffChange;
import com.obnedor.clink.screenbuilder.styles.StyleElementBundle;
import com.obnedor.clink.sitestructure.ExportStructureOptions;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Rectangle;
import java.awt.Shape;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.awt.image.ImageObserver;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.undo.CompoundEdit;

import org.xml.sax.Attributes;

/**
 * An OvCompositeComponent allows you to layout multiple components together
 * as one.
 */
public class OvCompositeComponent extends OvComponent implements ReadCompositeListener {

	private static final long serialVersionUID = 1141328594389006528L;

	/**
	 * Shared sentinel meaning no composite is chosen. The constructors and setBlueprintComposite
	 * store it instead of null, so paths that read the field compare against it by identity. Paths
	 * that resolve through getBlueprintComposite(g) test for null instead, because a
	 * CompositeManager lookup is treated as possibly returning null.
	 */
	private static final Composite NULL_COMPOSITE = new Composite();
	private Composite blueprintComposite = NULL_COMPOSITE;
	/**
	 * Version of the blueprint to draw. It starts at the default id, and prepareEditorsHook
	 * preselects it in the chooser only when it differs from that default.
	 */
	private int blueprintCompositeVersionId = LayoutVersion.DEFAULT_VERSION_ID;

	/**
	 * Black with alpha 0x99, so the placeholder outline and question mark drawn when no composite
	 * resolves are semi-transparent.
	 */
	private final Color COLOR_FOR_NULL = new Color(0,0,0,0x99);
	private final Font FONT_FOR_NULL = new Font("Dialog", Font.PLAIN, 24);

	/**
	 * Size reported by getWidth and getHeight when no composite resolves. The widget cannot be
	 * resized, so these are its only fallback dimensions.
	 */
	private final int DEFAULT_WIDTH = 200;
	private final int DEFAULT_HEIGHT = 100;

	/**
	 * Cached toolbar icon, built lazily by makeCustomToolbarImage and dropped by
	 * clearToolbarImage.
	 */
	private Image myToolbarImage = null;
	private IconObserver toolbarObserver = new IconObserver();
	
	/**
	 * Both editors are created in prepareEditorsHook, then read and set to null in
	 * savePropertiesHook, so each save needs a prepare before it.
	 */
	private CompositeChooser compositeSelector;
	private NodeSelector hrefPropertyNodeSelector;

	public OvCompositeComponent() {}

	public OvCompositeComponent(Composite c) {
		// A null argument is stored as the sentinel, so the field is not null after this
		// constructor.
		blueprintComposite = (c == null) ? NULL_COMPOSITE : c;
		blueprintCompositeVersionId = LayoutVersion.DEFAULT_VERSION_ID;
	}

	public OvCompositeComponent(Integer id) {
		super (id);
	}

	protected void constructOwnStyleElementBundle() {
		ownStyleElementBundle = new StyleElementBundle();
	}

	protected void prepareEditorsHook(List<PropertyEditorField> propertyEditorList){
		super.prepareEditorsHook(propertyEditorList);

		compositeSelector = OvComponentFactory.newCompositeChooserCombo();
		if (blueprintComposite != null) {
			compositeSelector.setSelectedComposite(blueprintComposite);
		}
		// The version is pushed into the chooser only when it is not the default; otherwise the
		// chooser keeps its own initial choice.
		if (blueprintCompositeVersionId != LayoutVersion.DEFAULT_VERSION_ID) {
			compositeSelector.setSelectedVersionId(blueprintCompositeVersionId);
		}
		propertyEditorList.add(new PropertyEditorField("Composite", compositeSelector));
		// The link editor starts from the inherited href fields and loads its node list before it
		// is added to the panel.
		hrefPropertyNodeSelector = OvComponentFactory.newNodeSelector();
		hrefPropertyNodeSelector.setNodeId(nodeIdHref);
		hrefPropertyNodeSelector.setLayoutVersionId(versionIdHref);
		hrefPropertyNodeSelector.loadNodes();
		propertyEditorList.add(new PropertyEditorField("Link to", hrefPropertyNodeSelector));

	}

	protected void savePropertiesHook(CompoundEdit cEdit){
		super.savePropertiesHook(cEdit);
		Composite bpComposite = compositeSelector.getSelectedComposite();
		LayoutVersion lv = compositeSelector.getSelectedVersion();
		// Refuses a composite that contains the node being edited, since placing it would nest a
		// composite inside itself. Returning here adds no edits and leaves both selectors set.
		if (!bpComposite.canBePlacedIntoNode(node)) {
			JOptionPane.showMessageDialog(
					PageLayoutPanel.getActivePageLayoutPanel(), 
					"You cannot add " + bpComposite.getName() + " to the current composite, because " +
					bpComposite.getName() + " contains the current composite", 
					"Cannot add composite", 
					JOptionPane.ERROR_MESSAGE);
			return;
		}
		// With no version selected, 0 is recorded as the version id.
		int bpCompositeVersionId = (lv == null)? 0 : lv.getId();
		CompositePropertyEdit cmEdit = new CompositePropertyEdit(this, bpComposite, bpCompositeVersionId);
		cEdit.addEdit(cmEdit);
		// The selectors are dropped once their values are captured in edits, so a later save must
		// follow a fresh prepareEditorsHook.
		compositeSelector = null;

		NodeHrefPropertyEdit nEdit = new NodeHrefPropertyEdit(this, hrefPropertyNodeSelector.getNodeId(), hrefPropertyNodeSelector.getLayoutVersionId());
		cEdit.addEdit(nEdit);
		hrefPropertyNodeSelector = null;
	}

	public void clearToolbarImage(){
		myToolbarImage = null;
	}

	/**
	 * Call clearToolbarImage if the image may have changed.
	 */
	@Override
	public Image makeToolbarImage(){
		if (myToolbarImage == null) {
			return makeCustomToolbarImage(TOOLBAR_ICON_DIMENSION, toolbarObserver);
		}
		return myToolbarImage;
	}

	/**
	 * Renders the widget at full size into an ARGB buffer one pixel larger than its width and
	 * height, for example 201 by 101 for a 200 by 100 composite. It scales that smoothly to the
	 * icon size, then copies the result into a fresh buffer of exactly that size, which becomes
	 * the cache. The observer is passed because a scaled instance may still be producing pixels
	 * when it is drawn.
	 */
	private Image makeCustomToolbarImage(Dimension dim, IconObserver observer){
		
		Image initImage = new BufferedImage(getWidth() + 1, getHeight() + 1, BufferedImage.TYPE_INT_ARGB);
		Graphics g = initImage.getGraphics();
		render(g, defaultNodeGraphicsContext);
		if (g != null) g.dispose();

		Image secImage = initImage.getScaledInstance(dim.width, dim.height, Image.SCALE_SMOOTH);
		
		myToolbarImage = new BufferedImage(dim.width, dim.height, BufferedImage.TYPE_INT_ARGB);
		g = myToolbarImage.getGraphics();
		g.drawImage(secImage, 0, 0, dim.width - 1, dim.height - 1, observer);
		if (g != null) g.dispose();
		
		return myToolbarImage;
	}

	@Override
	protected void render(Graphics g, NodeGraphicsContext ctx) {
		// Position, size and composite all come from the Graphics-aware getters, so one-offs
		// attached to g decide both what is drawn and where.
		int thisX = getX(g);
		int thisY = getY(g);
		Composite blueprintComposite = getBlueprintComposite(g);
		// With no resolvable composite, draws an outline and a centred question mark. For example,
		// at the default 200 by 100 with a text width of 14 and an ascent of 22, the glyph starts
		// at x+93 and its baseline sits at y+61.
		if (blueprintComposite == null) {
			g.setColor(COLOR_FOR_NULL);
			int thisWidth = getWidth(g);
			int thisHeight = getHeight(g);
			g.drawRect(thisX, thisY, thisWidth, thisHeight);
			g.setFont(FONT_FOR_NULL);
			FontMetrics fm = g.getFontMetrics(FONT_FOR_NULL);
			String text = "?";
			int textWidth = fm.stringWidth(text);
			int startX = thisX + ((thisWidth / 2) - (textWidth / 2));
			int startY = thisY + ((thisHeight / 2) + (fm.getAscent() / 2));
			g.drawString(text, startX, startY);
		} else {
			// Moves the origin to the widget's corner and clips to its size, so children draw in
			// composite-relative coordinates and cannot paint outside. The clip and then the
			// translation are restored at the end, so later drawing on g is unaffected.
			g.translate(thisX, thisY);
			
			Shape oldClip = g.getClip();
			g.clipRect(0, 0, getWidth(g, ctx), getHeight(g, ctx));

			// The background color is only filled in when placed on a node.
			if (node != null) {
				// The background comes from the composite's current layout components, while the
				// children drawn below come from a clone for the resolved version id.
				LayoutComponents lc = blueprintComposite.getCurrentLayoutComponents();
				if (lc.specifyBackgroundColor()){
					Color bgColor = lc.getBackgroundColor();
					g.setColor(bgColor);
					g.fillRect(0, 0, getWidth(g, ctx), getHeight(g, ctx));
				}
			}

			int versionId = getBlueprintCompositeVersionId(g);
			LayoutComponents lc = blueprintComposite.getLayoutComponentsCloneForVersionId(versionId);
			lc.drawComponents(g, ctx);
			g.setClip(oldClip);
			g.translate(0 - thisX, 0 - thisY);
		}
	}
	
	@Override
	public int getHeight() {
		// The size is the blueprint's canvas height, or the 100 default. This form uses the stored
		// composite; the Graphics form below honours overrides.
		Composite comp = getBlueprintComposite();
		return (comp == null) ? DEFAULT_HEIGHT : comp.getComponentCanvasSize().height;
	}

	public int getHeight(Graphics g) {
		Composite comp = getBlueprintComposite(g);
		return (comp == null) ? DEFAULT_HEIGHT : comp.getComponentCanvasSize().height;
	}

	@Override
	public void setHeight(int height) {
		// Can't set height on a OvCompositeComponent.
	}

	@Override
	public int getWidth() {
		Composite comp = getBlueprintComposite();
		return (comp == null) ? DEFAULT_WIDTH : comp.getComponentCanvasSize().width;
	}

	public int getWidth(Graphics g) {
		Composite comp = getBlueprintComposite(g);
		return (comp == null) ? DEFAULT_WIDTH : comp.getComponentCanvasSize().width;
	}

	@Override
	public void setWidth(int width) {
		// Can't set width on a OvCompositeComponent.
	}
	
	/**
	 * Size follows the composite canvas, which is why both setters above ignore their arguments.
	 */
	@Override
	public boolean isResizable(){
		return false;
	}

	@Override
	public boolean hasPeer() {
		return false;
	}

	@Override
	public void appendHtml(StringBuilder sb, int indentLevel,
			int xOffset, int yOffset, Graphics g, NodeGraphicsContext ctx, ExportStructureOptions exportOpts) {
		if (!isVisible(g)) return;

		// Emits one absolutely positioned span that holds the composite's children. When a link is
		// set, an onclick passes the generated href to ccgetloc.
		sb.append("<span ");
		int nodeIdHref = getMyNodeIdHref(g, ctx);
		if (nodeIdHref != Node.NULL_NODE_ID){
			// The version link is looked up at the fixed point (1,1) rather than a real click
			// position, the same point getMyNodeIdHref uses for its fallback.
			int verIdHref = getVersionIdHref(1,1,g, ctx);
			sb.append(" title=\"link\" onclick=\"return ccgetloc('")
				.append(makeHtmlHref(nodeIdHref, verIdHref, indentLevel))
				.append("',this, event);\"");
		}
		
		Composite bc = getBlueprintComposite(g);
		LayoutComponents lc = null;
		sb.append(" style=\"position:absolute;");
		// Width, height and background come from the current layout components, not from the
		// version clone used for the children below.
		if (bc != null) {
			lc = bc.getCurrentLayoutComponents();
			sb.append("width:").append(lc.getCanvasWidth()).append("px; ");
			sb.append("height:").append(lc.getCanvasHeight()).append("px; ");
			if (lc.specifyBackgroundColor()){
				Color bgc = lc.getBackgroundColor();
				appendColorStyle(bgc, "background-color", sb);
			}
		}
		// Position adds the caller's offsets to this widget's coordinates; for example, x 40 with
		// xOffset 10 gives left:50.
		sb.append("left:").append(getX(g) + xOffset).append(";");
		sb.append("top:").append(getY(g) + yOffset).append(";");
		sb.append("\""); // end style
		String myId = makeHtmlId();
		sb.append(" id=\"");
		sb.append(myId);
		if (exportOpts.addToolTips()){
			appendNotesToolTip(sb, xOffset, yOffset, g, ctx);
		}
		sb.append("\">");  // end opening span tag

		if (bc != null) {
			// Children get zero offsets, since they sit inside this span and are placed from its
			// origin.
			int versionId = getBlueprintCompositeVersionId(g);
			lc = bc.getLayoutComponentsCloneForVersionId(versionId);
			Iterator<OvComponent> iter = lc.getAllComponentIterator();
			while (iter.hasNext()){
				OvComponent ovc = iter.next();
				ovc.appendHtml(sb, indentLevel, 0, 0, g, ctx, exportOpts);
			}
		}
		sb.append("</span>");
	}

	@Override
	public String saveHtmlArtifacts(String rootDirPath, Graphics g, NodeGraphicsContext ctx) {
		// Only passes the call to each child of the resolved version, so the files those children
		// need are written. It returns null in every case, including when no composite resolves.
		Composite bc = getBlueprintComposite(g);
		if (bc == null) {
			return null;
		}
		int versionId = getBlueprintCompositeVersionId(g);
		LayoutComponents lc = bc.getLayoutComponentsCloneForVersionId(versionId);
		Iterator<OvComponent> iter = lc.getAllComponentIterator();
		while (iter.hasNext()){
			OvComponent ovc = iter.next();
			ovc.saveHtmlArtifacts(rootDirPath, g, ctx);
		}
		return null;
	}

	public String getTypeId() {
		return getStaticTypeId();
	}

	public static String getStaticTypeId() {
		return "comp";
	}

	@Override
	public Component getRenderedPeer() {
		final JPanel retVal = new JPanel();
		return retVal;
	}

	@Override
	public String getImageName() {
		return "tool_composite.gif"; 
	}

	@Override
	public String getCursorImageName() {
		return "cursor_composite.gif";
	}

	@Override
	public String getDescription() {
		if (blueprintComposite == null) {
			return "Composite";
		}
		return blueprintComposite.getName();
	}

	@Override
	public void setCurrVersion(LayoutVersion lv){
		// Also pushes the page's layout version into the blueprint's current layout components,
		// the same object render reads its background from.
		super.setCurrVersion(lv);
		if (blueprintComposite != null) {
			LayoutComponents lc = blueprintComposite.getCurrentLayoutComponents();
			lc.setCurrentLayoutVersion(lv);
		}
	}
	
	@Override
	public boolean mouseClicked(MouseEvent e, Graphics g, Dimension offsets) {
		// Routes the click to children of the resolved version in iterator order, stopping as soon
		// as one reports that it handled the event.
		boolean retVal = false;
		Composite c = blueprintComposite;
		// Nothing to route when the stored field is the sentinel; the children come from the
		// stored composite, not from getBlueprintComposite(g).
		if (c == NULL_COMPOSITE) return false;

		int clickX = e.getX();
		int clickY = e.getY();

		// Hit testing uses a fresh context for this widget's node rather than one supplied by the
		// caller.
		NodeGraphicsContext ctx = new NodeGraphicsContext(getNode());
		int blueprintCompositeVersionId = getBlueprintCompositeVersionId(g);
		LayoutComponents lc = c.getLayoutComponentsCloneForVersionId(blueprintCompositeVersionId);
		Iterator<OvComponent> iter = lc.getAllComponentIterator();
		while (iter.hasNext() && !retVal){
			OvComponent comp = iter.next();
			if (comp.containsPoint(clickX, clickY, g, ctx)){
				int compX = comp.getX(g);
				int compY = comp.getY(g);
				// The event point is shifted into the child's coordinates and the offsets grow by
				// the child's position. For example, a click at (50,30) on a child at (40,20)
				// reaches it as (10,10). The shift is reversed afterwards, so the caller's event
				// is left unchanged.
				Dimension newOffsets = new Dimension(offsets.width + compX, offsets.height + compY);
				e.translatePoint(0 - compX, 0 - compY);
				retVal = comp.mouseClicked(e, g, newOffsets);
				e.translatePoint(compX, compY);
			}
		}

		return retVal;
	}


	public int getMyNodeIdHref(Graphics g, NodeGraphicsContext ctx){
		// A node-href one-off attached to g wins; otherwise the inherited link is read at the
		// fixed point (1,1). ctx is not used.
		NodeHref nh = (NodeHref)getOneOffObjectForGraphics(OneOffChange.CHANGE_KEY_NODE_HREF, g);
		if (nh == null){
			return super.getNodeIdHref(1, 1);
		}
		return nh.getNodeIdHref();
	}


	/*
	 * Recurses into nested composites, translating the click point into
	 * the nested composite's coordinates.
	 */
	@Override
	public int getNodeIdHref(int clickX, int clickY, Graphics g, NodeGraphicsContext ctx){
		int retVal = Node.NULL_NODE_ID;
		Composite c = blueprintComposite;
		if (c == NULL_COMPOSITE) {
			return super.getNodeIdHref(clickX, clickY);
		}

		int blueprintCompositeVersionId = getBlueprintCompositeVersionId(g);
		LayoutComponents lc = c.getLayoutComponentsCloneForVersionId(blueprintCompositeVersionId);
		Iterator<OvComponent> iter = lc.getAllComponentIterator();
		// Children are tried in iterator order, and the first containing child with a non-null
		// link wins. Plain children get the point untranslated; only nested composites get it
		// shifted by their position.
		while (iter.hasNext()){
			OvComponent comp = iter.next();
			if (comp.containsPoint(clickX, clickY, g, ctx)) {
				int compIdHref;
				if (comp instanceof OvCompositeComponent) {
					compIdHref = comp.getNodeIdHref(clickX - comp.getX(g), clickY - comp.getY(g), g, ctx);
				} else {
					compIdHref = comp.getNodeIdHref(clickX, clickY, g, ctx);
				}
				if (compIdHref != Node.NULL_NODE_ID){
					retVal = compIdHref;
					break;
				}
			}
		}
		// Falls back to this widget's own link only when no containing child supplied one.
		if (retVal == Node.NULL_NODE_ID) {
			retVal = super.getNodeIdHref(clickX, clickY, g, ctx);
		}
		return retVal;
	}

	/**
	 * Variant without a Graphics context; uses the composite's own components.
	 */
	@Override
	public int getNodeIdHref(int clickX, int clickY){
		// Unlike the Graphics form, this tests for null rather than the sentinel. It walks the
		// stored composite's own component iterator rather than a version clone, so no override
		// tied to a Graphics applies here.
		int retVal = Node.NULL_NODE_ID;
		Composite c = blueprintComposite;
		if (c == null) {
			return super.getNodeIdHref(clickX, clickY);
		}

		Iterator<OvComponent> iter = c.getComponentIterator();
		while (iter.hasNext()){
			OvComponent comp = iter.next();
			if (comp.containsPoint(clickX, clickY)) {
				int compIdHref;
				if (comp instanceof OvCompositeComponent) {
					compIdHref = comp.getNodeIdHref(clickX - comp.getX(), clickY - comp.getY());
				} else {
					compIdHref = comp.getNodeIdHref(clickX, clickY);
				}
				if (compIdHref != Node.NULL_NODE_ID){
					retVal = compIdHref;
					break;
				}
			}
		}
		if (retVal == Node.NULL_NODE_ID) {
			retVal = super.getNodeIdHref(clickX, clickY);
		}
		return retVal;
	}

	public int getVersionIdHref(int clickX, int clickY, Graphics g, NodeGraphicsContext ctx) {
		// Mirrors the Graphics form of getNodeIdHref but yields the link's version id, with the
		// default version id serving as the nothing-found marker for both the children and the
		// fallback.
		int retVal = LayoutVersion.DEFAULT_VERSION_ID;
		Composite c = blueprintComposite;
		if (c == NULL_COMPOSITE) {
			return super.getVersionIdHref(clickX, clickY, g, ctx);
		}

		int blueprintCompositeVersionId = getBlueprintCompositeVersionId(g);
		LayoutComponents lc = c.getLayoutComponentsCloneForVersionId(blueprintCompositeVersionId);
		Iterator<OvComponent> iter = lc.getAllComponentIterator();
		while (iter.hasNext()){
			OvComponent comp = iter.next();
			if (comp.containsPoint(clickX, clickY, g, ctx)) {
				int verIdHref;
				if (comp instanceof OvCompositeComponent) {
					verIdHref = comp.getVersionIdHref(clickX - comp.getX(g), clickY - comp.getY(g), g, ctx);
				} else {
					verIdHref = comp.getVersionIdHref(clickX, clickY, g, ctx);
				}
				if (verIdHref != LayoutVersion.DEFAULT_VERSION_ID){
					retVal = verIdHref;
					break;
				}
			}
		}
		if (retVal == LayoutVersion.DEFAULT_VERSION_ID) {
			retVal = super.getVersionIdHref(clickX, clickY, g, ctx);
		}
		return retVal;
	}
	
	@Override
	public int getVersionIdHref(int clickX, int clickY){
		// Graphics-free counterpart of the method above, walking the stored composite's own
		// components with the same first-match and fallback rules.
		int retVal = LayoutVersion.DEFAULT_VERSION_ID;
		Composite c = blueprintComposite;
		if (c == null) {
			return super.getVersionIdHref(clickX, clickY);
		}

		Iterator<OvComponent> iter = c.getComponentIterator();
		while (iter.hasNext()){
			OvComponent comp = iter.next();
			if (comp.containsPoint(clickX, clickY)) {
				int verIdHref;
				if (comp instanceof OvCompositeComponent) {
					verIdHref = comp.getVersionIdHref(clickX - comp.getX(), clickY - comp.getY());
				} else {
					verIdHref = comp.getVersionIdHref(clickX, clickY);
				}
				if (verIdHref != LayoutVersion.DEFAULT_VERSION_ID){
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
	
	@Override
	public void addHrefRectangles(List<Rectangle> rectList,
			Map<Rectangle, NodeWidgetCanvas.NodeVersionHref> rectToHrefMap,
			Map<Rectangle, OvComponent> rectToComponentMap,
			int xOffset, int yOffset,
			Graphics g,
			NodeGraphicsContext ctx) {
		// Adds this widget's own link rectangle first, then those of every component inside the
		// composite.
		super.addHrefRectangles(rectList, rectToHrefMap, rectToComponentMap, xOffset, yOffset, g, ctx);
		addCompositedComponentsToMap(rectList, rectToHrefMap, rectToComponentMap, xOffset, yOffset, g, ctx);
	}
	
	private void addCompositedComponentsToMap(List<Rectangle> rectList,
			Map<Rectangle, NodeWidgetCanvas.NodeVersionHref> rectToHrefMap,
			Map<Rectangle, OvComponent> rectToComponentMap,
			int offsetX, int offsetY,
			Graphics g,
			NodeGraphicsContext ctx){
		// A null g selects the stored composite; otherwise any override attached to g is honoured.
		Composite blueprintComposite = (g == null) ? getBlueprintComposite() : getBlueprintComposite(g);
		// Offsets accumulate this widget's position, so children with composite-relative
		// coordinates land at page coordinates. For example, an outer offset of 10 plus x 40 gives
		// the children an offset of 50.
		offsetX += getX(g);
		offsetY += getY(g);

		int versionId = getBlueprintCompositeVersionId(g);
		LayoutComponents lc = blueprintComposite.getLayoutComponentsCloneForVersionId(versionId);
		// Groupings are visited before plain components, and each component's one-offs for g are
		// cleared right after its rectangles are collected.
		Iterator<OvGrouping> groupingIter = lc.getGroupingIterator();
		while (groupingIter.hasNext()) {
			OvComponent component = groupingIter.next();
			component.addHrefRectangles(rectList, rectToHrefMap, rectToComponentMap, offsetX, offsetY, g, ctx);
			component.clearOneOffsToGraphics(g);
		}
		Iterator<OvComponent> componentIter = lc.getComponentIterator();
		while (componentIter.hasNext()){
			OvComponent component = componentIter.next();
			component.addHrefRectangles(rectList, rectToHrefMap, rectToComponentMap, offsetX, offsetY, g, ctx);
			component.clearOneOffsToGraphics(g);
		}
	}

	@Override
	protected void appendXmlAttsHook(StringBuilder sb){
		// Writes bpid and bpvid from the stored fields. href and vhref are written only when they
		// differ from the null node id and the default version id; addAttributesFromXml reads all
		// four back.
		super.appendXmlAttsHook(sb);
		if (blueprintComposite != null){
			sb.append("bpid=\"");  // 'Blueprint Id'
			sb.append(blueprintComposite.getId());
			sb.append("\" ");
			sb.append("bpvid=\"");  // 'Blueprint Version Id'
			sb.append(blueprintCompositeVersionId);
			sb.append("\" ");
		}
		if (nodeIdHref != Node.NULL_NODE_ID){
			sb.append("href=\"");  // link to another page
			sb.append(nodeIdHref);
			sb.append("\" ");
		}
		if (versionIdHref != LayoutVersion.DEFAULT_VERSION_ID) {
			sb.append("vhref=\"");  // link to another page version
			sb.append(versionIdHref);
			sb.append("\" ");
		}
	}

	public void addAttributesFromXml(Attributes atts){
		super.addAttributesFromXml(atts);
		String bpidStr = atts.getValue("bpid");
		String bpvidStr = atts.getValue("bpvid");
		// bpvid is parsed before bpid so that a deferred listener registration below receives the
		// saved version id instead of the default.
		if (bpvidStr != null){
			try{
				int bpvid = Integer.parseInt(bpvidStr);
				blueprintCompositeVersionId = bpvid;
			} catch (Exception e) {
			}
		}
		// A malformed number here, or in any attribute below, is ignored and leaves the field at
		// its previous value.
		if (bpidStr != null){
			try{
				int bpid = Integer.parseInt(bpidStr);
				Composite bpc = CompositeManager.getInstance().getCompositeForId(bpid);
				// If the composite is not loaded yet, the widget registers itself as a listener
				// with the id and version. compositeLoaded and compositeVersionLoaded below then
				// set the two fields.
				if (bpc == null){
					CompositeManager.getInstance().registerReadCompositeListener(this, bpid, blueprintCompositeVersionId);
				} else {
					setBlueprintComposite(bpc);
				}
			} catch (Exception e) {
			}
		}
		String hrefStr = atts.getValue("href");
		if (hrefStr != null){
			try{
				nodeIdHref = Integer.parseInt(hrefStr);
			} catch (Exception e){
			}
		}
		String vhrefStr = atts.getValue("vhref");
		if (vhrefStr != null){
			try{
				versionIdHref = Integer.parseInt(vhrefStr);
			} catch (Exception e){
			}
		}
	}
	

	private class IconObserver implements ImageObserver {

		public boolean imageUpdate(Image img,
				int infoflags,
				int x,
				int y,
				int width,
				int height) {
			if ((infoflags & ImageObserver.ALLBITS) != 0) return true;
			return false;
		}
	}

	public Composite getBlueprintComposite() {
		return blueprintComposite;
	}

	public Composite getBlueprintComposite(Graphics g) {
		int theId = -1;
		// Resolution order is a composite-id one-off attached to g, then a version one-off for the
		// same key, then the stored field; -1 marks that neither override is present. An override
		// id is looked up in CompositeManager, so the result can differ from the stored composite.
		Integer compositeIdObj = (Integer)getOneOffObjectForGraphics(OneOffChange.CHANGE_KEY_COMPOSITE_ID, g);
		if (compositeIdObj == null){
			Object oneOffObj = getVersionOneOffForKey(OneOffChange.CHANGE_KEY_COMPOSITE_ID);
			if (oneOffObj != null){
				theId = (Integer)oneOffObj;
			}
		} else {
			theId = compositeIdObj;
		}
		if (theId == -1){
			return getBlueprintComposite();
		}

		return CompositeManager.getInstance().getCompositeForId(theId);
	}

	public void setBlueprintComposite(Composite blueprintComposite) {
		// Null becomes the sentinel so identity checks against NULL_COMPOSITE keep working.
		this.blueprintComposite = (blueprintComposite == null) ? NULL_COMPOSITE : blueprintComposite;
	}

	public int getBlueprintCompositeVersionId() {
		return blueprintCompositeVersionId;
	}

	public int getBlueprintCompositeVersionId(Graphics g) {
		// Same resolution order as getBlueprintComposite(Graphics), with -1 again meaning no
		// override; an override value is returned as is.
		int theId = -1;
		Integer versionIdObj = (Integer)getOneOffObjectForGraphics(OneOffChange.CHANGE_KEY_COMPOSITE_VERSION_ID, g);
		if (versionIdObj == null){
			Object oneOffObj = getVersionOneOffForKey(OneOffChange.CHANGE_KEY_COMPOSITE_VERSION_ID);
			if (oneOffObj != null){
				theId = (Integer)oneOffObj;
			}
		} else {
			theId = versionIdObj;
		}

		if (theId == -1){
			return getBlueprintCompositeVersionId();
		}

		return theId;

	}
	
	public void setBlueprintCompositeVersionId(int blueprintCompositeVersionId) {
		this.blueprintCompositeVersionId = blueprintCompositeVersionId;
	}

	protected void copyProperties(OvComponent copy){
		super.copyProperties(copy);
		// Copies only the stored composite and version, not any override resolved through a
		// Graphics. The copy refers to the same Composite object rather than a duplicate.
		OvCompositeComponent copyCc = (OvCompositeComponent)copy;
		
		copyCc.setBlueprintComposite(getBlueprintComposite());
		copyCc.setBlueprintCompositeVersionId(getBlueprintCompositeVersionId());
	}

	@Override
	public void compositeLoaded(Composite c) {
		setBlueprintComposite(c);
	}

	@Override
	public void compositeVersionLoaded(int versionId) {
		setBlueprintCompositeVersionId(versionId);
	}
	

}

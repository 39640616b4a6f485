/*
 * Defines the abstract base for widgets placed on a page layout. It stores each widget's default
 * position, size, visibility, autosize flag, notes and link target, and each plain getter lets the
 * current non-default layout version's OneOffChange entries override those fields. Each Graphics
 * overload first checks a per-draw map registered through putOneOffsToGraphics, and drawToScreen
 * discards that map when it returns. Setters write the fields on the default version and otherwise
 * store a OneOffChange, so editing one version leaves the others unchanged. The class also writes
 * XML and HTML, resizes or moves the widget through corner handles, the keyboard and snapping,
 * blinks it, and copies it.
 */
package com.obnedor.clink.screenbuilder.widgets;

import com.obnedor.clink.NavMaker;
import com.obnedor.clink.confirm.ConfirmMediator;
import com.obnedor.clink.document.LayoutVersion;
import com.obnedor.clink.document.Node;
import com.obnedor.clink.document.NodeHref;
import com.obnedor.clink.document.PageNode;
import com.obnedor.clink.document.SectionNode;
import com.obnedor.clink.edits.SwitchVersionEdit;
import com.obnedor.clink.edits.pagelayout.MoveComponentsEdit;
import com.obnedor.clink.gui.AppStatusBar;
import com.obnedor.clink.gui.NodeGraphicsContext;
import com.obnedor.clink.gui.NodeWidgetCanvas;
import com.obnedor.clink.gui.pagelayout.PageLayoutContainer;
import com.obnedor.clink.gui.pagelayout.PageLayoutPanel;
import com.obnedor.clink.gui.pagelayout.PropertyEditorField;
import com.obnedor.clink.gui.widgets.LinkDragGlassPane;
import com.obnedor.clink.prefs.Prefs;
import com.obnedor.clink.screenbuilder.WireframeUtils;
import com.obnedor.clink.screenbuilder.oneoff.OneOffChange;
import com.obnedor.clink.screenbuilder.styles.DefaultStyle;
import com.obnedor.clink.screenbuilder.styles.GlobalStyle;
import com.obnedor.clink.screenbuilder.styles.Style;
import com.obnedor.clink.screenbuilder.styles.StyleElementBundle;
import com.obnedor.clink.screenbuilder.styles.StyleManagementListener;
import com.obnedor.clink.screenbuilder.styles.StyleManager;
import com.obnedor.clink.screenbuilder.widgets.util.OvComponentChangeListener;
import com.obnedor.clink.sitestructure.ExportStructureOptions;
import com.obnedor.exception.ExceptionManager;
import com.obnedor.util.DataToTextUtils;
import com.obnedor.util.XmlEntityEncoder;

import java.awt.AlphaComposite;
import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Component;
import java.awt.Composite;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Stroke;
import java.awt.Toolkit;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.io.Serializable;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import javax.swing.JComponent;
import javax.swing.SwingUtilities;
import javax.swing.undo.CompoundEdit;

import org.xml.sax.Attributes;

/**
 * Base type for every widget. Two instances are equal when they share internalId, whatever their
 * type. As a StyleManagementListener it drops its assigned style when that style is removed.
 * dirtyUp registers it with the StyleManager and cleanUp unregisters it.
 */
public abstract class OvComponent implements StyleManagementListener, Serializable {

  /**
   * Fully transparent color: all channels and alpha are 0.
   */
  public static final Color DEFAULT_TRANSPARENT_COLOR = new Color(0, 0, 0, 0);
  public static final Dimension CURSOR_DIMENSION = new Dimension(32, 32);
  public static final Dimension TOOLBAR_ICON_DIMENSION = new Dimension(24, 24);

  /**
   * Orientation codes for subclasses that lay out in one direction.
   */
  public static final int ORIENTATION_HORIZONTAL = 0;
  public static final int ORIENTATION_VERTICAL = 1;

  /**
   * Element names that appendXml writes with a "nav:" prefix.
   */
  public static final String XML_TAG_COMPONENT = "component";
  public static final String XML_TAG_DETAILS = "details";
  public static final String XML_TAG_DETAIL_WIDGET_TYPE = "detail_type";
  public static final String XML_TAG_DETAIL_IDENTIFIER = "detail_id";
  /**
   * Separator that appendXml places between elements.
   */
  public static final String LINE_BREAK = "\n";

  public static final String PROPERTY_KEY_STYLE = "Style";

  /**
   * Shared by all instances. The no-arg constructor takes its value and then increments it.
   * setInternalId moves it past any loaded id, and resetIdCounter sets it back to 0.
   */
  protected static int idCounter = 0;
  
  /**
   * Half the side of a resize handle, in unzoomed pixels. getHandleRect divides it by the zoom
   * factor so handles keep about the same size on screen.
   */
  public static final int handleBuffer = 3;

  /**
   * HANDLE_LOC_NONE means no handle is hit or selected. Only the four corner codes appear in
   * HANDLE_LOCS.
   */
  public static final int HANDLE_LOC_NONE = -1;
  public static final int HANDLE_LOC_NORTHEAST = 0;
  public static final int HANDLE_LOC_SOUTHEAST = 1;
  public static final int HANDLE_LOC_NORTHWEST = 2;
  public static final int HANDLE_LOC_SOUTHWEST = 3;
  public static final int HANDLE_LOC_1 = 4;
  public static final int HANDLE_LOC_2 = 5;
  
  /**
   * Order used by getHandleLocForMousePosition. When corner rectangles overlap on a very small
   * widget, the first entry that contains the point wins, so northeast takes priority.
   */
  public static final int [] HANDLE_LOCS = new int [] {
    HANDLE_LOC_NORTHEAST,
    HANDLE_LOC_SOUTHEAST,
    HANDLE_LOC_NORTHWEST,
    HANDLE_LOC_SOUTHWEST
  };
  public static final int NUM_HANDLE_LOCS = HANDLE_LOCS.length;
  
  /**
   * Default-version bounds, starting at 10,10 with size 50 by 20. Non-default versions keep their
   * overrides in change lists, and appendXml writes these raw fields.
   */
  protected int x = 10;
  protected int y = 10;
  protected int width = 50;
  protected int height = 20;
  
  // Snapshot of position and size taken on selection; kept separate from x, y, width and height.
  protected FloatData floatData;
  
  /**
   * Value cached by the last drawToScreen while autosize was on. getDrawnRegion() uses it when no
   * Graphics is at hand to measure with.
   */
  public int getLastKnownAutoHeight() {
    return lastKnownAutoHeight;
  }

  public int getLastKnownAutoWidth() {
    return lastKnownAutoWidth;
  }

  /**
   * Paints the widget's content. drawToScreen calls it only when the widget is visible, and
   * makeCustomImage calls it to build a preview image.
   */
  protected abstract void render(Graphics g, NodeGraphicsContext ctx);

  /**
   * Appends this widget's HTML markup, shifted by the given offsets.
   */
  public abstract void appendHtml(StringBuilder sb, int xOffset, int yOffset, int indentLevel, Graphics g, NodeGraphicsContext ctx,
      ExportStructureOptions options);

  public abstract String getTypeId();

  public abstract Component getRenderedPeer();

  public abstract String getImageName();

  public abstract String getCursorImageName();

  public abstract String getDescription();

  /**
   * By default returns the current size. Autosizing subclasses can override this to measure their
   * content with g.
   */
  public Dimension getAutosize(Graphics g, NodeGraphicsContext ctx) {
    return new Dimension(getWidth(g, ctx), getHeight(g, ctx));
  }

  /**
   * Field initializers run in order, so these start from the width and height defaults, 50 and 20.
   */
  protected int lastKnownAutoWidth = width;
  protected int lastKnownAutoHeight = height;
  protected String notesText = "";
  /**
   * Existing comments describe the fallbacks. getNotesWidgetType and getNotesIdentifier apply them
   * when these are null.
   */
  protected String notesWidgetType; // widget type for notes, etc.  Set to description of component if null.
  protected String notesIdentifier; // 1, 1.2, etc.  Set if null.
  /**
   * Read from Prefs once, when the instance is built.
   */
  protected boolean useNotesText = Prefs.getInstance().autoEnableNotes();
  protected Point notesOffset = new Point(0, 0);
  protected boolean visible = true;
  protected boolean autosize = false;

  /**
   * These fields are transient, so Java serialization does not write them.
   */
  protected transient StyleElementBundle ownStyleElementBundle;
  protected transient Style assignedStyle;
  protected transient Node node;

  /**
   * Public, but isSelected masks it when the widget is locked.
   */
  public boolean selected = false;

  /**
   * setSelected(boolean, int, int) fills this from the press position, and renderHandle draws the
   * matching handle as an oval.
   */
  public int selectedHandleLoc = HANDLE_LOC_NONE;  // selectedHandleLoc == 0,1,2,3 if selected. -1 otherwise

  /**
   * Toggled by the blink threads and read by drawToScreen, which draws only an outline while it is
   * true.
   */
  private boolean isBlink = false;
  private boolean linkingActive = false;  // component being linked from or to
  private boolean locked = false;  // lock component.  It will not be selected.
  private int currentLinkingClickX; // position of link press
  private int currentLinkingClickY; // position of link press

  /**
   * Static, so at most one component blinks at a time across all instances.
   */
  static boolean currentlyBlinking = false;

  /**
   * Draws at 50% alpha over what is beneath, for the translucent fill in renderLinking.
   */
  protected static final Composite LINKING_FILL_COMPOSITE = AlphaComposite.getInstance(AlphaComposite.SRC_OVER, 0.5f);

  /**
   * Only setX, setY and setXandY on the default version notify these listeners.
   */
  protected final List<OvComponentChangeListener> componentChangeListeners = new LinkedList<OvComponentChangeListener>();

  /**
   * By default no artifacts are written and null is returned.
   */
  public String saveHtmlArtifacts(String rootDirPath, Graphics g, NodeGraphicsContext ctx) {
    return null;
  }

  /**
   * Writes CSS absolute positioning. For example, x 30 with xOffset 5 gives left:35px. Width and
   * height go through Math.abs and are left out for autosized widgets, so the browser sizes the
   * content. A hidden widget gets display:none.
   */
  protected void appendHtmlStylePositioning(StringBuilder sb, int xOffset, int yOffset, Graphics g, NodeGraphicsContext ctx) {
    sb.append("position:absolute;left:");
    sb.append(getX(g) + xOffset);
    sb.append("px;top:");
    sb.append(getY(g) + yOffset);
    sb.append("px;");
    if (!isAutosize(g)) {
      sb.append("width:");
      sb.append(Math.abs(getWidth(g, ctx)));
      sb.append("px;height:");
      sb.append(Math.abs(getHeight(g, ctx)));
      sb.append("px;");
    }
    if (!isVisible(g)) {
      sb.append("display:none;");
    }
  }

  /**
   * Starts with a closing double quote, so the caller must be inside an attribute value. It then
   * adds onmouseover and onmouseout attributes and leaves the last one open for the caller to
   * close. The tooltip shows the bold identifier and widget type, then the note.
   */
  public void appendNotesToolTip(StringBuilder sb, int xOffset, int yOffset, Graphics g, NodeGraphicsContext ctx) {
    if (useNotesText(g)) {
      String notesText = getNotesText(g);
      // Notes that are empty or whitespace produce no tooltip when the document prefs ask for
      // blank notes to be hidden.
      if ((notesText == null || notesText.trim().equals("")) && NavMaker.getDocumentPrefs().getNotesHideBlank()) {
        return;
      }
      StringBuilder sBuilder = new StringBuilder();
      sBuilder.append("<b>").append(XmlEntityEncoder.encodeEntities(String.valueOf(getNotesIdentifier(g)))).append(": ");
      sBuilder.append(XmlEntityEncoder.encodeEntities(String.valueOf(getNotesWidgetType(g)))).append("</b><br>");
      sBuilder.append(XmlEntityEncoder.encodeEntities(String.valueOf(notesText)));
      String tipText = sBuilder.toString();
      // Escapes the text for a JavaScript single-quoted literal. Backslashes go first, so the
      // backslashes added for quotes and line breaks are not doubled again.
      tipText = tipText.replace("\\", "\\\\").replace("'", "\\'").replace("\r", "\\r").replace("\n", "\\n");
      // keep ampersands, angle brackets and double quotes from altering the surrounding attribute
      tipText = tipText.replace("&", "&amp;").replace("\"", "&quot;").replace("<", "&lt;").replace(">", "&gt;");

      int xLoc = getX(g);
      int yLoc = getY(g);
      int w;
      int h;
      // Autosized widgets use their measured size, so the tip anchors at the visible corner.
      if (isAutosize(g)) {
        Dimension dim = getAutosize(g, ctx);
        w = dim.width;
        h = dim.height;
      } else {
        w = getWidth(g, ctx);
        h = getHeight(g, ctx);
      }
      // The tip is placed at the widget's bottom-right corner. For example, x 100, xOffset 0 and
      // width 50 give a horizontal position of 150.
      sb.append("\" onmouseover=\"showtip('" + tipText + "',").append(xLoc + xOffset + w).append(",").append(yLoc + yOffset + h).append(");");
      sb.append("\" onmouseout=\"hidetip(); ");

    }
  }

  /**
   * Opens a class attribute without closing its quote, so the caller can append more. The default
   * style is matched by identity and gives "default". Any other style gives the safened display
   * name, an underscore and getTypeId().
   */
  protected void appendStyleCssClass(StringBuilder sb, Style style) {
    if (style == DefaultStyle.getInstance()) {
      sb.append(" class=\"default");
    } else {
      sb.append(" class=\"").append(StyleManager.safenStyleName(style.getDisplayName())).append("_").append(getTypeId());
    }
  }

  /**
   * Combines the internal id with the current version's id. For example, component 7 in version 2
   * gives "el7v2".
   */
  protected String makeHtmlId() {
    return "el" + getInternalId() + "v" + getCurrVersion().getId();
  }

  protected String makeHtmlHref(int thatNodeId, int thatVersionId, int thisIndentLevel) {

    Node thatNode = NavMaker.getModel().getNodeForId(thatNodeId);
    if (thatNode == null) { // broken ref, probably missing node
      return null;
    }
    // if it's a section node, get it's first page node (if it has one)
    if (thatNode instanceof SectionNode) {
      // A section links to its first page. If it has no page, the section itself is used.
      PageNode pn = ((SectionNode) thatNode).getFirstPageNode();
      if (pn != null) {
        thatNode = pn;
      }
    }

    StringBuilder sb = new StringBuilder();
    for (int i = 0; i < thisIndentLevel - 1; i++) {
      sb.append("../");
    }

    List<Node> pathList = new ArrayList<Node>();
    // loop to create path, limiting path at VIRTUAL_ROOT_NODE
    Node n;
    // Walks upward from the parent, nearest ancestor first, and stops at the top or at the virtual
    // root, which never appears in the path.
    for (n = thatNode.getParent(); n != null && n != NavMaker.getModel().VIRTUAL_ROOT_NODE; n = n.getParent()) {
      pathList.add(n);
    }

    // we count up, so let's march down from the last element to the first
    int len = pathList.size();
    // Reverses the collected ancestors so the path runs from the outermost folder inwards.
    for (int i = len - 1; i >= 0; i--) {
      n = pathList.get(i);
      sb.append(n.getFilename()).append("/");
    }
    sb.append(thatNode.getFilename());

    // if version ID is not 0, include the version identifier
    if (thatVersionId != LayoutVersion.DEFAULT_VERSION_ID) {
      // The default version needs no query string.
      sb.append("?v=").append(thatVersionId);
    }

    return sb.toString();
  }

  // returns false if not appended
  protected boolean appendColorStyle(Color c, String elName, StringBuilder sb) {
    // Only fully opaque colors are written; anything with alpha below 255 returns false, so the
    // caller can apply its own fallback.
    if (c == null) {
      return false;
    }
    int alpha = c.getAlpha();
    if (alpha < 255) {
      return false;
    }
    // getRGB packs alpha into the top byte, so an opaque color prints as eight hex digits starting
    // with "ff". For example, Color(255,0,0) gives "ffff0000", and substring(2) leaves "ff0000".
    String clrStr = Integer.toHexString(c.getRGB());
    if (clrStr.length() <= 2) {
      return false;
    }
    sb.append(elName);
    sb.append(":#");
    if (clrStr.length() > 6) {
      sb.append(clrStr.substring(2, clrStr.length()));
    } else {
      sb.append(clrStr);
    }
    sb.append(";");
    return true;
  }

  /**
   * Writes a CSS font shorthand with the point size used as px. Only a style exactly equal to BOLD
   * adds "bold", so bold italic is written without it. For example, bold 12-point Arial gives
   * "<elName>: bold 12px Arial;".
   */
  protected void appendFontStyle(Font f, String elName, StringBuilder sb) { // does not take into account underline or strike through
    sb.append(elName).append(":");
    if (f.getStyle() == Font.BOLD) {
      sb.append(" bold ");
    }
    sb.append(f.getSize()).append("px ");
    sb.append(getHtmlName(f));
    sb.append(";");
  }

  /**
   * Java's logical Dialog family has no HTML counterpart, so any name starting with "dialog" in
   * any case becomes Arial. Other face names pass through unchanged.
   */
  protected String getHtmlName(Font f) {
    String s = f.getFontName();
    if (s.toLowerCase().startsWith("dialog")) {  // Arial is default for HTML
      s = "Arial";
    }
    return s;
  }

  /**
   * The version that setters and plain getters work against. Null is treated like the default
   * version.
   */
  protected LayoutVersion currVersion = LayoutVersion.DEFAULT_LAYOUT_VERSION;
  /**
   * Per-draw overrides keyed by the Graphics passed in. putOneOffsToGraphics fills it, and each
   * exit from drawToScreen removes the entry for that Graphics.
   */
  private Map<Graphics, Map<String, Object>> graphicsOneOffMap = new HashMap<Graphics, Map<String, Object>>();
  /**
   * Identity of the component. equals and hashCode use it, version change lists key their
   * OneOffChange entries by it, and it is part of the HTML ids.
   */
  private int internalId;

  // -1 means no nodeIdHref
  // 0 latest version
  protected int nodeIdHref = Node.NULL_NODE_ID;
  /**
   * Paired with nodeIdHref as the link target. A CHANGE_KEY_NODE_HREF entry in the current version
   * overrides both.
   */
  protected int versionIdHref = LayoutVersion.DEFAULT_VERSION_ID;

  /**
   * Takes the next shared id. The style listener is not registered here; dirtyUp does that.
   */
  public OvComponent() {
    internalId = idCounter++;

    initStyleStuff();
  }

  /**
   * Uses the given id and leaves idCounter alone, unlike setInternalId.
   */
  public OvComponent(Integer id) {
    internalId = id;

    initStyleStuff();
  }

  private void initStyleStuff() {
    constructOwnStyleElementBundle();
  }

  /**
   * Takes the style bundle that GlobalStyle provides for this object's runtime class, so each
   * subclass starts from its own class-level style.
   */
  protected void constructOwnStyleElementBundle() {
    GlobalStyle gs = GlobalStyle.getInstance();
    @SuppressWarnings("unchecked")
    Class<? extends OvComponent> c = (Class<? extends OvComponent>) this.getClass();
    StyleElementBundle seb = gs.getClonedStyleElementBundleForClass(c);
    ownStyleElementBundle = seb;
  }

  /**
   * Counterpart of dirtyUp. It unregisters from the StyleManager so a discarded component no
   * longer receives style events.
   */
  public void cleanUp() {
    StyleManager.getInstance().removeStyleManagementListener(this);
  }

  public void setCurrVersion(LayoutVersion lv) {
    currVersion = lv;
  }

  public LayoutVersion getCurrVersion() {
    return currVersion;
  }

  /**
   * True for a null version as well as the default one. Setters then write fields directly instead
   * of storing a OneOffChange.
   */
  public boolean isCurrentlyDefaultVersion() {
    return currVersion == null || currVersion == LayoutVersion.DEFAULT_LAYOUT_VERSION;
  }

  public void dirtyUp() {
    StyleManager.getInstance().addStyleManagementListener(this);
  }

  /**
   * Builds a fresh list on each call. Subclasses add their editors through prepareEditorsHook.
   */
  public List<PropertyEditorField> getPropertyEditors() {

    List<PropertyEditorField> propertyEditorList = new ArrayList<PropertyEditorField>();
    prepareEditorsHook(propertyEditorList);
    return propertyEditorList;
  }

  protected void prepareEditorsHook(List<PropertyEditorField> propertyEditorList) {

  }

  public Map<String, ? extends JComponent> getCustomEditPanels() {
    return null;
  }

  /**
   * Runs the subclass hook first and the own style bundle second. Both record into the same
   * CompoundEdit, so the whole save undoes as one step.
   */
  public void saveProperties(CompoundEdit cEdit) {
    savePropertiesHook(cEdit);
    getOwnStyleElementBundle().saveProperties(cEdit);
  }

  protected void savePropertiesHook(CompoundEdit cEdit) {
  }

  public void saveGlobalProperties() {
    saveGlobalPropertiesHook();
  }

  protected void saveGlobalPropertiesHook() {
  }

  public void loadGlobalProperties() {
    loadGlobalPropertiesHook();
  }

  protected void loadGlobalPropertiesHook() {

  }

  /**
   * Also gives the widget the node's next notes identifier.
   */
  public void setNode(Node n) {
    setNode(n, true);
  }

  /**
   * When obtainNextNotesIdentifier is true, n must not be null. The node's counter is read and
   * then advanced, so widgets added in turn get "1", "2" and so on.
   */
  public void setNode(Node n, boolean obtainNextNotesIdentifier) {
    this.node = n;
    if (obtainNextNotesIdentifier) {
      this.notesIdentifier = String.valueOf(n.getAndIncrementComponentIdCount());
    }
  }

  public Node getNode() {
    return node;
  }

  /**
   * Resolves "img/<name>" relative to this class's package on the classpath. Toolkit.getImage
   * loads the image lazily.
   */
  protected Image makeImage(String imagename) {
    URL url = OvComponent.class.getResource("img/" + imagename);
    Toolkit tk = Toolkit.getDefaultToolkit();
    return tk.getImage(url);
  }


  public Image makeToolbarImage() {
    return makeImage(getImageName());
  }

  public Image makeCursorImage() {
    return makeImage(getCursorImageName());
  }

  /**
   * Renders the widget at its stored size into an ARGB buffer one pixel larger in each direction,
   * then scales it smoothly to dim. For example, 50 by 20 becomes a 51 by 21 buffer scaled to 24
   * by 24. It uses defaultNodeGraphicsContext because no live context is passed in.
   */
  public Image makeCustomImage(Dimension dim) {

    // We draw this image at x,y = 0,0
    Image initImage = new BufferedImage((Math.abs(getWidth()) + 1), (Math.abs(getHeight()) + 1), BufferedImage.TYPE_INT_ARGB);
    Graphics g = initImage.getGraphics();

    render(g, defaultNodeGraphicsContext);

    if (g != null) {
      g.dispose();
    }

    Image secImage = initImage.getScaledInstance(dim.width, dim.height, Image.SCALE_SMOOTH);
    return secImage;
  }

  public String getDerivedInfo() {
    return null;
  }

  /**
   * Hit test in unzoomed model coordinates with inclusive edges. It also reports a hit when the
   * point lies on a corner handle, so handles that stick out past the bounds still grab the
   * widget.
   */
  public boolean containsPoint(int x, int y) {
    boolean retVal = true;
    retVal = retVal && (x >= getX());
    retVal = retVal && (x <= getX() + getWidth());
    retVal = retVal && (y >= getY());
    retVal = retVal && (y <= getY() + getHeight());
    retVal = retVal || (getHandleLocForMousePosition(x, y) != HANDLE_LOC_NONE);
    return retVal;
  }

  /**
   * Compares the screen point with the bounds after zooming. For example, x 10 and width 50 at
   * zoom 2 accept 20 through 120. Autosized widgets use the measured size, and a handle hit also
   * counts.
   */
  public boolean containsPoint(int x, int y, Graphics g, NodeGraphicsContext ctx) {

    boolean retVal = true;
    int w = 0;
    int h = 0;
    if (isAutosize(g)) {
      Dimension dim = getAutosize(g, ctx);
      w = dim.width;
      h = dim.height;
    } else {
      w = getWidth(g, ctx);
      h = getHeight(g, ctx);
    }
    double zf = ctx.getZoomFactor();
    retVal = retVal && (x >= WireframeUtils.getZoomedInt(getX(g), zf));
    retVal = retVal && (x <= WireframeUtils.getZoomedInt(getX(g) + w, zf));
    retVal = retVal && (y >= WireframeUtils.getZoomedInt(getY(g), zf));
    retVal = retVal && (y <= WireframeUtils.getZoomedInt(getY(g) + h, zf));
    retVal = retVal || (getHandleLocForMousePosition(x, y, ctx) != HANDLE_LOC_NONE);
    return retVal;
  }

  /**
   * Synchronized so concurrent draws of one component do not interleave. During a blink only a
   * selection-colored outline is drawn. Otherwise it caches the autosize, draws the linking
   * overlay, checks visibility, renders, then draws handles in edit mode. Every return path
   * removes g's one-off map, so those overrides last for a single draw.
   */
  public synchronized void drawToScreen(Graphics g, NodeGraphicsContext ctx) {

    if (isBlink) {
      g.setColor(Prefs.getInstance().getSelectionColor());
      int w = getWidth(g, ctx);
      int h = getHeight(g, ctx);
      int x = getX(g);
      int y = getY(g);
      if (isAutosize(g)) {
        Dimension d = getAutosize(g, ctx);
        w = d.width;
        h = d.height;
        lastKnownAutoWidth = w;
        lastKnownAutoHeight = h;
      }
      // Normalizes a negative size for drawRoundRect. For example, x 100 and width -30 become x 70
      // and width 30.
      if (w < 0) {
        x += w;
        w = 0 - w;
      }
      if (h < 0) {
        y += h;
        h = 0 - h;
      }
      g.drawRoundRect(x, y, w, h, 2, 2);
      graphicsOneOffMap.remove(g);
      return;

    }

    // Cached so getDrawnRegion() can size autosized widgets without a Graphics.
    if (isAutosize(g)) {
      Dimension d = getAutosize(g, ctx);
      lastKnownAutoWidth = d.width;
      lastKnownAutoHeight = d.height;
    }

    // isLinkingActive reads the same flag as the check after render, so an active overlay is
    // painted both under and over the content.
    if (isLinkingActive()) {
      renderLinking(g, ctx);
    }

    // if not visible, do not render!
    if (!isVisible(g)) {
      // The one-off map is cleared even when the widget is hidden, so the next draw with the same
      // Graphics does not pick up stale overrides.
      graphicsOneOffMap.remove(g);
      return;
    }

    render(g, ctx);

    if (linkingActive) {
      renderLinking(g, ctx);
    }

    // Handles appear only in edit mode, never in preview or export.
    if (isSelected() && ctx.isEditMode()) {
      renderSelected(g, ctx);
    }

    graphicsOneOffMap.remove(g);
  }

  /**
   * Merges any map already registered for g into the map passed in, and existing entries win on a
   * key clash. For example, an existing {size A} plus a new {size B, location C} is stored as
   * {size A, location C}. The map passed in is modified and kept.
   */
  public void putOneOffsToGraphics(Graphics g, Map<String, Object> oneOffsMap) {
    Map<String, Object> existingMap = graphicsOneOffMap.get(g);
    if (existingMap != null) {
      Iterator<String> iter = existingMap.keySet().iterator();
      while (iter.hasNext()) {
        String o = iter.next();
        oneOffsMap.put(o, existingMap.get(o));
      }
    }
    graphicsOneOffMap.put(g, oneOffsMap);
  }

  public void clearOneOffsToGraphics(Graphics g) {
    graphicsOneOffMap.remove(g);
  }

  /**
   * Repaints through the active layout panel and does nothing when there is none.
   */
  public void repaint() {
    NodeGraphicsContext ctx = new NodeGraphicsContext(node);

    PageLayoutPanel plp = PageLayoutPanel.getActivePageLayoutPanel();
    if (plp != null) {
      plp.repaintComponent(this, ctx);
    }
  }

  /**
   * Flashes the outline for about 1.2 seconds. The thread sleeps 200 ms before each of six steps,
   * with count 0 to 5, and isBlink is true at counts 0, 2 and 4. It ends with false and releases
   * the static guard. Repaints are posted to the Swing event thread. At zoom 1 only this component
   * is repainted; otherwise the whole panel is.
   */
  public void blink() {

    // If another component is already in the middle of being run as blink, this component cannot be blinked!  Does not need to be queued.
    if (currentlyBlinking) {
      return;
    }
    currentlyBlinking = true;

    Node node = NavMaker.getDocument().getSelectedNode();
    final NodeGraphicsContext ctx = new NodeGraphicsContext(node);
    final PageLayoutPanel plp = PageLayoutPanel.getActivePageLayoutPanel();

    final Runnable blinkRunner = new Runnable() {
      @Override
      public void run() {
        if (plp.getZoomFactor() == 1) {
          plp.repaintComponent(OvComponent.this, ctx);
        } else {
          plp.repaint();
        }
      }
    };

    Thread thread = new Thread() {
      @Override
      public void run() {
        int count = 0;
        while (count <= 5) {
          try {
            sleep(200);
            isBlink = ((count++) % 2 == 0);
            SwingUtilities.invokeLater(blinkRunner);
          } catch (Exception e) {
            isBlink = false;
            SwingUtilities.invokeLater(blinkRunner);
          }
        }
        isBlink = false;
        SwingUtilities.invokeLater(blinkRunner);
        currentlyBlinking = false;
      }
    };

    thread.start();
  }

  /**
   * Same timing as blink, but it repaints the whole PageLayoutContainer.
   */
  public void blinkAsOneOff() {

    // If another component is already in the middle of being run as blink, this component cannot be blinked!  Does not need to be queued.
    if (currentlyBlinking) {
      return;
    }
    currentlyBlinking = true;

    final Runnable blinkRunner = new Runnable() {
      @Override
      public void run() {
        PageLayoutContainer.getInstance().repaint();
      }
    };

    Thread thread = new Thread() {
      @Override
      public void run() {
        int count = 0;
        while (count <= 5) {
          try {
            sleep(200);
            isBlink = ((count++) % 2 == 0);
            SwingUtilities.invokeLater(blinkRunner);
          } catch (Exception e) {
            isBlink = false;
            SwingUtilities.invokeLater(blinkRunner);
          }
        }
        isBlink = false;
        SwingUtilities.invokeLater(blinkRunner);
        currentlyBlinking = false;
      }
    };

    thread.start();
  }

  /**
   * Draws the drag-colored outline, then a 50% translucent fill. It restores the original
   * Composite so later drawing is not made translucent.
   */
  protected void renderLinking(Graphics g, NodeGraphicsContext ctx) {

    int w = getWidth(g, ctx);
    int h = getHeight(g, ctx);
    int x = getX(g);
    int y = getY(g);
    if (isAutosize(g)) {
      Dimension d = getAutosize(g, ctx);
      w = d.width;
      h = d.height;
    }

    g.setColor(LinkDragGlassPane.dragColor);
    g.drawRoundRect(x, y, w, h, 2, 2);

    Graphics2D g2 = (Graphics2D) g;
    Composite origComposite = g2.getComposite();
    g2.setComposite(LINKING_FILL_COMPOSITE);
    g2.fillRoundRect(x, y, w, h, 2, 2);
    g2.setComposite(origComposite);
  }

  /**
   * Draws only the four corners listed in HANDLE_LOCS.
   */
  protected void renderSelected(Graphics g, NodeGraphicsContext ctx) {

    renderHandle(HANDLE_LOC_NORTHEAST, g, ctx);
    renderHandle(HANDLE_LOC_NORTHWEST, g, ctx);
    renderHandle(HANDLE_LOC_SOUTHEAST, g, ctx);
    renderHandle(HANDLE_LOC_SOUTHWEST, g, ctx);
  }

  /**
   * A zoom factor other than -1 sets the stroke to 1/zoom, keeping handle outlines one screen
   * pixel wide. The oval selected shape is used only for a resizable, non-autosized widget whose
   * selected handle matches. The original stroke is restored afterwards.
   */
  protected void renderHandle(int handleLoc, Graphics g, NodeGraphicsContext ctx) {

    Graphics2D g2 = (Graphics2D) g;
    Rectangle rect = getHandleRect(handleLoc, g, ctx);
    Stroke stroke = g2.getStroke();
    if (ctx.getZoomFactor() != -1) {
      g2.setStroke(new BasicStroke((float) (1 / ctx.getZoomFactor())));
    }
    if ((!isAutosize(g) && isResizable()) && handleLoc == selectedHandleLoc) {
      drawSelectedHandle(g, rect);
    } else {
      drawUnselectedHandle(g, rect);
    }
    g2.setStroke(stroke);
  }

  /**
   * Autosized widgets get black handles crossed by an X in the selection color, showing they
   * cannot be dragged to resize.
   */
  protected void drawUnselectedHandle(Graphics g, Rectangle rect) {
    g.setColor(isAutosize(g) ? Color.black : Prefs.getInstance().getSelectionColor());
    g.fillRect(rect.x, rect.y, rect.width, rect.height);
    // draw an X through autosize widget
    if (isAutosize(g)) {
      g.setColor(Prefs.getInstance().getSelectionColor());
      g.drawLine(rect.x + 1, rect.y + 1, rect.x + rect.width - 1, rect.y + rect.height - 1);
      g.drawLine(rect.x + 1, rect.y + rect.height - 1, rect.x + rect.width - 1, rect.y + 1);
    }
    g.setColor(Color.black);
    g.drawRect(rect.x, rect.y, rect.width, rect.height);
  }

  protected void drawSelectedHandle(Graphics g, Rectangle rect) {
    g.setColor(Prefs.getInstance().getSelectionColor());
    g.fillOval(rect.x, rect.y, rect.width, rect.height);
    g.setColor(Color.black);
    g.drawOval(rect.x, rect.y, rect.width, rect.height);
  }

  /*
   * Because of zooming, we may not be able to rely on the normal way of getting at the
   * width and height of widget.
   */
  protected Rectangle getHandleRect(int handleLoc, Graphics g, NodeGraphicsContext ctx) {

    int handleX = 0;
    int handleY = 0;

    float myHandleBuffer = handleBuffer;
    // A zoom factor of -1 is treated as no zoom.
    if (ctx.getZoomFactor() != -1) {
      myHandleBuffer /= ctx.getZoomFactor();
    }

    Dimension dim = null;
    if (isAutosize()) {
      dim = getAutosize(AppStatusBar.getInstance().getDummyGraphics(), ctx);
    }

    switch (handleLoc) {
      case HANDLE_LOC_NORTHEAST:
      case HANDLE_LOC_SOUTHEAST:
        handleX = getX(g) + (dim == null ? getWidth(g, ctx) : dim.width) - Math.round(myHandleBuffer);
        break;
      case HANDLE_LOC_NORTHWEST:
      case HANDLE_LOC_SOUTHWEST:
        handleX = getX(g) - Math.round(myHandleBuffer);
        break;
    }

    switch (handleLoc) {
      case HANDLE_LOC_NORTHEAST:
      case HANDLE_LOC_NORTHWEST:
        handleY = getY(g) - Math.round(myHandleBuffer);
        break;
      case HANDLE_LOC_SOUTHEAST:
      case HANDLE_LOC_SOUTHWEST:
        handleY = getY(g) + (dim == null ? getHeight(g, ctx) : dim.height) - Math.round(myHandleBuffer);
        break;
    }

    return new Rectangle(
        handleX,
        handleY,
        Math.round(myHandleBuffer * 2),
        Math.round(myHandleBuffer * 2)
    );
  }

  /**
   * Goes through setX and setY, so version overrides and move listeners apply as for any other
   * move.
   */
  public void initLocation(int x, int y) {
    setX(x);
    setY(y);
  }

  public Rectangle getDrawnRegion() {
    return getDrawnRegion(new Rectangle());
  }

  /**
   * Grows the bounds by borderWidth-1 on each side when the style uses a border width. For
   * example, border 3, x 10 and width 50 give x 8 and width 54. It then scales by the active
   * panel's zoom, and compound assignment truncates, so 54 at zoom 1.5 becomes 81. An active panel
   * must exist.
   */
  public Rectangle getDrawnRegion(Rectangle rect) {

    int borderExtra = 0;
    StyleElementBundle seb = getDrawnStyleElementBundle();
    if (seb.usesBorderWidth()) {
      int bw = seb.getBorderWidth();
      borderExtra = bw - 1;
    }

    Dimension dim = null;
    // Uses the size cached by the last draw, since no Graphics is available to measure.
    if (isAutosize()) {
      dim = new Dimension(lastKnownAutoWidth, lastKnownAutoHeight);
    }

    rect.x = getX() - borderExtra;
    rect.y = getY() - borderExtra;
    rect.width = (dim == null ? getWidth() : dim.width) + borderExtra * 2;
    rect.height = (dim == null ? getHeight() : dim.height) + borderExtra * 2;

    // scale the region by the active panel's zoom
    double zoom = PageLayoutPanel.getActivePageLayoutPanel().getZoomFactor();
    if (zoom != 1) {
      rect.x *= zoom;
      rect.y *= zoom;
      rect.width *= zoom;
      rect.height *= zoom;
    }

    return rect;
  }

  public Rectangle getDrawnRegion(Graphics g, NodeGraphicsContext ctx) {
    return getDrawnRegion(new Rectangle(), g, ctx);
  }

  /*
   * Because of zooming, we may not be able to rely on the normal way of getting at the
   * width and height of widget.
   */
  public Rectangle getDrawnRegion(Rectangle rect, Graphics g, NodeGraphicsContext ctx) {

    int borderExtra = 0;
    StyleElementBundle seb = getDrawnStyleElementBundle();
    if (seb.usesBorderWidth()) {
      int bw = seb.getBorderWidth();
      borderExtra = bw - 1;
    }

    Dimension dim = null;
    if (isAutosize(g)) {
      dim = getAutosize(g, ctx);
    }

    rect.x = getX(g) - borderExtra;
    rect.y = getY(g) - borderExtra;
    rect.width = (dim == null ? getWidth(g, ctx) : dim.width) + borderExtra * 2;
    rect.height = (dim == null ? getHeight(g, ctx) : dim.height) + borderExtra * 2;

    double zoom = ctx.getZoomFactor();
    if (zoom != 1) {
      rect.x = (int) Math.round(rect.x * zoom);
      rect.y = (int) Math.round(rect.y * zoom);
      rect.width = (int) Math.round(rect.width * zoom);
      rect.height = (int) Math.round(rect.height * zoom);
    }

    return rect;
  }

  /**
   * Adds a clickable rectangle at the front of rectList, so the last one added is found first. Its
   * origin is the unzoomed position plus the offsets. With a Graphics, its size is the drawn
   * region, border-expanded and zoomed. Rectangle compares by value, so an equal rectangle
   * replaces earlier map entries.
   */
  public void addHrefRectangles(List<Rectangle> rectList, Map<Rectangle, NodeWidgetCanvas.NodeVersionHref> rectToHrefMap, Map<Rectangle,
      OvComponent> rectToComponentMap, int xOffset, int yOffset, Graphics g, NodeGraphicsContext ctx) {
    int cX = (g == null ? getX() : getX(g));
    int cY = (g == null ? getY() : getY(g));
    int cW = 0;
    int cH = 0;
    if (g != null) {
      Rectangle drReg = getDrawnRegion(g, ctx);
      cW = drReg.width;
      cH = drReg.height;
    } else {
      cW = getWidth();
      cH = getHeight();
    }
    Rectangle rect = new Rectangle(cX + xOffset, cY + yOffset, cW, cH);
    rectList.add(0, rect);
    rectToComponentMap.put(rect, this); // For every href rectangle, record the map to the originating component
    // The base href getters ignore the click position.
    rectToHrefMap.put(rect,
                      new NodeWidgetCanvas.NodeVersionHref(getNodeIdHref(1, 1, g, ctx), getVersionIdHref(1, 1, g, ctx)));
    // 1,1 is a dummy point for click
  }

  public void appendImageMapJavascriptHandlers(StringBuilder sb, int xOffset, int yOffset, Graphics g, NodeGraphicsContext ctx) {
  }

  /**
   * Returns the field unless the current non-default version stores a size override, whose
   * Dimension then supplies the height.
   */
  public int getHeight() {
    int h = height;
    Object o = getVersionOneOffForKey(OneOffChange.CHANGE_KEY_SIZE);
    if (o != null) {
      h = ((Dimension) o).height;
    }
    return h;
  }

  /**
   * A size in g's per-draw map wins; otherwise the version-aware getter decides.
   */
  public int getHeight(Graphics g, NodeGraphicsContext ctx) {
    Dimension d = (Dimension) getOneOffObjectForGraphics(OneOffChange.CHANGE_KEY_SIZE, g);
    if (d == null) {
      return getHeight();
    } else {
      return d.height;
    }
  }

  /**
   * Values of 1 or less are ignored, but boundsChanged still runs. On a non-default version the
   * width is kept from getWidth. For example, an override of 80 by 30 followed by setHeight(40)
   * stores 80 by 40.
   */
  public void setHeight(int height) {
    if (isPermissableHeight(height)) {
      if (isCurrentlyDefaultVersion()) {
        this.height = height;
      } else {
        Dimension dim = new Dimension(getWidth(), height);
        currVersion.getChangeList().putOneOffChange(new OneOffChange(internalId, OneOffChange.CHANGE_KEY_SIZE, dim));
      }
    }
    boundsChanged();
  }

  /**
   * Requires at least 2. Drags that would shrink the widget to 1 or to a negative size are
   * ignored.
   */
  protected boolean isPermissableHeight(int maybeHeight) {
    return (maybeHeight > 1);
  }

  public int getWidth() {
    int w = width;
    Object o = getVersionOneOffForKey(OneOffChange.CHANGE_KEY_SIZE);
    if (o != null) {
      w = ((Dimension) o).width;
    }
    return w;
  }

  public int getWidth(Graphics g, NodeGraphicsContext ctx) {
    Dimension d = (Dimension) getOneOffObjectForGraphics(OneOffChange.CHANGE_KEY_SIZE, g);
    if (d == null) {
      return getWidth();
    } else {
      return d.width;
    }
  }

  public void setWidth(int width) {
    if (isPermissableWidth(width)) {
      if (isCurrentlyDefaultVersion()) {
        this.width = width;
      } else {
        Dimension dim = new Dimension(width, getHeight());
        currVersion.getChangeList().putOneOffChange(new OneOffChange(internalId, OneOffChange.CHANGE_KEY_SIZE, dim));
      }
    }
    boundsChanged();
  }

  /**
   * Same rule as for height: 2 or more.
   */
  protected boolean isPermissableWidth(int maybeWidth) {
    return (maybeWidth > 1);
  }

  /**
   * Both values must pass, or neither is applied.
   */
  public void setWidthAndHeight(int width, int height) {
    if (isPermissableWidth(width) && isPermissableHeight(height)) {
      if (isCurrentlyDefaultVersion()) {
        this.width = width;
        this.height = height;
      } else {
        Dimension dim = new Dimension(width, height);
        currVersion.getChangeList().putOneOffChange(new OneOffChange(internalId, OneOffChange.CHANGE_KEY_SIZE, dim));
      }
    }
    boundsChanged();
  }

  /**
   * On the default version both fields change and one move event carries the old and new points.
   * Non-default versions only store the override and notify no listener.
   */
  public void setXandY(int x, int y) {
    if (isCurrentlyDefaultVersion()) {
      Point from = new Point(this.x, this.y);
      this.x = x;
      this.y = y;
      Point to = new Point(this.x, this.y);
      notifyComponentChangeListenersOfMove(from, to);
    } else {
      Point pt = new Point(x, y);
      currVersion.getChangeList().putOneOffChange(new OneOffChange(internalId, OneOffChange.CHANGE_KEY_LOCATION, pt));
    }
    boundsChanged();
  }

  /**
   * On a version, the stored Point keeps the current Y, which may itself already be overridden.
   */
  public void setX(int x) {
    if (isCurrentlyDefaultVersion()) {
      Point from = new Point(this.x, y);
      this.x = x;
      Point to = new Point(this.x, y);
      notifyComponentChangeListenersOfMove(from, to);
    } else {
      Point pt = new Point(x, getY());
      currVersion.getChangeList().putOneOffChange(new OneOffChange(internalId, OneOffChange.CHANGE_KEY_LOCATION, pt));
    }
    boundsChanged();
  }

  public int getX() {
    int theX = x;
    Object o = getVersionOneOffForKey(OneOffChange.CHANGE_KEY_LOCATION);
    if (o != null) {
      theX = ((Point) o).x;
    }
    return theX;
  }

  public int getX(Graphics g) {
    Point pt = (Point) getOneOffObjectForGraphics(OneOffChange.CHANGE_KEY_LOCATION, g);
    if (pt == null) {
      return getX();
    } else {
      return pt.x;
    }
  }

  /**
   * Mirrors setX, keeping the current X when it stores a version override.
   */
  public void setY(int y) {
    if (isCurrentlyDefaultVersion()) {
      Point from = new Point(x, this.y);
      this.y = y;
      Point to = new Point(x, this.y);
      notifyComponentChangeListenersOfMove(from, to);
    } else {
      Point pt = new Point(getX(), y);
      currVersion.getChangeList().putOneOffChange(new OneOffChange(internalId, OneOffChange.CHANGE_KEY_LOCATION, pt));
    }
    boundsChanged();
  }

  public int getY() {
    int theY = y;
    Object o = getVersionOneOffForKey(OneOffChange.CHANGE_KEY_LOCATION);
    if (o != null) {
      theY = ((Point) o).y;
    }
    return theY;
  }

  public int getY(Graphics g) {
    Point pt = (Point) getOneOffObjectForGraphics(OneOffChange.CHANGE_KEY_LOCATION, g);
    if (pt == null) {
      return getY();
    } else {
      return pt.y;
    }
  }

  /**
   * Subclass hook, called after every position or size setter, even when a size was refused.
   */
  protected void boundsChanged() { // Called when location or size information changes.  No-op.

  }

  public boolean handlePrePlacement() { // done before placing widget down on screen. No-op
    return true;
  }

  public void handlePostPlacement() { // done after placing widget down on screen. No-op
  }

  /**
   * Accepts Boolean overrides directly. A String or any other type is parsed with Boolean's
   * case-insensitive "true" rule, anything else gives false, and the odd type is logged.
   */
  public boolean isVisible() {
    boolean b = visible;
    Object o = getVersionOneOffForKey(OneOffChange.CHANGE_KEY_VISIBILE);
    if (o != null) {
      if (o instanceof Boolean) {
        b = (Boolean) o;
      } else if (o instanceof String) {
        b = new Boolean((String) o);
        ExceptionManager.writeToLogFile("OvComponent, isVisible value isn't a Boolean, but a String:" + o, new Exception());
      } else { // unknown type; fall back to its string form
        b = new Boolean(o.toString());
        ExceptionManager.writeToLogFile("OvComponent, isVisible value isn't a Boolean:" + o + "; " + o.getClass(), new Exception());
      }
    }
    return b;
  }

  /**
   * A per-draw override takes priority and gets the same type tolerance as the version override.
   */
  public boolean isVisible(Graphics g) {

    Object o = getOneOffObjectForGraphics(OneOffChange.CHANGE_KEY_VISIBILE, g);
    if (o == null) {
      return isVisible();
    }

    if (o instanceof Boolean) {
      Boolean bool = (Boolean) o;
      return bool;
    } else if (o instanceof String) {
      ExceptionManager.writeToLogFile("OvComponent, isVisible value isn't a Boolean, but a String:" + o, new Exception());
      return new Boolean((String) o);
    } else { // unknown type; fall back to its string form
      ExceptionManager.writeToLogFile("OvComponent, isVisible value isn't a Boolean:" + o + "; " + o.getClass(), new Exception());
      return new Boolean(o.toString());
    }
  }

  /**
   * Writes the default field whatever version is current. Per-version visibility comes only from
   * OneOffChange entries.
   */
  public void setVisible(boolean visible) {
    this.visible = visible;
  }

  /**
   * Same type tolerance as isVisible, for the autosize override.
   */
  public boolean isAutosize() {
    boolean b = autosize;
    Object o = getVersionOneOffForKey(OneOffChange.CHANGE_KEY_AUTOSIZE);
    if (o != null) {
      if (o instanceof Boolean) {
        b = (Boolean) o;
      } else if (o instanceof String) {
        b = new Boolean((String) o);
        ExceptionManager.writeToLogFile("OvComponent, isAutosize value isn't a Boolean, but a String:" + o, new Exception());
      } else { // unknown type; fall back to its string form
        b = new Boolean(o.toString());
        ExceptionManager.writeToLogFile("OvComponent, isAutosize value isn't a Boolean:" + o + "; " + o.getClass(), new Exception());
      }
    }
    return b;
  }

  public void setAutosize(boolean autosize) {
    this.autosize = autosize;
  }

  /**
   * Unlike isVisible(Graphics), this casts the per-draw value straight to Boolean.
   */
  public boolean isAutosize(Graphics g) {
    Boolean bool = (Boolean) getOneOffObjectForGraphics(OneOffChange.CHANGE_KEY_AUTOSIZE, g);
    if (bool == null) {
      return isAutosize();
    } else {
      return bool;
    }
  }

  /**
   * A locked widget always reports unselected, whatever the field holds.
   */
  public boolean isSelected() {
    if (locked) {
      return false;
    } else {
      return selected;
    }
  }

  /**
   * A locked widget cannot be selected but can be deselected. The handle choice is reset.
   * Selecting takes a FloatData snapshot and deselecting drops it.
   */
  public void setSelected(boolean selected) {
    if (locked && selected) {
      return;
    }
    this.selected = selected;
    selectedHandleLoc = HANDLE_LOC_NONE;  // always set to none when resetting selection status
    if (selected) {
      calcFloatData();
    } else {
      dumpFloatData();
    }
  }

  /**
   * Ignored entirely while locked. The pressed handle is recorded only for non-autosized widgets,
   * since their handles cannot resize.
   */
  public void setSelected(boolean selected, int xPress, int yPress) {
    if (locked) {
      return;
    }
    this.selected = selected;

    // Only populate the selectedHandleLoc value if we can return meaningful value
    if (!isAutosize() && selected) {
      selectedHandleLoc = getHandleLocForMousePosition(xPress, yPress);
    } else {
      selectedHandleLoc = HANDLE_LOC_NONE;
    }
    if (selected) {
      calcFloatData();
    } else {
      dumpFloatData();
    }
  }

  /**
   * A version override replaces the default note text.
   */
  public String getNotesText() {
    String s = notesText;
    Object o = getVersionOneOffForKey(OneOffChange.CHANGE_KEY_NOTE_TEXT);
    if (o != null) {
      s = (String) o;
    }
    return s;
  }

  /**
   * A per-draw note text wins; otherwise the version-aware getter decides.
   */
  public String getNotesText(Graphics g) {
    String s = (String) getOneOffObjectForGraphics(OneOffChange.CHANGE_KEY_NOTE_TEXT, g);
    if (s == null) {
      return getNotesText();
    } else {
      return s;
    }
  }

  public void setNotesText(String s) {
    notesText = s;
  }

  public Point getNotesOffset() {
    Point pt = notesOffset;
    Object o = getVersionOneOffForKey(OneOffChange.CHANGE_KEY_NOTE_OFFSET);
    if (o != null) {
      pt = (Point) o;
    }
    return pt;
  }

  public Point getNotesOffset(Graphics g) {
    Point pt = (Point) getOneOffObjectForGraphics(OneOffChange.CHANGE_KEY_NOTE_OFFSET, g);
    if (pt == null) {
      return getNotesOffset();
    } else {
      return pt;
    }
  }

  /**
   * On a version it stores a new Point, so later changes to pt do not alter the override.
   */
  public void setNotesOffset(Point pt) {
    if (isCurrentlyDefaultVersion()) {
      notesOffset = pt;
    } else {
      Point pt2 = new Point(pt.x, pt.y);
      currVersion.getChangeList().putOneOffChange(new OneOffChange(internalId, OneOffChange.CHANGE_KEY_NOTE_OFFSET, pt2));
    }
  }

  /**
   * Falls back to the internal id as text when no identifier was assigned.
   */
  public String getNotesIdentifier() {
    String s = notesIdentifier == null ? (getInternalId() + "") : notesIdentifier;
    Object o = getVersionOneOffForKey(OneOffChange.CHANGE_KEY_NOTE_ID);
    if (o != null) {
      s = (String) o;
    }
    return s;
  }

  public String getNotesIdentifier(Graphics g) {
    String s = (String) getOneOffObjectForGraphics(OneOffChange.CHANGE_KEY_NOTE_ID, g);
    if (s == null) {
      return getNotesIdentifier();
    } else {
      return s;
    }
  }

  public void setNotesIdentifier(String ni) {
    notesIdentifier = ni;
  }

  /**
   * With the prepend preference on, the node identifier is added in front. The virtual root uses
   * "R", so identifier 3 shows as "R:3".
   */
  public String getNotesIdentifierForDisplay(Graphics g) {
    String s = getNotesIdentifier(g);
    if (Prefs.getInstance().prependNotesNodeIdentifiers()) {
      String idn = getNode() == NavMaker.getModel().VIRTUAL_ROOT_NODE ? "R" : getNode().getPublicIdentifier();
      return idn + ":" + s;
    } else {
      return s;
    }
  }

  /**
   * Falls back to getDescription when no widget type was set.
   */
  public String getNotesWidgetType() {
    String s = notesWidgetType == null ? getDescription() : notesWidgetType;
    Object o = getVersionOneOffForKey(OneOffChange.CHANGE_KEY_NOTE_WIDGET_TYPE);
    if (o != null) {
      s = (String) o;
    }
    return s;
  }

  public String getNotesWidgetType(Graphics g) {
    String s = (String) getOneOffObjectForGraphics(OneOffChange.CHANGE_KEY_NOTE_WIDGET_TYPE, g);
    if (s == null) {
      return getNotesWidgetType();
    } else {
      return s;
    }
  }

  public void setNotesWidgetType(String widgetType) {
    notesWidgetType = widgetType;
  }

  /**
   * A version override must be a Boolean.
   */
  public boolean useNotesText() {
    boolean b = useNotesText;
    Object o = getVersionOneOffForKey(OneOffChange.CHANGE_KEY_USE_NOTES);
    if (o != null) {
      b = (Boolean) o;
    }
    return b;
  }

  public boolean useNotesText(Graphics g) {
    Boolean bool = (Boolean) getOneOffObjectForGraphics(OneOffChange.CHANGE_KEY_USE_NOTES, g);
    if (bool == null) {
      return useNotesText();
    } else {
      return bool;
    }
  }

  public void setUseNotesText(boolean b) {
    useNotesText = b;
  }

  public int getSelectedHandleLoc() {
    return selectedHandleLoc;
  }

  public void setSelectedHandleLoc(int i) {
    this.selectedHandleLoc = i;
  }

  public boolean isLinkingActive() {
    return linkingActive;
  }

  /**
   * Records the press position along with the linking flag, for the getters below.
   */
  public void setLinkingActive(boolean linkingActive, int clickX,
                               int clickY) {
    this.linkingActive = linkingActive;
    currentLinkingClickX = clickX;
    currentLinkingClickY = clickY;
  }

  public int getCurrentLinkingClickX() {
    return currentLinkingClickX;
  }

  public int getCurrentLinkingClickY() {
    return currentLinkingClickY;
  }

  /**
   * Returns null when no map is registered for g or the key is absent. Callers then fall back to
   * the version-aware getters.
   */
  public Object getOneOffObjectForGraphics(String key, Graphics g) {
    Map<String, Object> m = graphicsOneOffMap.get(g);
    if (m == null) {
      return null;
    } else {
      return m.get(key);
    }
  }

  public void addComponentChangeListener(OvComponentChangeListener l) {
    componentChangeListeners.add(l);
  }

  public void removeComponentChangeListener(OvComponentChangeListener l) {
    componentChangeListeners.remove(l);
  }

  /**
   * The listener list is iterated directly, so a listener must not add or remove listeners inside
   * componentMoved.
   */
  protected void notifyComponentChangeListenersOfMove(Point from, Point to) {
    for (OvComponentChangeListener l : componentChangeListeners) {
      l.componentMoved(this, from, to);
    }
  }

  /**
   * Arrow keys nudge by 1 pixel, or by 5 with Shift. Up and left are refused when they would take
   * the coordinate below 0. For example, y 3 with Shift does nothing and returns false. Down and
   * right have no bound. The return value tells the caller whether the key was used.
   */
  public boolean keyTyped(KeyEvent e) {

    boolean handled = false;

    int code = e.getKeyCode();
    int factor = e.isShiftDown() ? 5 : 1;
    if (code == KeyEvent.VK_UP) {
      int y = getY();
      if (y >= 0 + factor) {
        setY(y - factor);
        handled = true;
      }
    } else if (code == KeyEvent.VK_DOWN) {
      int y = getY();
      setY(y + factor);
      handled = true;
    } else if (code == KeyEvent.VK_LEFT) {
      int x = getX();
      if (x >= 0 + factor) {
        setX(x - factor);
        handled = true;
      }
    } else if (code == KeyEvent.VK_RIGHT) {
      int x = getX();
      setX(x + factor);
      handled = true;
    }
    return handled;
  }

  public void keyPressed(KeyEvent e) {
  }

  public void keyReleased(KeyEvent e) {
  }

  /**
   * The handle is found from the drag start, not the current pointer. Each call adds the whole
   * offset from the drag start to the current position and size. For example, dragging the
   * northwest handle by (4,3) adds 3 to y and 4 to x and takes the same amounts off height and
   * width, so the opposite corner stays put.
   */
  public void mouseDragged(MouseEvent e, int dragStartX, int dragStartY) {

    int ex = e.getX();
    int ey = e.getY();

    int mvmtX = ex - dragStartX;
    int mvmtY = ey - dragStartY;

    int clickedHandleLoc = getHandleLocForMousePosition(dragStartX, dragStartY);

    // we dragged the whole widget!
    if (clickedHandleLoc == HANDLE_LOC_NONE) {
      setXandY(getX() + mvmtX, getY() + mvmtY);
    } else {
      // Change Y first in case of moving
      switch (clickedHandleLoc) {
        case HANDLE_LOC_NORTHEAST:
        case HANDLE_LOC_NORTHWEST:
          setY(getY() + mvmtY);
          setHeight(getHeight() - mvmtY);
          break;
        case HANDLE_LOC_SOUTHEAST:
        case HANDLE_LOC_SOUTHWEST:
          setHeight(getHeight() + mvmtY);
          break;
      }

      // Change X second in case of moving
      switch (clickedHandleLoc) {
        case HANDLE_LOC_NORTHEAST:
        case HANDLE_LOC_SOUTHEAST:
          setWidth(getWidth() + mvmtX);
          break;
        case HANDLE_LOC_NORTHWEST:
        case HANDLE_LOC_SOUTHWEST:
          setX(getX() + mvmtX);
          setWidth(getWidth() - mvmtX);
          break;
      }
    }
  }

  // Called when a mouse released event is detected
  // By default, if snap-to-grid is toggled, really do snap, giving a Prefs-sourced grid spacing
  public void mouseReleased(CompoundEdit compoundEdit, MouseEvent e) {

    // Rounds each coordinate to the nearest grid line, with exact halves going up. With spacing
    // 10, x 23 goes to 20, x 27 to 30 and x 25 to 30. Spacing must not be 0. The deltas go through
    // adjustForSnapX/Y and are added to the CompoundEdit as a relative MoveComponentsEdit with the
    // Shift and Alt states.
    if (Prefs.getInstance().snapToGrid()) {

      // Bail if released over the south-east handle
      int handle = getHandleLocForMousePosition(e.getX(), e.getY());
      if (handle == OvComponent.HANDLE_LOC_SOUTHEAST) {
        return;
      }

      int spacing = Prefs.getInstance().getGridSpacing();
      int oldX = getX();
      int oldY = getY();
      int newX = oldX;
      int newY = oldY;

      int mod = newX % spacing;
      int numIntervals = (int) Math.floor(newX / spacing);
      float half = (float) spacing / 2;
      if (mod < half) {
        newX = numIntervals * spacing;
      } else {
        newX = (numIntervals + 1) * spacing;
      }

      mod = newY % spacing;
      numIntervals = (int) Math.floor(newY / spacing);
      half = (float) spacing / 2;
      if (mod < half) {
        newY = numIntervals * spacing;
      } else {
        newY = (numIntervals + 1) * spacing;
      }

      int theX = adjustForSnapX(newX - oldX);
      int theY = adjustForSnapY(newY - oldY);

      MoveComponentsEdit edit = new MoveComponentsEdit(theX, theY,
                                                       e.isShiftDown(),
                                                       e.isAltDown(),
                                                       new OvComponent[]{this});
      compoundEdit.addEdit(edit);
    }
  }

  /**
   * No-op by default.
   */
  public void mouseMultiClicked(MouseEvent e) {
  }

  /**
   * Subclass hooks that can change a snap delta. By default they return it unchanged.
   */
  public int adjustForSnapX(int xLoc) {
    return xLoc;
  }

  public int adjustForSnapY(int yLoc) {
    return yLoc;
  }

  /**
   * Uses the active panel's context, so a panel must be active when this is called.
   */
  public int getHandleLocForMousePosition(int xLoc, int yLoc) {

    NodeGraphicsContext ctx = PageLayoutPanel.getActivePageLayoutPanel().constructNodeGraphicsContext();

    Node node = null;
    node = NavMaker.getDocument().getSelectedNode();
    new NodeGraphicsContext(node);
    return getHandleLocForMousePosition(xLoc, yLoc, ctx);
  }

  /*
   * Must take into account zooming factor
   */
  public int getHandleLocForMousePosition(int xLoc, int yLoc, NodeGraphicsContext ctx) {
    int retVal = HANDLE_LOC_NONE;

    xLoc = WireframeUtils.getUnzoomedInt(xLoc, ctx.getZoomFactor());
    yLoc = WireframeUtils.getUnzoomedInt(yLoc, ctx.getZoomFactor());
    for (int i = 0; i < NUM_HANDLE_LOCS; i++) {
      int thisHandleLoc = HANDLE_LOCS[i];
      Rectangle rect = getHandleRect(thisHandleLoc, AppStatusBar.getInstance().getDummyGraphics(), ctx);
      if (rect.contains(xLoc, yLoc)) {
        retVal = thisHandleLoc;
        break;
      }
    }
    return retVal;
  }

  /**
   * Writes the raw default fields, not version overrides, which live in the versions' change
   * lists. The opening tag carries the type, bounds, id and flags, plus st when a style is
   * assigned. Nested inside come the style bundle, any subclass body, the details element and an
   * optional widget-type element.
   */
  public void appendXml(StringBuilder sb, int indentLevel) {

    for (int i = 0; i < indentLevel; i++) {
      sb.append("\t");
    }

    sb.append("<nav:").append(XML_TAG_COMPONENT).append(" type=\"");
    sb.append(getTypeId());
    sb.append("\" x=\"");
    sb.append(x);
    sb.append("\" y=\"");
    sb.append(y);
    sb.append("\" w=\"");
    sb.append(width);
    sb.append("\" h=\"");
    sb.append(height);
    sb.append("\" i=\"");
    sb.append(getInternalId());
    sb.append("\" v=\"");
    sb.append(visible);
    sb.append("\" l=\"");
    sb.append(locked);
    sb.append("\" au=\"");
    sb.append(autosize);
    sb.append("\" ");

    // The style id is written only when a default style is assigned; version style overrides are
    // not written here.
    if (assignedStyle != null) {
      sb.append(" st=\"");
      sb.append(assignedStyle.getId());
      sb.append("\" ");
    }

    // Subclasses add attributes here, before the opening tag is closed.
    appendXmlAttsHook(sb);

    sb.append(">");
    sb.append(LINE_BREAK);

    getOwnStyleElementBundle().appendXml(sb, indentLevel + 1);
    sb.append(LINE_BREAK);

    appendXmlBodyHook(sb, indentLevel + 1);


    for (int i = 0; i < indentLevel + 1; i++) {
      sb.append("\t");
    }
    // The u, ox, oy and id attributes hold the notes flag, offset and identifier. The body holds
    // the entity-encoded note text.
    sb.append("<nav:").append(XML_TAG_DETAILS).append(" u=\"").append(
        useNotesText ? "true"
                     : "false").append("\" ox=\"").append(notesOffset.x).append("\" oy=\"")
        .append(notesOffset.y).append("\" id=\"").append(XmlEntityEncoder.encodeEntities(notesIdentifier)).append("\">");
    sb.append(XmlEntityEncoder.encodeEntities(notesText));
    sb.append("</nav:").append(XML_TAG_DETAILS).append(">");
    sb.append(LINE_BREAK);

    for (int i = 0; i < indentLevel + 1; i++) {
      sb.append("\t");
    }
    // Written only for an explicit widget type, so the getDescription fallback is never stored.
    if (notesWidgetType != null) {
      sb.append("<nav:").append(XML_TAG_DETAIL_WIDGET_TYPE).append(">");
      sb.append(XmlEntityEncoder.encodeEntities(notesWidgetType));
      sb.append("</nav:").append(XML_TAG_DETAIL_WIDGET_TYPE).append(">");
      sb.append(LINE_BREAK);

      for (int i = 0; i < indentLevel; i++) {
        sb.append("\t");
      }
    }
    sb.append("</nav:").append(XML_TAG_COMPONENT).append(">");
    sb.append(LINE_BREAK);
  }

  /**
   * Output must be attribute text, since it goes inside the opening component tag.
   */
  protected void appendXmlAttsHook(StringBuilder sb) {
  }

  /**
   * Called after the style bundle, at one deeper indent.
   */
  protected void appendXmlBodyHook(StringBuilder sb, int indentLevel) {
  }

  /**
   * No-op by default. Subclasses read their nested elements here.
   */
  public void addPropertyFromXml(String tag, String value, Attributes atts) {
  }

  /**
   * Reads each attribute on its own, and a malformed number keeps the current value. Values go
   * through the normal setters, so position changes notify listeners. v and au count anything
   * except "false" as true, and l locks only on "true". The i attribute is applied after x, y, w
   * and h.
   */
  public void addAttributesFromXml(Attributes atts) {
    String xStr = atts.getValue("x");
    if (xStr != null) {
      try {
        setX(Integer.parseInt(xStr));
      } catch (Exception e) {
        // nothing to do
      }
    }

    String yStr = atts.getValue("y");
    if (yStr != null) {
      try {
        setY(Integer.parseInt(yStr));
      } catch (Exception e) {
        // nothing to do
      }
    }

    String wStr = atts.getValue("w");
    if (wStr != null) {
      try {
        setWidth(Integer.parseInt(wStr));
      } catch (Exception e) {
        // nothing to do
      }
    }

    String hStr = atts.getValue("h");
    if (hStr != null) {
      try {
        setHeight(Integer.parseInt(hStr));
      } catch (Exception e) {
        // nothing to do
      }
    }

    String vizStr = atts.getValue("v");
    if (vizStr != null) {
      try {
        setVisible(!vizStr.toLowerCase().equals("false"));
      } catch (Exception e) {
        // nothing to do
      }
    }

    String lckdStr = atts.getValue("l");
    if (lckdStr != null) {
      try {
        setLocked(lckdStr.toLowerCase().equals("true"));
      } catch (Exception e) {
        // nothing to do
      }
    }

    String autoSzStr = atts.getValue("au");
    if (autoSzStr != null) {
      try {
        setAutosize(!autoSzStr.toLowerCase().equals("false"));
      } catch (Exception e) {
        // nothing to do
      }
    }

    String idStr = atts.getValue("i");
    if (idStr != null) {
      try {
        // Also pushes idCounter past the loaded id, so components created later do not reuse it.
        setInternalId(Integer.parseInt(idStr));
      } catch (Exception e) {
        // just skip it. there's not much we can do with a missing internal ID
      }
    }

    String styleStr = atts.getValue("st");
    if (styleStr != null) {
      try {
        // A style id that cannot be parsed is ignored, and the assigned style is left as it was.
        setAssignedStyle(StyleManager.getInstance().getStyleForId(Integer.parseInt(styleStr)));
      } catch (Exception e) {
        // nothing to do
      }
    }

    // The style bundle reads its own attributes from the same element.
    getOwnStyleElementBundle().addAttributesFromXml(atts);
  }

  public StyleElementBundle getOwnStyleElementBundle() {
    return ownStyleElementBundle;
  }

  /**
   * A version override stores a style id (an Integer), which is resolved through the StyleManager
   * on each call.
   */
  public Style getAssignedStyle() {
    Style st = assignedStyle;
    Object o = getVersionOneOffForKey(OneOffChange.CHANGE_KEY_STYLE_ID);
    if (o != null) {
      int i = (Integer) o;
      st = StyleManager.getInstance().getStyleForId(i);
    }
    return st;
  }

  /**
   * A per-draw style id that no longer resolves falls back to the version-aware style.
   */
  public Style getAssignedStyle(Graphics g) {
    Integer igr = (Integer) getOneOffObjectForGraphics(OneOffChange.CHANGE_KEY_STYLE_ID, g);
    if (igr == null) {
      return getAssignedStyle();
    } else {
      Style style = StyleManager.getInstance().getStyleForId(igr);
      return style == null ? getAssignedStyle() : style;
    }
  }

  public void setAssignedStyle(Style assignedStyle) {
    this.assignedStyle = assignedStyle;
  }

  /**
   * Uses the assigned style's bundle for this class. It falls back to the widget's own bundle when
   * no style is assigned or the style has none for this class.
   */
  public StyleElementBundle getDrawnStyleElementBundle() {
    Style style = getAssignedStyle();
    if (style == null) {
      return getOwnStyleElementBundle();
    } else {
      StyleElementBundle seb = style.getClonedStyleElementBundleForClass(getClass());
      if (seb == null) {
        return getOwnStyleElementBundle();
      } else {
        return seb;
      }
    }
  }

  public StyleElementBundle getDrawnStyleElementBundle(Graphics g) {
    Style style = getAssignedStyle(g);
    if (style == null) {
      return getOwnStyleElementBundle();
    } else {
      StyleElementBundle seb = style.getClonedStyleElementBundleForClass(getClass());
      if (seb == null) {
        return getOwnStyleElementBundle();
      } else {
        return seb;
      }
    }
  }

  @Override
  public int hashCode() {
    // Hash equals the internal id, which matches equals.
    return new Integer(internalId).hashCode();
  }

  @Override
  public boolean equals(Object o) {
    if (o instanceof OvComponent) {
      OvComponent that = (OvComponent) o;
      // Components of different types that share an internal id compare equal.
      return this.internalId == that.internalId;
    } else {
      return false;
    }
  }

  public int getInternalId() {
    return internalId;
  }

  /**
   * The counter becomes max(counter, i) + 1. For example, counter 5 with i 9 gives 10, and counter
   * 12 with i 3 gives 13.
   */
  public void setInternalId(int i) {
    internalId = i;
    idCounter = Math.max(idCounter, i) + 1;
  }

  /**
   * Capability flags that editing actions check. Everything is allowed by default.
   */
  public boolean isCopyable() {
    return true;
  }

  public boolean isMovable() {
    return true;
  }

  public boolean isRemovable() {
    return true;
  }

  public boolean isBulkRemovable() {
    return true;
  }

  public boolean isGroupable() {
    return true;
  }

  public boolean isArrangable() {
    return true;
  }

  public boolean isResizable() {
    return true;
  }

  /**
   * False by default; subclasses that have a second point return true.
   */
  public boolean hasSecondPoint() {
    return false;
  }

  public boolean isLinkable() { // If not true, then widget cannot be linked from or to.
    return true;
  }


  /**
   * True by default.
   */
  public boolean hasPeer() {
    return true;
  }

  /**
   * Delegates color and font text conversion to DataToTextUtils.
   */
  protected String toColorString(Color c) {
    return DataToTextUtils.toColorString(c);
  }

  public Color fromColorString(String s) {
    return DataToTextUtils.fromColorString(s);
  }

  protected String toFontString(Font f) {
    return DataToTextUtils.toFontString(f);
  }

  public Font fromFontString(String s) {
    return DataToTextUtils.fromFontString(s);
  }

  /**
   * Ids created afterwards start again from 0. Existing components keep their ids.
   */
  public static void resetIdCounter() {
    idCounter = 0;
  }


  /**
   * Copies plain fields but not internalId, node, selection, style or float data. notesOffset and
   * currVersion are shared references, not copied.
   */
  protected void copyProperties(OvComponent copy) {
    copy.width = width;
    copy.height = height;
    copy.x = x;
    copy.y = y;
    copy.currVersion = currVersion;
    copy.nodeIdHref = nodeIdHref;
    copy.versionIdHref = versionIdHref;
    copy.visible = visible;
    copy.notesIdentifier = notesIdentifier;
    copy.notesOffset = notesOffset;
    copy.notesText = notesText;
    copy.notesWidgetType = notesWidgetType;
    copy.useNotesText = useNotesText;
    copy.autosize = autosize;
    copy.locked = locked;
  }

  /**
   * The factory gives the copy its identity. The copy gets a cloned own style bundle but shares
   * the assigned style and the FloatData instance.
   */
  public OvComponent makeCopy() {
    OvComponent component = OvComponentFactory.makeComponent(getTypeId(), getNode());
    copyProperties(component);
    component.ownStyleElementBundle = ownStyleElementBundle.makeClone();
    component.assignedStyle = assignedStyle;
    component.floatData = floatData;
    return component;
  }

  /**
   * Keeps the same internalId, so the copy equals the original and reads the same version
   * overrides.
   */
  public OvComponent makeTemporaryCopy() {
    OvComponent component = OvComponentFactory.makeTemporaryComponent(getTypeId(), getNode(), internalId);
    copyProperties(component);
    component.ownStyleElementBundle = ownStyleElementBundle.makeClone();
    component.assignedStyle = assignedStyle;
    component.floatData = floatData;
    return component;
  }

  @Override
  public String toString() {
    return getDescription();
  }

  /**
   * Added and modified styles need no action here.
   */
  public void styleAdded(Style s) {
  }

  public void styleRemoved(Style s) {
    // The comparison uses getAssignedStyle, which reflects a current version's override, but only
    // the default field is cleared.
    if (s.equals(getAssignedStyle())) {
      setAssignedStyle(null);
    }
  }

  public void styleModified(Style s) {
  }

  /**
   * Follows the widget's link, with a section resolving to its first page. A missing target shows
   * a notice and returns false. Otherwise it selects the node and applies SwitchVersionEdit by
   * calling redo directly, so the switch is not recorded for undo. Returns true when it navigated.
   */
  public boolean mouseClicked(MouseEvent e, Graphics g, Dimension offsets) {

    NodeGraphicsContext ctx = new NodeGraphicsContext(getNode());
    int nodeIdHref = getNodeIdHref(e.getX(), e.getY(), g, ctx);
    if (nodeIdHref != Node.NULL_NODE_ID) {
      Node newNodeToDisplay = NavMaker.getModel().getNodeForId(nodeIdHref);
      if (newNodeToDisplay instanceof SectionNode) {
        PageNode pn = ((SectionNode) newNodeToDisplay).getFirstPageNode();
        if (pn != null) {
          newNodeToDisplay = pn;
        }
      }
      if (newNodeToDisplay == null) {
        new ConfirmMediator().showStatement(ConfirmMediator.CONFIRM_KEY_NO_LINK_TO_DELETED_NODE);
        return false;
      }

      Node selNode = newNodeToDisplay;
      int versionIdHref = getVersionIdHref(e.getX(), e.getY(), g, ctx);
      NavMaker.getDocument().setSelectedNode(newNodeToDisplay);
      LayoutVersion oldLv = selNode.getCurrentLayoutVersion();
      LayoutVersion newLv = selNode.getLayoutVersionById(versionIdHref);
      new SwitchVersionEdit(selNode, oldLv, newLv).redo();
      return true;
    } else {
      return false;
    }
  }

  /**
   * Returns null on the default or a null version, so callers keep their field values.
   */
  protected Object getVersionOneOffForKey(String key) {
    Object o = null;
    if (currVersion != null && currVersion != LayoutVersion.DEFAULT_LAYOUT_VERSION) {
      o = currVersion.getChangeList().getChangeFor(getInternalId(), key);
    }
    return o;
  }

  /**
   * Sets the default link fields. The click position is not used here.
   */
  public void setNodeAndVersionIdHref(int nodeHref, int versionHref, int clickX, int clickY) {
    this.nodeIdHref = nodeHref;
    this.versionIdHref = versionHref;
  }

  /**
   * Writes to the version passed in, not necessarily the current one.
   */
  public void setNodeAndVersionIdHrefOneOffForMyVersion(NodeHref nodeHref, LayoutVersion myVersion, int clickX, int clickY) {
    OneOffChange ooc = new OneOffChange(getInternalId(), OneOffChange.CHANGE_KEY_NODE_HREF, nodeHref);
    myVersion.getChangeList().putOneOffChange(ooc);
  }

  /**
   * A NodeHref override in the current version replaces the default target.
   */
  public int getNodeIdHref(int clickX, int clickY) {
    int href = nodeIdHref;
    Object o = getVersionOneOffForKey(OneOffChange.CHANGE_KEY_NODE_HREF);
    if (o != null) {
      NodeHref nh = (NodeHref) o;
      href = nh.getNodeIdHref();
    }
    return href;
  }

  public int getVersionIdHref(int clickX, int clickY) {
    int href = versionIdHref;
    Object o = getVersionOneOffForKey(OneOffChange.CHANGE_KEY_NODE_HREF);
    if (o != null) {
      NodeHref nh = (NodeHref) o;
      href = nh.getVersionIdHref();
    }
    return href;
  }

  /**
   * A per-draw NodeHref wins over the version and default values.
   */
  public int getNodeIdHref(int clickX, int clickY, Graphics g, NodeGraphicsContext ctx) {
    NodeHref nh = (NodeHref) getOneOffObjectForGraphics(OneOffChange.CHANGE_KEY_NODE_HREF, g);
    if (nh == null) {
      return getNodeIdHref(clickX, clickY);
    } else {
      return nh.getNodeIdHref();
    }
  }

  public int getVersionIdHref(int clickX, int clickY, Graphics g, NodeGraphicsContext ctx) {
    NodeHref nh = (NodeHref) getOneOffObjectForGraphics(OneOffChange.CHANGE_KEY_NODE_HREF, g);
    if (nh == null) {
      return getVersionIdHref(clickX, clickY);
    } else {
      return nh.getVersionIdHref();
    }
  }

  /*
   * used when NodeGraphicsContext is not immediately available to use
   */
  protected transient NodeGraphicsContext defaultNodeGraphicsContext = new NodeGraphicsContext() {
    // Looks up the drawn node from the active panel on each call, not at construction time.
    @Override
    public Node getCurrentlyDrawnNode() {
      return PageLayoutPanel.getActivePageLayoutPanel().getCurrentNode();
    }
  };

  public boolean isLocked() {
    return locked;
  }

  /**
   * Locking also deselects, which clears the handle choice and the FloatData snapshot.
   */
  public void setLocked(boolean locked) {
    if (locked) {
      setSelected(false);
    }
    this.locked = locked;
  }

  /**
   * Snapshot of the bounds as ints and floats, plus the starting width-to-height ratio.
   */
  public static class FloatData {
    public int xInt, yInt, widthInt, heightInt;
    public float xFloat, yFloat, widthFloat, heightFloat;
    public float initialAspectRatio;
    
    public FloatData(int xi, int yi, int wi, int hi, float xf, float yf, float wf, float hf, float ar) {
      xInt = xi;
      yInt = yi;
      widthInt = wi;
      heightInt = hi;
      
      xFloat = xf;
      yFloat = yf;
      widthFloat = wf;
      heightFloat = hf;
      
      initialAspectRatio = ar;
    }
    
    /**
     * Reads the version-aware getters. A zero width or height becomes 0.01 before dividing, so the
     * ratio is always defined. For example, 50 by 20 gives 2.5, and 0 by 20 gives 0.0005.
     */
    public FloatData(OvComponent c) {
      xInt = c.getX();
      yInt = c.getY();
      widthInt = c.getWidth();
      heightInt = c.getHeight();
      
      xFloat = c.getX();
      yFloat = c.getY();
      widthFloat = c.getWidth();
      heightFloat = c.getHeight();
      
      float w = widthFloat == 0 ? .01f : widthFloat;
      float h = heightFloat == 0 ? .01f : heightFloat;
      initialAspectRatio = w / h; 
    }
  }

  public FloatData getFloatData() {
    return floatData;
  }

  public void setFloatData(FloatData floatData) {
    this.floatData = floatData;
  }
  
  /**
   * Called when the widget is selected, to record the bounds at that moment.
   */
  public void calcFloatData() {
    setFloatData(new FloatData(this));
  }
  
  /**
   * Called when the widget is deselected, so no stale snapshot remains.
   */
  public void dumpFloatData() {
    setFloatData(null);
  }
}

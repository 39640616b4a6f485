package com.obnedor.clink.gui.pagelayout;

import com.obnedor.clink.NavMaker;
import com.obnedor.clink.UndoDispatchable;
import com.obnedor.clink.artifacts.Images;
import com.obnedor.clink.document.LayoutComponents;
import com.obnedor.clink.document.LayoutVersion;
import com.obnedor.clink.document.Node;
import com.obnedor.clink.edits.pagelayout.CutComponentCompoundEdit;
import com.obnedor.clink.edits.pagelayout.SelectComponentsEdit;
import com.obnedor.clink.gui.AppStatusBar;
import com.obnedor.clink.gui.NodeGraphicsContext;
import com.obnedor.clink.gui.pagelayout.datatransfer.OvComponentListSelection;
import com.obnedor.clink.prefs.Prefs;
import com.obnedor.clink.prefs.PrefsListener;
import com.obnedor.clink.screenbuilder.LayoutComponentEditPanel;
import com.obnedor.clink.screenbuilder.PageLayoutDropTarget;
import com.obnedor.clink.screenbuilder.PageLayoutSelectionModel;
import com.obnedor.clink.screenbuilder.PageLayoutSelectionModelBase;
import com.obnedor.clink.screenbuilder.WireframeUtils;
import com.obnedor.clink.screenbuilder.ZoomListener;
import com.obnedor.clink.screenbuilder.styles.StyleManager;
import com.obnedor.clink.screenbuilder.tools.PointerTool;
import com.obnedor.clink.screenbuilder.tools.Tool;
import com.obnedor.clink.screenbuilder.tools.ToolListener;
import com.obnedor.clink.screenbuilder.widgets.OvComponent;
import com.obnedor.clink.screenbuilder.widgets.OvHtml;
import com.obnedor.clink.screenbuilder.widgets.OvImage;
import com.obnedor.clink.screenbuilder.widgets.OvParagraph;
import com.obnedor.exception.ExceptionManager;

import java.awt.Color;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.Transferable;
import java.awt.dnd.DropTarget;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import javax.swing.JPanel;
import javax.swing.SwingUtilities;
import javax.swing.undo.CompoundEdit;

/**
 * The canvas on which a node's current layout version (its wireframe) is drawn and edited. Mouse
 * input goes to the current tool, and the tools read and set the drag state kept here. Every
 * panel has its own node, selection model, undo dispatcher and zoom factor.
 * <p>
 * The most recently created or pressed panel that is not yet deconstructed is the active one,
 * which getActivePageLayoutPanel returns.
 */
public class PageLayoutPanel extends JPanel implements PrefsListener {

    private static final long serialVersionUID = -2935006421750391626L;

    /** Canvas color where neither the node nor an ancestor sets a background color. */
    public static final Color BACKGROUND_COLOR = Color.white;

    private static final Color DRAG_COORDS_BG_COLOR = new Color(255, 255, 225);

    /** Pixels each paste moves the pasted components from the copied ones. */
    private static final int COPY_OFFSET = 10;

    private static final int PAINT_MODE_ALL = 0;
    private static final int PAINT_MODE_CANVAS = 1;
    private static final int PAINT_MODE_COMPONENTS = 2;

    /**
     * Live panels, least recently activated first, so the last one is the active panel.
     */
    private static List<PageLayoutPanel> activePanels = new ArrayList<PageLayoutPanel>();

    /** Shared by all panels, so components copied in one panel can be pasted in another. */
    private static Clipboard clipboard = new Clipboard("Wireframe components");

    private static int pasteCount = 0;
    private static boolean copyOffsetSuspended = false;

    /** Names the panel when debugging. */
    public String aDescription = "PageLayoutPanel";

    private Node currNode;
    private double zoomFactor = 1.0;
    private UndoDispatchable undoDispatcher;
    private PageLayoutSelectionModel selectionModel;
    private Tool currTool;
    private int paintMode = PAINT_MODE_ALL;

    private List<ZoomListener> zoomListeners = new ArrayList<ZoomListener>();
    private List<ToolListener> toolListeners = new ArrayList<ToolListener>();
    private List<LayoutComponentEditPanel> inlineEditors = new ArrayList<LayoutComponentEditPanel>();

    // Drag state, read and set by the tools. The marquee and the coordinate label are in zoomed
    // (screen) pixels; the component drag x and y are whatever the tool stores.
    private Point mouseDownClickPoint;
    private Rectangle marquee = new Rectangle();
    private boolean dragging = false;
    private boolean componentDragging = false;
    private int componentDragX;
    private int componentDragY;
    private Rectangle componentDragCoordsRect;
    private String componentDragCoordsString;

    /**
     * Null while no panel exists.
     */
    public static PageLayoutPanel getActivePageLayoutPanel() {
        if (activePanels.isEmpty()) {
            return null;
        }
        return activePanels.get(activePanels.size() - 1);
    }

    public PageLayoutPanel() {
        currNode = NavMaker.getDocument().getSelectedNode();
        selectionModel = PageLayoutSelectionModelBase.getNewPageLayoutSelectionModel();
        init();
    }

    public PageLayoutPanel(Node node) {
        this();
        currNode = node;
    }

    private void init() {
        setLayout(null);
        // The canvas paints its own background, and the sizer draws the decoration under the
        // components, so repaints go through the opaque parent.
        setOpaque(false);
        setFocusable(true);
        // Added before any tool listener, so a press makes this panel active before the tool
        // handles it.
        addMouseListener(panelMouseListener);
        addKeyListener(panelKeyListener);
        setDropTarget(new DropTarget(this, PageLayoutDropTarget.acceptableActions, new PageLayoutDropTarget(this), true));
        Prefs.getInstance().addPrefsListener(this);
        activate();
        setCurrTool(PointerTool.getInstance());
    }

    private void activate() {
        activePanels.remove(this);
        activePanels.add(this);
    }

    /**
     * Unhooks a panel that closes. The panel that was active before it becomes active again.
     */
    public void deconstruct() {
        clearInlineEditors();
        Prefs.getInstance().removePrefsListener(this);
        selectionModel.destroy();
        activePanels.remove(this);
    }

    // ---------------------------------------------------------------------------------------
    // Node, zoom, undo, selection

    public Node getCurrentNode() {
        return currNode;
    }

    public void setCurrNode(Node node) {
        currNode = node;
        revalidate();
        repaint();
    }

    public double getZoomFactor() {
        return zoomFactor;
    }

    /**
     * The new size takes effect when the parent lays the panel out again.
     */
    public void setZoomFactor(double zf) {
        zoomFactor = zf;
        Iterator<ZoomListener> iter = new ArrayList<ZoomListener>(zoomListeners).iterator();
        while (iter.hasNext()) {
            iter.next().zoomOccurred(zf);
        }
        revalidate();
        repaint();
    }

    public void addZoomListener(ZoomListener l) {
        zoomListeners.add(l);
    }

    /**
     * Without a dispatcher of its own, edits go to the current document's.
     */
    public UndoDispatchable getUndoDispatcher() {
        if (undoDispatcher == null) {
            return NavMaker.getModel().getUndoDispatcher();
        }
        return undoDispatcher;
    }

    public void setUndoDispatcher(UndoDispatchable ud) {
        undoDispatcher = ud;
    }

    public PageLayoutSelectionModel getPageLayoutSelectionModel() {
        return selectionModel;
    }

    public List<OvComponent> getSelectedComponents() {
        return selectionModel.getSelectedComponents();
    }

    public NodeGraphicsContext constructNodeGraphicsContext() {
        NodeGraphicsContext ctx = new NodeGraphicsContext(currNode);
        ctx.setZoomFactor(zoomFactor);
        return ctx;
    }

    /**
     * The zoomed canvas size of the current node.
     */
    @Override
    public Dimension getPreferredSize() {
        if (currNode == null) {
            return super.getPreferredSize();
        }
        Dimension dim = currNode.getComponentCanvasSize();
        dim.width = WireframeUtils.getZoomedInt(dim.width, zoomFactor);
        dim.height = WireframeUtils.getZoomedInt(dim.height, zoomFactor);
        return dim;
    }

    // ---------------------------------------------------------------------------------------
    // Tools

    public void setCurrTool(Tool tool) {
        if (currTool != null) {
            removeMouseListener(currTool.getMouseListener());
            removeMouseMotionListener(currTool.getMouseMotionListener());
        }
        currTool = tool;
        if (tool != null) {
            addMouseListener(tool.getMouseListener());
            addMouseMotionListener(tool.getMouseMotionListener());
            setCursor(tool.getCursor());
        }
        Iterator<ToolListener> iter = new ArrayList<ToolListener>(toolListeners).iterator();
        while (iter.hasNext()) {
            iter.next().toolSelected(tool);
        }
    }

    public void addToolListener(ToolListener l) {
        toolListeners.add(l);
    }

    /**
     * Makes the panel active on a press, shows the tool's pressed cursor, shows the contextual
     * menu on a popup trigger and tells the tool listeners of clicks.
     */
    private MouseAdapter panelMouseListener = new MouseAdapter() {
        public void mousePressed(MouseEvent e) {
            activate();
            if (currTool != null) {
                setCursor(currTool.getDownCursor());
            }
            maybeShowPopup(e);
        }

        public void mouseReleased(MouseEvent e) {
            if (currTool != null) {
                setCursor(currTool.getCursor());
            }
            maybeShowPopup(e);
        }

        public void mouseClicked(MouseEvent e) {
            Iterator<ToolListener> iter = new ArrayList<ToolListener>(toolListeners).iterator();
            while (iter.hasNext()) {
                iter.next().toolClicked(currTool, e);
            }
        }
    };

    private void maybeShowPopup(MouseEvent e) {
        if (!e.isPopupTrigger()) {
            return;
        }
        PageLayoutContextualMenu menu = PageLayoutContextualMenu.getInstance();
        menu.setCurrInfo(currNode, WireframeUtils.getUnzoomedInt(e.getX(), zoomFactor),
                WireframeUtils.getUnzoomedInt(e.getY(), zoomFactor));
        menu.show(this, e.getX(), e.getY());
    }

    /**
     * Alt shows the tool's alternate cursor. The arrow keys move the selected components by one
     * pixel, or five with shift.
     */
    private KeyListener panelKeyListener = new KeyAdapter() {
        public void keyPressed(KeyEvent e) {
            int code = e.getKeyCode();
            if (code == KeyEvent.VK_ALT) {
                if (currTool != null) {
                    setCursor(currTool.getAltCursor());
                }
                return;
            }
            int factor = e.isShiftDown() ? 5 : 1;
            int dx = 0;
            int dy = 0;
            switch (code) {
            case KeyEvent.VK_LEFT:  dx = -factor; break;
            case KeyEvent.VK_RIGHT: dx = factor;  break;
            case KeyEvent.VK_UP:    dy = -factor; break;
            case KeyEvent.VK_DOWN:  dy = factor;  break;
            default: return;
            }
            List<OvComponent> selected = getSelectedComponents();
            if (selected.isEmpty()) {
                return;
            }
            if (tryToMoveComponents(dx, dy, e.isShiftDown(), false, toComponentArray(selected))) {
                selectionModel.resetSelectionStatusText();
                repaintWithParent();
            }
            e.consume();
        }

        public void keyReleased(KeyEvent e) {
            if (e.getKeyCode() == KeyEvent.VK_ALT && currTool != null) {
                setCursor(currTool.getCursor());
            }
        }
    };

    // ---------------------------------------------------------------------------------------
    // Drag state used by the tools

    public Point getMouseDownClickPoint() {
        return mouseDownClickPoint;
    }

    /**
     * Starts a new marquee at the point, or ends the marquee with null.
     */
    public void setMouseDownClickPoint(Point pt) {
        mouseDownClickPoint = pt;
        if (pt == null) {
            marquee.setBounds(0, 0, 0, 0);
        } else {
            marquee.setBounds(pt.x, pt.y, 0, 0);
        }
    }

    public Rectangle getMarquee() {
        return marquee;
    }

    public boolean isDragging() {
        return dragging;
    }

    public void setDragging(boolean b) {
        dragging = b;
    }

    public boolean isComponentDragging() {
        return componentDragging;
    }

    public void setComponentDragging(boolean b) {
        componentDragging = b;
    }

    public int getComponentDragX() {
        return componentDragX;
    }

    public void setComponentDragX(int x) {
        componentDragX = x;
    }

    public int getComponentDragY() {
        return componentDragY;
    }

    public void setComponentDragY(int y) {
        componentDragY = y;
    }

    public Rectangle getComponentDragCoordsRect() {
        return componentDragCoordsRect;
    }

    public void setComponentDragCoordsRect(Rectangle rect) {
        componentDragCoordsRect = rect;
    }

    public String getComponentDragCoordsString() {
        return componentDragCoordsString;
    }

    public void setComponentDragCoordsString(String s) {
        componentDragCoordsString = s;
    }

    public OvComponent[] toComponentArray(List<OvComponent> components) {
        return components.toArray(new OvComponent[components.size()]);
    }

    /**
     * Moves the components that can take this kind of change, or resizes those with a selected
     * handle, through the document model so that successive moves undo as one step. Returns false
     * when none of them can.
     */
    public boolean tryToMoveComponents(int mvmtX, int mvmtY, boolean shiftDown, boolean altDown,
                                       OvComponent[] cc) {
        List<OvComponent> movable = new ArrayList<OvComponent>();
        for (int i = 0; i < cc.length; i++) {
            OvComponent c = cc[i];
            boolean canMove = (c.getSelectedHandleLoc() == OvComponent.HANDLE_LOC_NONE)
                    ? c.isMovable() : (c.isResizable() || c.hasSecondPoint());
            if (canMove) {
                movable.add(c);
            }
        }
        if (movable.isEmpty()) {
            return false;
        }
        NavMaker.getModel().moveComponents(toComponentArray(movable), mvmtX, mvmtY, shiftDown, altDown,
                getUndoDispatcher());
        return true;
    }

    /**
     * Closes the compound edit of arrow-key moves still open in the model, so that the next edit
     * is undone on its own.
     */
    private void endOpenComponentMoves() {
        NavMaker.getModel().endOpenCompoundComponentMoves(getUndoDispatcher());
    }

    /**
     * Converts the event into the main frame's glass pane coordinates, where the link drag is
     * drawn.
     */
    public MouseEvent translateLinkDragPoint(MouseEvent e) {
        return SwingUtilities.convertMouseEvent(this, e, NavMaker.getFrame().getGlassPane());
    }

    public void scrollHorizontally(int dx) {
        Rectangle r = getVisibleRect();
        r.x += dx;
        scrollRectToVisible(r);
    }

    public void scrollVertically(int dy) {
        Rectangle r = getVisibleRect();
        r.y += dy;
        scrollRectToVisible(r);
    }

    // ---------------------------------------------------------------------------------------
    // Cut, copy and paste

    /**
     * Selected components that can be copied, in drawing order.
     */
    private List<OvComponent> getCopyableSelectedComponents() {
        List<OvComponent> list = new ArrayList<OvComponent>();
        Iterator<OvComponent> iter = currNode.getComponentIterator();
        while (iter.hasNext()) {
            OvComponent c = iter.next();
            if (c.isSelected() && c.isCopyable()) {
                list.add(c);
            }
        }
        return list;
    }

    public void copy() {
        ArrayList<OvComponent> list = new ArrayList<OvComponent>(getCopyableSelectedComponents());
        if (list.isEmpty()) {
            return;
        }
        clipboard.setContents(new OvComponentListSelection(list), null);
        pasteCount = 0;
    }

    public void cut() {
        List<OvComponent> list = getCopyableSelectedComponents();
        if (list.isEmpty()) {
            return;
        }
        copy();
        List<OvComponent> doomed = new ArrayList<OvComponent>();
        Iterator<OvComponent> iter = list.iterator();
        while (iter.hasNext()) {
            OvComponent c = iter.next();
            if (c.isRemovable()) {
                doomed.add(c);
            }
        }
        // Recorded last first: each removal keeps its index in the full list, so the undo, which
        // runs them in reverse, puts them back first to last in their places.
        Collections.reverse(doomed);
        endOpenComponentMoves();
        CompoundEdit cEdit = new CutComponentCompoundEdit();
        currNode.getLayoutComponents().removeComponents(doomed, cEdit);
        cEdit.end();
        cEdit.redo();
        getUndoDispatcher().postEdit(cEdit);
        repaintWithParent();
    }

    /**
     * The next paste puts the copies exactly over the copied components.
     */
    public void temporarilySuspendCopyOffset() {
        copyOffsetSuspended = true;
    }

    /**
     * Adds copies of the clipboard's components, with new ids, to the current node and selects
     * them. Each paste after a copy moves them a step further from the copied ones.
     */
    public void paste() {
        Transferable t = clipboard.getContents(this);
        if (t == null || !t.isDataFlavorSupported(OvComponentListSelection.theDataFlavor)) {
            return;
        }
        List<OvComponent> parsed = null;
        try {
            String xml = (String) t.getTransferData(OvComponentListSelection.theDataFlavor);
            parsed = OvComponentListSelection.makeComponentList(xml);
        } catch (Exception e) {
            ExceptionManager.showException("The components could not be pasted", e);
        }
        if (parsed == null || parsed.isEmpty()) {
            return;
        }

        int offset = 0;
        if (copyOffsetSuspended) {
            copyOffsetSuspended = false;
        } else {
            pasteCount++;
            offset = COPY_OFFSET * pasteCount;
        }

        endOpenComponentMoves();
        List<OvComponent> pasted = new ArrayList<OvComponent>();
        Iterator<OvComponent> iter = parsed.iterator();
        while (iter.hasNext()) {
            OvComponent p = iter.next();
            OvComponent c = p.makeCopy();
            p.cleanUp();
            c.setNode(currNode);
            // The offset goes to the component's own position; adding it to a version sets that
            // version afterwards.
            c.setCurrVersion(LayoutVersion.DEFAULT_LAYOUT_VERSION);
            if (offset != 0) {
                c.setXandY(c.getX() + offset, c.getY() + offset);
            }
            pasted.add(c);
        }
        currNode.getLayoutComponents().addComponents(pasted);

        SelectComponentsEdit sce = new SelectComponentsEdit(pasted, -99, -99, true);
        sce.redo();
        getUndoDispatcher().postEdit(sce);
        repaintWithParent();
    }

    /**
     * Places a paragraph holding the text at the zoomed point.
     */
    public void pasteText(String text, int x, int y) {
        placeComponent(new OvParagraph(text), x, y);
    }

    public void pasteHtml(String html, int x, int y) {
        placeComponent(new OvHtml(html), x, y);
    }

    /**
     * Places an image component at the zoomed point. An image already held by Images keeps its
     * key; any other is stored under a new one.
     */
    public void pasteImage(Image image, int x, int y) {
        Images images = Images.getInstance();
        String key = null;
        Iterator<String> iter = images.imagesMapKeySet().iterator();
        while (iter.hasNext() && key == null) {
            String k = iter.next();
            if (images.getImage(k) == image) {
                key = k;
            }
        }
        if (key == null) {
            key = Images.makeKey(null);
            images.putImage(key, image);
        }
        OvImage ovi = new OvImage();
        ovi.setImageKey(key);
        placeComponent(ovi, x, y);
    }

    private void placeComponent(OvComponent c, int x, int y) {
        endOpenComponentMoves();
        StyleManager.getInstance().addStyleManagementListener(c);
        WireframeUtils.setDefaultStyle(c);
        Point p = WireframeUtils.makeComponentPlacementPoint(x, y, c);
        c.setNode(currNode);
        c.initLocation(WireframeUtils.getUnzoomedInt(p.x, zoomFactor), WireframeUtils.getUnzoomedInt(p.y, zoomFactor));
        currNode.addComponent(c);
        repaintWithParent();
    }

    // ---------------------------------------------------------------------------------------
    // Inline editors

    /**
     * The editor's bounds must already be set; the panel lays out no children.
     */
    public void addInlineEditor(LayoutComponentEditPanel editor) {
        inlineEditors.add(editor);
        add(editor);
        editor.revalidate();
        repaint();
    }

    public void clearInlineEditors() {
        Iterator<LayoutComponentEditPanel> iter = new ArrayList<LayoutComponentEditPanel>(inlineEditors).iterator();
        while (iter.hasNext()) {
            LayoutComponentEditPanel editor = iter.next();
            editor.setOn(false);
            remove(editor);
        }
        inlineEditors.clear();
        repaint();
    }

    // ---------------------------------------------------------------------------------------
    // Painting

    public void setPaintModeAll() {
        paintMode = PAINT_MODE_ALL;
    }

    public void setPaintModeCanvas() {
        paintMode = PAINT_MODE_CANVAS;
    }

    public void setPaintModeComponents() {
        paintMode = PAINT_MODE_COMPONENTS;
    }

    @Override
    protected void paintComponent(Graphics g) {
        if (currNode == null) {
            return;
        }
        if (paintMode != PAINT_MODE_COMPONENTS) {
            paintCanvas(g);
        }
        if (paintMode != PAINT_MODE_CANVAS) {
            paintLayout(g);
        }
    }

    /**
     * The node's own background color wins, then the nearest one filling its whole background,
     * then BACKGROUND_COLOR. Gridlines go over it when the preferences show them.
     */
    private void paintCanvas(Graphics g) {
        Color bg = BACKGROUND_COLOR;
        Color rendered = currNode.getRenderedBackgroundColor();
        if (rendered != null) {
            bg = rendered;
        }
        LayoutComponents lc = currNode.getLayoutComponents();
        if (lc.specifyBackgroundColor()) {
            bg = lc.getBackgroundColor();
        }
        int w = getWidth();
        int h = getHeight();
        g.setColor(bg);
        g.fillRect(0, 0, w, h);

        Prefs prefs = Prefs.getInstance();
        int spacing = prefs.getGridSpacing();
        if (prefs.showGrid() && spacing > 0) {
            g.setColor(prefs.getGridColor());
            for (int i = spacing; WireframeUtils.getZoomedInt(i, zoomFactor) < w; i += spacing) {
                int zx = WireframeUtils.getZoomedInt(i, zoomFactor);
                g.drawLine(zx, 0, zx, h);
            }
            for (int i = spacing; WireframeUtils.getZoomedInt(i, zoomFactor) < h; i += spacing) {
                int zy = WireframeUtils.getZoomedInt(i, zoomFactor);
                g.drawLine(0, zy, w, zy);
            }
        }
    }

    /**
     * Components are drawn in canvas units on scaled graphics; the marquee and the drag label are
     * in screen pixels.
     */
    private void paintLayout(Graphics g) {
        Graphics2D g2 = (Graphics2D) g.create();
        if (zoomFactor != 1.0) {
            g2.scale(zoomFactor, zoomFactor);
        }
        currNode.drawComponents(g2, constructNodeGraphicsContext());
        g2.dispose();

        if (dragging && mouseDownClickPoint != null) {
            g.setColor(Prefs.getInstance().getSelectionColor());
            g.drawRect(marquee.x, marquee.y, marquee.width, marquee.height);
        }

        if (componentDragging && componentDragCoordsRect != null && componentDragCoordsString != null) {
            Rectangle r = componentDragCoordsRect;
            g.setColor(DRAG_COORDS_BG_COLOR);
            g.fillRect(r.x, r.y, r.width, r.height);
            g.setColor(Color.gray);
            g.drawRect(r.x, r.y, r.width, r.height);
            FontMetrics fm = g.getFontMetrics();
            g.setColor(Color.black);
            g.drawString(componentDragCoordsString, r.x + 1, r.y + fm.getAscent());
        }
    }

    /**
     * Repaints the area a component covers, handles included.
     */
    public void repaintComponent(OvComponent component, NodeGraphicsContext ctx) {
        ctx.setZoomFactor(zoomFactor);
        Rectangle r = component.getDrawnRegion(AppStatusBar.getInstance().getDummyGraphics(), ctx);
        int buff = OvComponent.handleBuffer + 2;
        r.grow(buff, buff);
        repaint(r);
    }

    private void repaintWithParent() {
        Container parent = getParent();
        if (parent != null) {
            parent.repaint();
        } else {
            repaint();
        }
    }

    public void prefsChanged() {
        repaint();
    }
}

/*
 * Renders one page of a notes printout: an optional watermark and document title, this panel's
 * note instructions from the layout model, the current node drawn inside its ancestor pages and
 * sections (scaled down when it does not fit the web page area), and a small label beside each
 * component that has note text. Each paint rebuilds notesToPointMap (label anchors) and
 * plotRectMap (label boxes). Mouse clicks hit-test against these maps, so selection always works
 * on what was last painted. A selection is pushed to the layout model, the edit-notes action and
 * registered listeners. Arrow keys nudge the selected label's offset, and a double-click opens a
 * modal notes editor whose OK posts an undoable edit.
 */
package com.obnedor.clink.gui.notes;

import com.obnedor.clink.NavMaker;
import com.obnedor.clink.UndoDispatchable;
import com.obnedor.clink.actions.notes.ComponentSelectionListener;
import com.obnedor.clink.actions.notes.EditNotesAction;
import com.obnedor.clink.document.LayoutComponents;
import com.obnedor.clink.document.Node;
import com.obnedor.clink.document.NodeSizeCalculator;
import com.obnedor.clink.document.PageNode;
import com.obnedor.clink.document.SectionNode;
import com.obnedor.clink.edits.pagelayout.properties.ComponentPropertyCompoundEdit;
import com.obnedor.clink.gui.NodeGraphicsContext;
import com.obnedor.clink.gui.WindowUtils;
import com.obnedor.clink.gui.pagelayout.ComponentNotesPanel;
import com.obnedor.clink.gui.pagelayout.PageLayoutPanel;
import com.obnedor.clink.prefs.Prefs;
import com.obnedor.clink.prefs.document.DocumentPrefs;
import com.obnedor.clink.prefs.reginfo.RegInfoManagerFactory;
import com.obnedor.clink.screenbuilder.oneoff.OneOffUtils;
import com.obnedor.clink.screenbuilder.widgets.OvComponent;
import com.obnedor.clink.screenbuilder.widgets.OvGrouping;

import java.awt.BasicStroke;
import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Stroke;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.geom.AffineTransform;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.border.EmptyBorder;

/**
 * Panel that draws the current page together with its notes.
 */
public class NotesPanel extends JPanel {

    /**
     * Paper size in pixels; calculateSizes overwrites it in place from the document prefs and
     * makes it the preferred size, which paint uses for the white fill and the watermark loop.
     */
    private Dimension paperSize = new Dimension(400, 600);
    /**
     * Page margins in pixels, reloaded by calculateSizes; paint translates the page by them, and
     * label anchors and click points subtract them.
     */
    private int buffX = 10, buffY = 10;
    /**
     * Node drawn by this panel; it starts as the document's selected node at construction time.
     */
    private Node currNode = NavMaker.getDocument().getSelectedNode();
    /**
     * Only y is used: drawNode keeps the tallest component canvas height seen so far, and nothing
     * here resets it.
     */
    private Point currentCenterHeight = new Point(0, 0);
    /**
     * Factor applied to the page when it does not fit the available area; Double.MAX_VALUE means
     * no scaling, and drawNotePoints then uses 1.0.
     */
    private double theScale = Double.MAX_VALUE;
    private Point currNotesCursor = new Point(0, 0);
    /**
     * Running drawing offset: paint sets it to the margins, drawCurrentPage adds section content
     * offsets to it, and drawNode adds it to label anchors.
     */
    private int xPoint = 0, yPoint = 0;
    /**
     * Line height of a title drawn above the page, or zero; the page and notes are shifted down by
     * it and click points are shifted back up by it.
     */
    private int headerSpaceTaken = 0;
    private Color pageBorderColor = Color.BLACK;
    private boolean drawBorder = true;
    private Stroke normalStroke = new BasicStroke();
    /**
     * Dashed 2-on, 2-off stroke used to outline the selected component's label.
     */
    private Stroke hiLitStroke = new BasicStroke(1.0f, BasicStroke.CAP_ROUND,
                                                BasicStroke.JOIN_ROUND, 1.0f, new float[] {2.0f, 2.0f}, 2.0f );
    private Font titleFont = new Font(NavMaker.getDocumentPrefs().getDocumentTitleFontName(),
                            Font.PLAIN, NavMaker.getDocumentPrefs().getDocumentTitleFontSize());
    private int thisPanelPageNo = 1;
    /**
     * The two-argument constructor clears this for every page but 1, so only page 1 draws widgets,
     * their labels, the page border and the fit-to-area scaling.
     */
    private boolean shouldDrawWidgets = true;
    /**
     * Label anchor per component in unscaled page coordinates; drawNode fills it and
     * drawNotePoints scales the stored points in place.
     */
    private Map<OvComponent,Point> notesToPointMap = new HashMap<OvComponent,Point>();
    /**
     * Label box per component from the last paint, without the component's notes offset;
     * establishClickedComponent adds the offset back when hit-testing.
     */
    private Map<OvComponent,Rectangle> plotRectMap = new HashMap<OvComponent,Rectangle>();
    private List<ComponentSelectionListener> componentSelectionListeners = new ArrayList<ComponentSelectionListener>();
    /**
     * Watermark font and color, created on the first paint that needs them.
     */
    private Font unregFont;
    private Color unregColor;
    private OvComponent selectedComponent = null;
    private NotesLayoutModel layoutModel;

    /**
     * Shows page 1, so widgets and labels are drawn.
     */
    public NotesPanel(NotesLayoutModel model) {
        layoutModel = model;
        init();
    }

    /**
     * pageNo selects which of the model's note instructions this panel runs; widgets are drawn
     * only when it is 1.
     */
    public NotesPanel(NotesLayoutModel model, int pageNo) {
        layoutModel = model;
        thisPanelPageNo = pageNo;
        shouldDrawWidgets = (pageNo == 1);
        init();
    }

    private void init() {
        setBorder(new EmptyBorder(3, 3, 3, 3));
        // Sizes come from the document prefs before any painting happens.
        calculateSizes();
        addMouseListener(new MouseAdapter() {
                        public void mouseClicked(MouseEvent e) {
                            // Taking focus on click lets the key listener below receive the arrow
                            // keys for the selection this click makes.
                            requestFocus();
                            checkForClickedComponent(e);
                            repaint();
                        }
                    });
        addKeyListener(new KeyAdapter() {
                    public void keyPressed(KeyEvent e) {
                        if (selectedComponent != null) {
                            // Shift moves the label 5 pixels per key press instead of 1; for
                            // example, offset (10,4) with Shift+Left becomes (5,4).
                            int inc = e.isShiftDown() ? 5 : 1;
                            Graphics g = getGraphics();
                            Point pt = selectedComponent.getNotesOffset(g);
                            g.dispose();
                            // Keys other than the four arrows leave the offset unchanged but still
                            // repaint.
                            switch (e.getKeyCode()) {
                                case KeyEvent.VK_LEFT:
                                    pt.x -= inc;
                                    selectedComponent.setNotesOffset(pt);
                                    break;
                                case KeyEvent.VK_DOWN:
                                    pt.y += inc;
                                    selectedComponent.setNotesOffset(pt);
                                    break;
                                case KeyEvent.VK_RIGHT:
                                    pt.x += inc;
                                    selectedComponent.setNotesOffset(pt);
                                    break;
                                case KeyEvent.VK_UP:
                                    pt.y -= inc;
                                    selectedComponent.setNotesOffset(pt);
                                    break;
                            }
                        repaint();
                        }
                    }
                });
    }

    /**
     * Overrides paint without calling super, so everything visible, including the background, is
     * drawn by the method below with a fresh context for the current node.
     */
    public void paint(Graphics g) {
        NodeGraphicsContext ctx = new NodeGraphicsContext(currNode);
        paint(g, ctx);
    }

    /**
     * The order of steps matters: state is reset, then the watermark and title are drawn in panel
     * coordinates, then the origin moves past the margin and header for the notes, then the page
     * is drawn (possibly scaled), and finally the labels are drawn from the anchors and scale that
     * the page pass left behind.
     */
    public void paint(Graphics g, NodeGraphicsContext ctx) {
        g.setColor(Color.WHITE);
        int preferredWidth = getPreferredSize().width;
        int preferredHeight = getPreferredSize().height;
        g.fillRect(0, 0, preferredWidth, preferredHeight);
        Graphics2D g2d = (Graphics2D) g;
        currNotesCursor.x = layoutModel.getNotesLeftMargin();
        currNotesCursor.y = layoutModel.getNotesTopMargin() + buffY;
        // Both maps are rebuilt on every paint, so hidden or removed components stop being
        // labelled or clickable.
        notesToPointMap.clear();
        plotRectMap.clear();

        xPoint = buffX;
        yPoint = buffY;
        headerSpaceTaken = 0;
        if (!RegInfoManagerFactory.getCurrRegInfoManager().isRegistered()) {
            if (unregFont == null) {
                unregFont = new Font("Dialog", Font.BOLD, 90);
            }
            if (unregColor == null) {
                unregColor = new Color(230, 230, 230);
            }
            g2d.setColor(unregColor);
            g2d.setFont(unregFont);
            // The watermark repeats every 90 pixels, which is its font size, starting one line
            // below the top margin; with buffY 10 and a height of 300, the baselines are 100, 190
            // and 280.
            int incr = 90;
            int currUnregY = yPoint + incr;  // so starts below buffY
            while (currUnregY < preferredHeight) {
                g2d.drawString("UNREGISTERED", xPoint, currUnregY);
                currUnregY += incr;
            }
        }
        // 1: title drawn above the page
        if (NavMaker.getDocumentPrefs().getShowDocumentTitle() == DocumentPrefs.SHOW_TITLE_TOP) {
            String titleString = NavMaker.getDocumentPrefs().getDocumentTitle();
            g.setColor(Color.BLACK);
            g.setFont(titleFont);
            FontMetrics fm = g.getFontMetrics();
            int titleH = fm.getHeight();
            // The page and notes are pushed down by the full title line height.
            headerSpaceTaken = titleH;
            int titleW = fm.stringWidth(titleString);
            // Centers the title across the panel's preferred width: with width 600 and a title 200
            // wide, it starts at 200.
            int start = (preferredWidth - titleW)/2;
            // Baseline = margin + height − descent − leading, which is the margin plus the ascent,
            // so the top of the text sits on the top margin.
            g.drawString(titleString, start, buffY + titleH - fm.getDescent() - fm.getLeading());
        }
        // 2: title drawn at the bottom of the page
        if (NavMaker.getDocumentPrefs().getShowDocumentTitle() == DocumentPrefs.SHOW_TITLE_BOTTOM) {
            String titleString = NavMaker.getDocumentPrefs().getDocumentTitle();
            g.setColor(Color.BLACK);
            g.setFont(titleFont);
            FontMetrics fm = g.getFontMetrics();
            int titleW = fm.stringWidth(titleString);
            // A bottom title is centered across the node width, with its descent ending buffY
            // above the node height, and it reserves no header space.
            int start = (layoutModel.getCurrNodeWidth() - titleW)/2;
            int baseline = layoutModel.getCurrNodeHeight() - buffY - fm.getDescent();
            g.drawString(titleString, start, baseline);
        }

        // These translations stay in effect for the rest of paint, so notes, page and labels are
        // all drawn relative to the page's top-left corner below the header.
        g.translate(xPoint, yPoint);
        g.setColor(Color.black);
        g.translate(0, headerSpaceTaken);
        // Notes are drawn before the page, so page content painted afterwards covers any overlap.
        if (!layoutModel.isOmitNotes()) {
            drawNotes(g);
        }

        int availableWidth = layoutModel.getWebPageAvailableWidth();
        int availableHeight = layoutModel.getWebPageAvailableHeight();
        int currNodeWidth = layoutModel.getCurrNodeWidth();
        int currNodeHeight = layoutModel.getCurrNodeHeight();
        AffineTransform scaleTransform = null;
        AffineTransform origTransform = g2d.getTransform();
        theScale = Double.MAX_VALUE;
        // Scaling uses the smaller ratio so both dimensions fit and the aspect ratio is kept; for
        // example, available 800×600 with a node of 1000×600 gives 0.8 and 1.0, so the scale is
        // 0.8.
        if (shouldDrawWidgets &&
                (availableWidth < currNodeWidth || availableHeight < currNodeHeight)) {
            double wScale = ((double)availableWidth)/currNodeWidth;
            double hScale = ((double)availableHeight)/currNodeHeight;
            theScale = Math.min(wScale, hScale);
            scaleTransform = AffineTransform.getScaleInstance(theScale, theScale);
            g2d.transform(scaleTransform);
        }
        ctx.setPrintMode(layoutModel.isExportMode());
        drawCurrentPage(g, ctx);
        // Restoring the saved transform puts labels back at screen size (drawNotePoints scales
        // their anchors by hand), and it also drops the section-offset translations that
        // drawCurrentPage left on g; without scaling those translations stay in place.
        if (shouldDrawWidgets && theScale != Double.MAX_VALUE) {
            g2d.setTransform(origTransform);
        }
        if (!layoutModel.isOmitNotes()) {
            drawNotePoints(g);
        }
    }

    /**
     * Collects currNode and its ancestors, fills the node area with the nearest full-canvas
     * background color (white if none), then makes two passes from the outermost node inward: the
     * first paints canvas backgrounds, and the second draws pages and sections, each translated by
     * the content offsets of the sections around it. Canvas backgrounds are painted only for nodes
     * inside the one that supplied the fill; for a chain page > section S (with full background) >
     * current node, the page and S are skipped and the current node is painted.
     */
    private void drawCurrentPage(Graphics g, NodeGraphicsContext ctx) {
        SectionNode sn;
        Node node = currNode, nodeWithBg = null;
        Color bgC = null;
        int currNodeWidth = layoutModel.getCurrNodeWidth();
        int currNodeHeight = layoutModel.getCurrNodeHeight();

        // Saved so the translations of the first pass can be undone exactly.
        int xPointDiff = xPoint;  // store these before redo
        int yPointDiff = yPoint;

        List<Node> nodeList = new ArrayList<Node>();
        // The list runs from currNode up to the root; both loops below walk it backwards to go
        // from the outside in.
        while (node != null) {  // get bg color
            LayoutComponents lc = node.getLayoutComponents();
            // The bgC == null test keeps the nearest such node, because the walk starts at
            // currNode.
            if (bgC == null && lc.specifyBackgroundColor() && lc.isColorEntireBackground()) {
                bgC = lc.getBackgroundColor();
                nodeWithBg = node;
            }
            nodeList.add(node);
            node = node.getParent();
        }
        bgC = bgC == null ? Color.white : bgC; // default to white
        g.setColor(bgC);
        g.fillRect(0, 0, currNodeWidth, currNodeHeight);

        boolean canPaintCanvasBg = nodeWithBg == null;
        g.setColor(pageBorderColor);
        if (drawBorder && shouldDrawWidgets) {
            g.drawRect(0, 0, currNodeWidth, currNodeHeight);
        }
        int len = nodeList.size();
        for (int i = len - 1; i >= 0; i--) {
            node = nodeList.get(i);
            if (canPaintCanvasBg) {
                paintNodeBackground(node, g);
            }
            // Set after the check, so the node that supplied the fill is not repainted; every node
            // after it is.
            canPaintCanvasBg = canPaintCanvasBg || node == nodeWithBg;
            if (node.getType() == Node.TYPE_SECTION) {  // section node
                sn = (SectionNode)node;
                int offX = sn.getContentOffsetX();
                int offY = sn.getContentOffsetY();
                g.translate(offX, offY);
                xPoint += offX;
                yPoint += offY;
            }
        }
        // Undoes the first pass: the net shift is xPointDiff − xPoint; for example, with margin 10
        // and section offsets adding up to 20, xPoint is 30, so g moves back by 20.
        g.translate(0 - xPoint + xPointDiff, 0 - yPoint + yPointDiff);
        // Reset so that during the second pass xPoint and yPoint hold only the section offsets,
        // which drawNode adds to label anchors.
        yPoint = 0;
        xPoint = 0;

        // Node types other than page and section are skipped here.
        for (int i = len - 1; i >= 0; i--) {
            node = nodeList.get(i);
            if (node.getType() == Node.TYPE_PAGE) {  // page node
                PageNode pn = (PageNode)node;
                drawNode(pn, g, ctx);
            } else if (node.getType() == Node.TYPE_SECTION) {  // section node
                drawNode(node, g, ctx);
                sn = (SectionNode)node;
                int offX = sn.getContentOffsetX();
                int offY = sn.getContentOffsetY();
                g.translate(offX, offY);
                xPoint += offX;
                yPoint += offY;
            }
        }
    }

    /**
     * Fills the node's component canvas size at the current origin, and only when the node
     * specifies a background color.
     */
    private void paintNodeBackground(Node node, Graphics g) {
        Dimension dim = node.getComponentCanvasSize();
        LayoutComponents lc = node.getLayoutComponents();
        if (lc.specifyBackgroundColor()) {
            g.setColor(lc.getBackgroundColor());
            g.fillRect(0, 0, dim.width, dim.height);
        }
    }

    /**
     * Loads the node's layout version into g and applies each component's one-off changes for
     * currNode first, so every later query sees them. Groupings are then drawn before components,
     * so components appear on top. Each visible item whose note text the model accepts gets an
     * anchor at its bottom-right corner plus the section offset, minus the margin: x 50, width
     * 100, xPoint 20 and buffX 10 give 160.
     */
    private void drawNode(Node node, Graphics g, NodeGraphicsContext ctx) {
        OvComponent component;
        Dimension dim = node.getComponentCanvasSize();
        Iterator<OvComponent> componentIterator = node.getComponentIterator();
        node.loadCurrentLayoutVersion(g);

        while (componentIterator.hasNext()) {
            component = componentIterator.next();
            Map<String, Object> m = OneOffUtils.collapseOneOffChanges(component, currNode);
            component.putOneOffsToGraphics(g, m);
        }

        Iterator<OvGrouping> iter = node.getGroupingIterator();
        while (iter.hasNext()) {
            OvGrouping ovGrouping = iter.next();
            if (shouldDrawWidgets && ovGrouping.isVisible(g)) {
                if (ovGrouping.useNotesText(g)) {
                    if (layoutModel.shouldShowNoteText(ovGrouping.getNotesText(g))) {
                        notesToPointMap.put(ovGrouping, new Point(ovGrouping.getX(g) + ovGrouping.getWidth(g, ctx) + xPoint - buffX,
                                                    ovGrouping.getY(g) + ovGrouping.getHeight(g, ctx) + yPoint - buffY));
                    }
                }
                ovGrouping.drawToScreen(g, ctx);
            }
        }

        componentIterator = node.getComponentIterator();
        while (componentIterator.hasNext()) {
            component = componentIterator.next();
            if (shouldDrawWidgets && component.isVisible(g)) {
                if (component.useNotesText(g)) {
                    if (layoutModel.shouldShowNoteText(component.getNotesText(g))) {
                        notesToPointMap.put(component, new Point(component.getX(g) + component.getWidth(g, ctx) + xPoint - buffX,
                                                    component.getY(g) + component.getHeight(g, ctx) + yPoint - buffY));
                    }
                }
                component.drawToScreen(g, ctx);
                // Removes this component's one-off values from g once it has been drawn.
                component.clearOneOffsToGraphics(g);
            }
        }
        currentCenterHeight.y = Math.max((int) dim.getHeight(), currentCenterHeight.y);
    }

    /**
     * For each anchor, scales it to the page scale, clamps it so the label box stays inside the
     * scaled page, then fills and outlines a box and draws the identifier, with all drawing
     * shifted by the component's notes offset. The clamping happens before the offset is applied,
     * so an offset can move a label past the page edge.
     */
    public void drawNotePoints(Graphics g) {
        Iterator<OvComponent> iter = notesToPointMap.keySet().iterator();
        g.setFont(layoutModel.getNotesPlotFont());
        FontMetrics fm = g.getFontMetrics();
        int lh = fm.getHeight();
        int labelBuff = 2;
        double offset = 1;  // just a little fudge factor

        while (iter.hasNext()) {
            OvComponent component = iter.next();
            String noteId = component.getNotesIdentifierForDisplay(g);
            Point plotOffset = component.getNotesOffset(g);
            Point pt = notesToPointMap.get(component);
            // An anchor of (500,300) at scale 0.8 becomes (400,240); with no scaling it is
            // unchanged.
            double prevScale = theScale == Double.MAX_VALUE ? 1.0 : theScale;
            pt.x = (int) (pt.x * prevScale * offset);
            pt.y = (int) (pt.y * prevScale * offset);
            int strWidth = fm.stringWidth(noteId);

            int offsetX = 0;
            int offsetY = 0;

            if (pt.y + labelBuff < offsetY) {
                pt.y = offsetY + labelBuff;
            }
            // Keeps the box above the bottom edge: a node height of 600 at scale 0.8 gives 480, so
            // with lh 15 and labelBuff 2, y is capped at 463.
            if (pt.y + labelBuff + lh > layoutModel.getCurrNodeHeight() * prevScale) {
                pt.y = (int) (layoutModel.getCurrNodeHeight() * prevScale) - offsetY - labelBuff - lh;
            }
            if (pt.x + labelBuff < offsetX) {
                pt.x = offsetX + labelBuff;
            }
            // Same rule for the right edge, using the identifier's width instead of the line
            // height.
            if (pt.x + labelBuff + strWidth > layoutModel.getCurrNodeWidth() * prevScale) {
                pt.x = (int) (layoutModel.getCurrNodeWidth() * prevScale) - offsetX - labelBuff - strWidth;
            }
            pt.y += offsetY;
            // The box starts labelBuff left of the text and labelBuff below the anchor and is one
            // line high; the text baseline is at anchor y + lh.
            Rectangle r = new Rectangle(pt.x - labelBuff, pt.y + labelBuff, strWidth + (labelBuff * 2), lh);
            g.setColor(layoutModel.getNotesPlotBackground());
            g.fillRect(plotOffset.x + r.x, plotOffset.y + r.y, r.width, r.height);
            // The selected component's label gets the selection color and the dashed stroke; that
            // stroke stays set on g after the loop.
            if (selectedComponent != null && component.equals(selectedComponent)) {
                g.setColor(Prefs.getInstance().getSelectionColor());
                ((Graphics2D) g).setStroke(hiLitStroke);
            } else {
                g.setColor(layoutModel.geNotesPlotForeground());
                ((Graphics2D) g).setStroke(normalStroke);
            }
            g.drawRect(plotOffset.x + r.x, plotOffset.y + r.y, r.width, r.height);
            g.drawString(noteId, plotOffset.x + pt.x, plotOffset.y + pt.y + lh);
            // Stored without plotOffset; establishClickedComponent adds the offset back.
            plotRectMap.put(component, r);
        }
    }

    /**
     * Runs this page's note instructions in order on g, which paint has already translated past
     * the margin and header.
     */
    public void drawNotes(Graphics g) {
        java.util.List<NoteInstruction> noteInstructions = layoutModel.getNoteInstructions(thisPanelPageNo);
        for (NoteInstruction ni : noteInstructions) {
            ni.execute(g);
        }
    }

    /**
     * Replaces the paperSize reference and the preferred size; it does not repaint here.
     */
    public void setPaperSize(Dimension dim) {
        paperSize = dim;
        setPreferredSize(dim);
    }

    /**
     * Converts the document size to pixels: inches and centimeters are multiplied by their prefs
     * multiplier and rounded, for example round(8.5 × multInchToPixel); any other unit is taken as
     * pixels and truncated. Margins, border settings and the title font are also reloaded from the
     * prefs.
     */
    public void calculateSizes() {
        DocumentPrefs docPrefs = NavMaker.getDocumentPrefs();
        float dpW = docPrefs.getDocumentWidth();
        float dpH = docPrefs.getDocumentHeight();
        int units = docPrefs.getSizeUnits();
        switch (units) {
            case DocumentPrefs.UNIT_INCH:  // inches
                paperSize.width = Math.round(DocumentPrefs.multInchToPixel*dpW);
                paperSize.height = Math.round(DocumentPrefs.multInchToPixel*dpH);
                break;
            case DocumentPrefs.UNIT_CM:  // centimeters
                paperSize.width = Math.round(DocumentPrefs.multCmToPixel*dpW);
                paperSize.height = Math.round(DocumentPrefs.multCmToPixel*dpH);
                break;
            default:
                paperSize.width = (int)dpW;
                paperSize.height = (int)dpH;
        }
        buffX = docPrefs.getMarginWidthPixels();
        buffY = docPrefs.getMarginHeightPixels();
        pageBorderColor = docPrefs.getNotesBorderColor();
        drawBorder = docPrefs.drawNotesBorder();
        setPaperSize(paperSize);
        titleFont = new Font(NavMaker.getDocumentPrefs().getDocumentTitleFontName(),
                            Font.PLAIN, NavMaker.getDocumentPrefs().getDocumentTitleFontSize());
    }
    
    /**
     * Swaps the drawn node and runs a NodeSizeCalculator over it with this panel's graphics;
     * getGraphics returns null when the panel is not displayable, so the dispose is guarded. It
     * does not repaint.
     */
    public void setCurrNode(Node node) {
        this.currNode = node;
        Graphics g = getGraphics();
        NodeGraphicsContext ctx = new NodeGraphicsContext(node);
        new NodeSizeCalculator(node).getEntireNodeSize(g,ctx);
        if (g != null) {
            g.dispose();
        }
    }

    public Node getCurrNode() {
        return currNode;
    }
    
    public void editNotesForSelectedComponent() {
        // The modal dialog blocks until it closes, so the repaint shows the edited notes; the
        // selection must not be null, because ovc.getDescription is read.
        editNotesForComponent(getSelectedComponent());
        repaint();
    }

    /**
     * Modal notes dialog that WindowUtils close listeners can cancel; cancel disposes it.
     */
    private class NoteDialog extends JDialog implements WindowUtils.Cancelable {

        public NoteDialog(Frame f, String title, boolean modal) {
            super(f,title,modal);
            WindowUtils.addCloseListeners(this);
        }

        public void cancel() {
            dispose();
            setVisible(false);
        }
    }
    /**
     * Both buttons share one listener that closes the dialog first; only OK builds a compound edit
     * from the panel's values, ends it, applies it with redo, posts it to the active page layout
     * panel's undo dispatcher and marks ovc's node as changed. The dialog size comes from the
     * prefs, and resizing or moving the dialog writes its size and location back to the prefs.
     */
    private void editNotesForComponent(final OvComponent ovc) {
        final NoteDialog jd = new NoteDialog(NavMaker.getFrame(), "Notes for " + ovc.getDescription(), true);
        final ComponentNotesPanel notesPanel = new ComponentNotesPanel(ovc);
        notesPanel.setBorder(new EmptyBorder(6,6,3,6));
        jd.getContentPane().add(notesPanel, BorderLayout.CENTER);
        JPanel buttonPanel = new JPanel(new FlowLayout(FlowLayout.RIGHT));
        JButton cancelButton = new JButton("Cancel");
        final JButton okButton = new JButton(" OK ");
        ActionListener al = new ActionListener () {
                public void actionPerformed(ActionEvent e) {
                    jd.cancel();
                    if (e.getSource() == okButton) {
                        ComponentPropertyCompoundEdit cEdit = new ComponentPropertyCompoundEdit();
                        notesPanel.updateComponent(cEdit);
                        cEdit.end();
                        UndoDispatchable undoer = PageLayoutPanel.getActivePageLayoutPanel().getUndoDispatcher();
                        // The edit is applied through redo before it is posted for undo.
                        cEdit.redo();
                        undoer.postEdit(cEdit);
                        NavMaker.getDocument().nodeHasBeenChanged(ovc.getNode());
                    }
                }
        };
        okButton.addActionListener(al);
        cancelButton.addActionListener(al);
        buttonPanel.add(cancelButton);
        buttonPanel.add(okButton);
        buttonPanel.setBorder(new EmptyBorder(3,6,6,6));
        jd.getContentPane().add(buttonPanel, BorderLayout.SOUTH);
        jd.setSize(Prefs.getInstance().getEditNotesFrameSize());
        jd.setLocationRelativeTo(this);
        jd.addComponentListener(new ComponentAdapter() {
            public void componentResized(ComponentEvent e) {
                Dimension dim = jd.getSize();
                Prefs.getInstance().setEditNotesFrameSize(dim);
            }
            public void componentMoved(ComponentEvent e) {
                Prefs.getInstance().setEditNotesFrameLocation(jd.getLocation());
            }
        });
        // Enter triggers OK.
        jd.getRootPane().setDefaultButton(okButton); //Allows hitting <cr> to dismiss
        jd.setVisible(true);
    }

    /**
     * Every click updates the selection; a double-click opens the notes editor only when the click
     * selected a component.
     */
    private void checkForClickedComponent(MouseEvent e) {
        establishClickedComponent(e.getPoint());
        if (e.getClickCount() == 2) {  // user has double-clicked
            OvComponent selComp = getSelectedComponent();
            if (selComp != null) {
                editNotesForComponent(getSelectedComponent());
            }
        }
    }
    
    /**
     * Turns the panel point into page coordinates by removing the margins and header height; this
     * changes the event's own point. Label boxes, shifted by their offsets, are checked first,
     * then the model's note rectangles. The first hit in map iteration order wins and triggers a
     * recalculation; the mouse listener repaints afterwards.
     */
    private void establishClickedComponent(Point clickPt) {
        clickPt.x -= buffX;
        clickPt.y -= buffY;
        clickPt.y -= headerSpaceTaken;
        OvComponent oldSelComp = selectedComponent;
        setSelectedComponent(null);
        for (OvComponent plot :  plotRectMap.keySet()) {
            // A null offset means the stored box is used as it is.
            Point offset = plot.getNotesOffset();
            Rectangle rect = plotRectMap.get(plot);
            if (offset != null) {
                rect = new Rectangle(rect.x + offset.x, rect.y + offset.y, rect.width, rect.height);
            }
            if (rect.contains(clickPt)) {
                setSelectedComponent(plot);
                Graphics g = getGraphics();
                layoutModel.calculate(g);
                g.dispose();
                return;
            }
        }
        for (OvComponent plot : layoutModel.getNoteComponentRectMap().keySet()) {
            Rectangle rect = layoutModel.getNoteComponentRectMap().get(plot);
            if (rect.contains(clickPt)) {
                setSelectedComponent(plot);
                Graphics g = getGraphics();
                layoutModel.calculate(g);
                g.dispose();
                return;
            }
        }
        // With no hit, the selection ends up null; the layout is recalculated and repainted only
        // if that changed it.
        if (oldSelComp != selectedComponent) {
            Graphics g = getGraphics();
            layoutModel.calculate(g);
            g.dispose();
            repaint();
        }
    }

    /**
     * Re-runs the layout model's calculation with this panel's graphics, outside of painting.
     */
    public void calculatePositions() {
        Graphics g = getGraphics();
        layoutModel.calculate(g);
        g.dispose();
    }

    public OvComponent getSelectedComponent() {
        return selectedComponent;
    }

    /**
     * Pushes the selection (null clears it) to the layout model, enables the edit-notes action
     * only when a component is selected, then notifies listeners; it does not repaint.
     */
    public void setSelectedComponent(OvComponent selectedComponent) {
        this.selectedComponent = selectedComponent;
        layoutModel.setSelectedComponent(selectedComponent);
        EditNotesAction.getInstance().setEnabled(selectedComponent != null);
        notifyComponentSeletionListeners();

    }

    /**
     * Duplicates are kept, so a listener added twice is notified twice; remove drops one
     * occurrence.
     */
    public void addComponentSelectionListener(ComponentSelectionListener l) {
        componentSelectionListeners.add(l);
    }

    public void removeComponentSelectionListener(ComponentSelectionListener l) {
        componentSelectionListeners.remove(l);
    }

    /**
     * Listeners are called in the order they were added, with the new selection, which may be
     * null.
     */
    private void notifyComponentSeletionListeners() {
        for (ComponentSelectionListener l : componentSelectionListeners) {
            l.newComponentSelected(selectedComponent);
        }
    }
}

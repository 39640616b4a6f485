/*
 * Hosts one PageLayoutPanel inside a bordered gutter, shows small square handles while the pointer
 * is over a corner handle, and resizes the layout canvas when one is dragged. A press records the
 * drag origin and which handle, if any, was hit. Each drag on a handle applies a
 * ResizeLayoutCanvasEdit and gathers it into one compound edit posted to the panel's undo
 * dispatcher, while other drags go to the shared ContentRegionResizer. Release ends the edit and
 * re-installs the content. Gutters come from a DecoratedLayoutPanel only when decoration is
 * enabled in Prefs and allowed here, and are zero otherwise.
 */
package com.obnedor.clink.gui.pagelayout;

import com.obnedor.clink.document.Node;
import com.obnedor.clink.document.SectionNode;
import com.obnedor.clink.edits.pagelayout.ResizeLayoutCanvasCompoundEdit;
import com.obnedor.clink.edits.pagelayout.ResizeLayoutCanvasEdit;
import com.obnedor.clink.prefs.Prefs;
import com.obnedor.clink.screenbuilder.WireframeUtils;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.Stroke;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionAdapter;
import java.awt.event.MouseMotionListener;

import javax.swing.JPanel;
import javax.swing.SpringLayout;
import javax.swing.border.EmptyBorder;

/**
 * Widget that handles the resizing off the PageLayoutPanel.
 */
public class PageLayoutPanelSizer extends JPanel {
    /**
     * Side length in pixels of each square handle; handles sit just outside the layout panel's
     * bounds, touching its corners.
     */
    private static final int handleSize = 6;
    
    /**
     * Border insets around the layout panel, set by computeGutters; they also offset the guideline
     * positions and are passed to the content-region resizer.
     */
    private int gutterTop = 0;
    private int gutterLeft = 0;
    private int gutterRight = 0;
    private int gutterBottom = 0;
    
    public static final int HANDLE_LOC_NONE = -1;
    public static final int HANDLE_LOC_NORTHEAST = 0;
    public static final int HANDLE_LOC_SOUTHEAST = 1;
    public static final int HANDLE_LOC_NORTHWEST = 2;
    public static final int HANDLE_LOC_SOUTHWEST = 3;
    /**
     * Handles that are hit-tested and counted by NUM_HANDLE_LOCS; getHandleLocForMousePosition
     * returns the first one in this order whose rectangle contains the point.
     */
    public static final int[] HANDLE_LOCS = {
	HANDLE_LOC_NORTHEAST,
	HANDLE_LOC_SOUTHEAST,
	HANDLE_LOC_SOUTHWEST
    };
    public static final int NUM_HANDLE_LOCS = HANDLE_LOCS.length;
    /**
     * Set on each press; any value other than HANDLE_LOC_NONE makes drags resize the canvas
     * instead of going to the content-region resizer, until the next press.
     */
    public int selectedHandleLoc = HANDLE_LOC_NONE;
    /**
     * Drag origin in this component's coordinates, or -1 when no press is in progress; it moves
     * forward as canvas resizes are applied and is cleared on release.
     */
    private int canvasDragX = -1;
    private int canvasDragY = -1;
    
    private ContentRegionResizer contentRegionResizer = ContentRegionResizer.getInstance();
    
    /**
     * True while the pointer is over a handle; paint draws the handles only then.
     */
    private boolean drawHandles = false;
    
    /**
     * Non-null only from the first handle drag until release; it gathers every per-event resize so
     * the whole drag undoes as one step.
     */
    private ResizeLayoutCanvasCompoundEdit resizeComponentEdit;
    private PageLayoutPanel pageLayoutPanel;
    private DecoratedLayoutPanel decoratedPanel;
    private boolean allowDecoration = true;
    public static final Color DECORATED_BG_COLOR = new Color(233, 233 ,233);
    
    private MouseListener mouseListener = new MouseAdapter() {
	public void mousePressed(MouseEvent e) {
	    int x = e.getX();
	    int y = e.getY();
	    canvasDragX = x;
	    canvasDragY = y;
	    // See if the click was on a handle...
	    selectedHandleLoc = getHandleLocForMousePosition(x, y);
	    
	    // The press goes to the content-region resizer whether or not a handle was hit;
	    // mouseDragged later takes only one of the two paths, based on selectedHandleLoc.
	    contentRegionResizer.handleContentRegionResizeClick(e, gutterTop, gutterLeft);
	    
	    
	}
	
	public void mouseReleased(MouseEvent e) {
	    // Every press sets the origin, so after any click or drag the content panel is re-added
	    // and the gutters and border are recomputed before the origin is cleared.
	    if (canvasDragX != -1 || canvasDragY != -1) {
		setContentPanel(pageLayoutPanel);
		canvasDragX = canvasDragY = -1;
	    }
	    // Ending the compound edit and refreshing undo/redo closes the drag as a single undoable
	    // step; clearing the field lets the next drag start a new one.
	    if (resizeComponentEdit != null) {
		resizeComponentEdit.end();
		if (pageLayoutPanel != null && pageLayoutPanel instanceof PageLayoutPanel) { // no need to test for null, but do anyway
		    pageLayoutPanel.getUndoDispatcher().refreshUndoRedo(true);
		}
		resizeComponentEdit = null;
	    }
	    contentRegionResizer.reset();
	    
	}
    };
	
    private MouseMotionListener motionListener = new MouseMotionAdapter() {
	public void mouseDragged(MouseEvent e) {
	    if (selectedHandleLoc != HANDLE_LOC_NONE) {
		if (resizeComponentEdit == null) { // Start a new edit if there isn't an ongoing one
		    resizeComponentEdit = new ResizeLayoutCanvasCompoundEdit();
		    if (pageLayoutPanel != null && pageLayoutPanel instanceof PageLayoutPanel) {
			// The compound edit is posted while still empty; resizePanel adds a child edit to it
			// on this and every later drag event until release.
			pageLayoutPanel.getUndoDispatcher().postEdit(resizeComponentEdit);
		    }
		}
		
		
		int ex = e.getX();
		int ey = e.getY();
		// Movement is measured from the last applied origin, not from the press point, so each
		// event applies only the change since the previous one.
		int mvmtX = ex - canvasDragX;
		int mvmtY = ey - canvasDragY;
		resizePanel(mvmtX, mvmtY);
		// The origin advances only by the screen distance of the whole canvas units applied, so a
		// remainder too small for one unit carries over to the next drag event.
		double zf = pageLayoutPanel == null ? 1.0 : pageLayoutPanel.getZoomFactor();
		canvasDragX += WireframeUtils.getZoomedInt(WireframeUtils.getUnzoomedInt(mvmtX, zf), zf);
		canvasDragY += WireframeUtils.getZoomedInt(WireframeUtils.getUnzoomedInt(mvmtY, zf), zf);
	    } else {
		contentRegionResizer.handleContentRegionResizeDrag(e);
	    }
	}
	
	public void mouseMoved(MouseEvent e) {
	    int ex = e.getX();
	    int ey = e.getY();
	    
	    // Over a handle the cursor is left alone; elsewhere it shows the resize cursor for a
	    // content-region line under the pointer, or the default cursor when there is none.
	    if (!checkForDrawResize(ex, ey)) {
		// If we're in a guideline area, provide visual feedback.
		int orientation = ContentRegionResizer.getContentRegionResizeOrientation(e, gutterTop, gutterLeft);
		if (orientation == ContentRegionResizer.CONTENT_REGION_RESIZE_ORIENTATION_HORIZTONAL) {
		    PageLayoutContainer.getInstance().setEditorCursor(ContentRegionResizer.resizeHorizCursor);
		} else if(orientation == ContentRegionResizer.CONTENT_REGION_RESIZE_ORIENTATION_VERTICAL) {
		    PageLayoutContainer.getInstance().setEditorCursor(ContentRegionResizer.resizeVertCursor);
		} else {
		    PageLayoutContainer.getInstance().setEditorCursor(null);
		}
	    }
	}
    };
    
    /**
     * decoratedPanel must exist before computeGutters, which may read its gutters, and the gutters
     * must be set before init builds the border from them.
     */
    public PageLayoutPanelSizer(PageLayoutPanel panel) {
	super();
	this.pageLayoutPanel = panel;
	decoratedPanel = new DecoratedLayoutPanel(panel);
	computeGutters();
	init();
    }
    
    private void init() {
	setLayout(new SpringLayout());
	
	setBorder(new EmptyBorder(gutterTop, gutterLeft, gutterBottom, gutterRight));
	
	addMouseListener(mouseListener);
	addMouseMotionListener(motionListener);
	
	// Moves over the inner panel test the point (-99, -99), which turns the handles off as long as
	// no handle rectangle covers that point, so they hide once the pointer moves onto the panel.
	pageLayoutPanel.addMouseMotionListener(new MouseMotionAdapter() {
	    public void mouseMoved(MouseEvent e) {
		checkForDrawResize(-99, -99);
	    }
	});
	
	setOpaque(true);
	setBackground(DECORATED_BG_COLOR);
    }
    
    
    /**
     * Converts the screen delta to unzoomed canvas units and derives the new canvas size from the
     * current one: east handles add the x delta and north handles subtract the y delta. For
     * example, a 400 by 300 canvas dragged by the southeast handle with an unzoomed delta of (10,
     * -5) becomes 410 by 295. It relies on mouseDragged having created resizeComponentEdit first.
     */
    private void resizePanel(int mvmtX, int mvmtY) {  
	if (!(pageLayoutPanel instanceof PageLayoutPanel)) { // Could be null, which can't handle resizing.
	    return;
	}
	
	mvmtX =  WireframeUtils.getUnzoomedInt(mvmtX, pageLayoutPanel.getZoomFactor());
	mvmtY =  WireframeUtils.getUnzoomedInt(mvmtY, pageLayoutPanel.getZoomFactor());	
	
	PageLayoutPanel plp = pageLayoutPanel;
	
	
	int lcWidth  = plp.getCurrentNode().getLayoutComponents().getCanvasWidth();
	int lcHeight = plp.getCurrentNode().getLayoutComponents().getCanvasHeight();
	
	Dimension dim = new Dimension(lcWidth, lcHeight);
	
	switch (selectedHandleLoc) {
	case HANDLE_LOC_NORTHEAST:  dim.height-=mvmtY; dim.width+=mvmtX; break;
	case HANDLE_LOC_SOUTHEAST:  dim.height+=mvmtY; dim.width+=mvmtX; break;
	case HANDLE_LOC_NORTHWEST:  dim.height-=mvmtY; dim.width-=mvmtX; break;
	case HANDLE_LOC_SOUTHWEST:  dim.height+=mvmtY; dim.width-=mvmtX; break;
	}
	
	// The edit is applied at once through redo and then kept in the compound edit, so undoing the
	// compound edit reverses each step.
	ResizeLayoutCanvasEdit re = new ResizeLayoutCanvasEdit(dim, plp.getCurrentNode().getLayoutComponents(), pageLayoutPanel);
	re.redo(); // Resize now. For resizing after end, use undo/redo
	resizeComponentEdit.addEdit(re);
	
	getParent().repaint();
    }

    
    
    /**
     * Returns whether the point is on a handle and sets drawHandles to match; it repaints only
     * when that flag changes, so ordinary moves cause no repaint.
     */
    private boolean checkForDrawResize(int x, int y) {
	int handleLoc = getHandleLocForMousePosition(x, y);
	boolean currDrawHandles = drawHandles;
	
	switch (handleLoc) {
	case HANDLE_LOC_NONE: drawHandles = false; break;
	case HANDLE_LOC_NORTHEAST: drawHandles = true; break;
	case HANDLE_LOC_SOUTHEAST: drawHandles = true; break;
	case HANDLE_LOC_NORTHWEST: drawHandles = true; break;
	case HANDLE_LOC_SOUTHWEST: drawHandles = true; break;
	}
	if (drawHandles != currDrawHandles) {
	    repaint();
	}
	
	return drawHandles;
    }
    
    
    
    
    /**
     * Replaces the single child with the given panel and points the decorated panel at it. Gutters
     * are recomputed before the border is rebuilt, because the border takes their current values.
     * The container's scroller is reset last.
     */
    public void setContentPanel(PageLayoutPanel panel) {
	this.pageLayoutPanel = panel;
	
	removeAll();
	add(pageLayoutPanel);
	
	decoratedPanel.setLayoutPanel(panel);
	
	computeGutters();
	setBorder(new EmptyBorder(gutterTop, gutterLeft, gutterBottom, gutterRight));
	

	PageLayoutContainer.getInstance().resetScroller();
    }
    
    public void resetContentPanel()  {
	setContentPanel(this.pageLayoutPanel);
    }
    
    
    private void computeGutters() {
	if (doDecorate()) {
            gutterTop = decoratedPanel.getGutterTop();
            gutterBottom = decoratedPanel.getGutterBottom();
            gutterLeft = decoratedPanel.getGutterLeft();
            gutterRight = decoratedPanel.getGutterRight();
	} else {
	    gutterRight = 0;
	    gutterLeft = 0;
	    gutterBottom = 0;
	    gutterTop = 0;
	}
    }
    
    /**
     * Paints the same tree twice with different panel paint modes. The first, opaque pass fills
     * the background and draws canvas mode, and the handles and decoration go on top of it. The
     * second pass runs with opaque off, so the background is not filled again and the decoration
     * stays visible under the components. Guidelines are drawn last, and the panel is returned to
     * all mode for any other painting.
     */
    public void paint(Graphics g) {
        pageLayoutPanel.setPaintModeCanvas();
	super.paint(g);
        
	if (drawHandles) {
	    renderHandles(g); // Only draw this if the mouse cursor is near.
	}
	paintDecoratedPanel(g);
	
        pageLayoutPanel.setPaintModeComponents();
        setOpaque(false);
	super.paint(g);
        setOpaque(true);
        
        
        renderGuidelines(g);
        
        pageLayoutPanel.setPaintModeAll();
    }
    
    
    public void paintDecoratedPanel(Graphics g) {
	if (doDecorate()) {
	    decoratedPanel.paint(g);
	}
    }
    
    /**
     * Paints outside the normal repaint cycle using getGraphics, which returns null when the
     * component is not displayable; the Graphics obtained here is disposed afterwards.
     */
    public void paintDecoratedPanel() {
	if (doDecorate()) {
	    Graphics g = getGraphics();
	    if (g != null) {
		decoratedPanel.paint(g);
		g.dispose();
	    }
	}
    }
    
    
    
    protected void renderGuidelines() {
	// A null Graphics is passed through, and renderGuidelines(Graphics) then skips drawing.
	Graphics g = getGraphics();
	renderGuidelines(g);
	if (g != null) {
	    g.dispose();
	}
	
    }
    
    
    
    protected void renderGuidelines(Graphics g) {
        // Reads the active page layout panel, not this sizer's own pageLayoutPanel field, to
        // decide what to draw.
        PageLayoutPanel plp = PageLayoutPanel.getActivePageLayoutPanel();
	Node selectedNode = plp.getCurrentNode();
	
	
	// Draw content region lines on a section node.
	if (g != null && selectedNode.getType() == Node.TYPE_SECTION) {
	    Graphics2D g2 = (Graphics2D)g;
	    Stroke stroke = g2.getStroke();
	    g2.setStroke(ContentRegionResizer.CONTENT_REGION_LINE_STROKE);
	    
	    
	    SectionNode sn = (SectionNode)selectedNode;
	    g.setColor(Prefs.getInstance().getSelectionColor());
	    int contentX = sn.getContentOffsetX() + gutterLeft;
	    int contentY = sn.getContentOffsetY() + gutterTop;
	
	    g.drawLine(contentX, 0, contentX, this.getHeight());
	
	    g.drawLine(0, contentY, this.getWidth(), contentY);
	
	
	    g2.setStroke(stroke);
	    
	}
    }
    
    
    private boolean doDecorate() {
	return Prefs.getInstance().decoratePage() && allowDecoration();
    }
    
    protected void renderHandles(Graphics g) {
	renderHandle(HANDLE_LOC_NORTHEAST, g);
	renderHandle(HANDLE_LOC_SOUTHEAST, g);
	renderHandle(HANDLE_LOC_SOUTHWEST, g);
    }
    
    private void renderHandle(int handleLoc, Graphics g) {
	Color handleColor = Color.black;
	g.setColor(handleColor);
	Rectangle rect = getHandleRect(handleLoc);
	g.fillRect(rect.x, rect.y, rect.width, rect.height);
    }
    
    protected Rectangle getHandleRect(int handleLoc) {
	// Handles sit just outside the inner panel's corners in this sizer's coordinates: east handles
	// start at the right edge, north handles end at the top and south handles start at the bottom.
	// With bounds (20, 20, 400, 300), the southeast handle is at (420, 320) and the northeast at
	// (420, 14), each 6 pixels square.
	Rectangle rect = pageLayoutPanel.getBounds();
	int handleX = 0;
	int handleY = 0;
	switch (handleLoc) {
	case HANDLE_LOC_NORTHEAST: handleX = rect.width + rect.x;			    break;
	case HANDLE_LOC_SOUTHEAST: handleX = rect.width + rect.x;			    break;
	case HANDLE_LOC_NORTHWEST: handleX = rect.x - handleSize;			    break;
	case HANDLE_LOC_SOUTHWEST: handleX = rect.x - handleSize;			    break;
	}
	
	switch (handleLoc) {
	case HANDLE_LOC_NORTHEAST: handleY = rect.y - handleSize;			    break;
	case HANDLE_LOC_SOUTHEAST: handleY = rect.height + rect.y;			    break;
	case HANDLE_LOC_NORTHWEST: handleY = rect.y - handleSize;			    break;
	case HANDLE_LOC_SOUTHWEST: handleY = rect.height + rect.y;			    break;
	}
	
	return new Rectangle(handleX, handleY, handleSize, handleSize);
    }
    
    
    /**
     * Returns the handle location under the given point, or HANDLE_LOC_NONE if
     * the point isn't on a handle.
     */
    public int getHandleLocForMousePosition(int xLoc, int yLoc) {
	int retVal = HANDLE_LOC_NONE;
	for (int i=0;i<NUM_HANDLE_LOCS;i++) {
	    int thisHandleLoc = HANDLE_LOCS[i];
	    Rectangle rect = getHandleRect(thisHandleLoc);
	    if (rect.contains(xLoc, yLoc)) {
		retVal = thisHandleLoc;
		break;
	    }
	}
	
	return retVal;
    }
    
    
    public int getSelectedHandleLoc() {
        return selectedHandleLoc;
    }
    public void setSelectedHandleLoc(int handleLoc) {
        this.selectedHandleLoc = handleLoc;
    }
    
    public int getGutterBottom() {
        return gutterBottom;
    }
    
    public int getGutterLeft() {
        return gutterLeft;
    }
    
    public int getGutterRight() {
        return gutterRight;
    }
    
    public int getGutterTop() {
        return gutterTop;
    }
    
    public boolean allowDecoration() {
        return allowDecoration;
    }
    /**
     * Gutters are recomputed at once; the border takes the new values the next time
     * setContentPanel runs.
     */
    public void setAllowDecoration(boolean allowDecoration) {
        this.allowDecoration = allowDecoration;
	computeGutters();
    }
    
    
    public void deconstruct() {
	decoratedPanel.deconstruct();
    }
    
    
    /**
     * Uses the decorated panel's preferred size when decorating and the inner panel's otherwise,
     * adding 10 pixels to each dimension.
     */
    public Dimension getPreferredSize() {
	Dimension dim = null;
	if (doDecorate()) {
	    dim = decoratedPanel.getPreferredSize();
	} else {
	    dim = pageLayoutPanel.getPreferredSize();
	}
	dim.width += 10;
	dim.height += 10;
	return dim;
    }

    
    public DecoratedLayoutPanel getDecoratedPanel() {
        return decoratedPanel;
    }
}

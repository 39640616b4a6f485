/*
 * Lets the user drag the content-offset guidelines of the current section node in the page layout.
 * A press goes through handleContentRegionResizeClick, which uses
 * getContentRegionResizeOrientation to test whether the mouse is within 2 pixels of the section's
 * horizontal or vertical content line, and if so records that orientation and the press point.
 * Each later drag goes to handleContentRegionResizeDrag, which moves the offset by the distance
 * since the last recorded point, clamps it to the canvas and repaints the swept strip. The one
 * shared instance holds this gesture state, so calls are expected in press, drag, reset order.
 */
package com.obnedor.clink.gui.pagelayout;

import com.obnedor.clink.document.Node;
import com.obnedor.clink.document.SectionNode;
import com.obnedor.clink.gui.ImageCan;

import java.awt.BasicStroke;
import java.awt.Cursor;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Stroke;
import java.awt.Toolkit;
import java.awt.event.MouseEvent;

public class ContentRegionResizer {
    public static final Cursor resizeHorizCursor
        = Toolkit.getDefaultToolkit().createCustomCursor(
                ImageCan.resizeHImage,
                new Point(16,16),
                "Resize Horizontal");
                
    public static final Cursor resizeVertCursor
        = Toolkit.getDefaultToolkit().createCustomCursor(
                ImageCan.resizeVImage,
                new Point(16,16),
                "Resize Vertical");

    /**
     * Dashed 1-pixel line with 2 pixels drawn and 2 skipped, starting 1 pixel into the pattern.
     */
    public static final Stroke CONTENT_REGION_LINE_STROKE
        = new BasicStroke(1.0f, BasicStroke.CAP_BUTT, BasicStroke.JOIN_MITER,
                1.0f, new float[] { 2.0f, 2.0f } , 1.0f);
                
    /**
     * HORIZTONAL means the horizontal line at the Y content offset, which is dragged up and down;
     * VERTICAL means the vertical line at the X offset, which is dragged left and right.
     */
    public static final int CONTENT_REGION_RESIZE_ORIENTATION_NONE = 0;
    public static final int CONTENT_REGION_RESIZE_ORIENTATION_HORIZTONAL = 1;
    public static final int CONTENT_REGION_RESIZE_ORIENTATION_VERTICAL = 2;
    
    
    
    /**
     * Created when the class loads; the private constructor keeps this the only instance, so every
     * caller shares one gesture state.
     */
    private static ContentRegionResizer instance = new ContentRegionResizer();
    
    public static ContentRegionResizer getInstance() {
        return instance;
    }
    
    private ContentRegionResizer() {
        
    }
    
    /**
     * Last mouse position seen in the current gesture; each drag measures its movement from here
     * and then overwrites it, so movement is applied in small steps rather than from the press
     * point.
     */
    private int contentRegionDragX = 0;
    private int contentRegionDragY = 0;
    
    /**
     * Stays NONE outside a gesture, which makes drag events return at once.
     */
    private int currentContentRegionResizeOrientation = CONTENT_REGION_RESIZE_ORIENTATION_NONE;
    
    
    /**
     * Hit test for a view whose origin is the section's own origin.
     */
    public static int getContentRegionResizeOrientation(MouseEvent e) {
        return getContentRegionResizeOrientation(e, 0, 0);
    }
      
    
    /**
     * Hit test against the active panel's current node, which must be non-null; the offsets shift
     * the section's content origin into the caller's coordinates. The Y band is tested first, so
     * where both lines are within reach the horizontal line wins. Example: content offset Y 50 and
     * topOffset 10 give regionY 60, so mouse y from 58 to 62 returns HORIZTONAL. Any node that is
     * not a section returns NONE.
     */
    public static int getContentRegionResizeOrientation(MouseEvent e, int topOffset, int leftOffset) {
        int retVal = CONTENT_REGION_RESIZE_ORIENTATION_NONE;
        Node currNode =
                PageLayoutPanel.getActivePageLayoutPanel().getCurrentNode();
        // section node
        if (currNode.getType() == Node.TYPE_SECTION) {
            SectionNode sn = (SectionNode) currNode;
            int mouseX = e.getX();
            int mouseY = e.getY();
            int regionX = sn.getContentOffsetX() + leftOffset;
            int regionY = sn.getContentOffsetY() + topOffset;
            // Inclusive band of 5 pixels centred on the line.
            if ((mouseY >= regionY - 2) && (mouseY <= regionY + 2)) {
                retVal = CONTENT_REGION_RESIZE_ORIENTATION_HORIZTONAL;
            }
            else if ((mouseX >= regionX - 2) && (mouseX <= regionX + 2)) {
                retVal = CONTENT_REGION_RESIZE_ORIENTATION_VERTICAL;
            }
            else {
                retVal = CONTENT_REGION_RESIZE_ORIENTATION_NONE;
            }
            return retVal;
        }
        else {
            return CONTENT_REGION_RESIZE_ORIENTATION_NONE;
        }
    }

    /**
     * Applies one drag step to the current section. With no gesture in progress the event is
     * ignored and left unconsumed.
     */
    public void handleContentRegionResizeDrag(MouseEvent e) {
        if (currentContentRegionResizeOrientation == CONTENT_REGION_RESIZE_ORIENTATION_NONE)
            return;
        Node currNode =
        PageLayoutPanel.getActivePageLayoutPanel().getCurrentNode();
        // section node
        if (currNode.getType() == Node.TYPE_SECTION) {
            SectionNode sn = (SectionNode) currNode;
            int mvmt = 0;
            if (currentContentRegionResizeOrientation ==
                CONTENT_REGION_RESIZE_ORIENTATION_HORIZTONAL) {
                // A horizontal line follows vertical mouse movement, so only Y counts here, and
                // only X in the vertical case.
                mvmt = e.getY() - contentRegionDragY;
            }
            else {// vertical
                mvmt = e.getX() - contentRegionDragX;
            }
            // The strip to repaint spans the whole container across the line and runs between the
            // old offset and the unclamped new one. Example: offset Y 100, last y 200, event y 190
            // gives mvmt -10, so the strip starts at y 90 with height 10.
            Rectangle repaintRegion = new Rectangle();
            if (currentContentRegionResizeOrientation ==
                CONTENT_REGION_RESIZE_ORIENTATION_HORIZTONAL) {
                int currOffsetY = sn.getContentOffsetY();
                repaintRegion.x = 0;
                repaintRegion.width = PageLayoutContainer.getInstance().getWidth();
                repaintRegion.y = Math.min(currOffsetY, currOffsetY + mvmt);
                repaintRegion.height = Math.max(currOffsetY, currOffsetY + mvmt) - repaintRegion.y;
                // The stored offset is clamped, but the drag point is set to the raw mouse
                // position, so the next step is measured from where the mouse really is. consume
                // marks the event so later listeners that check isConsumed can skip it.
                sn.setContentOffsetY(sanitizeY(sn, currOffsetY + mvmt));
                contentRegionDragY = e.getY();
                e.consume();
            }// horiz
            else {
                int currOffsetX = sn.getContentOffsetX();
                repaintRegion.y = 0;
                repaintRegion.height = PageLayoutContainer.getInstance().getHeight();
                repaintRegion.x = Math.min(currOffsetX, currOffsetX + mvmt);
                repaintRegion.width = Math.max(currOffsetX, currOffsetX + mvmt) - repaintRegion.x;
                sn.setContentOffsetX(sanitizeX(sn, sn.getContentOffsetX() + mvmt));
                contentRegionDragX = e.getX();
                e.consume();
            }// vertical
            // The container repaints only the swept strip for the moved guideline.
            PageLayoutContainer.getInstance().repaintSectionGuidelines(repaintRegion, currentContentRegionResizeOrientation);
        }
    }

    /**
     * Clamps a proposed absolute X offset to 0 through the canvas width, both inclusive. Example:
     * with width 800, -5 becomes 0 and 900 becomes 800.
     */
    private int sanitizeX(SectionNode sn, int mvmt) {
        int max = sn.getLayoutComponents().getCanvasWidth();
        int min = 0 ;
        mvmt = Math.max(min, mvmt);
        mvmt = Math.min(max, mvmt);
        return mvmt;
    }

    /**
     * Same clamp for Y, bounded by the canvas height.
     */
    private int sanitizeY(SectionNode sn, int mvmt) {
        int max = sn.getLayoutComponents().getCanvasHeight();
        int min = 0;
        mvmt = Math.max(min, mvmt);
        mvmt = Math.min(max, mvmt);
        return mvmt;
    }

    public boolean handleContentRegionResizeClick(MouseEvent e) {
        return handleContentRegionResizeClick(e, 0, 0);
    }
    
    
    /**
     * Starts a resize when the press hits a guideline. The orientation is overwritten even when it
     * is NONE, so any earlier gesture ends here. Returns true when a resize began, so the caller
     * can treat the press specially, and false for an ordinary click.
     */
    public boolean handleContentRegionResizeClick(MouseEvent e, int topOffset, int leftOffset) {
        if (e.getClickCount() == 2) {}
        currentContentRegionResizeOrientation =
                ContentRegionResizer.getContentRegionResizeOrientation(e, topOffset, leftOffset);
        // the resize orientation should now be horizontal,
        // vertical, or none.
        // if none, then this is not a special act and is just a regular
        // click
        if (currentContentRegionResizeOrientation ==
                CONTENT_REGION_RESIZE_ORIENTATION_NONE)
            return false;
        int x = e.getX();
        int y = e.getY();
        // The press point becomes the base for the first drag step.
        contentRegionDragX = x;
        contentRegionDragY = y;
        return true;
    }
    
    
    /**
     * Ends the gesture so later drags do nothing until the next press on a guideline.
     */
    public void reset() {
        if (currentContentRegionResizeOrientation !=
                ContentRegionResizer.CONTENT_REGION_RESIZE_ORIENTATION_NONE) {
            currentContentRegionResizeOrientation =
                    CONTENT_REGION_RESIZE_ORIENTATION_NONE;
        }
    }

    public int getCurrentContentRegionResizeOrientation() {
        return currentContentRegionResizeOrientation;
    }

    /**
     * Sets the orientation without a hit test and leaves the drag point alone, so the next drag
     * measures from the last recorded point.
     */
    public void setCurrentContentRegionResizeOrientation(int
            currentRightResizeOrientation) {
        this.currentContentRegionResizeOrientation =
                currentRightResizeOrientation;
    }

    public int getContentRegionDragX() {
        return contentRegionDragX;
    }

    public int getContentRegionDragY() {
        return contentRegionDragY;
    }
}

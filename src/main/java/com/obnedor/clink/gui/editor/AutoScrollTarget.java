/*
 * Provides a thin drop-target strip that scrolls a viewport while a move drag hovers over it. The
 * strip scrolls up for TYPE_TOP and down for TYPE_BOTTOM. dragEnter starts a background thread
 * that steps the view by 8 pixels every 50 ms. dropActionChanged, dragExit and drop stop the
 * thread by clearing the volatile isRunning flag. The thread also stops itself when the view
 * reaches its top or bottom edge.
 */
package com.obnedor.clink.gui.editor;

import com.obnedor.clink.StaticProperties;

import java.awt.Dimension;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.dnd.DropTarget;
import java.awt.dnd.DropTargetDragEvent;
import java.awt.dnd.DropTargetDropEvent;
import java.awt.dnd.DropTargetEvent;
import java.awt.dnd.DropTargetListener;

import javax.swing.JComponent;
import javax.swing.JViewport;

class AutoScrollTarget extends JComponent {
    /**
     * The type values double as the sign of the 8-pixel scroll step.
     */
    public static final int TYPE_TOP = -1;
    public static final int TYPE_BOTTOM = 1;
    private int type;
    private JViewport viewport;

    public AutoScrollTarget(int scrollType, JViewport scrollViewport) {
        this.type = scrollType;
        this.viewport = scrollViewport;
        // A 2x2 preferred size keeps the strip thin while still giving it an area that can receive
        // drag events.
        setPreferredSize(new Dimension(2, 2));
        initDropStuff();
    }

    private int acceptableActions = java.awt.dnd.DnDConstants.ACTION_MOVE;

    public void initDropStuff() {
        dtListener = new DropTargetListener() {
            public void dragEnter(DropTargetDragEvent dtde) {
                startTimer();
            }

            public void dragOver(DropTargetDragEvent dtde) {
                if (!StaticProperties.badDnd) {
                }
            }

            public void dropActionChanged(DropTargetDragEvent dtde) {
                endTimer();
            }

            public void dragExit(DropTargetEvent dte) {
                endTimer();
            }

            public void drop(DropTargetDropEvent dtde) {
                endTimer();
            }
        };

        setDropTarget(new DropTarget(this, acceptableActions, dtListener, true));
    }

    private DropTargetListener dtListener;

    private Thread runnable = null;
    private long millisPause = 50;
    private volatile boolean isRunning = false;

    /**
     * The early return stops a repeated dragEnter from starting a second scrolling thread.
     */
    void startTimer() {
        if (isRunning)
            return;
        isRunning = true;
        runnable = new Thread() {
            public void run() {
                while (isRunning) {
                    Point p = viewport.getViewPosition();
                    int rectY = p.y;
                    // For bottom scrolling, the target starts at the bottom edge of the visible
                    // area: with view y=100 and extent height 300, rectY is 400 and the requested
                    // rectangle sits at 408. Top scrolling requests 92.
                    if (type == TYPE_BOTTOM)
                        rectY += viewport.getExtentSize().height;
                    // Scrolls only while there is room left; otherwise the loop clears the flag so
                    // that a later dragEnter can start again.
                    if ((type != TYPE_TOP || p.y > 0)
                            && (type != TYPE_BOTTOM || rectY < viewport.getView().getHeight())) {
                        ((JComponent) viewport.getView()).scrollRectToVisible(new Rectangle(1, rectY + 8 * type,
                                1, 1));
                    } else {
                        isRunning = false;
                        break;
                    }
                    // Any exception from the sleep is ignored; the loop then checks isRunning
                    // again.
                    try {
                        Thread.sleep(millisPause);
                    } catch (Exception ex) {
                    }
                }
            }
        };
        runnable.start();
    }

    void endTimer() {
        isRunning = false;
    }

}

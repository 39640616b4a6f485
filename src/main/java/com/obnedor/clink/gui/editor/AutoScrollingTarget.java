/*
 * Provides the drag auto-scroll strips used above and below the widget scroller in EditorPanel.
 * dragEnter starts a thread that scrolls the given viewport by 8 pixels every 50 ms: up for
 * TYPE_TOP, down for TYPE_BOTTOM. The other drop events clear the volatile isRunning flag, and the
 * thread ends when that flag clears or the view hits its edge.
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

public class AutoScrollingTarget extends JComponent {
	public static final int TYPE_TOP = -1;
	public static final int TYPE_BOTTOM = 1;
	private int type;
	private JViewport viewport;

	/**
	 * Leaves type at 0 and viewport null and installs no drop target, so an instance made this way
	 * never starts scrolling.
	 */
	public AutoScrollingTarget() {
	}

	public AutoScrollingTarget(int scrollType, JViewport scrollViewport) {
		this.type = scrollType;
		this.viewport = scrollViewport;
		// A 2x2 preferred size keeps the strip small inside a BorderLayout edge.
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
	 * The isRunning check makes repeated dragEnter calls harmless while a scroll thread is active.
	 */
	void startTimer() {
		if (isRunning)
			return;
		isRunning = true;
		runnable = new Thread() {
			public void run() {
				while (true && isRunning) {
					Point p = viewport.getViewPosition();
					int rectY = p.y;
					// Bottom scrolling measures from the lower edge of the visible area: view y 0
					// with extent 400 aims at y 408.
					if (type == TYPE_BOTTOM)
						rectY += viewport.getExtentSize().height;
					// Stops at the top when the view y is 0, and at the bottom once the visible
					// area reaches the view height.
					if ((type != TYPE_TOP || p.y > 0)
							&& (type != TYPE_BOTTOM || rectY < viewport.getView().getHeight())) {
						((JComponent) viewport.getView()).scrollRectToVisible(new Rectangle(1, rectY + 8
								* type, 1, 1));
					} else {
						isRunning = false;
						break;
					}
					// The 50 ms pause sets the scroll speed to about 160 pixels per second;
					// interruptions are ignored.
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

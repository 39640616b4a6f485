/*
 * Provides the drag auto-scroll strips used above and below the widget scroller in EditorFrame. A
 * drag entering the strip starts a background thread that moves the shared viewport by 8 pixels
 * every 50 ms. The direction is up for TYPE_TOP and down for TYPE_BOTTOM. The volatile isRunning
 * flag ends the loop; leaving the strip, changing the drop action or dropping clears it. The
 * thread also clears it when the view reaches its edge.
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

class AutoScrollTargetForFrame extends JComponent
{
	/**
	 * The type value is multiplied by 8 to give the signed scroll step per tick.
	 */
	public static final int TYPE_TOP=-1;
	public static final int TYPE_BOTTOM=1;
	private int type;
	private JViewport viewport;

	public AutoScrollTargetForFrame(int scrollType,JViewport scrollViewport)
	{
		this.type=scrollType;
		this.viewport=scrollViewport;
		setPreferredSize(new Dimension(2,2));
		initDropStuff();
	}

  private int acceptableActions = java.awt.dnd.DnDConstants.ACTION_MOVE;

	public void initDropStuff()
	{
    dtListener = new DropTargetListener()
    {
      public void dragEnter(DropTargetDragEvent dtde)
			{
      startTimer();
      }
      public void dragOver(DropTargetDragEvent dtde)
      {
        if(!StaticProperties.badDnd)
        {
        }
      }
      public void dropActionChanged(DropTargetDragEvent dtde)
      {
				endTimer();
      }
      public void dragExit(DropTargetEvent dte)
      {
				endTimer();
      }
      public void drop(DropTargetDropEvent dtde) {
				endTimer();
			}
    };

    // Registers the strip as an active drop target that accepts only move drags, so drags over it
    // reach the listener above.
    setDropTarget(new DropTarget(this, acceptableActions, dtListener,true));
	}

  private DropTargetListener dtListener;

	private Thread runnable=null;
	private long millisPause=50;
	private volatile boolean isRunning=false;
	/**
	 * Returns at once if a scroll thread is already running, so each drag session has at most one
	 * thread.
	 */
	void startTimer()
	{
		if(isRunning)
			return;
		isRunning=true;
		runnable = new Thread()
		{
			public void run()
			{
				while(true && isRunning)
				{
					Point p=viewport.getViewPosition();
					int rectY=p.y;
					// For example, with view y=50 and extent height 200, TYPE_BOTTOM aims at y 258
					// and TYPE_TOP aims at y 42.
					if(type==TYPE_BOTTOM)
						rectY+=viewport.getExtentSize().height;
					// When the view is already at its top or bottom edge, the loop clears the flag
					// and stops.
					if((type!=TYPE_TOP || p.y>0)
						&&(type!=TYPE_BOTTOM || rectY<viewport.getView().getHeight()))
					{
						((JComponent)viewport.getView()).scrollRectToVisible(
							new Rectangle(1,rectY+8*type,1,1));
					}
					else
					{
						isRunning=false;
						break;
					}
					try
					{
						Thread.sleep(millisPause);
					}
					catch (Exception ex) {}
				}
			}
		};
		runnable.start();
	}

	void endTimer()
	{
		isRunning=false;
	}

}

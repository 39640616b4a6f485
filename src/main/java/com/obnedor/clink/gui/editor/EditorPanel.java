/*
 * Provides an embeddable panel that shows the node widgets in a scroll pane, with drag auto-scroll
 * strips above and below. It reloads the widgets when the node model changes or the panel is
 * shown. It keeps the vertical scroll offset across each reload.
 */
package com.obnedor.clink.gui.editor;

import com.obnedor.clink.document.NodeModelListener;
import com.obnedor.clink.gui.BgColoredMacSidePanel;
import com.obnedor.clink.gui.widgets.nodes.NodeWidgetPanel;

import java.awt.BorderLayout;

import javax.swing.JPanel;
import javax.swing.JScrollBar;
import javax.swing.JScrollPane;

public class EditorPanel extends BgColoredMacSidePanel
	implements NodeModelListener
{
	private NodeWidgetPanel nodeWidgetPanel=
		new NodeWidgetPanel();
	private JScrollPane widgetScroller=new JScrollPane(nodeWidgetPanel,
		JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED,JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);
	/**
	 * Vertical scrollbar value saved by recordScrollPosition and reapplied by
	 * resumeScrollPosition.
	 */
	private int scrollPosition;

	public EditorPanel()
	{
		super(true,null);
		init();
	}

	private void init()
	{
		setLayout(new BorderLayout());
		JPanel midPanel=new JPanel();
		midPanel.setLayout(new BorderLayout());
		midPanel.add(new AutoScrollingTarget  (AutoScrollingTarget.TYPE_TOP,
			widgetScroller.getViewport()),BorderLayout.NORTH);
		midPanel.add(widgetScroller,BorderLayout.CENTER);
		midPanel.add(new AutoScrollingTarget  (AutoScrollingTarget.TYPE_BOTTOM,
			widgetScroller.getViewport()),BorderLayout.SOUTH);
		add(midPanel,BorderLayout.CENTER);
		widgetScroller.getVerticalScrollBar().setUnitIncrement(20);
	}

	public void setVisible(boolean b)
	{
		super.setVisible(b);
		if(b)
		{
			nodeModelChanged();
		}
	}

	/**
	 * The scroll value is saved before the widgets are rebuilt and restored afterwards, so a model
	 * change does not jump the view back to the top.
	 */
	public void nodeModelChanged()
	{
		recordScrollPosition();
		nodeWidgetPanel.loadNodes();
		widgetScroller.setViewportView(nodeWidgetPanel);
		resumeScrollPosition();
	}

	public NodeWidgetPanel getNodeWidgetPanel()
	{
		return nodeWidgetPanel;
	}

	public void recordScrollPosition() { scrollPosition=widgetScroller.getVerticalScrollBar().getValue(); }
	public void resumeScrollPosition()
	{
		JScrollBar scrollBar=widgetScroller.getVerticalScrollBar();
		// Clamps the saved value to the scrollbar's current maximum after a reload: a saved 900
		// with a maximum of 600 becomes 600.
		int pos=Math.min(scrollPosition,scrollBar.getMaximum());
		scrollBar.setValue(pos);
	}
}

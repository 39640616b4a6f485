/*
 * Provides the main application window that shows the node widgets in a scroll pane. Drag
 * auto-scroll strips sit above and below the scroll pane, and a status bar holds separate status
 * and warning labels. As a NodeModelListener, it rebuilds the widgets whenever the node model
 * changes and also each time the window is shown. Closing the window calls NavMaker.quit instead
 * of disposing the frame.
 */
package com.obnedor.clink.gui.editor;

import com.obnedor.clink.NavMaker;
import com.obnedor.clink.document.NodeModelListener;
import com.obnedor.clink.gui.ImageCan;
import com.obnedor.clink.gui.widgets.nodes.NodeWidgetPanel;

import java.awt.BorderLayout;
import java.awt.Font;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.border.EmptyBorder;

public class EditorFrame extends JFrame implements NodeModelListener
{
	/**
	 * Shown through widgetScroller and reloaded by nodeModelChanged.
	 */
	private NodeWidgetPanel nodeWidgetPanel=
		new NodeWidgetPanel();
	JLabel status=new JLabel(" ");
	JLabel warning=new JLabel(" ");
	/**
	 * The vertical scrollbar is always shown, so the width of the widget area does not change when
	 * the content grows past the window height.
	 */
	private JScrollPane widgetScroller=new JScrollPane(nodeWidgetPanel,
		JScrollPane.VERTICAL_SCROLLBAR_ALWAYS,JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);

	public EditorFrame()
	{
		super("OverSite: (new)");
		init();
		setDefaultCloseOperation(DO_NOTHING_ON_CLOSE); //Handle exit on your own
		setIconImage(ImageCan.overiconImage);
		// Quit the application when the window is closed
		addWindowListener(new WindowAdapter()
		{
			 public void windowClosing(WindowEvent e)
			 {
				 NavMaker.quit();
			 }
		});
	}

	private void init()
	{
		JPanel midPanel=new JPanel();
		midPanel.setLayout(new BorderLayout());
		// Both strips share the scroller's viewport, so a drag hovering just above or below the
		// list scrolls it.
		midPanel.add(new AutoScrollTargetForFrame(AutoScrollTargetForFrame.TYPE_TOP,
			widgetScroller.getViewport()),BorderLayout.NORTH);
		midPanel.add(widgetScroller,BorderLayout.CENTER);
		midPanel.add(new AutoScrollTargetForFrame(AutoScrollTargetForFrame.TYPE_BOTTOM,
			widgetScroller.getViewport()),BorderLayout.SOUTH);
		getContentPane().add(midPanel,BorderLayout.CENTER);

		//node description, node warning, etc
		JPanel statusPanel=new JPanel();
		statusPanel.setLayout(new BoxLayout(statusPanel,BoxLayout.X_AXIS));
		statusPanel.setBorder(new EmptyBorder(1,3,1,3));
    status.setFont(new Font("Dialog", Font.PLAIN, 10));
    warning.setFont(new Font("Dialog", Font.PLAIN, 10));
		statusPanel.add(status);
		statusPanel.add(Box.createHorizontalStrut(2));
		statusPanel.add(warning);
		statusPanel.add(Box.createHorizontalGlue());
		getContentPane().add(statusPanel,BorderLayout.SOUTH);

		// One arrow click or wheel notch scrolls 20 pixels instead of the small default step.
		widgetScroller.getVerticalScrollBar().setUnitIncrement(20);
	}

	/**
	 * Reloads after the superclass shows the frame, so the widgets reflect the current model
	 * whenever the window becomes visible.
	 */
	public void setVisible(boolean b)
	{
		super.setVisible(b);
		if(b)
		{
			nodeModelChanged();
		}
	}

	public void nodeModelChanged()
	{
		nodeWidgetPanel.loadNodes();
		// Setting the panel as the viewport view again after loadNodes makes the scroll pane take
		// up the new content.
		widgetScroller.setViewportView(nodeWidgetPanel);
	}

	/**
	 * A null value becomes a single space, so the label never turns empty and the status bar keeps
	 * its height.
	 */
	public void setStatusText(String s)
	{
		if(s==null)
			s=" ";
		status.setText(s);
	}

	public void setWarningText(String s)
	{
		if(s==null)
			s=" ";
		warning.setText(s);
	}
}

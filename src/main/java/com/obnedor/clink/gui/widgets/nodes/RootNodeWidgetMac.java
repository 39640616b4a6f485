/*
 * A root-node widget for the Mac look that hides its action buttons until the pointer is over the
 * widget, its buttons or its text label. Those three components share one enter/exit listener, and
 * that listener moves a counter up or down. The buttons are shown while the counter is above zero.
 * The buttons panel is built lazily with edit and delete turned off, and the selected state is
 * passed on to it.
 */
package com.obnedor.clink.gui.widgets.nodes;

import com.obnedor.clink.gui.ImageCan;
import com.obnedor.exception.ExceptionManager;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;

import javax.swing.ImageIcon;

public class RootNodeWidgetMac extends RootNodeWidget
{
	private int showButtonCount = 0;
	private WidgetButtonsPanel widgetButtonsPanel;

	protected MouseListener showButtonsMouseHandler = new MouseAdapter()
	{
		public void mouseExited(MouseEvent e){
			incrementShowButtonCount(-1, e);
		}
		public void mouseEntered(MouseEvent e){
			incrementShowButtonCount(1, e);
		}
	};
	

	public RootNodeWidgetMac(NodeWidgetPanel nwp){
		super(nwp);
		// myInit runs only after super returns because the handler field is assigned only once the
		// superclass constructor has finished; registering it from inside that constructor would
		// find the field still null.
		myInit();
	}

	private void myInit()
	{
		setButtonsVisible(false);
		addMouseListener(showButtonsMouseHandler);
		getWidgetButtons().addMouseListener(showButtonsMouseHandler);
		textLabel.addMouseListener(showButtonsMouseHandler);
	}
	
	public void showSelected(boolean b)
	{
		super.showSelected(b);
		getWidgetButtons().setSelectedState(b);
	}
	
	protected void setButtonsVisible(boolean b)
	{
		getWidgetButtons().setVisible(b);
	}
	
	@Override
	protected NodeWidgetMainPanel getMainPanel() 
	{
		return new NodeWidgetMainPanelMac();
	}

	@Override
	protected ImageIcon getTypeImage() 
	{
		return new NodeImageIconMac(ImageCan.rootNodeMac, node.getAttributes());
	}

	@Override
	protected WidgetButtonsPanel getWidgetButtons() 
	{
		if(widgetButtonsPanel == null){
			this.widgetButtonsPanel = new MacWidgetButtonsPanel(this.node, this);
			widgetButtonsPanel.setEditEnabled(false);
			widgetButtonsPanel.setDeleteEnabled(false);
		}
		return widgetButtonsPanel;
	}

	// Counts enter/exit events so the buttons stay visible while the pointer is over any part of the widget
	protected void incrementShowButtonCount(int i, MouseEvent e)
	{
		this.showButtonCount += i;
		if(showButtonCount < 0){
			ExceptionManager.writeToLogFile("Stack underflow; too many decrement show button counts", new Exception());
			showButtonCount = 0;
		}
		setButtonsVisible(showButtonCount != 0);
	}

}

/*
 * A Mac-look section widget that combines the section's open/closed behaviour with buttons shown
 * on hover. A shared enter/exit listener on the widget, its buttons panel and its text label keeps
 * a counter, and the buttons stay visible only while that counter is above zero. On top of the
 * inherited double-click toggle, a single click near the left edge of the icon also toggles the
 * section.
 */
package com.obnedor.clink.gui.widgets.nodes;

import com.obnedor.clink.NavMaker;
import com.obnedor.clink.document.SectionNode;
import com.obnedor.clink.gui.ImageCan;
import com.obnedor.exception.ExceptionManager;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;

import javax.swing.ImageIcon;

public class SectionNodeWidgetMac extends SectionNodeWidget
{
	private int showButtonCount = 0;

	protected MouseListener showButtonsMouseHandler = new MouseAdapter()
	{
		public void mouseExited(MouseEvent e){
			incrementShowButtonCount(-1, e);
		}
		public void mouseEntered(MouseEvent e){
			incrementShowButtonCount(1, e);
		}
	};
	
	
	public SectionNodeWidgetMac(SectionNode n, NodeWidgetPanel nwp)
	{
		super(n, nwp);
		// This runs after super returns because the handler field is assigned only once the
		// superclass constructor has finished.
		myInit();
	}
	
	
	@Override
	protected NodeWidgetMainPanel getMainPanel() 
	{
		return new NodeWidgetMainPanelMac();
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

	protected ImageIcon getTypeImage() 
	{
		if(((SectionNode)node).isClosed())
		{
			return new NodeImageIconMac(ImageCan.sectionClosedImageMac, node.getAttributes());
		}
		else{
			return new NodeImageIconMac(ImageCan.sectionImageMac, node.getAttributes());
		}
	}

	protected void addListeners() 
	{
		// Calling super keeps the double-click toggle and the menu listeners; this method then
		// adds a second icon listener.
		super.addListeners();
		textLabel.addIconMouseListener(new MouseAdapter(){
			@Override
			public void mouseClicked(MouseEvent e){
				// a click on the disclosure area at the left edge of the icon toggles the section
				if(e.getX() < 12){
					NavMaker.getModel().toggleNodeClosed((SectionNode)node);
				}
			}
		});
	}

	// Counts enter/exit events so the buttons stay visible while the pointer is over any part of the widget
	protected void incrementShowButtonCount(int i, MouseEvent e)
	{
		// Example: entering the widget makes 1, entering the label makes 2, and leaving the widget
		// makes 1, so the buttons stay shown. A count below zero is logged and reset to 0.
		this.showButtonCount += i;
		if(showButtonCount < 0){
			ExceptionManager.writeToLogFile("Stack underflow; too many decrement show button counts", new Exception());
			showButtonCount = 0;
		}
		setButtonsVisible(showButtonCount != 0);
	}


}

/*
 * A base widget for nodes that can be edited and highlighted. It adds a one-pixel separator strip
 * whose colour changes while highlighted, and a buttons panel chosen by the active look and feel.
 */
package com.obnedor.clink.gui.widgets.nodes;

import com.obnedor.clink.document.Node;
import com.obnedor.clink.gui.GuiStatics;

import java.awt.Component;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JPanel;

public abstract class VariableNodeWidget extends NodeWidget
{
	protected JPanel sepPanel;
    protected Component normalPanelSeparator;

	
	protected VariableNodeWidget(Node n, NodeWidgetPanel nwp)
	{
		super(n, nwp);
	}

    protected void createSeparatorPanel()
    {
        sepPanel = new JPanel();
        normalPanelSeparator = Box.createVerticalStrut(1);
        sepPanel.setLayout(new BoxLayout(sepPanel, BoxLayout.X_AXIS));
        sepPanel.setBackground(separatorColor);
        sepPanel.add(normalPanelSeparator);
    }
    
    protected void addSeparatorPanel(){
    	add(sepPanel);
    }

	public void showHilite(boolean b)
	{
		if(b){
			// createSeparatorPanel must have run first because sepPanel is used here.
			// getLocation(Point) writes the widget's origin into the shared emptyPoint and passes
			// that same object on, while passing null clears the pointer.
			sepPanel.setBackground(separatorHilitColor);
	        nodeWidgetPanel.setPointerLocation(getLocation(NodeWidgetPanel.emptyPoint));
		}
		else{
			sepPanel.setBackground(separatorColor);
	        nodeWidgetPanel.setPointerLocation(null);
		}
	}
	
	protected boolean isEditable(){
		return true;
	}

	public WidgetButtonsPanel getWidgetButtons()
	{
		
		// The panel is created once and cached: the Mac panel when the full Mac look is active,
		// otherwise the standard one.
		if(widgetButtonsPanel == null){
            if (GuiStatics.isMacFullLnf){
            	widgetButtonsPanel = new MacWidgetButtonsPanel(node, this);
			}
            else{
    			widgetButtonsPanel = new StandardWidgetButtonsPanel(node);
            }
		}
		return widgetButtonsPanel;

	}

}

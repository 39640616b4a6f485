package com.obnedor.clink.actions.pagelayout;

import com.obnedor.clink.actions.OVAction;
import com.obnedor.clink.gui.pagelayout.PageLayoutPanel;
import com.obnedor.clink.screenbuilder.WireframeUtils;
import com.obnedor.clink.screenbuilder.tools.PlaceComponentTool;
import com.obnedor.clink.screenbuilder.widgets.OvComponent;

import java.awt.event.ActionEvent;

import javax.swing.ImageIcon;

/**
 * Adds a component selected in the palette to the pagelayout - this involves placement, so we need
 * to start a new tool.
 *
 */
public class AddComponentAction extends OVAction {

	private OvComponent component;
	
	public AddComponentAction(OvComponent ovc) {
		super(ovc.getDescription(), new ImageIcon(ovc.makeToolbarImage()));
		// The same palette instance is passed to every PlaceComponentTool this action creates.
		component = ovc;
	}

	public void actionPerformed(ActionEvent e) {
        // The default style is applied to the palette instance each time, before placement starts.
        WireframeUtils.setDefaultStyle(component);

		PageLayoutPanel plp = PageLayoutPanel.getActivePageLayoutPanel();
		PlaceComponentTool pcTool = new PlaceComponentTool(component);
		// Nothing is added here. The add happens later through the placement tool.
		plp.setCurrTool(pcTool);
	}
	
	public OvComponent getComponent() {
		return component;
	}

}

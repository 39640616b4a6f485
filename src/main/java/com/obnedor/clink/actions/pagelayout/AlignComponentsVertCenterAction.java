/*
 * Singleton action that centres the selected components vertically, using an undoable edit that
 * the base class runs and posts for undo.
 */
package com.obnedor.clink.actions.pagelayout;

import com.obnedor.clink.edits.pagelayout.AlignComponentsVertCenterEdit;
import com.obnedor.clink.gui.ImageCan;
import com.obnedor.clink.screenbuilder.widgets.OvComponent;

import java.util.List;

import javax.swing.ImageIcon;
import javax.swing.undo.AbstractUndoableEdit;

/**
 * Subclass for the use case of aligning vertically, specifically to the center of the components
 *
 */
public class AlignComponentsVertCenterAction extends AbstractAlignComponentsAction {

	/**
	 * Eagerly built single instance, registered as a selection listener by the base constructor.
	 */
	private static AlignComponentsVertCenterAction instance = new AlignComponentsVertCenterAction(); 
	public static AlignComponentsVertCenterAction getInstance() {
		return instance;
	}
	private AlignComponentsVertCenterAction() {
		super("Align Vertical Center",
				new ImageIcon(ImageCan.alignVertCenter));
        setShortDescription("Align components to the center");
        // Stays disabled until a selection change reports two or more movable components.
        setEnabled(false);
	}
	
	@Override
    protected AbstractUndoableEdit getEdit(List<OvComponent> componentList) {
		return new AlignComponentsVertCenterEdit(componentList);
	}
}

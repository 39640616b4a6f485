/*
 * Singleton action that centres the selected components horizontally through an undoable edit that
 * the base class applies and posts for undo.
 */
package com.obnedor.clink.actions.pagelayout;

import com.obnedor.clink.edits.pagelayout.AlignComponentsHorizCenterEdit;
import com.obnedor.clink.gui.ImageCan;
import com.obnedor.clink.screenbuilder.widgets.OvComponent;

import java.util.List;

import javax.swing.ImageIcon;
import javax.swing.undo.AbstractUndoableEdit;

/**
 * Subclass for the use case of aligning horizontally, specifically to the center of the components
 *
 */
public class AlignComponentsHorizCenterAction extends AbstractAlignComponentsAction {

	/**
	 * Eager instance; creating it registers it as a page layout selection listener through the
	 * base constructor.
	 */
	private static AlignComponentsHorizCenterAction instance = new AlignComponentsHorizCenterAction(); 
	public static AlignComponentsHorizCenterAction getInstance() {
		return instance;
	}
	private AlignComponentsHorizCenterAction() {
		super("Align Horizontal Center",
				new ImageIcon(ImageCan.alignHorizCenter));
        setShortDescription("Align components to their centers");
        // Disabled until selectionChanged counts two or more movable components in the selection.
        setEnabled(false);
	}
	
	@Override
    protected AbstractUndoableEdit getEdit(List<OvComponent> componentList) {
		return new AlignComponentsHorizCenterEdit(componentList);		
	}
}

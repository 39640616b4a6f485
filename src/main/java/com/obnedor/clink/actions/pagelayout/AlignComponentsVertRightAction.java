/*
 * Undoable action that aligns the selected components to their right edges through an edit that
 * the base class applies and records for undo.
 */
package com.obnedor.clink.actions.pagelayout;

import com.obnedor.clink.edits.pagelayout.AlignComponentsVertRightEdit;
import com.obnedor.clink.gui.ImageCan;
import com.obnedor.clink.screenbuilder.widgets.OvComponent;

import java.util.List;

import javax.swing.ImageIcon;
import javax.swing.undo.AbstractUndoableEdit;

/**
 * Subclass for the use case of aligning vertically, specifically to the right of the components
 *
 */
public class AlignComponentsVertRightAction extends AbstractAlignComponentsAction {

	/**
	 * Built once when the class loads; the base constructor subscribes it to selection changes.
	 */
	private static AlignComponentsVertRightAction instance = new AlignComponentsVertRightAction(); 
	public static AlignComponentsVertRightAction getInstance() {
		return instance;
	}
	private AlignComponentsVertRightAction() {
		super("Align Right",
				new ImageIcon(ImageCan.alignVertRight));
        setShortDescription("Align components to the right");
        // Stays off until selectionChanged finds two or more movable components.
        setEnabled(false);
	}

	@Override
    protected AbstractUndoableEdit getEdit(List<OvComponent> componentList) {
		return new AlignComponentsVertRightEdit(componentList);
	}
}

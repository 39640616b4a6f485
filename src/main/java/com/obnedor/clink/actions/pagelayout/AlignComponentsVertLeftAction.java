/*
 * Undoable action that aligns the selected components to their left edges; the base class handles
 * selection, enabling and undo posting.
 */
package com.obnedor.clink.actions.pagelayout;

import com.obnedor.clink.edits.pagelayout.AlignComponentsVertLeftEdit;
import com.obnedor.clink.gui.ImageCan;
import com.obnedor.clink.screenbuilder.widgets.OvComponent;

import java.util.List;

import javax.swing.ImageIcon;
import javax.swing.undo.AbstractUndoableEdit;

/**
 * Subclass for the use case of aligning vertically, specifically to the left of the components
 *
 */
public class AlignComponentsVertLeftAction extends AbstractAlignComponentsAction {

	/**
	 * Single shared instance created at class load, which also registers it for selection changes.
	 */
	private static AlignComponentsVertLeftAction instance = new AlignComponentsVertLeftAction(); 
	public static AlignComponentsVertLeftAction getInstance() {
		return instance;
	}
	private AlignComponentsVertLeftAction() {
		super("Align Left",
				new ImageIcon(ImageCan.alignVertLeft));
        setShortDescription("Align components to the left");
        // Disabled until at least two movable components are selected.
        setEnabled(false);
	}

	@Override
    protected AbstractUndoableEdit getEdit(List<OvComponent> componentList) {
		return new AlignComponentsVertLeftEdit(componentList);
	}
}

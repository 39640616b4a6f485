/*
 * Undoable action that aligns the selected components by their top edges; selection gathering,
 * applying the edit and posting it for undo happen in the base class.
 */
package com.obnedor.clink.actions.pagelayout;

import com.obnedor.clink.edits.pagelayout.AlignComponentsHorizTopEdit;
import com.obnedor.clink.gui.ImageCan;
import com.obnedor.clink.screenbuilder.widgets.OvComponent;

import java.util.List;

import javax.swing.ImageIcon;
import javax.swing.undo.AbstractUndoableEdit;

/**
 * Subclass for the use case of aligning horizontally, specifically to the tops of the components
 *
 */
public class AlignComponentsHorizTopAction extends AbstractAlignComponentsAction {


	/**
	 * The only instance, built at class load; its construction registers it for selection changes.
	 */
	private static AlignComponentsHorizTopAction instance = new AlignComponentsHorizTopAction(); 
	public static AlignComponentsHorizTopAction getInstance() {
		return instance;
	}
	private AlignComponentsHorizTopAction() {
		super("Align Top",
				new ImageIcon(ImageCan.alignHorizTop));
        setShortDescription("Align components by their tops");
        // Enabled later only when the selection holds at least two movable components.
        setEnabled(false);
	}
	
	@Override
    protected AbstractUndoableEdit getEdit(List<OvComponent> componentList) {
		return new AlignComponentsHorizTopEdit(componentList);
	}
}

/*
 * Undoable action that lines up the selected components by their bottom edges. The base class
 * collects the selection, runs this edit and posts it for undo.
 */
package com.obnedor.clink.actions.pagelayout;

import com.obnedor.clink.edits.pagelayout.AlignComponentsHorizBottomEdit;
import com.obnedor.clink.gui.ImageCan;
import com.obnedor.clink.screenbuilder.widgets.OvComponent;

import java.util.List;

import javax.swing.ImageIcon;
import javax.swing.undo.AbstractUndoableEdit;

/**
 * Subclass for the use case of aligning horizontally, specifically to the bottoms of the components
 *
 */
public class AlignComponentsHorizBottomAction extends AbstractAlignComponentsAction {

	/**
	 * Built when the class loads; the base constructor then registers this one instance for
	 * selection changes.
	 */
	private static AlignComponentsHorizBottomAction instance = new AlignComponentsHorizBottomAction(); 
	public static AlignComponentsHorizBottomAction getInstance() {
		return instance;
	}
	private AlignComponentsHorizBottomAction() {
		super("Align Bottom",
				new ImageIcon(ImageCan.alignHorizBottom));
        setShortDescription("Align components to their bottom");
        // Starts disabled; it becomes enabled once a selection holds at least two movable
        // components.
        setEnabled(false);
	}

	@Override
    protected AbstractUndoableEdit getEdit(List<OvComponent> componentList) {
		return new AlignComponentsHorizBottomEdit(componentList);
	}
}

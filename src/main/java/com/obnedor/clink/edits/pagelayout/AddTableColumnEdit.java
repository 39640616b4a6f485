/*
 * Inserts a spreadsheet column before or after a reference column, with undo support. The column
 * mapping string is saved before the first insert and again right after it. A later redo restores
 * the column and reloads the saved post-insert mapping, and undo removes the inserted column and
 * reloads the pre-insert mapping.
 */
package com.obnedor.clink.edits.pagelayout;

import com.obnedor.clink.gui.pagelayout.PageLayoutPanel;
import com.obnedor.clink.screenbuilder.widgets.containers.OvSpreadSheet;
import com.obnedor.clink.screenbuilder.widgets.containers.SpreadSheetModel;

import javax.swing.undo.CannotUndoException;

public class AddTableColumnEdit extends AbstractLayoutUndoableEdit {

	private OvSpreadSheet spreadSheet;
	private int referenceColumnIndex;
	private boolean before;
	private String newColMappings;
	private String previousColMappings;

	public AddTableColumnEdit(OvSpreadSheet spreadSheet, int referenceColumn, boolean before) {
		this.spreadSheet = spreadSheet;
		this.referenceColumnIndex = referenceColumn;
		this.before = before;
		// The snapshot is taken at construction, before any redo, so it reflects the table without
		// the new column.
		extractPreviousColMappings();
	}

	public void doDie() {
		spreadSheet = null;
	}

	public void doRedo() throws CannotUndoException {
		SpreadSheetModel ssModel = spreadSheet.getModel();
		// A null post-insert mapping marks the first application. After it, redo restores the
		// column instead of adding a fresh one.
		if (newColMappings == null) {
			// First Time
			if (this.before) {
				ssModel.addColumnBeforeIndex(referenceColumnIndex);
			} else {
				ssModel.addColumnAfterIndex(referenceColumnIndex);
			}
			extractNewColumnMappings();
		} else {
			if (this.before) {
				ssModel.restoreColumnBeforeIndex(referenceColumnIndex);
			} else {
				ssModel.restoreColumnAfterIndex(referenceColumnIndex);
			}
			// Reloading the saved mapping makes a repeated redo lay out the columns exactly as the
			// first one did.
			ssModel.parseAndLoadColMapping(newColMappings);
		}
		PageLayoutPanel.getActivePageLayoutPanel().repaint();
	}

	public void doUndo() throws CannotUndoException {
		SpreadSheetModel ssModel = spreadSheet.getModel();
		// The added column sits at the reference index when inserted before it, and one past it
		// when inserted after. For reference 2, an insert after it lands at 3, which is the column
		// removed here.
		ssModel.swipeColumn(referenceColumnIndex + (before ? 0 : 1));
		// The mapping is reloaded after the column is removed so that the pre-insert mapping is
		// applied to the reduced column set.
		ssModel.parseAndLoadColMapping(previousColMappings);
		PageLayoutPanel.getActivePageLayoutPanel().repaint();
	}

	private void extractNewColumnMappings() {
		SpreadSheetModel ssm = spreadSheet.getModel();
		newColMappings = ssm.getVirtualToVizColMappingString();
	}

	private void extractPreviousColMappings() {
		SpreadSheetModel ssm = spreadSheet.getModel();
		previousColMappings = ssm.getVirtualToVizColMappingString();
	}

}

/*
 * Inserts a spreadsheet row before or after a reference row, with undo support. It keeps the row
 * mapping string from before the first insert and from right after it. Repeated redos restore the
 * row and reload the post-insert mapping, while undo removes the row and reloads the pre-insert
 * mapping.
 */
package com.obnedor.clink.edits.pagelayout;

import com.obnedor.clink.gui.pagelayout.PageLayoutPanel;
import com.obnedor.clink.screenbuilder.widgets.containers.OvSpreadSheet;
import com.obnedor.clink.screenbuilder.widgets.containers.SpreadSheetModel;

import javax.swing.undo.CannotUndoException;

public class AddTableRowEdit extends AbstractLayoutUndoableEdit {

	private OvSpreadSheet spreadSheet;
	private int referenceRowIndex;
	private boolean before;
	private String newRowMappings;
	private String previousRowMappings;

	public AddTableRowEdit(OvSpreadSheet spreadSheet, int referenceRow, boolean before) {
		this.spreadSheet = spreadSheet;
		this.referenceRowIndex = referenceRow;
		this.before = before;
		// Captured at construction so that undo can return to the mapping that existed before the
		// row was added.
		extractPreviousRowMappings();
	}

	public void doDie() {
		spreadSheet = null;
	}

	public void doRedo() throws CannotUndoException {
		SpreadSheetModel ssModel = spreadSheet.getModel();
		// Until the first redo has recorded a mapping, the row is added new. Every later redo
		// restores it instead.
		if (newRowMappings == null) {
			// First Time
			if (this.before) {
				ssModel.addRowBeforeIndex(referenceRowIndex);
			} else {
				ssModel.addRowAfterIndex(referenceRowIndex);
			}
			extractNewRowMappings();
		} else {
			if (this.before) {
				ssModel.restoreRowBeforeIndex(referenceRowIndex);
			} else {
				ssModel.restoreRowAfterIndex(referenceRowIndex);
			}
			ssModel.parseAndLoadRowMapping(newRowMappings);
		}
		PageLayoutPanel.getActivePageLayoutPanel().repaint();
	}

	public void doUndo() throws CannotUndoException {
		SpreadSheetModel ssModel = spreadSheet.getModel();
		// The removed position is the reference row for an insert before it, or the next row for
		// an insert after it. With reference 5 and after, row 6 is removed.
		ssModel.swipeRow(referenceRowIndex + (before ? 0 : 1));
		ssModel.parseAndLoadRowMapping(previousRowMappings);
		PageLayoutPanel.getActivePageLayoutPanel().repaint();
	}

	private void extractNewRowMappings() {
		SpreadSheetModel ssm = spreadSheet.getModel();
		newRowMappings = ssm.getVirtualToVizRowMappingString();
	}

	private void extractPreviousRowMappings() {
		SpreadSheetModel ssm = spreadSheet.getModel();
		previousRowMappings = ssm.getVirtualToVizRowMappingString();
	}

}

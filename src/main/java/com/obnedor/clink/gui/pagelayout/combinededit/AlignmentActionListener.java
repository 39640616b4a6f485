/*
 * Turns a pick from an AlignmentPicker into a text alignment change on every selected component,
 * through the shared execute flow of CombinedEditChangeListener. The picked value is stored in a
 * field first, so both handler methods read the same value when execute calls one of them for each
 * selected component. Default-version components get a property edit on their text; the others get
 * a one-off change recorded on the current node.
 */
package com.obnedor.clink.gui.pagelayout.combinededit;

import com.obnedor.clink.document.Node;
import com.obnedor.clink.edits.pagelayout.OneOffChangeEdit;
import com.obnedor.clink.edits.pagelayout.properties.MultiComponentPropertyEdit;
import com.obnedor.clink.edits.pagelayout.properties.TextAlignPropertyEdit;
import com.obnedor.clink.gui.pagelayout.AlignmentPicker;
import com.obnedor.clink.gui.pagelayout.PageLayoutPanel;
import com.obnedor.clink.screenbuilder.oneoff.OneOffChange;
import com.obnedor.clink.screenbuilder.widgets.OvComponent;
import com.obnedor.clink.screenbuilder.widgets.OvTextedComponent;
import com.obnedor.clink.screenbuilder.widgets.TextDelegatingComponent;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

public class AlignmentActionListener extends CombinedEditChangeListener implements ActionListener
{

	private int selectedAlignment;

	
	public AlignmentActionListener(CombinedEditable ce)  {
		super(ce);
	}

	
	public void actionPerformed(ActionEvent e) {
		// The event source must be an AlignmentPicker, or the cast throws.
		AlignmentPicker alignmentPicker = (AlignmentPicker)e.getSource();
		selectedAlignment = alignmentPicker.getSelectedAlignment();
		execute();
	}



	protected void handleDefaultVersionComponent(MultiComponentPropertyEdit cEdit, OvComponent ovc) {
		// Components that are neither texted nor text-delegating get no edit here, so they keep
		// their alignment.
		if (ovc instanceof OvTextedComponent) {
			TextAlignPropertyEdit tape = new TextAlignPropertyEdit(ovc, selectedAlignment);
			cEdit.setLabel(tape.getPresentationName());
			cEdit.addEdit(tape);
		} else if (ovc instanceof TextDelegatingComponent) {
			// A delegating component's alignment lives on its text delegate, so the edit targets
			// the delegate rather than ovc.
			OvTextedComponent ovt = ((TextDelegatingComponent)ovc).getTextDelegateComponent();
			TextAlignPropertyEdit tape = new TextAlignPropertyEdit(ovt, selectedAlignment);
			cEdit.setLabel(tape.getPresentationName());
			cEdit.addEdit(tape);
		}
	}

	
	protected void handleCustomVersionComponent(MultiComponentPropertyEdit cEdit, OvComponent ovc) {
		Node node = PageLayoutPanel.getActivePageLayoutPanel().getCurrentNode();
		// Unlike the default branch, this adds an edit for every custom-version component,
		// whatever its type, keyed by its internal id.
		OneOffChangeEdit nce = new OneOffChangeEdit(node, ovc.getInternalId(), OneOffChange.CHANGE_KEY_TEXT_ALIGN, 
				new Integer(selectedAlignment));
		nce.setPresentationName("Edit Text Alignment");
		cEdit.setLabel(nce.getPresentationName());
		cEdit.addEdit(nce);
	}
	

}

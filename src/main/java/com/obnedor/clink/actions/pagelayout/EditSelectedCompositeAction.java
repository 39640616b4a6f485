/*
 * Edits the one composite component selected in the page layout. The action registers as a
 * selection listener and is enabled only while exactly one OvCompositeComponent is selected,
 * tracking that component in selComp. Firing opens a new CompositeEditFrame with the component's
 * blueprint composite preselected.
 */
package com.obnedor.clink.actions.pagelayout;

import com.obnedor.clink.actions.OVAction;
import com.obnedor.clink.gui.CompositeEditFrame;
import com.obnedor.clink.gui.ImageCan;
import com.obnedor.clink.screenbuilder.PageLayoutSelectionListener;
import com.obnedor.clink.screenbuilder.PageLayoutSelectionModelBase;
import com.obnedor.clink.screenbuilder.widgets.OvComponent;
import com.obnedor.clink.screenbuilder.widgets.OvCompositeComponent;

import java.awt.event.ActionEvent;
import java.util.List;

import javax.swing.ImageIcon;

public class EditSelectedCompositeAction extends OVAction implements PageLayoutSelectionListener {

	private static EditSelectedCompositeAction instance = new EditSelectedCompositeAction();

	/**
	 * Written only by selectionChanged; it is non-null exactly when the last selection held one
	 * composite component, which is also when the action is enabled.
	 */
	private OvCompositeComponent selComp;

	public static EditSelectedCompositeAction getInstance() {
		return instance;
	}

	private EditSelectedCompositeAction() {
		super("Edit Selected Composite", new ImageIcon(ImageCan.editCompositeImage));
		setShortDescription("Edit the selected composite");
		// Registration happens while the static instance is being built, so the single shared
		// instance is the one that receives selection events.
		PageLayoutSelectionModelBase.addPageLayoutSelectionListener(this);
		setEnabled(false);
	}

	public void actionPerformed(ActionEvent e) {
		showCompositeEditor();
	}

	public void showCompositeEditor() {
		CompositeEditFrame cef = new CompositeEditFrame();
		// selComp is non-null here only because the action is disabled whenever it would be null.
		cef.setSelectedComponent(selComp.getBlueprintComposite());
		cef.setVisible(true);
	}

	public void selectionChanged(List<OvComponent> selectionList) {
		// Counting stops at two because only "exactly one" matters; e.g. selection [label,
		// compositeA, compositeB] counts 2, breaks, disables the action and clears selComp.
		int compositeComponentCount = 0;
		for (OvComponent o : selectionList) {
			if (!(o instanceof OvCompositeComponent)) {
				continue;
			}
			compositeComponentCount++;
			selComp = (OvCompositeComponent) o;
			if (compositeComponentCount >= 2) {
				break;
			}
		}
		setEnabled(compositeComponentCount == 1);
		// Clears the reference left by the loop, so a disabled action never keeps pointing at a
		// previously selected composite.
		if (compositeComponentCount != 1) {
			selComp = null;
		}
	}
}

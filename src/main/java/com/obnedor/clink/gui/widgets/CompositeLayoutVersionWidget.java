package com.obnedor.clink.gui.widgets;

import com.obnedor.clink.confirm.ConfirmMediator;
import com.obnedor.clink.document.LayoutVersion;
import com.obnedor.clink.edits.ModifyLayoutVersionEdit;
import com.obnedor.clink.edits.RemoveVersionFromNodeEdit;
import com.obnedor.clink.edits.SwitchVersionEdit;
import com.obnedor.clink.gui.ImageCan;
import com.obnedor.clink.gui.widgets.nodes.LayoutVersionWidget;
import com.obnedor.clink.screenbuilder.composites.Composite;
import com.obnedor.clink.screenbuilder.composites.CompositeLayoutVersionListener;
import com.obnedor.clink.screenbuilder.composites.CompositeNode;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.ImageIcon;
import javax.swing.undo.UndoableEdit;

/**
 * Row for one layout version of a composite. It works like the node version row, but switches,
 * renames and deletes the version on the composite and records the edits on the composite's own
 * undo dispatcher. Every version except the default one gets a delete button.
 */
public class CompositeLayoutVersionWidget extends LayoutVersionWidget
	implements CompositeLayoutVersionListener {

	private Composite composite;
	private CompositeWidgetPanel compositeWidgetPanel;

	public CompositeLayoutVersionWidget(Composite composite, LayoutVersion version, int indent) {
		super(new CompositeNode(composite), version, indent);
		this.composite = composite;
		composite.addCompositeLayoutVersionListener(this);
	}

	/**
	 * The panel is reshown after a delete so the composite's rows are rebuilt.
	 */
	public void setCompositeWidgetPanel(CompositeWidgetPanel compositeWidgetPanel) {
		this.compositeWidgetPanel = compositeWidgetPanel;
	}

	/**
	 * Runs from the superclass constructor, before this class's fields are set, so the listener
	 * reads them only when clicked.
	 */
	@Override
	protected void addButtons() {
		if (version != LayoutVersion.DEFAULT_LAYOUT_VERSION) {
			BorderButton deleteButton = new BorderButton(new ImageIcon(ImageCan.lilDeleteImage));
			deleteButton.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					doDelete();
				}
			});
			deleteButton.setToolTipText("Delete this version");
			add(deleteButton);
		}
	}

	@Override
	protected void switchVersionToMe() {
		UndoableEdit edit = new SwitchVersionEdit(composite, composite.getCurrentLayoutVersion(), version);
		try {
			edit.redo();
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	@Override
	protected void doDelete() {
		int choice = new ConfirmMediator().getChoice(ConfirmMediator.CONFIRM_KEY_DELETE_VERSION, "Really delete version " + version.getName() + "?");
		// Any other choice leaves the version in place.
		if (choice == ConfirmMediator.YES_OPTION) {
			UndoableEdit edit = new RemoveVersionFromNodeEdit(composite, version);
			try {
				edit.redo();
				composite.getUndoDispatcher().postEdit(edit);
			} catch (Exception e) {
				e.printStackTrace();
			}
			compositeWidgetPanel.reshowComposites();
		}
	}

	@Override
	public void labelChanged(String newLabel) {
		if (!newLabel.equals(version.getName())) {
			UndoableEdit edit = new ModifyLayoutVersionEdit(newLabel, version);
			try {
				edit.redo();
				composite.getUndoDispatcher().postEdit(edit);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Stops listening to the composite; call this before the row is discarded.
	 */
	public void deconstruct() {
		composite.removeCompositeLayoutVersionListener(this);
	}

	public void newLayoutVersionSelected(Composite c, LayoutVersion lv) {
		setSelected(c == composite && lv == version);
	}

	public void layoutVersionAdded(Composite c, LayoutVersion lv) {
	}

	public void layoutVersionRemoved(Composite c, LayoutVersion lv) {
	}
}

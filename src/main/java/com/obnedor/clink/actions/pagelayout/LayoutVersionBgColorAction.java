/*
 * Sets the background of the current node's layout. The chooser dialog is seeded with the layout's
 * current color, specify flag and entire-background flag. The OK listener reads the choices back
 * and, when a color was picked, applies them through a LayoutComponentsBgColorEdit, posts it for
 * undo and repaints. Without an active panel nothing happens.
 */
package com.obnedor.clink.actions.pagelayout;

import com.obnedor.clink.actions.OVAction;
import com.obnedor.clink.document.LayoutComponents;
import com.obnedor.clink.document.Node;
import com.obnedor.clink.edits.pagelayout.LayoutComponentsBgColorEdit;
import com.obnedor.clink.gui.ImageCan;
import com.obnedor.clink.gui.color.BackgroundChooserDialog;
import com.obnedor.clink.gui.pagelayout.PageLayoutPanel;

import java.awt.Color;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.ImageIcon;

public class LayoutVersionBgColorAction extends OVAction {

	private static LayoutVersionBgColorAction instance = new LayoutVersionBgColorAction();

	public static LayoutVersionBgColorAction getInstance() {
		return instance;
	}

	private LayoutVersionBgColorAction() {
		super("Background Color...", new ImageIcon(ImageCan.canvasBgColorImage));
		setShortDescription("Set the background color of this node");
	}

	public void actionPerformed(ActionEvent e) {
		showColorChooser();
	}

	public void showColorChooser() {
		// Held final so the OK listener can reach the same panel after this method has returned.
		final PageLayoutPanel plp = PageLayoutPanel.getActivePageLayoutPanel();
		if (plp == null) {
			return;
		}
		// The original values are used only to seed the dialog; the edit below is built from the
		// dialog's new values.
		LayoutComponents lc = plp.getCurrentNode().getLayoutComponents();
		Color origBg = lc.getBackgroundColor();
		boolean origSpecify = lc.specifyBackgroundColor();
		boolean originalEntire = lc.isColorEntireBackground();
		final BackgroundChooserDialog colorChooser = new BackgroundChooserDialog(origBg, origSpecify, originalEntire);

		// Runs later, when OK is pressed, so it fetches the panel's current node at that moment
		// instead of reusing lc.
		ActionListener okListener =  new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				Color newColor = colorChooser.getSelectedColor();
				boolean newSpecify = colorChooser.getSpecify();
				boolean newBgScopeEntire = colorChooser.isBgEntirePageScoped();
				// With no color chosen, the specify and scope choices are dropped as well and
				// nothing is repainted.
				if (newColor != null) {
					Node n = plp.getCurrentNode();
					LayoutComponentsBgColorEdit edit = new LayoutComponentsBgColorEdit(newColor, newSpecify,
							newBgScopeEntire, n.getLayoutComponents());
					// Redo applies the new background now; the posted edit lets undo restore the
					// earlier values.
					edit.redo();
					plp.getUndoDispatcher().postEdit(edit);
					plp.repaint();
				}
			}
		};
		colorChooser.addOkListener(okListener);
		colorChooser.setVisible(true);
	}
}

/*
 * Turns the selected page-layout components into a new composite. The action is enabled whenever
 * at least one selected component is groupable. Firing asks CompositeManager to build a composite
 * from the selection. If one is returned, the user confirms whether to replace the selection with
 * it. On yes, the selected components are removed and a single composite component is added at
 * their top-left corner, both recorded in one compound edit that is applied, ended and posted for
 * undo.
 */
package com.obnedor.clink.actions.pagelayout;

import com.obnedor.clink.AppState;
import com.obnedor.clink.actions.OVAction;
import com.obnedor.clink.document.LayoutComponents;
import com.obnedor.clink.document.Node;
import com.obnedor.clink.edits.pagelayout.GroupIntoCompositeCompoundEdit;
import com.obnedor.clink.gui.ImageCan;
import com.obnedor.clink.gui.pagelayout.PageLayoutPanel;
import com.obnedor.clink.screenbuilder.PageLayoutSelectionListener;
import com.obnedor.clink.screenbuilder.PageLayoutSelectionModel;
import com.obnedor.clink.screenbuilder.PageLayoutSelectionModelBase;
import com.obnedor.clink.screenbuilder.composites.Composite;
import com.obnedor.clink.screenbuilder.composites.CompositeManager;
import com.obnedor.clink.screenbuilder.styles.StyleElementBundle;
import com.obnedor.clink.screenbuilder.widgets.OvComponent;
import com.obnedor.clink.screenbuilder.widgets.OvCompositeComponent;

import java.awt.Component;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.util.Iterator;
import java.util.List;

import javax.swing.ImageIcon;
import javax.swing.JOptionPane;

public class GroupIntoCompositeAction extends OVAction implements PageLayoutSelectionListener {

	private static GroupIntoCompositeAction instance = new GroupIntoCompositeAction();


	public static GroupIntoCompositeAction getInstance() {
		return instance;
	}


	private GroupIntoCompositeAction() {
		super("Turn Into Composite", new ImageIcon(ImageCan.groupToCompositeImage));
		setShortDescription("Turn selected items into a composite");
		setEnabled(false);
		PageLayoutSelectionModelBase.addPageLayoutSelectionListener(this);
	}

	public void actionPerformed(ActionEvent e) {
		List<OvComponent> selComps = PageLayoutSelectionModel.getActiveInstance().getSelectedComponents();
		// A null result stops everything, including the focus request at the end of the method.
		Composite composite = CompositeManager.getInstance().createNewComposite(selComps);
		if (composite == null) {
			return;
		}

		Component window = AppState.getInstance().getForemostWindow();
		int sel = JOptionPane.showConfirmDialog(window, "Replace selected items with composite?", "Confirm",
				JOptionPane.YES_NO_OPTION);
		// Answering no or closing the dialog leaves the layout's components as they were.
		if (sel == JOptionPane.YES_OPTION) {
			Node currNode = PageLayoutPanel.getActivePageLayoutPanel().getCurrentNode();
			LayoutComponents lc = currNode.getLayoutComponents();

			GroupIntoCompositeCompoundEdit gEdit = new GroupIntoCompositeCompoundEdit();
			// Removal and addition both register with the same gEdit, so one undo step reverses
			// the whole replacement.
			lc.removeComponents(selComps, gEdit);

			// Positions are read from the component objects themselves, so computing them after
			// the removal call still sees their coordinates.
			Point p = findTopPoint(selComps);

			lc.addComponent(makeCompositeComponent(composite, p, currNode), gEdit);
			try {
				// Redo applies the recorded removal and addition together; end is called before
				// the edit is handed to the undo dispatcher.
				gEdit.redo();
			} catch (Exception ex) {
				ex.printStackTrace();
			}
			gEdit.end();
			PageLayoutPanel.getActivePageLayoutPanel().getUndoDispatcher().postEdit(gEdit);
		}

		// in any case, set focus back on the editor window
		PageLayoutPanel.getActivePageLayoutPanel().requestFocus();
	}


	public void selectionChanged(List<OvComponent> selectionList) {
		// A single groupable item is enough here, unlike the Group action, which needs two.
		Iterator<OvComponent> iter = selectionList.iterator();
		boolean hasGroupableComponent = false;
		while (iter.hasNext()) {
			OvComponent o = iter.next();
			if (o.isGroupable()) {
				hasGroupableComponent = true;
				break;
			}
		}
		setEnabled(hasGroupableComponent);
	}


	/**
	 * Takes the smallest x and the smallest y separately, each moved out by half the component's
	 * own border width when its style uses one. E.g. (40,30) with border 6 and (20,50) with no
	 * border give x=min(37,20)=20 and y=min(27,50)=27. Integer division makes a border of 5 shift
	 * by 2, and an empty list returns null.
	 */
	private Point findTopPoint(List<OvComponent> selComps) {
		int xStart = Integer.MAX_VALUE;
		int yStart = Integer.MAX_VALUE;

		for (OvComponent oc : selComps) {
			int borderBuff = 0;
			StyleElementBundle seb = oc.getOwnStyleElementBundle();
			if (seb.usesBorderWidth()) {
				borderBuff = seb.getBorderWidth() / 2;
			}
			xStart = Math.min(oc.getX() - borderBuff, xStart);
			yStart = Math.min(oc.getY() - borderBuff, yStart);
		}

		if (xStart == Integer.MAX_VALUE || yStart == Integer.MAX_VALUE)
			return null;
		else
			return new Point(xStart, yStart);
	}


	/**
	 * Builds the on-page component for the composite, placed at p and tied to node n.
	 */
	private OvCompositeComponent makeCompositeComponent (Composite c, Point p, Node n) {
		OvCompositeComponent ovcc = new OvCompositeComponent(c);
		ovcc.setXandY(p.x, p.y);
		ovcc.setNode(n);
		return ovcc;
	}
}

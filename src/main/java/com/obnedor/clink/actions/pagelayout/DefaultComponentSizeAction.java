/*
 * Resizes the selected components to their automatic size as one undoable step. Each autosizable
 * component in the selection gets a size property edit. The edits go into one compound edit, which
 * is applied and then posted to the active panel's undo dispatcher. The action is enabled only
 * when the selection is non-empty and every selected component can autosize.
 */
package com.obnedor.clink.actions.pagelayout;

import com.obnedor.clink.NavMaker;
import com.obnedor.clink.actions.OVAction;
import com.obnedor.clink.edits.pagelayout.properties.DefaultSizePropertyEdit;
import com.obnedor.clink.gui.AppStatusBar;
import com.obnedor.clink.gui.ImageCan;
import com.obnedor.clink.gui.NodeGraphicsContext;
import com.obnedor.clink.gui.pagelayout.PageLayoutPanel;
import com.obnedor.clink.screenbuilder.PageLayoutSelectionListener;
import com.obnedor.clink.screenbuilder.PageLayoutSelectionModel;
import com.obnedor.clink.screenbuilder.PageLayoutSelectionModelBase;
import com.obnedor.clink.screenbuilder.widgets.AutosizableComponent;
import com.obnedor.clink.screenbuilder.widgets.OvComponent;

import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.event.ActionEvent;
import java.util.Iterator;
import java.util.List;

import javax.swing.ImageIcon;
import javax.swing.undo.CompoundEdit;

public class DefaultComponentSizeAction extends OVAction implements PageLayoutSelectionListener {
    private static DefaultComponentSizeAction instance = new DefaultComponentSizeAction();
	
	public static DefaultComponentSizeAction getInstance() {
		return instance;
	}
	
	private DefaultComponentSizeAction() {
		super("Resize to Default", new ImageIcon(ImageCan.defaultImageSizeImage));
		setShortDescription("Resizes the selected component to its default size");
		setEnabled(false);
		PageLayoutSelectionModelBase.addPageLayoutSelectionListener(this);
	}
	
	public void actionPerformed(ActionEvent arg0) {
		List<OvComponent> selectionList = PageLayoutSelectionModel.getActiveInstance().getSelectedComponents();
		Iterator<OvComponent> iter = selectionList.iterator();
		// Overriding canRedo to return true lets redo() be called right after end(); for a freshly
		// made edit the inherited check would otherwise report that redo is not possible.
		CompoundEdit cEdit = new CompoundEdit() {
			public String getPresentationName() {return "Set to Default Size";}
			public String getUndoPresentationName() {return "Undo " + getPresentationName();}
			public String getRedoPresentationName() {return "Redo " + getPresentationName();}
			public boolean canUndo() {return true;}
			public boolean canRedo() {return true;}
		};

		while (iter.hasNext()) {
			Object o = iter.next();
			// Components that cannot autosize are skipped instead of stopping the whole operation.
			if (!(o instanceof AutosizableComponent)) continue;

			AutosizableComponent dfc = (AutosizableComponent)o;
			// The dummy graphics and a context for the document's selected node give the component
			// what it needs to measure its automatic size.
			Graphics g = AppStatusBar.getInstance().getDummyGraphics();
			NodeGraphicsContext ctx = new NodeGraphicsContext(NavMaker.getDocument().getSelectedNode());
			Dimension dim = dfc.getAutosize(g, ctx);
			DefaultSizePropertyEdit dEdit = new DefaultSizePropertyEdit((OvComponent)o, dim.width, dim.height);
			cEdit.addEdit(dEdit);
		}
		
		cEdit.end();
		// redo applies all of the child edits in the order they were added.
		cEdit.redo();
		PageLayoutPanel.getActivePageLayoutPanel().getUndoDispatcher().postEdit(cEdit);
	}

	public void selectionChanged(List<OvComponent> selectionList) {
		int len = selectionList.size();
		if (len == 0) {
			setEnabled(false);
		}
		else {
			Object o;
			boolean enbl = true;
			// The update part runs after each body, so each element is tested right after being
			// read, and the loop stops at the first one that is not autosizable. For example,
			// [autosizable, plain] gives false.
			for (int i=0; i < len && enbl; enbl = enbl && (o instanceof AutosizableComponent), i++) {
				o = (Object)selectionList.get(i);
			}
			setEnabled(enbl);
		}
	}
}

/*
 * Builds a popup menu listing the layout versions of the node selected in the document when the
 * menu is created. The default layout version comes first, then each of the node's versions in
 * list order. Choosing an item builds a SwitchVersionEdit from the node's version at menu-build
 * time to the chosen one and applies it with redo().
 */
package com.obnedor.clink.gui;

import com.obnedor.clink.NavMaker;
import com.obnedor.clink.document.LayoutVersion;
import com.obnedor.clink.document.Node;
import com.obnedor.clink.edits.SwitchVersionEdit;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Iterator;
import java.util.List;

import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.undo.UndoableEdit;

public class NodeLayoutVersionPopupMenu extends JPopupMenu {
	
	private final Icon VERSION_ICON = new ImageIcon(GuiStatics.isMacFullLnf ? ImageCan.versionImageMac : ImageCan.versionImage);
	/**
	 * Captured once at construction; later selection changes do not affect this menu.
	 */
	private Node node = NavMaker.getDocument().getSelectedNode();

	public NodeLayoutVersionPopupMenu() {
		init();
	}

	private void init() {
		List<LayoutVersion> versionList = node.getVersionList();
		add(makeMenuItem(LayoutVersion.DEFAULT_LAYOUT_VERSION));
		// A null or empty version list leaves only the default item.
		boolean hasVersions = versionList != null && versionList.size() > 0;
		if (hasVersions) {
			// Add each version
			Iterator<LayoutVersion> iter = versionList.iterator();
			while(iter.hasNext()) {
				LayoutVersion lv = iter.next();
				add(makeMenuItem(lv));
			}
		}
		
	}

	private JMenuItem makeMenuItem(final LayoutVersion newVersion) {
		// Old version is read when the item is built, so all items share the version current at
		// menu creation.
		final LayoutVersion oldVersion = node.getCurrentLayoutVersion();
		JMenuItem item = new JMenuItem(newVersion.getName(), VERSION_ICON);
		item.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent arg0) {
				UndoableEdit edit = new SwitchVersionEdit(node, oldVersion, newVersion);
				try{
					// redo() performs the switch; failures are printed rather than propagated.
					edit.redo();
				}catch(Exception ex){
					ex.printStackTrace();
				}
			}
			
		});
		return item;
	}
	
}

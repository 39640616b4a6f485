/*
 * Widget for a page node in the structure editor, giving it the page icon, a popup menu and
 * duplication. The menu listener is attached to both the widget and its text label. getPopupMenu
 * builds a new menu with edit, duplicate, delete and version items that call the inherited
 * operations. Duplication inserts a copy of the page into the model under the same parent.
 */
package com.obnedor.clink.gui.widgets.nodes;

import com.obnedor.clink.NavMaker;
import com.obnedor.clink.document.Node;
import com.obnedor.clink.document.PageNode;
import com.obnedor.clink.gui.ImageCan;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.ImageIcon;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.JSeparator;

public class PageNodeWidget extends VariableNodeWidget {
	
	public PageNodeWidget(Node n, NodeWidgetPanel nwp) {
		super(n,nwp);
	}

	@Override
	protected ImageIcon getTypeImage() {
		// The icon is built from the page image together with the node's attributes.
		return new NodeImageIcon(ImageCan.pageImage,node.getAttributes());
	}
	
	@Override
	protected void addListeners() {
		addMouseListener(menuMouseListener);
		// The text label gets the listener too, so mouse events on the text reach the same menu
		// handling as the rest of the widget.
		textLabel.addTextMouseListener(menuMouseListener);
	}
	
	@Override
	protected JPopupMenu getPopupMenu() {
		JPopupMenu menu = new JPopupMenu();
		// Titles are read when the menu is built, so the items name the page as it is at that
		// moment.
		JMenuItem editItem = new JMenuItem("Edit "+node.getTitle());
		JMenuItem duplicateItem = new JMenuItem("Duplicate "+node.getTitle());
		JMenuItem deleteItem = new JMenuItem("Delete "+node.getTitle());
		JMenuItem addVersionItem = new JMenuItem("Add a version");
		JMenuItem showVersionsItem = new JMenuItem("Show versions");
		JMenuItem hideVersionsItem = new JMenuItem("Hide versions");

		editItem.addActionListener(new ActionListener() { public void actionPerformed(ActionEvent e) {
			editNode();
		}});

		duplicateItem.addActionListener(new ActionListener() { public void actionPerformed(ActionEvent e) {
			duplicateNode();
		}});

		deleteItem.addActionListener(new ActionListener() { public void actionPerformed(ActionEvent e) {
			delete();
		}});

		addVersionItem.addActionListener(new ActionListener() { public void actionPerformed(ActionEvent e) {
			doNewVersion();
		}});

		showVersionsItem.addActionListener(new ActionListener() { public void actionPerformed(ActionEvent e) {
			setVersionsCollapsed(false);
		}});

		hideVersionsItem.addActionListener(new ActionListener() { public void actionPerformed(ActionEvent e) {
			setVersionsCollapsed(true);
		}});

		menu.add(editItem);
		menu.add(duplicateItem);
		menu.add(deleteItem);
		menu.add(new JSeparator());
		menu.add(addVersionItem);
		menu.add(showVersionsItem);
		menu.add(hideVersionsItem);
		return menu;
	}
	
	@Override
	protected void duplicateNode() {
		// The cast assumes this widget's node is a PageNode; the original is passed to addNode
		// alongside its parent.
		PageNode pn = (PageNode) getNode();
		PageNode pnCopy = pn.copy();
		NavMaker.getModel().addNode(pnCopy,pn.getParent(),pn);
	}
	
	
}

/*
 * Top widget of the structure editor, standing for the model's virtual root node. It has no
 * separator, highlight, drop handling or editing. Its buttons panel has edit and delete disabled,
 * and its popup menu offers only adding a new section or page.
 */
package com.obnedor.clink.gui.widgets.nodes;

import com.obnedor.clink.NavMaker;
import com.obnedor.clink.gui.ImageCan;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.ImageIcon;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;

public class RootNodeWidget extends NodeWidget {

	
	public RootNodeWidget(NodeWidgetPanel nwp) {
		// Always bound to VIRTUAL_ROOT_NODE, so no node argument is taken.
		super(NavMaker.getModel().VIRTUAL_ROOT_NODE, nwp);
	}

	@Override
	protected ImageIcon getTypeImage() {
		return new NodeImageIcon(ImageCan.homeSectionImage,null);
	}
	
	@Override
	protected void addListeners() {
		addMouseListener(menuMouseListener);
		textLabel.addTextMouseListener(menuMouseListener);
	}
	
	/**
	 * These empty overrides switch off the inherited separator, highlight and drop setup for the
	 * root.
	 */
	@Override
	protected void createSeparatorPanel() {}
	
	@Override
	protected void addSeparatorPanel() {}

	@Override
	public void showHilite(boolean b) {}

	@Override
	protected boolean isEditable() { return false; }

	@Override
	protected void initDropStuff() {}

	@Override
	protected WidgetButtonsPanel getWidgetButtons() {
		// A new buttons panel is built on each call.
		StandardWidgetButtonsPanel wb = new StandardWidgetButtonsPanel(node);
		wb.setEditEnabled(false);
		wb.setDeleteEnabled(false);
		return wb;
	}
	
	@Override
	protected JPopupMenu getPopupMenu() {
		JPopupMenu menu = new JPopupMenu();
		JMenuItem newSectionItem = new JMenuItem("Add new section");
		JMenuItem newPageItem = new JMenuItem("Add new page");

		// The items call the inherited doNewSection and doNewPage.
		newSectionItem.addActionListener(new ActionListener() { public void actionPerformed(ActionEvent e) {
			doNewSection();
		}});

		newPageItem.addActionListener(new ActionListener() { public void actionPerformed(ActionEvent e) {
			doNewPage();
		}});

		menu.add(newSectionItem);
		menu.add(newPageItem);
		return menu;
	}

	
}

/*
 * Shows a section node as a widget whose icon reflects its open or closed state and whose context
 * menu offers add-section, add-page, rapid-structure, edit and delete actions. Double-clicking the
 * icon asks the shared model to toggle the section, and getTypeImage then picks the image from
 * isClosed. The menu listener is attached to both the widget and the label's text part.
 */
package com.obnedor.clink.gui.widgets.nodes;

import com.obnedor.clink.NavMaker;
import com.obnedor.clink.document.SectionNode;
import com.obnedor.clink.gui.ImageCan;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.ImageIcon;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.JSeparator;

public class SectionNodeWidget extends VariableNodeWidget
{
	public SectionNodeWidget(SectionNode n, NodeWidgetPanel nwp)
	{
		super(n, nwp);
	}


	/**
	 * Uses sectionClosedImage when the node reports closed and sectionImage otherwise; both icons
	 * are built with the node's attributes.
	 */
	protected ImageIcon getTypeImage() 
	{
		if(((SectionNode)node).isClosed())
		{
			return new NodeImageIcon(ImageCan.sectionClosedImage, node.getAttributes());
		}
		else{
			return new NodeImageIcon(ImageCan.sectionImage, node.getAttributes());
		}
	}

	protected void addListeners() 
	{
		textLabel.addIconMouseListener(new MouseAdapter(){
			@Override
			public void mouseClicked(MouseEvent e){
				int numClicks = e.getClickCount();
				// Only a click count of exactly 2 toggles the section, so a single click or a
				// third rapid click does nothing here.
				if(numClicks == 2)
				{
					NavMaker.getModel().toggleNodeClosed((SectionNode)node);
				}
			}
		});
		addMouseListener(menuMouseListener);
		textLabel.addTextMouseListener(menuMouseListener);
	}
	
	protected JPopupMenu getPopupMenu()
	{
		// A new menu is built on every call, so each item label carries the node's current title.
		// Each item only delegates to an inherited action, and a separator divides the add actions
		// from edit and delete.
		JPopupMenu menu = new JPopupMenu();
		JMenuItem newSectionItem = new JMenuItem("Add new section to " + node.getTitle());
		JMenuItem newPageItem = new JMenuItem("Add new page to " + node.getTitle());
		JMenuItem rapidStructureItem = new JMenuItem("Create rapid structure in " + node.getTitle());
		JMenuItem editItem = new JMenuItem("Edit " + node.getTitle());
		JMenuItem deleteItem = new JMenuItem("Delete " + node.getTitle());
		
		newSectionItem.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				doNewSection();
			}
		});
		newPageItem.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				doNewPage();
			}
		});
		rapidStructureItem.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				doNewRapidStructure();
			}
		});
		editItem.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				editNode();
			}
		});
		deleteItem.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				delete();
			}
		});
		
		menu.add(newSectionItem);
		menu.add(newPageItem);
		menu.add(rapidStructureItem);
		menu.add(new JSeparator());
		menu.add(editItem);
		menu.add(deleteItem);
		
		return menu;
	}

}

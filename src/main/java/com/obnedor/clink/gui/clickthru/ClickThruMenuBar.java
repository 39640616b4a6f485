/*
 * Menu bar shown with the click-through view, holding a single View menu. The Editor item calls
 * NavMaker.showEditor() and has E plus the platform's menu modifier as its shortcut. The graphical
 * and click-through items take their text and behavior from shared action singletons.
 */
package com.obnedor.clink.gui.clickthru;

import com.obnedor.clink.NavMaker;
import com.obnedor.clink.StaticProperties;
import com.obnedor.clink.actions.view.ViewClickThruAction;
import com.obnedor.clink.actions.view.ViewGraphicalAction;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;

import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.KeyStroke;

public class ClickThruMenuBar extends JMenuBar {

	private JMenu viewMenu = new JMenu("View");
	private JMenuItem editorItem = new JMenuItem("Editor"); 
	private JMenuItem graphicalItem = new JMenuItem(ViewGraphicalAction.getInstance()); 
	private JMenuItem clickThruItem = new JMenuItem(ViewClickThruAction.getInstance()); 
	
	public ClickThruMenuBar() {
		super();
		init();
	}
	
	private void init() {
		editorItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_E, StaticProperties.menuKeyMask)); 
		editorItem.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				NavMaker.showEditor();
			}
		});
		viewMenu.setMnemonic(KeyEvent.VK_V);
		viewMenu.add(editorItem);
		viewMenu.add(graphicalItem);
		viewMenu.add(clickThruItem);
		add(viewMenu);
		// Not opaque, so the bar paints no background of its own and whatever lies behind it shows
		// through.
		setOpaque(false);
	}
}

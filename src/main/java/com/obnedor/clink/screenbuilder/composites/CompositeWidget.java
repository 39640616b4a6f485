/*
 * Renders one composite as a Swing row made of an editable name label, a new-version button and a
 * delete button, followed by a one-pixel dark separator and, when the composite has layout
 * versions, a strip of version widgets. The constructor stores the node and the owning panel, then
 * init builds the row and calls ensureVersions. A plain click hands this widget to the shared
 * CompositeWidgetPanel as the selection. compositeSelected swaps borders and highlights the
 * current version when the selected composite equals this one. Renames go through an undoable
 * edit, and deletion asks for confirmation first.
 */
package com.obnedor.clink.screenbuilder.composites;

import com.obnedor.clink.NavMaker;
import com.obnedor.clink.confirm.ConfirmMediator;
import com.obnedor.clink.document.LayoutVersion;
import com.obnedor.clink.document.Node;
import com.obnedor.clink.document.PageNode;
import com.obnedor.clink.document.SectionNode;
import com.obnedor.clink.edits.pagelayout.RenameCompositeEdit;
import com.obnedor.clink.gui.GuiStatics;
import com.obnedor.clink.gui.ImageCan;
import com.obnedor.clink.gui.MainEditorLayout;
import com.obnedor.clink.gui.editor.VersionCreator;
import com.obnedor.clink.gui.pagelayout.PageLayoutPanel;
import com.obnedor.clink.gui.widgets.BorderButton;
import com.obnedor.clink.gui.widgets.CompositeLayoutVersionWidget;
import com.obnedor.clink.gui.widgets.CompositeWidgetPanel;
import com.obnedor.clink.gui.widgets.EditableLabel;
import com.obnedor.clink.gui.widgets.nodes.LayoutVersionWidget;
import com.obnedor.clink.gui.widgets.nodes.NodeWidget;
import com.obnedor.clink.gui.widgets.nodes.NodeWidgetPanel;
import com.obnedor.clink.gui.widgets.nodes.PageNodeWidget;
import com.obnedor.clink.gui.widgets.nodes.RootNodeWidget;
import com.obnedor.clink.gui.widgets.nodes.SectionNodeWidget;
import com.obnedor.clink.prefs.Prefs;
import com.obnedor.exception.ExceptionManager;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.Iterator;
import java.util.List;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.ImageIcon;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.border.Border;
import javax.swing.border.EmptyBorder;
import javax.swing.border.LineBorder;

/**
 * A GUI representation of a <code>CompositeNode</code> document model object.
 */
public class CompositeWidget extends JPanel
	implements EditableLabel.Listener, CompositeSelectionListener {
	private static final Color separatorColor = new Color(102, 102, 102);
	protected CompositeNode compositeNode;
	protected CompositeWidgetPanel compositeWidgetPanel;
	private JPanel mainPanel;
	/**
	 * Created eagerly so ensureVersions can remove it even when it was never added.
	 */
	private JPanel versionsPanel = new JPanel();
	protected JPanel sepPanel;
	private Component normalPanelSeparator;
	protected EditableLabel textLabel;
	protected Border normalBorder = new EmptyBorder(1, 1, 1, 1);
	/**
	 * The colour passed to the constructor is ignored when painting, because paintBorder rereads
	 * the selection colour from Prefs on every paint and so follows preference changes.
	 */
	protected Border selectedBorder = new LineBorder(Prefs.getInstance()
		.getSelectionColor(), 1, false) {
		@Override
		public void paintBorder(Component c, Graphics g, int x, int y,
			int width, int height) {
			Color clr = Prefs.getInstance().getSelectionColor();
			// Draws a brighter rectangle at the origin and the base colour one pixel down and
			// right, each width-2 by height-2, which gives a two-tone edge.
			g.setColor(clr.brighter());
			g.drawRect(x, y, width - 2, height - 2);
			g.setColor(clr);
			g.drawRect(x + 1, y + 1, width - 2, height - 2);
		}
	};
	private GuiStatics guiStatics = GuiStatics.getInstance();
	protected MouseListener menuMouseListener = new MouseAdapter() {
		@Override
		public void mousePressed(MouseEvent e) {
			handle(e);
		}

		@Override
		public void mouseReleased(MouseEvent e) {
			handle(e);
		}

		private void handle(MouseEvent e) {
			if (GuiStatics.getInstance().isOsPopupTrigger(e)) {
				JPopupMenu menu = null;
				if (menu != null) {
					menu.show(CompositeWidget.this, e.getX(), e.getY());
				}
			}
		}

		// Only non-popup clicks select, so a popup gesture does not also change the selection.
		@Override
		public void mouseClicked(MouseEvent e) {
			if (!GuiStatics.getInstance().isOsPopupTrigger(e)) {
				compositeWidgetPanel.setSelectedCompositeWidget(CompositeWidget.this);
				requestFocus();
			}
		}
	};

	public CompositeWidget(CompositeNode cn, CompositeWidgetPanel nwp) {
		compositeNode = cn;
		compositeWidgetPanel = nwp;
		init();
	}
	
	/**
	 * Static factory that picks the widget class from the node. The model's virtual root gets a
	 * RootNodeWidget, section nodes get a SectionNodeWidget, and any other node is cast to
	 * PageNode, so callers must pass only these three kinds.
	 */
	public static NodeWidget getNodeWidget(Node n, NodeWidgetPanel nwp) {
		NodeWidget widget = null;
		if (n.equals(NavMaker.getModel().VIRTUAL_ROOT_NODE)) {
			widget = new RootNodeWidget(nwp);	
		} else if (n.getType() == Node.TYPE_SECTION) {
			widget = new SectionNodeWidget((SectionNode)n, nwp);
		} else {
			widget = new PageNodeWidget((PageNode)n, nwp);
		}
		return widget;
	}

	protected void init() {
		setLayout(new BorderLayout());
		mainPanel = new JPanel();
		mainPanel.setBorder(normalBorder);
		mainPanel.setBackground(guiStatics.getColor(1));
		mainPanel.setLayout(new BoxLayout(mainPanel, BoxLayout.X_AXIS));
		mainPanel.add(Box.createHorizontalStrut(5));
		// The label starts from the composite's display label, and isEditable lets subclasses make
		// it read-only.
		textLabel = new EditableLabel(compositeNode.getComposite().getDisplayLabel(), 
			null, isEditable());
		if (Prefs.getInstance().useLineBreakChar()) {
			textLabel.setSanitizableChar(Prefs.getInstance().getLineBreakChar());
		}
		mainPanel.add(textLabel);
		textLabel.addListener(this);
		addListeners();
		// The buttons go after the label, so the row reads as label, new-version button, delete
		// button.
		mainPanel.add(new CompositeWidgetButtons(compositeNode.getComposite()));
		mainPanel.add(getDeleteButton());
		// Replaces the BorderLayout set at the start of init before the main panel, separator and
		// versions strip are added.
		setLayout(new MainEditorLayout(true));
		add(mainPanel);
		addSeparatorPanel();
		versionsPanel.setLayout(new MainEditorLayout(true));
		ensureVersions();
	}

	protected void createSeparatorPanel() {
		sepPanel = new JPanel();
		normalPanelSeparator = Box.createVerticalStrut(1);
		sepPanel.setLayout(new BoxLayout(sepPanel, BoxLayout.X_AXIS));
		sepPanel.setBackground(separatorColor);
		sepPanel.add(normalPanelSeparator);
	}

	/**
	 * Builds the separator on first use only, so repeated calls reuse the same panel.
	 */
	protected void addSeparatorPanel() {
		if (sepPanel == null) {
			createSeparatorPanel();
		}
		add(sepPanel);
	}

	protected BorderButton getDeleteButton() {
		BorderButton deleteButton = new BorderButton(new ImageIcon(ImageCan.deleteImage));
		// The tooltip is fixed when the button is built, so a later rename does not update it.
		deleteButton.setToolTipText("<html>Delete <i>" + compositeNode.getDisplayLabel() + "</i></html>");
		deleteButton.setOpaque(false);
		deleteButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				delete();
			}
		});
		return deleteButton;
	}


	protected void addListeners() {
		addMouseListener(menuMouseListener);
		textLabel.addTextMouseListener(menuMouseListener);
	}

	protected boolean isEditable() {
		return true;
	}

	/**
	 * Rebuilds the versions strip from the node's current list. With a non-empty list it always
	 * places a widget for the default layout version first, then one per listed version, so two
	 * versions yield three widgets. A null or empty list removes the strip instead.
	 */
	public void ensureVersions() {
		List<LayoutVersion> versionList = compositeNode.getVersionList();
		if (versionList != null && versionList.size() > 0) {
			versionsPanel.removeAll();
			CompositeLayoutVersionWidget defaultLvw = 
					new CompositeLayoutVersionWidget(compositeNode.getComposite(), 
						LayoutVersion.DEFAULT_LAYOUT_VERSION, 10);
			// The default-version widget gets the menu listener but is not linked to the composite
			// widget panel, unlike the listed versions.
			defaultLvw.addMouseListener(menuMouseListener);
			versionsPanel.add(defaultLvw);			
			Iterator<LayoutVersion> iter = versionList.iterator();
			while(iter.hasNext()) {
				LayoutVersion lv = iter.next();
				CompositeLayoutVersionWidget lvw = 
						new CompositeLayoutVersionWidget(compositeNode.getComposite(), lv, 10);
				lvw.addMouseListener(menuMouseListener);
				lvw.setCompositeWidgetPanel(compositeWidgetPanel);
				versionsPanel.add(lvw);
			}
			versionsPanel.setBackground(LayoutVersionWidget.getVersionsColor());
			add(versionsPanel, BorderLayout.SOUTH);
		} else {
			remove(versionsPanel);
		}
	}
	
	protected void delete() {
		ConfirmMediator confirmMediator = new ConfirmMediator();
		int choice = confirmMediator.getChoice(ConfirmMediator.CONFIRM_KEY_DELETE_COMPOSITE);
		// Cancel aborts; any other choice removes the composite.
		if (choice == ConfirmMediator.CANCEL_OPTION) {
			return;
		}
		CompositeManager.getInstance().removeComposite(compositeNode.getComposite());
	}

	/**
	 * Does nothing when the text is unchanged. Otherwise it runs a rename edit, notifies listeners
	 * and posts the edit to the active page layout's undo dispatcher. The redo and undo runnables
	 * restore the label text and repeat the notification.
	 */
	public void labelChanged(String s) {
		if (!s.equals(compositeNode.getDisplayLabel())) {
			RenameCompositeEdit edit = 
				new RenameCompositeEdit(compositeNode.getComposite(), s);
			edit.setRedoRunnable(new Runnable() {
				public void run() {
					textLabel.setText(s);
					notifyListenersOfLabelChange(s);
				}
			});
			// Read before the edit runs, so undo has the label that was in place when the rename
			// happened.
			String prevS = compositeNode.getDisplayLabel();
			edit.setUndoRunnable(new Runnable() {
				public void run() {
					textLabel.setText(prevS);
					notifyListenersOfLabelChange(prevS);
				}
			});
			edit.execute();
			notifyListenersOfLabelChange(s);
			PageLayoutPanel.getActivePageLayoutPanel().getUndoDispatcher().postEdit(edit);
		}
	}
	
	/**
	 * Catches every Throwable and logs it, so a failing listener cannot interrupt a rename, undo
	 * or redo.
	 */
	private void notifyListenersOfLabelChange(final String newLabel) {
		try {
			CompositeManager.getInstance().notifyPropertyListenersCompositeLabelChanged(
				getComposite(), newLabel);
		} catch (Throwable t) {
			ExceptionManager.writeToLogFile("Error notifying composite label listener", t);	
		}		
	}

	public void labelSelected(boolean b) {
		NavMaker.setCutCopyEnabled(b);
	}

	/**
	 * Matches by reference against the node's current layout version and selects only the first
	 * widget that matches. If none matches, nothing is highlighted.
	 */
	protected void showSelectedVersion() {
		LayoutVersion currSelLv = compositeNode.getCurrentLayoutVersion();
		Component[] cc = versionsPanel.getComponents();
		int len = cc.length;
		for (int i = 0; i < len; i++) {
			Component c = cc[i];
			if (c instanceof CompositeLayoutVersionWidget) {
				CompositeLayoutVersionWidget lvw = (CompositeLayoutVersionWidget) c;
				LayoutVersion lv = lvw.getVersion();
				if (lv == currSelLv) {
					lvw.setSelected(true);
					return;
				}
			}
		}
	}
	
	/**
	 * Clears the selection on every version widget, including the default one.
	 */
	protected void unshowSelectedVersion() {
		Component[] cc = versionsPanel.getComponents();
		int len = cc.length;
		for (int i = 0; i < len; i++) {
			Component c = cc[i];
			if (c instanceof CompositeLayoutVersionWidget) {
				CompositeLayoutVersionWidget lvw = (CompositeLayoutVersionWidget) c;
				lvw.setSelected(false);
			}
		}
	}

	protected void doNewVersion() {
		VersionCreator vc = new VersionCreator(NavMaker.getFrame(), compositeNode);
		vc.setVisible(true);
		// Runs after setVisible returns, so the composites are redrawn with any version the
		// creator added.
		compositeWidgetPanel.reshowComposites();
	}

	public void showSelected(boolean b) {
		if (b) {
			mainPanel.setBorder(selectedBorder);
			showSelectedVersion();
		} else {
			mainPanel.setBorder(normalBorder);
			unshowSelectedVersion();
		}
	}

	public Composite getComposite() {
		return compositeNode.getComposite();
	}

	public CompositeNode getCompositeNode() {
		return compositeNode;
	}

	/**
	 * Uses equals on the composite, so every other widget listening for the same selection shows
	 * itself unselected.
	 */
	public void compositeSelected(Composite c) {
		showSelected(c.equals(compositeNode.getComposite()));
	}

	/**
	 * Calls deconstruct on each version widget but leaves them in the panel.
	 */
	public void clearReferences() {
		Component[] cc = versionsPanel.getComponents();
		int len = cc.length;
		for (int i = 0; i < len; i++) {
			Component c = cc[i];
			if (c instanceof CompositeLayoutVersionWidget) {
				CompositeLayoutVersionWidget clvw = (CompositeLayoutVersionWidget) c;
				clvw.deconstruct();
			}
		}		
	}
	
	public class CompositeWidgetButtons extends JPanel {

		private BorderButton newVersionButton;
		private Composite c;
	
		public CompositeWidgetButtons(Composite c) {
			this.c = c;
			init();
			setOpaque(false);
		}

		private void init() {
			newVersionButton = new BorderButton(
				new ImageIcon(ImageCan.newVersionImage));
			newVersionButton.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					doNewVersion();
				}
			});
			// A null or blank label gives the tooltip "Add a version". A label such as Header
			// gives "Add a version to <i>Header</i>".
			String ending = c.getDisplayLabel() == null ||	c.getDisplayLabel().trim().equals("") ?
					"</html>" : " to <i>" + c.getDisplayLabel() + "</i></html>";
			newVersionButton.setToolTipText("<html>Add a version" + ending);
			add(newVersionButton);
		}
	}
	
}

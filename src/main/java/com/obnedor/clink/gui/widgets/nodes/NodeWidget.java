/*
 * Shows one node of the navigation tree as a Swing row: an indentation strut, a draggable editable
 * label, a strip of action buttons and, beneath it, an optional panel of layout-version rows. The
 * static factory getNodeWidget picks the concrete subclass from the node kind and the
 * look-and-feel. Construction runs init, which calls the subclass hooks in a fixed order and then
 * registers the widget as a drop target. Drag checks read the node being dragged from
 * NodeDragWatcher and the row above from previousNodeInGui. Selection, link and hover state only
 * change the main panel's border and highlight.
 */
package com.obnedor.clink.gui.widgets.nodes;

import com.obnedor.clink.NavMaker;
import com.obnedor.clink.RapidStructureCreator;
import com.obnedor.clink.actions.nodes.DeleteNodeAction;
import com.obnedor.clink.document.LayoutVersion;
import com.obnedor.clink.document.NavModel;
import com.obnedor.clink.document.Node;
import com.obnedor.clink.document.PageNode;
import com.obnedor.clink.document.SectionNode;
import com.obnedor.clink.gui.GuiStatics;
import com.obnedor.clink.gui.ImageCan;
import com.obnedor.clink.gui.MainEditorLayout;
import com.obnedor.clink.gui.editor.NodeCreator;
import com.obnedor.clink.gui.editor.PageCreator;
import com.obnedor.clink.gui.editor.PageEditor;
import com.obnedor.clink.gui.editor.SectionCreator;
import com.obnedor.clink.gui.editor.VersionCreator;
import com.obnedor.clink.gui.widgets.BorderButton;
import com.obnedor.clink.gui.widgets.EditableLabel;
import com.obnedor.clink.gui.widgets.LinkDragGlassPane;
import com.obnedor.clink.gui.widgets.MacBorderlessButton;
import com.obnedor.clink.gui.widgets.dnd.NodeDragWatcher;
import com.obnedor.clink.gui.widgets.dnd.NodeTransferable;
import com.obnedor.clink.prefs.Prefs;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.datatransfer.DataFlavor;
import java.awt.dnd.DnDConstants;
import java.awt.dnd.DropTarget;
import java.awt.dnd.DropTargetDragEvent;
import java.awt.dnd.DropTargetDropEvent;
import java.awt.dnd.DropTargetListener;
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
import javax.swing.SwingUtilities;
import javax.swing.border.Border;
import javax.swing.border.EmptyBorder;
import javax.swing.border.LineBorder;


public abstract class NodeWidget extends JPanel implements 
		EditableLabel.Listener, NodeWidgetDragDropThing
{

	private final  ImageIcon toggleVersionOpenImageIcon = new ImageIcon(ImageCan.toggleVersionOpenImage);
	private final  ImageIcon toggleVersionClosedImageIcon = new ImageIcon(ImageCan.toggleVersionClosedImage);
	/**
	 * Chosen once when the class loads, so switching look-and-feel later does not change it.
	 */
	public final static Color separatorColor 
		=  GuiStatics.isMacFullLnf ? GuiStatics.MAC_SIDEBAR_COLOR : new Color(166, 150, 178); 

	public final static Color separatorHilitColor = new Color(0x66, 0xcc, 0x66);
	
	/**
	 * setNode only replaces this reference; the label, buttons and version rows built from the old
	 * node stay as they are.
	 */
	protected Node node;
	protected NodeWidgetPanel nodeWidgetPanel;
		
	protected NodeWidgetMainPanel mainPanel;
	protected WidgetButtonsPanel widgetButtonsPanel;
	
	/**
	 * Holds one row for the default layout version followed by one row per entry of the node's
	 * version list; it is attached at "South" only while the node has versions.
	 */
	private JPanel versionsPanel = new JPanel();
	/**
	 * Volatile because setVersionsCollapsed2 writes it from a background thread while the event
	 * thread reads it.
	 */
	private volatile boolean versionsCollapsed = false;
	/**
	 * Only the threads started by setVersionsCollapsed take this lock, so a quick collapse then
	 * expand run one after the other instead of resizing the same rows at once.
	 */
	private final Object versionsAnimationLock = new Object();
	
	protected EditableLabel textLabel;
	
	/**
	 * One-pixel insets match the thickness of selectedBorder and linkBorder, so swapping borders
	 * does not shift the row's contents.
	 */
	protected Border normalBorder = new EmptyBorder(1, 1, 1, 1);
	
	/**
	 * The colour is read from Prefs on every paint, so a changed selection colour shows on the
	 * next repaint; the constructor colour only fixes the insets. Off the Mac look, two nested
	 * rectangles are drawn: for a width of 100 the brighter outer one spans x 0 to 99 and the
	 * inner one x 1 to 98.
	 */
	protected Border selectedBorder = 
		new LineBorder(Prefs.getInstance().getSelectionColor(), 1, false) {
		public void paintBorder(Component c, 
				Graphics g, int x, int y,
				int width, int height) {
			Color clr = Prefs.getInstance().getSelectionColor();
			if (GuiStatics.isMacFullLnf) { // sit on the boundary
				g.setColor(clr);
				g.drawRect(x, y, width - 1, height - 1);
			} else {
				g.setColor(clr.brighter());
				g.drawRect(x, y, width - 1, height - 1);
				g.setColor(clr);
				g.drawRect(x + 1, y + 1, width - 3, height - 3);

			}
		}
	};
	
	/**
	 * Drawn the same two-rectangle way as the non-Mac selected border, using the link-drag colour.
	 */
	protected Border linkBorder = 
		new LineBorder(LinkDragGlassPane.dragColor, 1, false) {
		public void paintBorder(Component c, 
				Graphics g, int x, int y,
				int width, int height) {
			Color clr = LinkDragGlassPane.dragColor;
			g.setColor(clr.brighter());
			g.drawRect(x, y, width - 1, height - 1);
			g.setColor(clr);
			g.drawRect(x + 1, y + 1, width - 3, height - 3);
		}
	};
	
	/**
	 * Field initializers run top to bottom, so the open icon declared above already exists when
	 * this initializer calls its getter.
	 */
	protected BorderButton toggleVersionsButton = 
		GuiStatics.isMacFullLnf ? 
			new MacBorderlessButton(getToggleVersionsOpenImageIcon()) :
				new BorderButton(getToggleVersionsOpenImageIcon());

	private GuiStatics guiStatics = GuiStatics.getInstance();
	
	// Here for moving.
	private Node previousNodeInGui;
	
	/**
	 * The popup trigger is checked on both press and release because platforms report it on
	 * different events; a plain click selects this node in the document.
	 */
	protected MouseListener menuMouseListener = new MouseAdapter() {
		private void handleMouseEvent(MouseEvent e) {
			if (GuiStatics.getInstance().isOsPopupTrigger(e)) {
				JPopupMenu menu = NodeWidget.this.getPopupMenu();
				if (menu != null) {
					menu.show(NodeWidget.this, e.getX(), e.getY());
				}
			}
		}
		
		public void mousePressed(MouseEvent e) {
			handleMouseEvent(e);
		}
		
		public void mouseReleased(MouseEvent e) {
			handleMouseEvent(e);
		}
		
		public void mouseClicked(MouseEvent e) {
			if (!GuiStatics.getInstance().isOsPopupTrigger(e)) {
				NavMaker.getDocument().setSelectedNode(NodeWidget.this.node);
			}
		}
		
		public void mouseEntered(MouseEvent e) {
			NodeWidget.this.mainPanel.setHilighted(true);
			NodeWidget.this.mainPanel.repaint();
		}
		
		public void mouseExited(MouseEvent e) {
			NodeWidget.this.mainPanel.setHilighted(false);
			NodeWidget.this.mainPanel.repaint();
		}
	};
	
	/**
	 * Only highlights; it is attached to each version row so hovering a version lights up the
	 * owning node's row.
	 */
	protected MouseListener rolloverListener = new MouseAdapter() {
		public void mouseEntered(MouseEvent e) {
			NodeWidget.this.mainPanel.setHilighted(true);
			NodeWidget.this.mainPanel.repaint();
		}
		
		public void mouseExited(MouseEvent e) {
			NodeWidget.this.mainPanel.setHilighted(false);
			NodeWidget.this.mainPanel.repaint();
		}
	};
	
	/**
	 * init runs inside this constructor, so subclass hooks execute before the subclass's own field
	 * initializers and constructor body.
	 */
	protected NodeWidget(Node node, NodeWidgetPanel panel) {
		this.node = node;
		this.nodeWidgetPanel = panel;
		init();
	}
	
	/**
	 * The virtual root is matched with equals, sections by type, and every other node is cast to
	 * PageNode, so a node that is neither a section nor a page fails that cast.
	 */
	public static NodeWidget getNodeWidget(Node node, NodeWidgetPanel panel) {
		NodeWidget retval = null;
		if (node.equals(NavMaker.getModel().VIRTUAL_ROOT_NODE)) {
			retval = GuiStatics.isMacFullLnf ?
					new RootNodeWidgetMac(panel) :
					new RootNodeWidget(panel);
		} else if (node.getType() == Node.TYPE_SECTION) {
			retval = GuiStatics.isMacFullLnf ?
					new SectionNodeWidgetMac((SectionNode) node,
							panel) :
					new SectionNodeWidget((SectionNode)node, panel);
		} else {
			retval = 
				GuiStatics.isMacFullLnf ? 
						new PageNodeWidgetMac((PageNode)node, panel) :
							new PageNodeWidget((PageNode)node, panel);
		}
		return retval;
	}
	
	protected abstract ImageIcon getTypeImage();
	
	protected abstract void addListeners();
	
	protected abstract void createSeparatorPanel();
	protected abstract void addSeparatorPanel();

	protected abstract WidgetButtonsPanel getWidgetButtons();
	
	protected abstract JPopupMenu getPopupMenu();
	
	public BorderButton getToggleVersionsButton() {
		return toggleVersionsButton;
	}

	protected abstract boolean isEditable();
	
	/**
	 * Creates a new panel on each call; init calls it once and keeps the result in mainPanel.
	 */
	protected NodeWidgetMainPanel getMainPanel() {
		return new NodeWidgetMainPanel(); 
	}
	
	protected ImageIcon getToggleVersionsOpenImageIcon() {
		return toggleVersionOpenImageIcon;
	}
	
	protected ImageIcon getToggleVersionsClosedImageIcon() {
		return toggleVersionClosedImageIcon;
	}
	
	/**
	 * createSeparatorPanel must run first because addSeparatorPanel later adds it ahead of
	 * mainPanel, making the separator the first child.
	 */
	protected void init() {
		
		createSeparatorPanel();
		
		// One less than the node's depth; a node at depth 3 gives deepness 2.
		int deepness = this.node.getDeepness() - 1;
		
		mainPanel = getMainPanel();
		mainPanel.setBorder(normalBorder);
		
		// 18 px per level with a 3 px floor: deepness 0 gives 3, deepness 2 gives 36, and a
		// negative deepness also gives 3.
		int indent = Math.max(18 * deepness, 3);
		
		mainPanel.setBackground(guiStatics.getColor(deepness));
		// Not opaque, so Swing skips filling the background colour set just above.
		mainPanel.setOpaque(false);
		
		mainPanel.setLayout(new BoxLayout(mainPanel, BoxLayout.X_AXIS));
		
		mainPanel.add(Box.createHorizontalStrut(indent));
		
		ImageIcon typeImage = getTypeImage();
		
		textLabel = new DraggableNodeLabel(typeImage, isEditable(), node);
		
		// The line-break character is passed to the label only when the preference turns it on.
		if (Prefs.getInstance().useLineBreakChar())
			textLabel.setSanitizableChar(Prefs.getInstance().getLineBreakChar());
		
		mainPanel.add(textLabel);
		textLabel.addListener(this);
		textLabel.enableText(false);
		
		// Called after textLabel is built so subclasses can attach listeners to it.
		addListeners();
		// The glue takes the spare width, pushing the button strip to the right edge.
		mainPanel.add(Box.createHorizontalGlue());
		
		WidgetButtonsPanel wbp = getWidgetButtons();
		
		mainPanel.add(wbp);
		
		mainPanel.add(Box.createHorizontalStrut(4));

		setLayout(new MainEditorLayout(true));

		addSeparatorPanel();
		add(mainPanel);
		
		versionsPanel.setLayout(new MainEditorLayout(true));
		// The versions panel's layout must be set before ensureVersions fills and attaches it.
		ensureVersions();
		
		initDropStuff();
	}
	
	/**
	 * Rebuilds the version rows from the node's current list. Rows are indented past the type icon
	 * so they line up under the label text: deepness 1 with a 16 px icon gives 18 + 16 = 34.
	 */
	protected void ensureVersions() {
		List<LayoutVersion> versionList = node.getVersionList();
		if (versionList == null || versionList.size() == 0) {
			// With no versions the panel is detached and the toggle button hidden, overriding
			// whatever tooltip the button strip set.
			remove(versionsPanel);
			toggleVersionsButton.setVisible(false);
			toggleVersionsButton.setToolTipText("<html><i>No versions</i></html>");
		} else {
			int imgWidth = getTypeImage().getIconWidth();
			int deepness = this.node.getDeepness() - 1;
			int indent = Math.max(18 * deepness, 3) + imgWidth;
	
			versionsPanel.removeAll();
			// The default-version row always comes first, ahead of the listed versions.
			LayoutVersionWidget defaultLvw = (GuiStatics.isMacFullLnf ? 
										new LayoutVersionWidgetMac(node, LayoutVersion.DEFAULT_LAYOUT_VERSION, indent) :
												new LayoutVersionWidget(node, LayoutVersion.DEFAULT_LAYOUT_VERSION, indent));
			versionsPanel.add(defaultLvw);
			defaultLvw.addMouseListener(rolloverListener);

			for (Iterator<LayoutVersion> iter = versionList.iterator(); iter.hasNext();) {
				LayoutVersion lv = iter.next();
				LayoutVersionWidget lvw = (GuiStatics.isMacFullLnf ? 
											new LayoutVersionWidgetMac(node, lv, indent) :
													new LayoutVersionWidget(node, lv, indent));
				lvw.addMouseListener(rolloverListener);
				versionsPanel.add(lvw);
			}

			versionsPanel.setBackground(LayoutVersionWidget.getVersionsColor());
			add(versionsPanel, "South");
			toggleVersionsButton.setVisible(true);
			toggleVersionsButton.setToolTipText(versionsCollapsed ? "Show versions" : "Hide versions");
		}
		
		// Re-applies a collapsed state after a rebuild, since the freshly filled panel would
		// otherwise show.
		if (versionsCollapsed) {
			versionsPanel.setVisible(false);
		}
	}
	
	/**
	 * Does nothing when the state is unchanged. The flag and the button's icon and tooltip change
	 * at once on the caller's thread, while the row animation runs later on its own thread.
	 */
	public void setVersionsCollapsed(boolean collapsed) {
		
		if (versionsCollapsed != collapsed) {
			versionsCollapsed = collapsed;
			if (collapsed) {

				// Collapse walks rows from last to first. Each row is shown at half its current
				// height for 30 ms, then hidden, so a 20 px row drops to 10 px and then
				// disappears. versionsCollapsed is set before this thread starts.
				new Thread() {
					public void run() {
						synchronized (versionsAnimationLock) {
						Component[] cc = versionsPanel.getComponents();
						int len = cc.length;
						for (int i = len - 1; i >= 0; --i) {
							// Collapse starts from each row's laid-out height, whereas expand
							// starts from its preferred height.
							int cch = cc[i].getHeight();
							int ccw = cc[i].getWidth();
							Dimension dim = new Dimension(ccw, cch / 2);
							cc[i].setPreferredSize(dim);
							// Hiding and showing the row makes Swing re-lay it out at the new
							// preferred size.
							cc[i].setVisible(false);
							cc[i].setVisible(true);
							try {Thread.sleep(30);} catch (Exception e) {e.printStackTrace();}
							cc[i].setVisible(false);
							// The full height is restored while the row is hidden, so a later
							// expand reads the full preferred height back.
							dim.height = cch;
							cc[i].setPreferredSize(dim);
							try {Thread.sleep(30);} catch (Exception e) {e.printStackTrace();}
						}
						versionsPanel.setVisible(false);
						}
					}
				}.start();
			} else {
				// Expand shows the panel first, then reveals rows from first to
				// last. Each row starts at half its preferred height and is widened after 30 ms.
				new Thread() {
					public void run() {
						synchronized (versionsAnimationLock) {
						Component[] cc = versionsPanel.getComponents();
						int len = cc.length;
						versionsPanel.setVisible(true);
						for (int i = 0; i < len; ++i) {
							// This preferred height is the full value that the collapse restored
							// before hiding the row.
							int cch = cc[i].getPreferredSize().height;
							int ccw = cc[i].getWidth();
							Dimension dim = new Dimension(ccw, cch / 2);
							cc[i].setPreferredSize(dim);
							cc[i].setVisible(true);
							try {Thread.sleep(30);} catch (Exception e) {e.printStackTrace();}
							dim.height = cch;
							cc[i].setPreferredSize(dim);
							cc[i].setVisible(false);
							cc[i].setVisible(true);
							try {Thread.sleep(30);} catch (Exception e) {e.printStackTrace();}
						}
						}
					}
				}.start();
			}
			if (toggleVersionsButton != null) {
				if (!collapsed) {
					toggleVersionsButton.setIcon(getToggleVersionsOpenImageIcon());
					toggleVersionsButton.setToolTipText("Hide versions");
				} else {
					toggleVersionsButton.setIcon(getToggleVersionsClosedImageIcon());
					toggleVersionsButton.setToolTipText("Show versions");
				}
			}
			
		}
	}
	
	/**
	 * Shrinks each row one pixel every 10 ms with setSize and repaints the whole node panel on the
	 * event thread, so a 20 px row takes about 200 ms plus a 100 ms pause. The flag changes only
	 * at the end of a collapse or the start of an expand, no lock is taken and the toggle button
	 * is left alone.
	 */
	public void setVersionsCollapsed2(boolean collapsed) {
		if (versionsCollapsed != collapsed) {
			if (collapsed) {
				new Thread() {
					public void run() {
						Component[] cc = versionsPanel.getComponents();
						int len = cc.length;
						for (int i = len - 1; i >= 0; --i) {
							Component c = cc[i];
							Dimension dim = c.getPreferredSize();
							// Shrink one pixel at a time, repainting on the event thread
							while (dim.height > 0) {
								dim.height -= 1;
								c.setSize(dim);
								try {
									SwingUtilities.invokeAndWait(new Runnable() {
										public void run() {
											NavMaker.getFrame().getEditorPanel().getNodeWidgetPanel().repaint();
										}
									});
									Thread.sleep(10);
								} catch (Exception e) {e.printStackTrace();}
							}
							cc[i].setVisible(false);
							try {Thread.sleep(100);} catch (Exception e) {e.printStackTrace();}
						}
						versionsPanel.setVisible(false);
						versionsCollapsed = collapsed;
					}
				}.start();
			} else {
				new Thread() {
					public void run() {
						Component[] cc = versionsPanel.getComponents();
						int len = cc.length;

						versionsPanel.setVisible(true);
						versionsCollapsed = collapsed;
						for (int i = 0; i < len; ++i) {
							cc[i].setVisible(true);
							try {Thread.sleep(100);} catch (Exception e) {e.printStackTrace();}
						}
					}
				}.start();
			}
		}
	}
	
	/**
	 * Flips the state through setVersionsCollapsed, so the toggle gets the locked animation and
	 * the icon update.
	 */
	protected void toggleVersionsCollapsed() {
		setVersionsCollapsed(!this.versionsCollapsed);
	}
	
	public boolean versionsCollapsed() {
		return versionsCollapsed;
	}
	
	protected void delete() {
		DeleteNodeAction.getInstance().delete(node);
	}
	
	/**
	 * Opens a PageEditor for this node whatever its type.
	 */
	protected void editNode() {
		PageEditor pe = new PageEditor(NavMaker.getFrame(), this.node);
		pe.setVisible(true);
	}
	
	/**
	 * Buttons depend on the node type: sections get new-subsection, new-page and rapid-structure
	 * buttons; pages get new-version, the versions toggle and duplicate; both get edit and delete.
	 * Type checks use this panel's node, while tooltips use the outer widget's node.
	 */
	public class StandardWidgetButtonsPanel extends WidgetButtonsPanel {
		
		private BorderButton newSectionButton;
		private BorderButton newPageButton;
		private BorderButton newRapidStructureButton;
		private BorderButton newVersionButton;
		private BorderButton editButton;
		private BorderButton copyButton;
		private BorderButton deleteButton;
		private Node node;
		
		
		public StandardWidgetButtonsPanel(Node node) {
			super();
			this.node = node;
			init();
			setOpaque(false);
		}
		
		private void init() {
			
			if (node.getType() == Node.TYPE_SECTION) {
				newSectionButton = new BorderButton(new ImageIcon(ImageCan.newSectionImage));
				newPageButton = 
					new BorderButton(new ImageIcon(ImageCan.newPageImage));
				newRapidStructureButton = 
					new BorderButton(new ImageIcon(ImageCan.rapidStructureImage));
				Node prevSib = node.getPreviousSibling();
				if (prevSib == null)
					prevSib = NavModel.VIRTUAL_FIRST_SIBLING_NODE;
				Node parent = node.getParent();
				if (parent == null)
					parent = NavMaker.getModel().VIRTUAL_ROOT_NODE;
				newSectionButton.addActionListener(new ActionListener() {
					public void actionPerformed(ActionEvent e) {
						doNewSection();
					}
				});
				newPageButton.addActionListener(new ActionListener() {
					public void actionPerformed(ActionEvent e) {
						doNewPage();
					}
				});
				newRapidStructureButton.addActionListener(new ActionListener() {
					public void actionPerformed(ActionEvent e) {
						doNewRapidStructure();
					}
				});
				
				// Set the tooltips
				String ending = (NodeWidget.this.node.getTitle() == null ||
						NodeWidget.this.node.getTitle().trim().equals("")) ? "</html>" : " to <i>" + NodeWidget.this.node.getTitle() + "</i></html>";
				newSectionButton.setToolTipText("<html>Add a subsection" + ending);
				newPageButton.setToolTipText("<html>Add a page" + ending);
				newRapidStructureButton.setToolTipText("<html>Attach a new rapid structure" + ending);

				newSectionButton.setOpaque(false);
	
				newPageButton.setOpaque(false);
				
				add(newSectionButton);
	
				add(newPageButton);
				
				add(newRapidStructureButton);
			} else if (node.getType() == Node.TYPE_PAGE) {
				newVersionButton = new BorderButton(new ImageIcon(ImageCan.newVersionImage));
				newVersionButton.addActionListener(new ActionListener() {
					public void actionPerformed(ActionEvent e) {
						doNewVersion();
					}
				});
				String ending = (NodeWidget.this.node.getTitle() == null ||
						NodeWidget.this.node.getTitle().trim().equals("")) ? "</html>" : " to <i>" + NodeWidget.this.node.getTitle() + "</i></html>";
				newVersionButton.setToolTipText("<html>Add a version" + ending);
				add(newVersionButton);
				
				toggleVersionsButton.addActionListener(new ActionListener() {
					public void actionPerformed(ActionEvent e) {
						toggleVersionsCollapsed();
					}
				});
				// init builds this strip before ensureVersions runs, so this tooltip is replaced
				// there by "Show versions", "Hide versions" or "No versions".
				toggleVersionsButton.setToolTipText("Hide versions");
				add(toggleVersionsButton);
 
				copyButton = new BorderButton(new ImageIcon(ImageCan.copyPageImage));
				copyButton.addActionListener(new ActionListener() {
					public void actionPerformed(ActionEvent e) {
						duplicateNode();
					}
				});

				ending = (NodeWidget.this.node.getTitle() == null ||
						NodeWidget.this.node.getTitle().trim().equals("")) ? "</html>" : " <i>" + NodeWidget.this.node.getTitle() + "</i></html>";
				copyButton.setToolTipText("<html>Duplicate" + ending);
				add(copyButton);
			}
			// Unlike the endings above, this one is not trimmed, so an all-space title still gets
			// the " of <i>…</i>" ending.
			String ending = (NodeWidget.this.node.getTitle() == null || 
					NodeWidget.this.node.getTitle().equals("")) ? "</html>" : " of <i>" + NodeWidget.this.node.getTitle() + "</i></html>";
			editButton = new BorderButton(new ImageIcon(ImageCan.editImage));
			editButton.setToolTipText("<html>Edit attributes" + ending);
			editButton.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					editNode();
				}
			});
			add(editButton);
			
			deleteButton = new BorderButton(new ImageIcon(ImageCan.deleteImage), true);
			deleteButton.setToolTipText("<html>Delete <i>" + NodeWidget.this.node.getTitle() + "</i></html>");
			deleteButton.setOpaque(false);
			deleteButton.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					delete();
				}
			});
			
			add(deleteButton);

		
		}
		
		/**
		 * The tooltip is replaced whatever the argument, and opacity follows the enabled flag.
		 */
		public void setEditEnabled(boolean enabled) {
			editButton.setToolTipText("<html><i>No attributes to edit</i></html>");
			editButton.setEnabled(enabled);
			editButton.setOpaque(enabled);
		}
		
		public void setDeleteEnabled(boolean enabled) {
			deleteButton.setToolTipText("<html><i>Cannot delete</i></html>");
			deleteButton.setEnabled(enabled);
			deleteButton.setOpaque(enabled);
		}
	}
	
	public Node getNode() {
		return this.node;
	}
	
	public void setNode(Node node) {
		this.node = node;
	}
	
	/**
	 * Compares against the raw title, so the model is only told about a real change.
	 */
	public void labelChanged(String title) {
		if (!title.equals(node.getRawTitle())) {
			NavMaker.getModel().modifyNode(node, title);
		}
	}

	/**
	 * Selecting the label text enables cut and copy for the whole application.
	 */
	public void labelSelected(boolean selected) {
		NavMaker.setCutCopyEnabled(selected);
	}

	public void setPreviousNodeInGui(Node previousNode) {
		previousNodeInGui = previousNode;
	}

	/**
	 * Matches versions by identity and marks only the first match; if none matches, nothing is
	 * marked.
	 */
	protected void showSelectedVersion() {
		LayoutVersion currSelLv = node.getCurrentLayoutVersion();
		Component[] cc = versionsPanel.getComponents();
		int len = cc.length;
		for (int i = 0; i < len; ++i) {
			Component c = cc[i];
			if (c instanceof LayoutVersionWidget) {
				LayoutVersionWidget lvw = (LayoutVersionWidget)c;
				LayoutVersion lv = lvw.getVersion();
				if (lv == currSelLv) {
					lvw.setSelected(true);
					return;
				}
			}
		}
	}
	
	/**
	 * Clears the mark on every version row, including the default one.
	 */
	protected void unshowSelectedVersion() {
		Component[] cc = versionsPanel.getComponents();
		int len = cc.length;
		for (int i = 0; i < len; ++i) {
			Component c = cc[i];
			if (c instanceof LayoutVersionWidget) {
				LayoutVersionWidget lvw = (LayoutVersionWidget)c;
				lvw.setSelected(false);
			}
		}
	}
	
	// Now for DND stuff...
	
	private int acceptableActions = DnDConstants.ACTION_MOVE;
	
	/**
	 * The only flavor offered to chooseFlavor; drops carrying anything else get no flavor.
	 */
	DataFlavor[] flavors = {
		NodeTransferable.nodeFlavor,
    };


	private DropTargetListener dtListener;
	private DropTarget dropTarget;
	
	/**
	 * The drop target covers the whole widget, accepts moves only and is active from the start.
	 */
	protected void initDropStuff() {
		dtListener = new NodeWidgetDropTargetListener(this, node);
		dropTarget = new DropTarget(this, acceptableActions, dtListener, true);		
	}

	/**
	 * Passes this node and its current last child to the section dialog, and nags the user before
	 * it opens.
	 */
	protected void doNewSection() {
		NodeCreator ne = new SectionCreator
			(NavMaker.getFrame(), node, node.getLastChild());
		NavMaker.nagUser();
		ne.setVisible(true);
	}
	
	protected void doNewPage() {
		NodeCreator ne = new PageCreator
		(NavMaker.getFrame(), node, node.getLastChild());
		NavMaker.nagUser();
		ne.setVisible(true);
	}
	
	/**
	 * Runs at once with no dialog, unlike the other creators.
	 */
	protected void doNewRapidStructure() {
		RapidStructureCreator ne = new RapidStructureCreator(node);
		NavMaker.nagUser();
		ne.execute();
	}
	
	protected void doNewVersion() {
		VersionCreator vc = new VersionCreator(NavMaker.getFrame(), node);
		NavMaker.nagUser();
		vc.setVisible(true);
	}
	
	protected void duplicateNode() {
	}
	
	/**
	 * True only when the moving node is another node with the same parent and this node is not
	 * already its next sibling. With siblings A, B, C, dropping A before B returns false because A
	 * already sits there; dropping C before A returns true. The moving node must have a parent.
	 */
	public boolean isProperBeforePlacement(Node movingNode) {
		boolean retval = true;
 		retval = retval && movingNode != node;
		retval = retval && movingNode.getParent().equals(node.getParent());
		retval = retval && !node.equals(movingNode.getNextSibling());
		return retval;
	}

	/**
	 * Checks a drop after the row above this one. With rows A, B, C and this widget on C,
	 * previousNodeInGui is B: moving A returns true, moving B itself returns false.
	 */
	public boolean isProperAfterPlacement(Node movingNode) {
		boolean retval = true;
 		retval = retval && movingNode != node;
		retval = retval && movingNode != null;
		retval = retval && previousNodeInGui != null;
		retval = retval && movingNode.getParent().equals(previousNodeInGui.getParent());
		retval = retval && !previousNodeInGui.equals(movingNode);
		return retval;
	}
	
	public abstract void showHilite(boolean hilite);

	/**
	 * Deselecting also ends any in-place title editing.
	 */
	public void showSelected(boolean selected) {
		if (selected) {
			mainPanel.setBorder(selectedBorder);
			showSelectedVersion();
		} else {
			mainPanel.setBorder(normalBorder);
			unshowSelectedVersion();
			textLabel.becomeUneditable();
		}
		mainPanel.setSelected(selected);
	}
	
	/**
	 * Turning the link highlight off restores the selected border only when the document's
	 * selected node is this very node.
	 */
	public void showLinked(boolean linked) {
		if (linked) mainPanel.setBorder(linkBorder);
		else mainPanel.setBorder(
				NavMaker.getDocument().getSelectedNode() == node ?
				selectedBorder :
				normalBorder);
	}
	
	public Node getPreviousNodeInGui() {
		return previousNodeInGui;
	}
	
	/**
	 * The dragged node must be set and not this node before the placement checks run, so they
	 * never see null; the event must also carry the node flavor and offer a move.
	 */
	public boolean isDragOk(DropTargetDragEvent dtde) {
		
		return (NodeDragWatcher.movingNode != null 
			&& !NodeDragWatcher.movingNode.equals(node))
			&& (isProperBeforePlacement(NodeDragWatcher.movingNode) ||
				 isProperAfterPlacement(NodeDragWatcher.movingNode))
			&& dtde.isDataFlavorSupported(NodeTransferable.nodeFlavor)
			&& (dtde.getSourceActions() & acceptableActions) != 0;
		
	}
	
	/**
	 * Same tests as the drag overload, repeated because the drag and drop event classes each
	 * declare their own flavor and action methods.
	 */
	public boolean isDragOk(DropTargetDropEvent dtde) {
		
		return (NodeDragWatcher.movingNode != null 
			&& !NodeDragWatcher.movingNode.equals(node))
			&& (isProperBeforePlacement(NodeDragWatcher.movingNode) ||
				 isProperAfterPlacement(NodeDragWatcher.movingNode))
			&& dtde.isDataFlavorSupported(NodeTransferable.nodeFlavor)
			&& (dtde.getSourceActions() & acceptableActions) != 0;
		
	}
	
	/**
	 * Exactly one event should be non-null; it returns the first flavor that event supports, or
	 * null. If both are passed, neither clause holds and null comes back.
	 */
	public DataFlavor chooseFlavor(
			DropTargetDragEvent dragE, DropTargetDropEvent dropE) {
	
		DataFlavor chosen = null;
		for (int i = 0; i < flavors.length; ++i) {
			if (dragE == null && dropE.isDataFlavorSupported(flavors[i])
				|| dropE == null && dragE.isDataFlavorSupported(flavors[i])) {
				chosen = flavors[i];
				break;
			}
		}
		return chosen;
		
	}
	
}

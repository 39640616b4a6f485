/*
 * Draws the document's node tree as a map through a pluggable GraphicalFormatManager and lets the
 * user select, navigate, nudge and edit nodes with the mouse, the keyboard and popup menus. A
 * click goes through selectNode and drillDown to find the node under the pointer, which is pushed
 * to the document; the document then calls selectedNodeChanged back, keeping the selectedNode
 * field in step and repainting. Every model change from the menus or keys is built as an edit,
 * applied at once with redo() and then posted so it can be undone. calculateSizes must run before
 * render, since render and the format manager share state through the static fields of
 * GraphicalValues (cursor position, margins, row and column sizes, font gaps, the detached-node
 * list).
 */
package com.obnedor.clink.gui.graphical;

import com.obnedor.clink.NavMaker;
import com.obnedor.clink.actions.graphical.edit.ClearAllOffsetsAction;
import com.obnedor.clink.actions.graphical.edit.ClearAllOffsetsAndReattachAction;
import com.obnedor.clink.confirm.ConfirmMediator;
import com.obnedor.clink.document.DocumentResetListener;
import com.obnedor.clink.document.LayoutVersion;
import com.obnedor.clink.document.Node;
import com.obnedor.clink.document.NodeAttributes;
import com.obnedor.clink.document.NodeListener;
import com.obnedor.clink.document.NodeMapColors;
import com.obnedor.clink.document.PageNode;
import com.obnedor.clink.edits.ClearNodeOffsetEdit;
import com.obnedor.clink.edits.DetachNodeEdit;
import com.obnedor.clink.edits.LineBreakNodeEdit;
import com.obnedor.clink.edits.ModifyNodeAttributesEdit;
import com.obnedor.clink.edits.ModifyNodeMapColorsEdit;
import com.obnedor.clink.edits.ReattachNodeEdit;
import com.obnedor.clink.gui.GuiStatics;
import com.obnedor.clink.gui.ViewTabs;
import com.obnedor.clink.gui.color.ColorButton;
import com.obnedor.clink.gui.color.ColorMenu;
import com.obnedor.clink.gui.color.ColorPopupMenu;
import com.obnedor.clink.gui.editor.PageEditor;
import com.obnedor.clink.gui.graphical.formats.GraphicalFormatFactory;
import com.obnedor.clink.gui.graphical.formats.GraphicalFormatManager;
import com.obnedor.clink.gui.graphical.formats.paper.PaperMapConfigs;
import com.obnedor.clink.prefs.Prefs;
import com.obnedor.clink.prefs.document.DocumentPrefs;
import com.obnedor.clink.prefs.reginfo.RegInfoManagerFactory;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.ArrayList;
import java.util.Iterator;

import javax.swing.ButtonGroup;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JRadioButtonMenuItem;
import javax.swing.JSeparator;
import javax.swing.SwingUtilities;
import javax.swing.border.EmptyBorder;
import javax.swing.undo.AbstractUndoableEdit;

/**
 * Panel which displays a document in graphical format.
 */
public class GraphicalPanel
    extends JPanel
    implements NodeListener, DocumentResetListener {
  /**
   * Width of drawing zone.
   */
  private int dzWidth = 792;
  /**
   * Height of drawing zone.
   */
  private int dzHeight = 612;

  // Mode definitions for what do do when user double-clicks
  public static final int DOUBLE_CLICK_TO_PAGE_LAYOUT = 0;
  /**
   * Each constant doubles as an index into DOUBLE_CLICK_MODE_NAMES, so 1 pairs with "Click-Thru";
   * the name order must follow these numbers.
   */
  public static final int DOUBLE_CLICK_TO_CLICKTHRU = 1;
  public static final int DOUBLE_CLICK_TO_NOTES = 2;
  /**
   * String array with names for each possible value of DOUBLE_CLICK_TO_x.
   */
  public static final String[] DOUBLE_CLICK_MODE_NAMES = new String[] {
      "Page Layout",
      "Click-Thru",
      "Notes"};

  /**
   * Font used if not registered.
   */
  private Font unregFont;
  /**
   * Color used if not registered.
   */
  private Color unregColor;

  /**
   * Font used for title.
   */
  private Font titleFont = new Font(NavMaker.getDocumentPrefs().
                                    getDocumentTitleFontName(),
                                    Font.PLAIN,
                                    NavMaker.getDocumentPrefs().
                                    getDocumentTitleFontSize());

  /**
   * Most recently selected node.
   */
  private Node selectedNode = NavMaker.getModel().VIRTUAL_ROOT_NODE;
  /**
   * Manages graphical formatting.
   */
  private GraphicalFormatManager formatManager = GraphicalFormatFactory.
      getDefaultGraphicalFormatManagerInstance();

  /**
   * Calls the edit to change the attributes for this node in the model.
   * @param n the node to change
   * @param attsCopy the copy to set (not a reference to the actual new copy)
   */
  private void modifyNodeAttributes(Node n, NodeAttributes attsCopy) {
    // The edit is applied here by calling redo() directly and only then posted, so the model
    // changes immediately and the posted edit can later be undone; the caller's copy becomes the
    // node's new attributes.
    ModifyNodeAttributesEdit e = new ModifyNodeAttributesEdit(attsCopy, n);
    e.redo();
    NavMaker.getModel().getUndoSupport().postEdit(e);
  }

  /**
   * Calls the edit to change the map colors for this node in the model.
   * @param n the node to change
   * @param colorsCopy the copy to set (not a reference to the actual new copy)
   */
  private void modifyNodeMapColors(Node n, NodeMapColors colorsCopy) {
    // Same apply-then-post pattern as modifyNodeAttributes, but for the node's map colors; the
    // passed copy replaces the current colors as a whole.
    ModifyNodeMapColorsEdit e = new ModifyNodeMapColorsEdit(colorsCopy, n);
    e.redo();
    NavMaker.getModel().getUndoSupport().postEdit(e);
  }

  /**
   * Listener for click events.
   */
  private MouseListener clickListener = new MouseAdapter() {
    public void mousePressed(MouseEvent e) {
      // Close any compound node move still open before handling the click.
      NavMaker.getModel().endOpenCompoundNodeMoves();
      // Both press and release go through handle because the popup trigger can arrive on either
      // event depending on the platform; a plain click therefore runs selectNode twice, which is
      // harmless because the second run finds the same node.
      handle(e);
    }
    public void mouseReleased(MouseEvent e) {
      // Close any compound node move still open before handling the click.
      NavMaker.getModel().endOpenCompoundNodeMoves();
      handle(e);
    }

    // The node under the pointer is selected before any popup is shown, so the menu always targets
    // the clicked node. If the click hit empty space, selectNode leaves the virtual root selected
    // and the document-wide menu is shown instead.
    public void handle(MouseEvent e) {
      if (GuiStatics.getInstance().isOsPopupTrigger(e)) {
        selectNode(e);
        if (selectedNode == null ||
            NavMaker.getModel().VIRTUAL_ROOT_NODE.equals(selectedNode)) {
          showNodelessPopup(e);
        }
        else {
          showPopupForNode(selectedNode, e);
        }
        return;
      }
      else {
        selectNode(e);
        // selectNode never leaves selectedNode null when a virtual root exists, so a double-click
        // on empty space still switches views. A mode value outside the three constants matches no
        // case and does nothing.
        if (e.getClickCount() >= 2 && selectedNode != null) {
          switch (Prefs.getInstance().getModeToDoubleClickTo()) {
            case DOUBLE_CLICK_TO_PAGE_LAYOUT:
              ViewTabs.getInstance().showPageLayout();
              break;
            case DOUBLE_CLICK_TO_CLICKTHRU:
              ViewTabs.getInstance().showClickThru();
              break;
            case DOUBLE_CLICK_TO_NOTES:
              ViewTabs.getInstance().showNotes();
              break;
          }
        }
        else {
          // A single click takes keyboard focus so the arrow and bracket keys reach keyListener
          // afterwards.
          requestFocus();
        }
      }
    }

    /**
     * Shows right-click popup for no node at all.
     * @param e the mouse event itself
     */
    private void showNodelessPopup(MouseEvent e) {
      // With no node under the pointer only the two document-wide offset actions are offered.
      JPopupMenu m = new JPopupMenu();
      m.add(ClearAllOffsetsAction.getInstance());
      m.add(ClearAllOffsetsAndReattachAction.getInstance());
      m.show(GraphicalPanel.this, e.getX(), e.getY());
    }

    /**
     * Shows right-click popup for given node.
     * @param node Node for which to show the popup
     * @param e mouse event from the user's click
     */
    private void showPopupForNode(final Node node, MouseEvent e) {
      // The menu is rebuilt on every right-click, so each check box and radio item starts from the
      // node's current state. Every toggle copies the attributes or colors, changes one field and
      // applies the copy as one undoable edit.
      JPopupMenu m = new JPopupMenu();
      JMenuItem editItem = new JMenuItem("Edit " + node.getTitle());
      editItem.addActionListener(new ActionListener() {
        public void actionPerformed(ActionEvent e) {
          PageEditor pe = new PageEditor(NavMaker.getFrame(), node);
          pe.setVisible(true);
        }
      });
      GuiStatics.getInstance().nicenPopupMenu(editItem);
      m.add(editItem);
      JMenu attributesMenu = new JMenu("Attributes");
      GuiStatics.getInstance().nicenPopupMenu(attributesMenu);
      int nodeType = node.getType();
      // type 1 is a page node
      if (nodeType == Node.TYPE_PAGE) {
        // The cast is needed because the three page-only flags are read through PageNode; other
        // node types get only the Protected and Exclude items below.
        final PageNode pageNode = (PageNode)node;
        final JCheckBoxMenuItem multiPageCbMi = new JCheckBoxMenuItem(
            "Multi-page template",
            pageNode.isMultiPageTemplate());
        GuiStatics.getInstance().nicenPopupMenu(multiPageCbMi);
        multiPageCbMi.addItemListener(new ItemListener() {
          public void itemStateChanged(ItemEvent e) {
            // Working on a copy keeps the live attributes unchanged until the edit installs the
            // whole new object; only the toggled flag differs from the current values.
            NodeAttributes atts = pageNode.getAttributes().copy();
            atts.multiPageTemplate = multiPageCbMi.isSelected();
            modifyNodeAttributes(pageNode, atts);
          }
        });
        attributesMenu.add(multiPageCbMi);
        final JCheckBoxMenuItem externalCbMi = new JCheckBoxMenuItem(
            "Links to an external site",
            pageNode.isExternalSiteContent());
        GuiStatics.getInstance().nicenPopupMenu(externalCbMi);
        externalCbMi.addItemListener(new ItemListener() {
          public void itemStateChanged(ItemEvent e) {
            NodeAttributes atts = pageNode.getAttributes().copy();
            atts.externalSiteContent = externalCbMi.isSelected();
            modifyNodeAttributes(pageNode, atts);
          }
        });
        attributesMenu.add(externalCbMi);
        final JCheckBoxMenuItem entryFormCbMi = new JCheckBoxMenuItem(
            "Contains an entry form",
            pageNode.isEntryForm());
        GuiStatics.getInstance().nicenPopupMenu(entryFormCbMi);
        entryFormCbMi.addItemListener(new ItemListener() {
          public void itemStateChanged(ItemEvent e) {
            NodeAttributes atts = pageNode.getAttributes().copy();
            atts.entryForm = entryFormCbMi.isSelected();
            modifyNodeAttributes(pageNode, atts);
          }
        });
        attributesMenu.add(entryFormCbMi);
      }
      final JCheckBoxMenuItem protectedCbMi = new JCheckBoxMenuItem(
          "Protected",
          node.isProtected());
      GuiStatics.getInstance().nicenPopupMenu(protectedCbMi);
      protectedCbMi.addItemListener(new ItemListener() {
        public void itemStateChanged(ItemEvent e) {
          NodeAttributes atts = node.getAttributes().copy();
          atts.protection = protectedCbMi.isSelected();
          modifyNodeAttributes(node, atts);
        }
      });
      attributesMenu.add(protectedCbMi);
      final JCheckBoxMenuItem excludedCbMi = new JCheckBoxMenuItem(
          "Exclude from navigation",
          node.isExcludedFromNav());
      GuiStatics.getInstance().nicenPopupMenu(excludedCbMi);
      excludedCbMi.addItemListener(new ItemListener() {
        public void itemStateChanged(ItemEvent e) {
          NodeAttributes atts = node.getAttributes().copy();
          atts.excludedFromNav = excludedCbMi.isSelected();
          modifyNodeAttributes(node, atts);
        }
      });
      attributesMenu.add(excludedCbMi);
      // Nodes without map colors get no Map Colors submenu at all.
      if (node.getMapColors() != null) {
        JMenu mapColorsMenu = new JMenu("Map Colors");
        GuiStatics.getInstance().nicenPopupMenu(mapColorsMenu);
        final NodeMapColors mapColors = node.getMapColors();
        final JCheckBoxMenuItem inheritCbMi = new JCheckBoxMenuItem(
            "Inherit from parent",
            mapColors.inheritParentMapColor);
        GuiStatics.getInstance().nicenPopupMenu(inheritCbMi);
        inheritCbMi.addItemListener(new ItemListener() {
          public void itemStateChanged(ItemEvent e) {
            // The change runs after the current menu event has been dispatched. It copies
            // mapColors, the snapshot taken when this popup was built, so it starts from the
            // colors the menu showed.
            SwingUtilities.invokeLater(new Runnable() {
              public void run() {
                NodeMapColors newMapColors = mapColors.copy();
                newMapColors.inheritParentMapColor = inheritCbMi.isSelected();
                modifyNodeMapColors(node, newMapColors);
              }
            });
            }
        });
        // The 10-pixel left inset visually nests the inherit option under the Default color radio
        // it depends on.
        inheritCbMi.setBorder(new EmptyBorder(0, 10, 0, 0));
        final ColorMenu colorMenu = new ColorMenu("Specify color");
        GuiStatics.getInstance().nicenPopupMenu(colorMenu);
        // Starts the color menu at the node's current map color so it shows what is in use.
        colorMenu.setColor(mapColors.mapColor);
        colorMenu.addActionListener(new ActionListener() {
          public void actionPerformed(ActionEvent e) {
            SwingUtilities.invokeLater(new Runnable() {
              public void run() {
                NodeMapColors newMapColors = mapColors.copy();
                newMapColors.mapColor = colorMenu.getColor();
                modifyNodeMapColors(node, newMapColors);
              }
            });
          }
        });
        final JRadioButtonMenuItem defaultRadioMi = new
            JRadioButtonMenuItem("Default color", mapColors.useDefaultMapColor);
        GuiStatics.getInstance().nicenPopupMenu(defaultRadioMi);
        // ButtonGroup also fires an item event on the radio being deselected, so the isSelected
        // check below makes only the newly chosen radio write an edit.
        defaultRadioMi.addItemListener(new ItemListener() {
          public void itemStateChanged(ItemEvent e) {
            SwingUtilities.invokeLater(new Runnable() {
              public void run() {
                if (defaultRadioMi.isSelected()) {
                  NodeMapColors newMapColors = mapColors.copy();
                  newMapColors.useDefaultMapColor = true;
                  modifyNodeMapColors(node, newMapColors);
                  // Inheriting only applies to the default color and a specified color only to the
                  // custom mode, so each control is enabled only in its own mode.
                  inheritCbMi.setEnabled(defaultRadioMi.isSelected());
                  colorMenu.setEnabled(!defaultRadioMi.isSelected());
                }
              }
            });
          }
        });
        mapColorsMenu.add(defaultRadioMi);
        mapColorsMenu.add(inheritCbMi);
        final JRadioButtonMenuItem customRadioMi = new
            JRadioButtonMenuItem("Specified color",
                                 !mapColors.useDefaultMapColor);

        GuiStatics.getInstance().nicenPopupMenu(customRadioMi);
        customRadioMi.addItemListener(new ItemListener() {

          public void itemStateChanged(ItemEvent e) {
            SwingUtilities.invokeLater(new Runnable() {
              public void run() {
                // getMousePosition returns null when the pointer is outside the panel; the color
                // popup then opens at the panel's top-left corner.
                Point pt = getMousePosition();
                if (pt == null) {
                  pt = new Point(0, 0);
                }
                if (customRadioMi.isSelected()) {
                  // Keeps a handle on the outer ColorMenu, because inside this block the name
                  // colorMenu refers to the new popup instead.
                  final ColorMenu specifyColorMenu = colorMenu;
                  final ColorPopupMenu colorMenu = new ColorPopupMenu(
                      "Select custom color");
                  // A chosen color sets useDefaultMapColor to false and stores the color in a
                  // single edit, so one undo restores both fields together.
                  colorMenu.addColorChangeListener(new ColorButton.ColorChangeListener() {
                    public void colorChanged(ColorButton.ColorChangeEvent e) {
                      Color color = colorMenu.getColor();
                      NodeMapColors newMapColors = mapColors.copy();
                      newMapColors.useDefaultMapColor = false;
                      newMapColors.mapColor = color;
                      modifyNodeMapColors(node, newMapColors);
                      inheritCbMi.setEnabled(defaultRadioMi.isSelected());
                      specifyColorMenu.setEnabled(!defaultRadioMi.isSelected());
                      repaint();
                    }
                  });
                  colorMenu.show(GraphicalPanel.this, pt.x, pt.y);
                }
              }
            });
          }
        });
        mapColorsMenu.add(customRadioMi);
        // Grouping the two radios makes them exclusive, which is why their listeners must ignore
        // deselection events.
        ButtonGroup bg = new ButtonGroup();
        bg.add(defaultRadioMi);
        bg.add(customRadioMi);
        // Initial enabled states follow the same rule the radio listeners apply after a change.
        inheritCbMi.setEnabled(defaultRadioMi.isSelected());
        colorMenu.setEnabled(!defaultRadioMi.isSelected());
        mapColorsMenu.add(colorMenu);
        m.add(mapColorsMenu);
      }
      m.add(attributesMenu);
      m.add(new JSeparator());
      JMenuItem clearOffsetItem = new JMenuItem("Clear Offsets");
      GuiStatics.getInstance().nicenPopupMenu(clearOffsetItem);
      // Clearing is only offered when some offset is non-zero; for example horizontal 0 and
      // vertical 5 leaves the item enabled.
      if (formatManager.getHorizOffset(node) == 0 &&
          formatManager.getVertOffset(node) == 0) {
        clearOffsetItem.setEnabled(false);
      }
      else {
        clearOffsetItem.addActionListener(new ActionListener() {
          public void actionPerformed(ActionEvent e) {
            // The dialog shows Yes, No and Cancel; JOptionPane.OK_OPTION has the same value as
            // YES_OPTION, so only Yes goes on.
            int choice = JOptionPane.showConfirmDialog(GraphicalPanel.this,
                "Really clear offsets for " + node.getTitle() + "?");
            if (choice == JOptionPane.OK_OPTION) {
              ClearNodeOffsetEdit edit = new ClearNodeOffsetEdit(node,
                  formatManager);
              edit.redo();
              NavMaker.getModel().getUndoDispatcher().postEdit(edit);
              GraphicalPanel.this.repaint();
            }
          }
        });
      }
      m.add(clearOffsetItem);
      // Detaching and line breaks are only offered for top-level nodes, those whose parent is the
      // virtual root.
      if (node.getParent() == NavMaker.getModel().VIRTUAL_ROOT_NODE) {
        final JCheckBoxMenuItem detachItem = new JCheckBoxMenuItem("Detached");
        GuiStatics.getInstance().nicenPopupMenu(detachItem);
        detachItem.addActionListener(new ActionListener() {
          public void actionPerformed(ActionEvent e) {
            // By the time the action fires, the check box already shows the new state, so
            // isSelected tells which way to go. Cancelling changes nothing in the model, and the
            // next popup rereads the real state from formatManager.
            boolean doDetach = detachItem.isSelected();
            int choice = JOptionPane.showConfirmDialog(GraphicalPanel.this,
                "Really " + (doDetach ? "detach " : "reattach ") +
                node.getTitle() + "?");
            if (choice == JOptionPane.OK_OPTION) {
              AbstractUndoableEdit edit = null;
              if (doDetach) {
                edit = new DetachNodeEdit(node, formatManager);
              }
              else {
                edit = new ReattachNodeEdit(node, formatManager);
              }
              edit.redo();
              NavMaker.getModel().getUndoDispatcher().postEdit(edit);
              GraphicalPanel.this.repaint();
            }
          }
        });
        m.add(detachItem);
        // setSelected fires item events but no action event, so setting the initial check state
        // here does not trigger the detach listener added above.
        detachItem.setSelected(formatManager.isNodeDetached(node));
        final JCheckBoxMenuItem lineBreakItem =
            new JCheckBoxMenuItem("Line Break");
        GuiStatics.getInstance().nicenPopupMenu(lineBreakItem);
        lineBreakItem.addActionListener(new ActionListener() {
          public void actionPerformed(ActionEvent e) {
            boolean doLb = lineBreakItem.isSelected();
            int choice = JOptionPane.showConfirmDialog(GraphicalPanel.this,
                "Really " + (doLb ? "add a" : "remove the") +
                " line break at " + node.getTitle() + "?");
            if (choice == JOptionPane.OK_OPTION) {
              LineBreakNodeEdit edit = new LineBreakNodeEdit(node, doLb,
                  formatManager);
              edit.redo();
              NavMaker.getModel().getUndoDispatcher().postEdit(edit);
              GraphicalPanel.this.repaint();
            }
          }
        });
        m.add(lineBreakItem);
        // As with Detached, the initial state comes from formatManager and setting it does not run
        // the confirmation listener.
        lineBreakItem.setSelected(formatManager.isNodeLineBreak(node));
      }
      m.show(GraphicalPanel.this, e.getX(), e.getY());
    }

    // The hit test restarts from the virtual root and scans the whole tree, so clicking empty
    // space selects the root. The document is only told when the result differs from its current
    // selection, which in turn calls selectedNodeChanged on this panel.
    private void selectNode(MouseEvent e) {
      int clickX = e.getX();
      int clickY = e.getY();
      Node n;

      // The document's selection is read before selectedNode is overwritten so the two can be
      // compared afterwards.
      Node oldSelectedNode = NavMaker.getDocument().getSelectedNode();
      selectedNode = NavMaker.getModel().VIRTUAL_ROOT_NODE;
      Node firstChild = NavMaker.getModel().VIRTUAL_ROOT_NODE.getFirstChild();
      // With an empty tree there is nothing to hit, so only open compound moves are closed and the
      // root stays selected.
      if (firstChild == null) {
        // Make sure we clean up any moves being done.
        NavMaker.getModel().endOpenCompoundNodeMoves();
      }
      else {
        n = firstChild;
        drillDown(n, clickX, clickY);
      }
      if (oldSelectedNode != null &&
          !oldSelectedNode.equals(selectedNode)) {
        NavMaker.getDocument().setSelectedNode(selectedNode);
        repaint();
      }
    }

    // Walks the tree in preorder (node, then its children, then its later siblings), and each hit
    // overwrites the previous one, so the last matching node wins. For a parent at (10,10,100,40)
    // and a child at (20,20,30,10), a click at (25,25) matches the parent first and then the
    // child, selecting the child. Both edges are inclusive, and nodes with no bounds are skipped
    // but their children are still searched.
    void drillDown(Node n, int clickX, int clickY) {
      Rectangle bounds = formatManager.getBoundsForNode(n);
      if (bounds != null) {
        int xStart = bounds.x;
        int yStart = bounds.y;
        int xEnd = xStart + bounds.width;
        int yEnd = yStart + bounds.height;
        if (clickX >= xStart && clickX <= xEnd &&
            clickY >= yStart && clickY <= yEnd) {
          selectedNode = n;
        }
      }
      Node firstChild = n.getFirstChild();
      if (firstChild != null) {
        drillDown(firstChild, clickX, clickY);
      }
      Node sib = n.getNextSibling();
      if (sib != null) {
        drillDown(sib, clickX, clickY);
      }
    }
  };

  /**
   * Listener for key events (arrows keys and brackets).
   */
  private KeyListener keyListener = new KeyAdapter() {
    public void keyPressed(KeyEvent e) {
      keyClick(e);
    }
  };

  /**
   * Should be invoked from the listener.
   * @param e the key event to handle
   */
  public void keyClick(KeyEvent e) {
    Node n;
    // Alt and Ctrl combinations are left alone, so those shortcuts reach other handlers; an empty
    // tree ignores every key.
    if (e.isAltDown() || e.isControlDown()) {
      return;
    }
    if (NavMaker.getModel().VIRTUAL_ROOT_NODE.getFirstChild() == null) {
      return;
    }
    int keyCode = e.getKeyCode();
    // Close bracket steps forward in preorder: first child, else next sibling, else the next
    // sibling of the nearest ancestor that has one. Past the last node it wraps to the first
    // top-level node, and with the virtual root selected it selects that first node directly.
    if (keyCode == KeyEvent.VK_CLOSE_BRACKET) {
      if (selectedNode != null) {
        n = selectedNode.getFirstChild();
        if (n == null) {
          n = selectedNode.getNextSibling();
        }
        if (n == null) {
          Node selParent = selectedNode.getParent();
          n = selParent.getNextSibling();
          // The climb stops once it reaches the virtual root, leaving n null so the wrap below
          // applies.
          while (n == null &&
                 !selParent.equals(NavMaker.getModel().VIRTUAL_ROOT_NODE)) {
            n = selParent.getParent().getNextSibling();
            selParent = selParent.getParent();
          }
        }
        if (n == null) {
          n = NavMaker.getModel().VIRTUAL_ROOT_NODE.getFirstChild();
        }
        // Selection goes through the document rather than the field, and selectedNodeChanged
        // updates selectedNode; consuming the key keeps other listeners from acting on it.
        NavMaker.getDocument().setSelectedNode(n);
        e.consume();
      }
      repaint();
    }
    else if (keyCode == KeyEvent.VK_OPEN_BRACKET) {
      // Open bracket steps to the previous sibling, else the parent. At the top it wraps to the
      // last top-level node itself, not its deepest descendant, so the two bracket keys are not
      // exact inverses.
      if (selectedNode != null) {
        n = selectedNode.getPreviousSibling();
        if (n == null) {
          n = selectedNode.getParent();
        }
        if (n == null ||
            n.equals(NavMaker.getModel().VIRTUAL_ROOT_NODE)) {
          Node tempNode = NavMaker.getModel().VIRTUAL_ROOT_NODE.getFirstChild();
          while (tempNode != null) {
            n = tempNode;
            tempNode = n.getNextSibling();
          }
        }
        NavMaker.getDocument().setSelectedNode(n);
        e.consume();
      }
      repaint();
    }
    else if (keyCode == KeyEvent.VK_DOWN) {
      // Vertical moves only apply to top-level nodes. An attached node must be detached first; if
      // the user declines, the key does nothing. The detach is posted as its own edit before the
      // move, and Shift changes the step from 1 to 10.
      if (selectedNode != null &&
          selectedNode.getParent() == NavMaker.getModel().VIRTUAL_ROOT_NODE) {
        if (!formatManager.isNodeDetached(selectedNode)) {
          int choice = new ConfirmMediator().getChoice(ConfirmMediator.CONFIRM_KEY_DETACH_NODE_BEFORE_VERT_MOVE);
          if (choice != ConfirmMediator.YES_OPTION) {
            return;
          }
          DetachNodeEdit edit = new DetachNodeEdit(selectedNode, formatManager);
          edit.redo();
          NavMaker.getModel().getUndoDispatcher().postEdit(edit);
        }
        int offset = 1;
        if (e.isShiftDown()) {
          offset = 10;
        }
        NavMaker.getModel().moveNodeVert(selectedNode, offset);
        e.consume();
      }
    }
    else if (keyCode == KeyEvent.VK_UP) {
      // Mirror of the Down case with negative steps of 1, or 10 with Shift.
      if (selectedNode != null &&
          selectedNode.getParent() == NavMaker.getModel().VIRTUAL_ROOT_NODE) {
        if (!formatManager.isNodeDetached(selectedNode)) {
          int choice = new ConfirmMediator().getChoice(ConfirmMediator.CONFIRM_KEY_DETACH_NODE_BEFORE_VERT_MOVE);
          if (choice != ConfirmMediator.YES_OPTION) {
            return;
          }
          DetachNodeEdit edit = new DetachNodeEdit(selectedNode, formatManager);
          edit.redo();
          NavMaker.getModel().getUndoDispatcher().postEdit(edit);
        }
        int offset = -1;
        if (e.isShiftDown()) {
          offset = -10;
        }
        NavMaker.getModel().moveNodeVert(selectedNode, offset);
        e.consume();
      }
    }
    else if (keyCode == KeyEvent.VK_RIGHT) {
      // Horizontal nudges apply to any selected node and need no detaching; Shift changes the step
      // from 1 to 10.
      if (selectedNode != null) {
        int offset = 1;
        if (e.isShiftDown()) {
          offset = 10;
        }
        NavMaker.getModel().moveNodeHoriz(selectedNode, offset);
        e.consume();
      }
      repaint();
    }
    else if (keyCode == KeyEvent.VK_LEFT) {
      if (selectedNode != null) {
        // Mirror of the Right case, moving left by 1, or by 10 with Shift.
        int offset = -1;
        if (e.isShiftDown()) {
          offset = -10;
        }
        NavMaker.getModel().moveNodeHoriz(selectedNode, offset);
        e.consume();
      }
      repaint();
    }
  }

  /**
   * Losing focus closes any compound node move still open, so a run of keyboard nudges is not left
   * pending while another component takes the keys.
   */
  private FocusListener focusListener = new FocusAdapter() {
    public void focusLost(FocusEvent e) {
      NavMaker.getModel().endOpenCompoundNodeMoves();
    }
  };

  /**
   * Passing null makes the other constructor keep the default format manager.
   */
  public GraphicalPanel() {
    this(null);
  }

  /**
   * The format manager must be chosen before init, because calculateSizes reads its map configs.
   * Registering as a reset listener lets documentReset re-attach the node listener when a new
   * document replaces the old one.
   */
  public GraphicalPanel(GraphicalFormatManager gfm) {
    if (gfm != null) {
      formatManager = gfm;
    }
    init();
    addMouseListener(clickListener);
    addKeyListener(keyListener);
    addFocusListener(focusListener);
    NavMaker.getDocument().addNodeListener(this);
    NavMaker.addDocumentResetListener(this);
  }

  public void nodeChanged(Node n) {
    repaint();
  }

  /**
   * Keeps the field in step with the document's selection, which is changed by clicks, bracket
   * keys and other views.
   */
  public void selectedNodeChanged(Node oldSelectedNode, Node newSelectedNode) {
    selectedNode = newSelectedNode;
    repaint();
  }

  /**
   * Layout version changes need no repaint here, so the callback is left empty.
   */
  public void selectedNodeVersionChanged(Node node,
                                         LayoutVersion oldVersion,
                                         LayoutVersion newVersion) {
  }

  private void init() {
    calculateSizes();
  }

  public int getPrintWidth() {
    return dzWidth;
  }

  public int getPrintHeight() {
    return dzHeight;
  }

  /**
   * Resets the selection field to the virtual root, then turns the document size into drawing-zone
   * pixels. Inch and centimetre values are scaled and rounded; any other unit is taken as pixels
   * and truncated, so 800.7 becomes 800.
   */
  public void calculateSizes() {
    selectedNode = NavMaker.getModel().VIRTUAL_ROOT_NODE;

    DocumentPrefs docPrefs = NavMaker.getDocumentPrefs();
    BaseMapConfigs configs = formatManager.getMapConfigs();

    float dpW = docPrefs.getDocumentWidth();
    float dpH = docPrefs.getDocumentHeight();
    int units = docPrefs.getSizeUnits();
    switch (units) {
      case DocumentPrefs.UNIT_INCH:
        // inches to points
        dzWidth = Math.round(DocumentPrefs.multInchToPixel * dpW);
        dzHeight = Math.round(DocumentPrefs.multInchToPixel * dpH);
        break;
      case DocumentPrefs.UNIT_CM:
        // centimeters to points
        dzWidth = Math.round(DocumentPrefs.multCmToPixel * dpW);
        dzHeight = Math.round(DocumentPrefs.multCmToPixel * dpH);
        break;
      default:
        dzWidth = (int) dpW;
        dzHeight = (int) dpH;
        break;
    }
    // get buffer from docPrefs in pixels
    GraphicalValues.buffX = docPrefs.getMarginWidthPixels();
    GraphicalValues.buffY = docPrefs.getMarginHeightPixels();
    // Paper formats derive their drawing sizes from base sizes. For example, a page size of 30
    // gives a skew difference of round(10) = 10 and a corner of round(7.5) = 8. A section width of
    // 40 gives a tab width of 13 and a tab height of 4, while a section width of 4 gives a tab
    // height that rounds to 0 and is raised to 1.
    if (configs instanceof PaperMapConfigs) {
      PaperMapConfigs paperMapConfigs = (PaperMapConfigs)configs;
      int skewAngleDegree = paperMapConfigs.getSkewAngle();
      // The skew angle is stored in degrees and converted with DEG_IN_RADIAN before its tangent is
      // cached for drawing.
      double skewAngleRadian = skewAngleDegree * BaseMapConfigs.DEG_IN_RADIAN;

      paperMapConfigs.setSkewAngleTan(Math.tan(skewAngleRadian));

      paperMapConfigs.setPageSkewDiff(
          Math.round(paperMapConfigs.getPageGeneralSize() / 3.0f));
      paperMapConfigs.pageCornerWH = Math.round(paperMapConfigs.getPageGeneralSize() / 4.0f);

      paperMapConfigs.setSectionSkewDiff(
          Math.round(paperMapConfigs.getSectionGeneralSize() / 3.0f));
      paperMapConfigs.sectionTabW = Math.round(paperMapConfigs.getSectionW() / 3.0f);
      paperMapConfigs.sectionTabH = Math.round(paperMapConfigs.sectionTabW / 3.0f);

      if (paperMapConfigs.sectionTabH < 1) {
        paperMapConfigs.sectionTabH = 1;
      }

      // section tab side edge
      paperMapConfigs.sectionTabEndH = Math.round((float) paperMapConfigs.getSectionSkewDiff() / 3.0f);
    }
    // Grid cells take the larger of the page and section sizes so either kind fits; a page height
    // of 20 and a section height of 30 give a row height of 30.
    GraphicalValues.rowH = Math.max(configs.getPageH(), configs.getSectionH());
    GraphicalValues.colW = Math.max(configs.getPageW(), configs.getSectionW());
    titleFont = new Font(docPrefs.getDocumentTitleFontName(),
                         Font.PLAIN,
                         docPrefs.getDocumentTitleFontSize());
    // The preferred size makes an enclosing scroll pane show the whole zone. The available area
    // removes a margin on each side, so a width of 792 with a margin of 36 leaves 720.
    setPreferredSize(new Dimension(dzWidth, dzHeight));
    GraphicalValues.availableWidth = dzWidth - (int) (docPrefs.getMarginWidth() * 2);
    GraphicalValues.availableHeight = dzHeight - (int)
        (docPrefs.getMarginHeight() * 2);
  }

  /**
   * Only ever enlarges the drawing zone, truncating first; with dzWidth at 792, x = 800.9 makes it
   * 800, while x = 500 leaves it unchanged.
   */
  public void setPrintMargins(double x, double y) {
    int newX = (int) x;
    int newY = (int) y;
    if (newX > dzWidth) {
      dzWidth = newX;
    }
    if (newY > dzHeight) {
      dzHeight = newY;
    }
  }

  public void paintComponent(Graphics g) {
    // Screen painting uses normal mode with the selection highlighted; printing calls render
    // directly with its own flags.
    render(g, false, true);
  }

  /**
   * The order matters: mode flags are set, the whole zone is cleared, and the shared cursor and
   * font gaps in GraphicalValues are reset and measured before any node is drawn, because the
   * format manager reads them while drawing.
   */
  public void render(Graphics graphics,
                     boolean printMode,
                     boolean showSelected) {
    BaseMapConfigs configs = formatManager.getMapConfigs();
    configs.setIsPrintMode(printMode);
    configs.setShowSelected(showSelected);
    Graphics2D g2d = (Graphics2D) graphics;
    g2d.setRenderingHint(RenderingHints.KEY_ANTIALIASING,
                         RenderingHints.VALUE_ANTIALIAS_ON);
    g2d.setPaint(configs.getStdBgColor());
    g2d.fillRect(0, 0, dzWidth, dzHeight);
    g2d.setColor(configs.getStdFgColor());
    formatManager.initRepaint();
    GraphicalValues.currX = GraphicalValues.buffX;
    GraphicalValues.currY = GraphicalValues.buffY;
    GraphicalValues.startingY = -1;
    graphics.setFont(configs.sectionFont);
    GraphicalValues.sectionFontGap = graphics.getFontMetrics().getHeight();
    graphics.setFont(configs.pageFont);
    GraphicalValues.pageFontGap = graphics.getFontMetrics().getHeight();
    // draw unreg if necessary
    if (!RegInfoManagerFactory.getCurrRegInfoManager().isRegistered()) {
      if (unregFont == null) {
        unregFont = new Font("Dialog", Font.BOLD, 90);
      }
      if (unregColor == null) {
        unregColor = new Color(230, 230, 230);
      }
      graphics.setColor(unregColor);
      graphics.setFont(unregFont);
      int currUnregY = GraphicalValues.currY + 90;
      while (currUnregY < dzHeight) {
        graphics.drawString("UNREGISTERED",
                            GraphicalValues.currX,
                            currUnregY);

        currUnregY = currUnregY + 90;
      }
    }
    graphics.setColor(configs.getStdFgColor());
    graphics.setFont(configs.getPageFont());
    // draw doc title at top
    if (NavMaker.getDocumentPrefs().getShowDocumentTitle() == DocumentPrefs.SHOW_TITLE_TOP) {
      String titleString = NavMaker.getDocumentPrefs().getDocumentTitle();
      graphics.setFont(titleFont);
      FontMetrics fm = graphics.getFontMetrics();
      int titleH = fm.getHeight();
      GraphicalValues.currY += titleH;
      int titleW = fm.stringWidth(titleString);
      int start = (dzWidth - titleW) / 2;
      graphics.drawString(titleString, start, GraphicalValues.currY);
      GraphicalValues.currY += titleH;
    }
    // draw all the nodes
    beginDrawNodes(g2d);
    // draw doc title at bottom
    if (NavMaker.getDocumentPrefs().getShowDocumentTitle() == DocumentPrefs.SHOW_TITLE_BOTTOM) {
      String titleString = NavMaker.getDocumentPrefs().getDocumentTitle();
      graphics.setFont(titleFont);
      FontMetrics fm = graphics.getFontMetrics();
      int titleW = fm.stringWidth(titleString);
      int start = (dzWidth - titleW) / 2;
      // The bottom title sits inside the bottom margin, raised by its descent so descenders stay
      // above the margin line.
      int baseline = dzHeight - GraphicalValues.buffY - fm.getDescent();
      graphics.drawString(titleString, start, baseline);
    }
  }

  /**
   * Prepares to draw all nodes, then delegates back to the formatManager to
   * actually draw them.
   * @param g where to draw the nodes
   */
  private void beginDrawNodes(Graphics2D g) {

    // The detached list is fresh on each paint; nodes added to it during the first pass are drawn
    // in a second pass with shouldBeDetached set, so they are painted after and over the main
    // tree.
    GraphicalValues.shouldBeDetached = false;
    GraphicalValues.detachedNodeList = new ArrayList<Node>();
    Node currNode = NavMaker.getModel().VIRTUAL_ROOT_NODE.getFirstChild();
    formatManager.drawNodeAndChildren(g, currNode);
    GraphicalValues.shouldBeDetached = true;
    Iterator<Node> iter = GraphicalValues.detachedNodeList.iterator();
    while (iter.hasNext()) {
      currNode = iter.next();
      formatManager.drawNodeAndChildren(g, currNode);
    }
  }

  /**
   * A reset brings a new document object, so the node listener must be registered again; the reset
   * listener itself stays on NavMaker.
   */
  public void documentReset() {
    NavMaker.getDocument().addNodeListener(this);
  }

  public GraphicalFormatManager getFormatManager() {
    return formatManager;
  }

  /**
   * The format tools shown in the container are swapped to match the new manager, and sizes are
   * recomputed from its configs before repainting; this also resets the selection field to the
   * virtual root.
   */
  public void setFormatManager(GraphicalFormatManager formatManager) {
    this.formatManager = formatManager;
    GraphicalContainer.getInstance().setGraphicalFormatTools(
        formatManager.getGraphicalFormatTools());
    calculateSizes();
    repaint();
  }
}

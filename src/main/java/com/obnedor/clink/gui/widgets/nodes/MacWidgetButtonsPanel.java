/*
 * Builds the row of small borderless action buttons shown beside a node, picking the set by node
 * type. Section nodes get new-subsection, new-page and new-rapid-structure buttons. Page nodes get
 * new-version, a versions toggle and duplicate. Every node gets edit and delete at the end. Each
 * button only passes its click on to the owning NodeWidget, which does the work. Every button has
 * a light and a dark icon: init picks the starting set, and setSelectedState switches sets as the
 * selection state or selection colour changes.
 */
package com.obnedor.clink.gui.widgets.nodes;

import com.obnedor.clink.NavMaker;
import com.obnedor.clink.document.NavModel;
import com.obnedor.clink.document.Node;
import com.obnedor.clink.gui.ImageCan;
import com.obnedor.clink.gui.widgets.BorderButton;
import com.obnedor.clink.gui.widgets.MacBorderlessButton;
import com.obnedor.clink.prefs.Prefs;
import com.obnedor.util.ColorUtil;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.ImageIcon;

public class MacWidgetButtonsPanel extends WidgetButtonsPanel {
  
  private MacBorderlessButton copyButton;
  private MacBorderlessButton editButton;
  private MacBorderlessButton deleteButton;

  private MacBorderlessButton newVersionButton;
  
  private MacBorderlessButton newSectionButton;
  private MacBorderlessButton newPageButton;
  private MacBorderlessButton newRapidStructureButton;

  private BorderButton toggleVersionsButton;

  /**
   * These icons are shared by all panels. The light icons are used when the selection colour calls
   * for white text; the Dark icons below are used in every other case.
   */
  private static ImageIcon newSectionIcon=new ImageIcon(ImageCan.newSectionWidgetImageMac);
  private static ImageIcon newPageIcon=new ImageIcon(ImageCan.newPageWidgetImageMac);
  private static ImageIcon newRscIcon=new ImageIcon(ImageCan.newRscWidgetImageMac);
  private static ImageIcon newVersionIcon=new ImageIcon(ImageCan.newVersionMacImage);
  private static ImageIcon copyPageIcon=new ImageIcon(ImageCan.copyPageMacImage);
  private static ImageIcon editIcon=new ImageIcon(ImageCan.editImageMac);
  private static ImageIcon deleteIcon=new ImageIcon(ImageCan.lilDeleteImageMac);

  private static ImageIcon newSectionIconDark=new ImageIcon(ImageCan.newSectionWidgetImageMacDark);
  private static ImageIcon newPageIconDark=new ImageIcon(ImageCan.newPageWidgetImageMacDark);
  private static ImageIcon newRscIconDark=new ImageIcon(ImageCan.newRscWidgetImageMacDark);
  private static ImageIcon newVersionIconDark=new ImageIcon(ImageCan.newVersionMacImageDark);
  private static ImageIcon copyPageIconDark=new ImageIcon(ImageCan.copyPageMacImageDark);
  private static ImageIcon editIconDark=new ImageIcon(ImageCan.editImageMacDark);
  private static ImageIcon deleteIconDark=new ImageIcon(ImageCan.lilDeleteImageMacDark);
  
  private static ImageIcon toggleVersionOpen=new ImageIcon(ImageCan.toggleVersionOpenMacImage);
  private static ImageIcon toggleVersionOpenDark=new ImageIcon(ImageCan.toggleVersionOpenMacImageDark);
  private static ImageIcon toggleVersionClosed=new ImageIcon(ImageCan.toggleVersionClosedMacImage);
  private static ImageIcon toggleVersionClosedDark=new ImageIcon(ImageCan.toggleVersionClosedMacImageDark);

  private Node node;
  private NodeWidget nodeWidget;
  /**
   * init runs after both fields are assigned because it reads node and nodeWidget. Setting opaque
   * to false lets the background painted behind the row show through.
   */
  public MacWidgetButtonsPanel(Node n,NodeWidget nw) {
    node=n;
    nodeWidget=nw;
    init();
    setOpaque(false);
  }
  
  /**
   * Light icons are used only when the row is selected and ColorUtil reports that the preferred
   * selection colour needs white text. For example, a selected row with a pale selection colour
   * still gets dark icons, and an unselected row always does. The null checks are needed because
   * most buttons exist only for one node type.
   */
  public void setSelectedState(boolean selected) {
    selected=selected &&
             ColorUtil.backgroundRequiresWhiteText(Prefs.getInstance().getSelectionColor());
    if (copyButton!=null) copyButton.setIcon(selected?copyPageIcon:copyPageIconDark);
    if (editButton!=null) editButton.setIcon(selected?editIcon:editIconDark);
    if (deleteButton!=null) deleteButton.setIcon(selected?deleteIcon:deleteIconDark);
    if (newVersionButton!=null) newVersionButton.setIcon(selected?newVersionIcon:newVersionIconDark);
    if (newSectionButton!=null) newSectionButton.setIcon(selected?newSectionIcon:newSectionIconDark);
    if (newPageButton!=null) newPageButton.setIcon(selected?newPageIcon:newPageIconDark);
    if (newRapidStructureButton!=null) newRapidStructureButton.setIcon(selected?newRscIcon:newRscIconDark);
    if (toggleVersionsButton!=null) {
      // The icon pair is chosen from the result of nodeWidget.versionsCollapsed(). True picks the
      // open icon and false the closed icon, each in its light or dark form.
      boolean isOpen=nodeWidget.versionsCollapsed();
      toggleVersionsButton.setIcon(selected?
        (isOpen?toggleVersionOpen:toggleVersionClosed):
        (isOpen?toggleVersionOpenDark:toggleVersionClosedDark));
    }
  }
  private void init() {
    // Only the virtual root node starts with light icons. Every other node starts with dark ones,
    // which matches what setSelectedState gives an unselected row.
    boolean startWhite=node==NavMaker.getModel().VIRTUAL_ROOT_NODE;
    setLayout(new BoxLayout(this,BoxLayout.X_AXIS));
    if (node==NavMaker.getModel().VIRTUAL_ROOT_NODE) {
      
    }
    // type 0: section node
    if (node.getType()==Node.TYPE_SECTION) {
      newSectionButton=new MacBorderlessButton(startWhite?newSectionIcon:newSectionIconDark);
      newPageButton=new MacBorderlessButton(startWhite?newPageIcon:newPageIconDark);
      newRapidStructureButton=new MacBorderlessButton(startWhite?newRscIcon:newRscIconDark);
      Node prevSib=node.getPreviousSibling();
      if (prevSib==null) {
        prevSib=NavModel.VIRTUAL_FIRST_SIBLING_NODE;
      }
      Node parent=node.getParent();
      if (parent==null) {
        parent=NavMaker.getModel().VIRTUAL_ROOT_NODE;
      }
  
      newSectionButton.addActionListener(new ActionListener() {
        public void actionPerformed(ActionEvent e) {
          nodeWidget.doNewSection();
        }
      });
  
      newPageButton.addActionListener(new ActionListener() {
        public void actionPerformed(ActionEvent e) {
          nodeWidget.doNewPage();
        }
      });
      newRapidStructureButton.addActionListener(new ActionListener() {
        public void actionPerformed(ActionEvent e) {
          nodeWidget.doNewRapidStructure();
        }
      });
      // A null or blank title gives a tooltip with no target, e.g. "<html>Add a
      // subsection</html>". A title of Intro gives "<html>Add a subsection to
      // <i>Intro</i></html>".
      String ending=
        (node.getTitle()==null || node.getTitle().trim().equals(""))?
         "</html>":
         " to <i>"+node.getTitle()+"</i></html>";
      newSectionButton.setToolTipText("<html>Add a subsection"+ending);
      newPageButton.setToolTipText("<html>Add a page"+ending);
      newRapidStructureButton.setToolTipText("<html>Attach a new rapid structure"+ending);
      newSectionButton.setOpaque(false);
      newPageButton.setOpaque(false);
  
      add(newSectionButton);
      add(Box.createHorizontalStrut(3));
      add(newPageButton);
      add(Box.createHorizontalStrut(3));
      add(newRapidStructureButton);
    }
    
    // type 1: page node with versions
    else if (node.getType()==Node.TYPE_PAGE) {
      newVersionButton=new MacBorderlessButton(startWhite?newVersionIcon:newVersionIconDark);;
      newVersionButton.addActionListener(new ActionListener() {
        public void actionPerformed(ActionEvent e) {
          nodeWidget.doNewVersion();
        }
      });
      String ending=
        (node.getTitle()==null || node.getTitle().trim().equals(""))?
         "</html>":
         " to <i>"+node.getTitle()+"</i></html>";
      newVersionButton.setToolTipText("<html>Add a version"+ending);
      add(newVersionButton);
      add(Box.createHorizontalStrut(3));
      
      // The toggle button belongs to the NodeWidget and is fetched from it, not created here. This
      // panel only adds a listener, a tooltip and the border setting, then places the button in
      // the row.
      toggleVersionsButton=nodeWidget.getToggleVersionsButton();
      
      toggleVersionsButton.addActionListener(new ActionListener() {
        public void actionPerformed(ActionEvent e) {
          nodeWidget.toggleVersionsCollapsed();
        }
      });
      toggleVersionsButton.setToolTipText("Hide versions");
      toggleVersionsButton.setOmitBorder(true);
      add(toggleVersionsButton);
      add(Box.createHorizontalStrut(3));
      copyButton=new MacBorderlessButton(startWhite?copyPageIcon:copyPageIconDark);
      copyButton.addActionListener(new ActionListener() {
        public void actionPerformed(ActionEvent e) {
          nodeWidget.duplicateNode();
        }
      });
      // ending is reused here without the word "to", so a page titled Intro gets "<html>Duplicate
      // <i>Intro</i></html>".
      ending=
        (node.getTitle()==null || node.getTitle().trim().equals(""))?
         "</html>":
         " <i>"+node.getTitle()+"</i></html>";
      copyButton.setToolTipText("<html>Duplicate"+ending);
      add(copyButton);
    }
    
    // Unlike the two checks above, this one does not trim. A title made only of spaces therefore
    // still produces the " of <i>...</i>" suffix.
    String ending=
      (node.getTitle()==null || node.getTitle().equals(""))?
       "</html>":
       " of <i>"+node.getTitle()+"</i></html>";
    // Edit and delete are built for every node type, so editButton and deleteButton are non-null
    // once init returns. setEditEnabled and setDeleteEnabled rely on this.
    editButton=new MacBorderlessButton(startWhite?editIcon:editIconDark);
    editButton.setToolTipText("<html>Edit attributes"+ending);
    editButton.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        nodeWidget.editNode();
      }
    });
    // Centre alignment in the horizontal BoxLayout keeps the edit and delete icons vertically
    // centred in the row.
    editButton.setAlignmentY(Component.CENTER_ALIGNMENT);
    add(Box.createHorizontalStrut(5));
    add(editButton);


    deleteButton=new MacBorderlessButton(startWhite?deleteIcon:deleteIconDark);
    deleteButton.setToolTipText("<html>Delete <i>"+node.getTitle()+"</i></html>");
    deleteButton.setOpaque(false);
    deleteButton.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        nodeWidget.delete();
      }
    });
    deleteButton.setAlignmentY(Component.CENTER_ALIGNMENT);
    add(Box.createHorizontalStrut(5));
    add(deleteButton);
  }
  
  /**
   * The height comes only from the edit button, so the other children do not set the panel's
   * height. The width is still the one the layout reports.
   */
  public Dimension getPreferredSize() {
    Dimension dim=super.getPreferredSize();
    if (editButton!=null) {
      dim.height=editButton.getPreferredSize().height;
    }
    return dim;
    
  }
  
  /**
   * This hides the button rather than disabling it.
   */
  public void setEditEnabled(boolean b) {
    editButton.setVisible(b);
  }
  public void setDeleteEnabled(boolean b) {
    deleteButton.setVisible(b);
  }
}

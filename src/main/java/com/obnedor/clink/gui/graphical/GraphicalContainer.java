/*
 * Builds the panel around the graphical map: a toolbar holding a map-style button and the current
 * format tools, and a scroll pane that centres a GraphicalPanel on a coloured table-top panel. A
 * single eagerly created instance registers itself for node-model, document-prefs, prefs and
 * document-reset events, and also for map-config changes from the format tools. Each of these
 * events recomputes the panel's sizes where needed, repaints, and puts the panel back into the
 * scroller. It also builds undoable compound edits that clear node offsets, and optionally
 * reattach detached nodes, across the whole node tree.
 */
package com.obnedor.clink.gui.graphical;

import com.obnedor.clink.NavMaker;
import com.obnedor.clink.StaticProperties;
import com.obnedor.clink.actions.graphical.edit.GraphicalRedoAction;
import com.obnedor.clink.actions.graphical.edit.GraphicalUndoAction;
import com.obnedor.clink.actions.map.BoxedMapFormatAction;
import com.obnedor.clink.actions.map.PaperMapFormatAction;
import com.obnedor.clink.document.DocumentResetListener;
import com.obnedor.clink.document.Node;
import com.obnedor.clink.document.NodeModelListener;
import com.obnedor.clink.edits.ClearNodeOffsetCompoundEdit;
import com.obnedor.clink.edits.ClearNodeOffsetEdit;
import com.obnedor.clink.edits.ReattachNodeEdit;
import com.obnedor.clink.gui.BgColoredMacPanel;
import com.obnedor.clink.gui.GuiStatics;
import com.obnedor.clink.gui.ImageCan;
import com.obnedor.clink.gui.ToolBarScroller;
import com.obnedor.clink.gui.graphical.formats.GraphicalFormatFactory;
import com.obnedor.clink.gui.graphical.formats.GraphicalFormatManager;
import com.obnedor.clink.gui.graphical.formats.GraphicalFormatTools;
import com.obnedor.clink.prefs.Prefs;
import com.obnedor.clink.prefs.PrefsListener;
import com.obnedor.clink.prefs.document.DocumentPrefs;
import com.obnedor.clink.prefs.document.DocumentPrefsChangeListener;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.Box;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JToolBar;
import javax.swing.border.EmptyBorder;
import javax.swing.undo.CompoundEdit;

public class GraphicalContainer extends BgColoredMacPanel implements NodeModelListener, DocumentPrefsChangeListener, PrefsListener, DocumentResetListener, MapConfigsListener {
  private GraphicalPanel graphicalPanel = new GraphicalPanel();
  /**
   * The table-top panel's default layout keeps the graphical panel at its preferred size, centred,
   * instead of stretched to fill the viewport.
   */
  private JPanel tableTopPanel = new JPanel(); // use a panel to center-stage the graphicalPanel 

  private JScrollPane graphicalScroller = new JScrollPane(tableTopPanel, JScrollPane.VERTICAL_SCROLLBAR_ALWAYS, JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);
  
  private JToolBar toolBar = new JToolBar();
  
  private GraphicalFormatTools graphicalFormatTools = GraphicalFormatFactory.getDefaultGraphicalFormatManagerInstance().getGraphicalFormatTools();  
  
  private Dimension minSz; 
  
  /**
   * Created when the class loads, so the constructor's listener registrations happen on first use
   * of the class.
   */
  private static GraphicalContainer instance = new GraphicalContainer(); 
  
  public static GraphicalContainer getInstance() {
  	return instance; 
  }
  
  public static GraphicalPanel getStaticGraphicalPanel() {
  	return getInstance().graphicalPanel; 
  }
  
  private GraphicalContainer() {
  	init(); 
  	NavMaker.getModel().addNodeModelListener(this); 
  	NavMaker.getDocumentPrefs().addDocumentPrefsChangeListener(this); 
  	Prefs.getInstance().addPrefsListener(this); 
  	NavMaker.addDocumentResetListener(this);
  }
  
  public void documentReset() {
  	// Registers again with the model and document prefs fetched from NavMaker after the reset. The
  	// reset listener itself was added once in the constructor and is not re-added here.
  	NavMaker.getModel().addNodeModelListener(this); 
  	NavMaker.getDocumentPrefs().addDocumentPrefsChangeListener(this); 
  	Prefs.getInstance().addPrefsListener(this); 
  }
  
  private void init() {
    setLayout(new BorderLayout());
    
    // Never changed, so the minimum size below is 0 pixels wide and 50 high.
    int tbWidth = 0; 
    
    tableTopPanel.setBorder(new EmptyBorder(3, 3, 3, 3));
    tableTopPanel.setBackground(StaticProperties.TABLE_TOP_COLOR);
    tableTopPanel.add(graphicalPanel);
    
    // Scrolls 20 pixels per arrow click or wheel step in both directions, instead of the default
    // 1.
    graphicalScroller.getVerticalScrollBar().setUnitIncrement(20);
    graphicalScroller.getHorizontalScrollBar().setUnitIncrement(20);

    toolBar.setFloatable(false);
    addFormatControl(toolBar); 
    
    toolBar.add(graphicalFormatTools);  
    toolBar.addSeparator();
    
    toolBar.add(Box.createHorizontalGlue());
    GuiStatics.treatComponentForMac(toolBar);

    // Wraps the toolbar so it can scroll when it is wider than the panel.
    add(new ToolBarScroller(toolBar, false), BorderLayout.NORTH); 
    add(graphicalScroller, BorderLayout.CENTER);
    minSz = new Dimension(tbWidth, 50); 
    
    // Lets format-tool changes reach mapConfigsChanged, which resizes and repaints the map.
    graphicalFormatTools.addMapConfigsListener(this); 
  }
  
  
  
  protected void addFormatControl(JToolBar toolBar) {
  	JButton styleButton = new JButton(new ImageIcon(ImageCan.mapStyleImage)); 
  	styleButton.addActionListener(new ActionListener() {
  		public void actionPerformed(ActionEvent e) {
  			// The menu is built afresh on each click, so the check marks always match the format
  			// manager type in use right now.
  			JPopupMenu pm = new JPopupMenu("Map Style"); 
  			
  			JCheckBoxMenuItem paperItem = new JCheckBoxMenuItem(PaperMapFormatAction.getInstance());	
  			paperItem.setSelected(GraphicalContainer.getInstance().getGraphicalPanel().getFormatManager().getType() == GraphicalFormatManager.TYPE_PAPER);
  			pm.add(paperItem);
  			
  			JCheckBoxMenuItem boxedItem = new JCheckBoxMenuItem(BoxedMapFormatAction.getInstance()); 
  			boxedItem.setSelected(GraphicalContainer.getInstance().getGraphicalPanel().getFormatManager().getType() == GraphicalFormatManager.TYPE_BOXED);
  			pm.add(boxedItem);
  			
  			// Opens the menu just below the button, with its left edge at the button's left edge.
  			pm.show(styleButton, 0, styleButton.getHeight()); 
  		}
  	});
  	toolBar.add(styleButton); 
  }
  
  @Override
  public Dimension getMinimumSize() {
  	return minSz; 
  }
  
  public void setValues() {
  	graphicalFormatTools.setValues();
  }

  public void setGraphicalFormatTools(GraphicalFormatTools gft) {
  	 // The toolbar is rebuilt in the order style button, separator, tools, glue; init instead
  	 // places the separator after the tools. setValues is called before the tools are added.
  	 this.graphicalFormatTools = gft; 
  	 toolBar.removeAll();
  	 addFormatControl(toolBar); 
  	 toolBar.addSeparator();
  	 graphicalFormatTools.setValues(); 
  	 toolBar.add(graphicalFormatTools); 
  	 toolBar.add(Box.createHorizontalGlue());
  	  	 
  	 // revalidate lays the toolbar out again with its new children, and repaint clears the removed
  	 // controls from the screen.
  	 toolBar.invalidate();
  	 toolBar.revalidate();
  	 toolBar.repaint();
  	 // Any listener the previous tools held is not removed here.
  	 graphicalFormatTools.addMapConfigsListener(this); 
  }
  
  public void nodeModelChanged() {
  	setValues(); 
  	// Sizes must be recomputed before the panel is re-added, so the scroller takes the new
  	// preferred size.
  	graphicalPanel.calculateSizes();
  	
  	graphicalPanel.repaint(); 
  	// Taking the panel out and setting the viewport view again makes the scroll pane re-read the
  	// size and update its scroll bars.
  	tableTopPanel.removeAll();
  	tableTopPanel.add(graphicalPanel);
  	graphicalScroller.setViewportView(tableTopPanel);
  }
  
  public void documentPrefsChanged(DocumentPrefs docPrefs) {
  	graphicalPanel.calculateSizes();
  	
  	graphicalPanel.repaint(); 
  	tableTopPanel.removeAll();
  	tableTopPanel.add(graphicalPanel);
  	graphicalScroller.setViewportView(tableTopPanel);  	
  }
  
  public void mapConfigsChanged() {
  	graphicalPanel.calculateSizes();
  	
  	graphicalPanel.repaint(); 
  	tableTopPanel.removeAll();
  	tableTopPanel.add(graphicalPanel);
  	graphicalScroller.setViewportView(tableTopPanel);
  	
  }
  
  public void prefsChanged() {
  	// Unlike the other handlers, this one does not recompute sizes; it only repaints and resets
  	// the viewport.
  	graphicalPanel.repaint(); 
  	tableTopPanel.removeAll();
  	tableTopPanel.add(graphicalPanel);
  	graphicalScroller.setViewportView(tableTopPanel);
  	
  }
  
  public void clearOffsets() {
    // The walk starts at the first real top-level node under the virtual root. An empty tree posts
    // nothing.
    Node n = NavMaker.getModel().VIRTUAL_ROOT_NODE.getFirstChild();
    if(n != null) {
      CompoundEdit cEdit = new ClearNodeOffsetCompoundEdit();
      ddClearOffsets(n, cEdit);
      // end() must come before redo(), because a CompoundEdit that is still in progress cannot be
      // redone. redo() then runs each collected edit in order, before the whole set is posted as
      // one undo step.
      cEdit.end(); 
      cEdit.redo(); 

      NavMaker.getModel().getUndoDispatcher().postEdit(cEdit);
      graphicalPanel.repaint();
    }  	
  }

  /**
   * Depth-first walk: a node, then its subtree through getFirstChild, then its later siblings
   * through getNextSibling. This visits every node below the starting point and each of that
   * node's following siblings.
   */
  private void ddClearOffsets(Node n, CompoundEdit cEdit) {
    // Only nodes with a non-zero horizontal or vertical offset get an edit. A node at offset (0,
    // 0) adds nothing, so the undo step holds only real changes.
    if(graphicalPanel.getFormatManager().getHorizOffset(n)!=0 ||
       graphicalPanel.getFormatManager().getVertOffset(n)!=0) {
      ClearNodeOffsetEdit edit = new ClearNodeOffsetEdit(n,  graphicalPanel.getFormatManager());
      cEdit.addEdit(edit); 
    }

    Node firstChild = n.getFirstChild();
    if(firstChild!=null) {
      ddClearOffsets(firstChild, cEdit);
    }
    Node sib = n.getNextSibling();
    if(sib!=null) {
      ddClearOffsets(sib, cEdit);
    }
  }
  
  public void clearOffsetsAndReattach() {
    Node n = NavMaker.getModel().VIRTUAL_ROOT_NODE.getFirstChild();
    if(n != null) {
      CompoundEdit cEdit = new ClearNodeOffsetCompoundEdit();
      ddClearOffsetsAndReattach(n, cEdit);
      cEdit.end();
      cEdit.redo(); 

      NavMaker.getModel().getUndoDispatcher().postEdit(cEdit);
      graphicalPanel.repaint();
    }  	
  }

  private void ddClearOffsetsAndReattach(Node n, CompoundEdit cEdit) {
    if(graphicalPanel.getFormatManager().getHorizOffset(n)!=0 ||
       graphicalPanel.getFormatManager().getVertOffset(n)!=0) {
      ClearNodeOffsetEdit edit = new ClearNodeOffsetEdit(n,  graphicalPanel.getFormatManager());
      cEdit.addEdit(edit); 
    }
   
    // The same node's offset edit is added before its reattach edit, so redo clears the offset
    // first and then reattaches.
    if(graphicalPanel.getFormatManager().isNodeDetached(n)) {
    	ReattachNodeEdit edit = new ReattachNodeEdit(n, graphicalPanel.getFormatManager() ); 
    	cEdit.addEdit(edit); 
    }
    
    Node firstChild = n.getFirstChild();
    if(firstChild!=null) {
      ddClearOffsetsAndReattach(firstChild, cEdit);
    }

    Node sib = n.getNextSibling();
    if(sib!=null) {
      ddClearOffsetsAndReattach(sib, cEdit);
    }
  }

  public void setUndo(String undoName) {
    // Passes the name through to the shared undo action so its label shows what will be undone.
    GraphicalUndoAction.getInstance().setUndo(undoName);
  }
  
  public void setRedo(String redoName) {
  	GraphicalRedoAction.getInstance().setRedo(redoName);
  }

	public GraphicalPanel getGraphicalPanel() {
		return graphicalPanel;
	}

	public GraphicalFormatTools getGraphicalFormatTools() {
		return graphicalFormatTools;
	}
}

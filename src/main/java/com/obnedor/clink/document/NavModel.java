/*
 * Holds the document's node tree under a virtual root and routes every structural change through
 * Swing undoable edits. Each mutating method builds an edit, applies it at once by calling redo(),
 * and then posts it to the shared UndoDispatcher. Keyboard-style moves of nodes and of page
 * components are grouped into open compound edits, one per direction, that stay in progress until
 * the direction or the moved target changes. Traversals walk the tree depth-first through
 * first-child and next-sibling links and recompute dotted public identifiers before node model
 * listeners are notified.
 */
package com.obnedor.clink.document;

import com.obnedor.clink.NavMaker;
import com.obnedor.clink.UndoDispatchable;
import com.obnedor.clink.UndoDispatcher;
import com.obnedor.clink.edits.AddNodeEdit;
import com.obnedor.clink.edits.DeleteNodeEdit;
import com.obnedor.clink.edits.ModifyLayoutVersionEdit;
import com.obnedor.clink.edits.ModifyNodeEdit;
import com.obnedor.clink.edits.MoveNodeEdit;
import com.obnedor.clink.edits.MoveNodeHorizCompoundEdit;
import com.obnedor.clink.edits.MoveNodeVertCompoundEdit;
import com.obnedor.clink.edits.MoveNodeVerticalEdit;
import com.obnedor.clink.edits.ReattachNodeEdit;
import com.obnedor.clink.edits.SetNodeAfterSiblingEdit;
import com.obnedor.clink.edits.SetNodeBeforeSiblingEdit;
import com.obnedor.clink.edits.SetNodeUnderParentEdit;
import com.obnedor.clink.edits.pagelayout.MoveComponentsCompoundEdit;
import com.obnedor.clink.edits.pagelayout.MoveComponentsEdit;
import com.obnedor.clink.gui.GuiStatics;
import com.obnedor.clink.gui.ImageCan;
import com.obnedor.clink.gui.graphical.GraphicalContainer;
import com.obnedor.clink.gui.widgets.dnd.NodeDragWatcher;
import com.obnedor.clink.gui.widgets.nodes.NodeImageIcon;
import com.obnedor.clink.gui.widgets.nodes.NodeImageIconMac;
import com.obnedor.clink.screenbuilder.widgets.OvComponent;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import javax.swing.ImageIcon;
import javax.swing.JOptionPane;
import javax.swing.undo.CompoundEdit;
import javax.swing.undo.UndoableEdit;
import javax.swing.undo.UndoableEditSupport;

/**
 * The document's node tree and its undo/redo support.
 * The current NavModel is obtained through NavMaker.getModel().
 */
public class NavModel implements Serializable
  {
  private static final long serialVersionUID = -6951116584529097488L;
  /**
   * Id reserved for the virtual root; getNodeForId returns the root itself when asked for this
   * value.
   */
  public static final int VIRTUAL_ROOT_NODE_ID = -1;
  /**
   * Invisible parent of all top-level nodes; it is an instance field, so each model has its own
   * root, and its first child is the first real top-level node.
   */
  public final Node VIRTUAL_ROOT_NODE = new SectionNode(VIRTUAL_ROOT_NODE_ID, " ",null,null,null)
    {
    private static final long serialVersionUID = 4547811465920256890L;

    // Picks the Mac root icon when GuiStatics.isMacFullLnf is set, otherwise the home section
    // image; a new icon object is built on every call.
    @Override
    public ImageIcon getTypeImage()
      {
      return (GuiStatics.isMacFullLnf ? new NodeImageIconMac(ImageCan.rootNodeMac,null)
                                      : new NodeImageIcon(ImageCan.homeSectionImage,null));
      }

    // The root gets an empty public identifier, so numbering starts at its children.
    @Override
    public String getPublicIdentifier()
      {
      return "";
      }
    };
  
  /**
   * Shared placeholder node with id -2; unlike the root it is static and is never linked into the
   * tree by this class.
   */
  public static final Node VIRTUAL_FIRST_SIBLING_NODE = new SectionNode(-2,"[first]",null,null)
    {
    private static final long serialVersionUID = 2942837465994756883L;
  
    @Override
    public ImageIcon getTypeImage()
      {
      return (GuiStatics.isMacFullLnf ? new NodeImageIconMac(ImageCan.emptyImage,null)
                                      : new NodeImageIcon(ImageCan.emptyImage,null));
      }
    
    @Override
    public String getPublicIdentifier()
      {
      return "";
      }
    };
    
  /**
   * Listeners told of tree changes by nodesChanged; addNodeModelListener keeps entries unique.
   */
  private List<NodeModelListener> nodeChangeListeners = new ArrayList<NodeModelListener>();
  /**
   * Values for keyIdentifier; setKeyIdentifier stores any int without checking it against these
   * two.
   */
  public static final int IDENTIFIER_ID = 0;
  public static final int IDENTIFIER_URL = 1;
  private int keyIdentifier = IDENTIFIER_ID;

  /**
   * Receives every posted edit and drives undo, redo and the refresh of their enabled state.
   */
  private final UndoDispatcher undoDispatcher = new UndoDispatcher();

  /**
   * Not public, so instances come from within the package or a subclass; callers reach the current
   * one through NavMaker.getModel().
   */
  protected NavModel()
    {
    }

  public Node getVirtualRootNode()
    {
    return VIRTUAL_ROOT_NODE;
    }

  /**
   * Order matters: component cleanup must run while the tree is still attached, because after
   * setFirstChild(null) the traversal finds nothing. Edits are then discarded because they refer
   * to the removed nodes, and identifiers are recomputed on the now empty tree.
   */
  public void clearCurrent()
    {
    cleanUpAllNodes();
    VIRTUAL_ROOT_NODE.setFirstChild(null);
    undoDispatcher.discardAllEdits();
    resetPublicIdentifiers();
    NodeDragWatcher.setMovingNode(null);
    }

  /**
   * Refreshes the undo/redo status through the model's undo dispatcher.
   */
  public void refreshUndoRedo(boolean majorRefresh)
    {
    undoDispatcher.refreshUndoRedo(majorRefresh);
    }

  /**
   * Get handle to the underlying swing UndoableEditSupport.
   */
  public UndoableEditSupport getUndoSupport()
    {
    return undoDispatcher.getUndoSupport();
    }
  
  public void undoRequested(boolean majorUndo)
    {
    undoDispatcher.undoRequested(majorUndo);
    }

  public void redoRequested(boolean majorRedo)
    {
    undoDispatcher.redoRequested(majorRedo);
    }
  public UndoDispatcher getUndoDispatcher()
    {
    return undoDispatcher;
    }
  /**
   * Replaces the list reference with null rather than emptying it.
   */
  public void removeAllListeners()
    {
    nodeChangeListeners = null;
    }
  /**
   * Recomputes identifiers and notifies listeners for a freshly loaded tree.
   */
  public void newDocumentLoaded()
    {
    nodesChanged();
    }

  public void setKeyIdentifier(int identifier)
    {
    keyIdentifier = identifier;
    }

  public int getKeyIdentifier()
    {
    return keyIdentifier;
    }

  /**
   * Mutable holder so every level of the recursive count adds to the same total.
   */
  private class Counter
    {
    public int c = 0;
    public void inc()
      {
      c++;
      }
    }
  /**
   * Counts every real node reachable from the root's first child; the virtual root itself is not
   * counted, and an empty tree gives 0.
   */
  public int countNodes()
    {
    Counter c = new Counter();
    Node topNode = NavMaker.getModel().VIRTUAL_ROOT_NODE.getFirstChild();
    drillDownForCount(topNode,c);
    return c.c;
    }

  /**
   * Pre-order walk: the node, then its whole child chain, then its next sibling, so a tree of one
   * top node with two children counts 3.
   */
  private void drillDownForCount(Node n, Counter c)
    {
    if (n == null)
      return;
    c.inc();
    Node firstChild = n.getFirstChild();
    drillDownForCount(firstChild,c);
    Node sib = n.getNextSibling();
    drillDownForCount(sib,c);
    }


  /**
   * Releases the layout components of every real node, using the same first-child then
   * next-sibling walk as the count.
   */
  public void cleanUpAllNodes()
    {
    Node topNode = NavMaker.getModel().VIRTUAL_ROOT_NODE.getFirstChild();
    drillDownForNodeCleanup(topNode);
    }

  private void drillDownForNodeCleanup(Node n)
    {
    if (n == null)
      return;
    n.getLayoutComponents().cleanUpAllComponents();
    Node firstChild = n.getFirstChild();
    drillDownForNodeCleanup(firstChild);
    Node sib = n.getNextSibling();
    drillDownForNodeCleanup(sib);
    }

  /**
   * Opens or closes every section node in the tree at once, then refreshes identifiers and
   * listeners; this change is not posted as an undoable edit.
   */
  public void setSectionCollapsed(boolean collapsed)
    {
    Node topNode = NavMaker.getModel().VIRTUAL_ROOT_NODE.getFirstChild();
    drillDownForNodesCollapse(topNode,collapsed);
    nodesChanged();
    }

  /**
   * The first child is read before the node is changed, and only nodes whose type equals
   * Node.TYPE_SECTION are cast to SectionNode, so other node types are skipped.
   */
  private void drillDownForNodesCollapse(Node n, boolean collapsed)
    {
    if (n == null)
      return;
    Node firstChild = n.getFirstChild();
    // type 0 marks a section node
    if (n != null && n.getType() == Node.TYPE_SECTION)
      ((SectionNode)n).setClosed(collapsed);
    drillDownForNodesCollapse(firstChild,collapsed);
    Node sib = n.getNextSibling();
    if (sib != null && sib.getType() == Node.TYPE_SECTION)
      ((SectionNode)sib).setClosed(collapsed);
    drillDownForNodesCollapse(sib,collapsed);
    }

  /**
   * Adds a new node through an undoable edit and posts the edit.
   */
  public synchronized void addNode(int id, Node pn, Node psn, String ttl, String fn, int type, NodeAttributes atts)
    {
    // The edit captures the arguments; nothing changes in the tree until redo() below runs.
    UndoableEdit edit = new AddNodeEdit(id,pn,psn,ttl,fn,type,atts);
    // Applying through redo() keeps the first application and later redos on one code path; a
    // failure is only printed and the edit is still posted.
    try { edit.redo(); }catch(Exception e)
      { e.printStackTrace(); }
    undoDispatcher.postEdit(edit);
    }
  /**
   * Same apply-then-post sequence, for a node object that already exists.
   */
  public synchronized void addNode(Node newNode, Node pn, Node psn)
    {
    UndoableEdit edit = new AddNodeEdit(newNode,pn,psn);
    try { edit.redo(); }catch(Exception e)
      { e.printStackTrace(); }
    undoDispatcher.postEdit(edit);
    }
  /**
   * Reparents a node; a detached node that leaves the top level needs user confirmation, and then
   * reattaching and reparenting become one undo step.
   */
  public synchronized void setNodeUnderParent(Node newParent, Node node)
    {
    UndoableEdit edit = null;
    // If user is dragging a node away from a detached level
    if (newParent != VIRTUAL_ROOT_NODE && GraphicalContainer.getStaticGraphicalPanel().getFormatManager().isNodeDetached(node))
      {
      int choice = JOptionPane.showConfirmDialog(NavMaker.getEditorPanel(),
        "You are attempting to drag a detached node away from the top level.\nOnly top-level nodes are allowed to be detached. is it OK to reattach the node?",
        "Confirm Reattach",JOptionPane.YES_NO_OPTION,JOptionPane.QUESTION_MESSAGE);
      // Any answer but Yes leaves the tree unchanged and posts no edit.
      if (choice != JOptionPane.YES_OPTION)
        return;
      // The compound is end()ed once both edits are added. Swing's CompoundEdit starts out marked
      // as done, so both canUndo and canRedo are forced to true; without this the redo call
      // below would be refused.
      edit = new CompoundEdit()
        {
        @Override
        public String getPresentationName()
          { return "Move"; }
        @Override
        public boolean canUndo()
          { return true; }
        @Override
        public boolean canRedo()
          { return true; }
        };
      // The reattach edit is added first, so redo reattaches before moving the node and
      // CompoundEdit undo runs the two in reverse.
      ReattachNodeEdit rne = new ReattachNodeEdit(node,
                 GraphicalContainer.getStaticGraphicalPanel().getFormatManager());
      edit.addEdit(rne);
      SetNodeUnderParentEdit sne = new SetNodeUnderParentEdit(newParent,node);
      edit.addEdit(sne);
      ((CompoundEdit)edit).end();
      }
    // Not reattaching node
    if (edit == null)
      edit = new SetNodeUnderParentEdit(newParent,node);
    // Exceptions from applying the edit are ignored here, and the edit is posted either way.
    try { edit.redo(); }catch(Exception e)
      { }
    undoDispatcher.postEdit(edit);
    }
  /**
   * Places node just before newNextSibling, applied and recorded like the other single edits.
   */
  public synchronized void setNodeBeforeSibling(Node newNextSibling, Node node)
    {
    UndoableEdit edit = new SetNodeBeforeSiblingEdit(newNextSibling,node);
    try { edit.redo(); }catch(Exception e)
      { }
    undoDispatcher.postEdit(edit);
    }
  /**
   * Places node just after newPreviousSibling.
   */
  public synchronized void setNodeAfterSibling(Node newPreviousSibling, Node node)
    {
    UndoableEdit edit = new SetNodeAfterSiblingEdit(newPreviousSibling,node);
    try { edit.redo(); }catch(Exception e)
      { }
    undoDispatcher.postEdit(edit);
    }
  /**
   * Changes the node's title through an undoable edit.
   */
  public synchronized void modifyNode(Node node, String ttl)
    {
    UndoableEdit edit = new ModifyNodeEdit(ttl,node);
    try { edit.redo(); }catch(Exception e)
      { }
    undoDispatcher.postEdit(edit);
    }
  /**
   * Renames a layout version through the same apply-then-post sequence.
   */
  public void modifyLayoutVersion(LayoutVersion lv, String name)
    {
    UndoableEdit edit = new ModifyLayoutVersionEdit(name,lv);
    try { edit.redo(); }catch(Exception e)
      { }
    undoDispatcher.postEdit(edit);
    }

  /**
   * At most one compound per direction is open; a compound is posted while still in progress, and
   * later move edits are added to it until end() is called.
   */
  private CompoundEdit compoundMoveNodeRightEdit = null;
  private CompoundEdit compoundMoveNodeLeftEdit = null;
  private CompoundEdit compoundMoveNodeUpEdit = null;
  private CompoundEdit compoundMoveNodeDownEdit = null;
  /**
   * Id of the node last moved by either moveNodeHoriz or moveNodeVert; a move of a different node
   * starts a new compound.
   */
  private int currMovingNodeId = Node.NULL_NODE_ID;

  /**
   * Like a move node compound edit but will always group together all left moves and all right moves.
   */
  public synchronized void moveNodeHoriz(Node node, int offset)
    {
    // Positive offset means a right move; an offset of 0 falls through both branches and does
    // nothing.
    if (offset > 0)
      {
      if (compoundMoveNodeLeftEdit != null)
        {
        compoundMoveNodeLeftEdit.end();
        undoDispatcher.refreshUndoRedo(true);
        compoundMoveNodeLeftEdit = null;
        }
      if (compoundMoveNodeDownEdit != null)
        {
        compoundMoveNodeDownEdit.end();
        undoDispatcher.refreshUndoRedo(true);
        compoundMoveNodeDownEdit = null;
        }
      if (compoundMoveNodeUpEdit != null)
        {
        compoundMoveNodeUpEdit.end();
        undoDispatcher.refreshUndoRedo(true);
        compoundMoveNodeUpEdit = null;
        }
      // Example: node 5 moved right twice gives one compound holding two MoveNodeEdits; a
      // following right move of node 7 ends it and posts a new one.
      if (compoundMoveNodeRightEdit == null)
        {
        compoundMoveNodeRightEdit = new MoveNodeHorizCompoundEdit();
        undoDispatcher.postEdit(compoundMoveNodeRightEdit);
        }
      else if (currMovingNodeId != node.getId())
        {
        compoundMoveNodeRightEdit.end();
        undoDispatcher.refreshUndoRedo(true);
        compoundMoveNodeRightEdit = new MoveNodeHorizCompoundEdit();
        undoDispatcher.postEdit(compoundMoveNodeRightEdit);
        }
      // The single step is applied first and then added to the open compound, so undoing the
      // compound reverts all grouped steps together.
      MoveNodeEdit mne = new MoveNodeEdit(offset, node,GraphicalContainer.getStaticGraphicalPanel().getFormatManager());
      try { mne.redo(); }catch(Exception e)
        { }
      compoundMoveNodeRightEdit.addEdit(mne);
      // Recorded after the step so the next call can tell whether the same node is still moving.
      currMovingNodeId = node.getId();
      }
    else
    if (offset < 0)
      {
      if (compoundMoveNodeRightEdit != null)
        {
        compoundMoveNodeRightEdit.end();
        undoDispatcher.refreshUndoRedo(true);
        compoundMoveNodeRightEdit = null;
        }
      if (compoundMoveNodeDownEdit != null)
        {
        compoundMoveNodeDownEdit.end();
        undoDispatcher.refreshUndoRedo(true);
        compoundMoveNodeDownEdit = null;
        }
      if (compoundMoveNodeUpEdit != null)
        {
        compoundMoveNodeUpEdit.end();
        undoDispatcher.refreshUndoRedo(true);
        compoundMoveNodeUpEdit = null;
        }
      if (compoundMoveNodeLeftEdit == null)
        {
        compoundMoveNodeLeftEdit = new MoveNodeHorizCompoundEdit();
        undoDispatcher.postEdit(compoundMoveNodeLeftEdit);
        }
      else if (currMovingNodeId != node.getId())
        {
        compoundMoveNodeLeftEdit.end();
        undoDispatcher.refreshUndoRedo(true);
        compoundMoveNodeLeftEdit = new MoveNodeHorizCompoundEdit();
        undoDispatcher.postEdit(compoundMoveNodeLeftEdit);
        }
      MoveNodeEdit mne = new MoveNodeEdit(offset, node,GraphicalContainer.getStaticGraphicalPanel().getFormatManager());
      try { mne.redo(); }catch(Exception e)
        { }
      compoundMoveNodeLeftEdit.addEdit(mne);
      currMovingNodeId = node.getId();
      }
    }
  /**
   * Like a move node compound edit but will always group together all up moves and all down moves.
   */
  public synchronized void moveNodeVert(Node node, int offset)
    {
    // A positive vertical offset goes into the "down" compound, and any open up, right or left
    // compound is closed first.
    if (offset > 0)
      {
      if (compoundMoveNodeUpEdit != null)
        {
        compoundMoveNodeUpEdit.end();
        undoDispatcher.refreshUndoRedo(true);
        compoundMoveNodeUpEdit = null;
        }
      if (compoundMoveNodeRightEdit != null)
        {
        compoundMoveNodeRightEdit.end();
        undoDispatcher.refreshUndoRedo(true);
        compoundMoveNodeRightEdit = null;
        }
      if (compoundMoveNodeLeftEdit != null)
        {
        compoundMoveNodeLeftEdit.end();
        undoDispatcher.refreshUndoRedo(true);
        compoundMoveNodeLeftEdit = null;
        }
      // Same grouping rule as horizontal moves: reuse the open compound for the same node,
      // otherwise end it and post a fresh one.
      if (compoundMoveNodeDownEdit == null)
        {
        compoundMoveNodeDownEdit = new MoveNodeVertCompoundEdit();
        undoDispatcher.postEdit(compoundMoveNodeDownEdit);
        }
      else if (currMovingNodeId != node.getId())
        {
        compoundMoveNodeDownEdit.end();
        undoDispatcher.refreshUndoRedo(true);
        compoundMoveNodeDownEdit = new MoveNodeVertCompoundEdit();
        undoDispatcher.postEdit(compoundMoveNodeDownEdit);
        }
      MoveNodeVerticalEdit mne = new MoveNodeVerticalEdit(offset, node,GraphicalContainer.getStaticGraphicalPanel().getFormatManager());
      try { mne.redo(); }catch(Exception e) { }
      compoundMoveNodeDownEdit.addEdit(mne);
      currMovingNodeId = node.getId();
      }
    else
    if (offset < 0)
      {
      if (compoundMoveNodeDownEdit != null)
        {
        compoundMoveNodeDownEdit.end();
        undoDispatcher.refreshUndoRedo(true);
        compoundMoveNodeDownEdit = null;
        }
      if (compoundMoveNodeRightEdit != null)
        {
        compoundMoveNodeRightEdit.end();
        undoDispatcher.refreshUndoRedo(true);
        compoundMoveNodeRightEdit = null;
        }
      if (compoundMoveNodeLeftEdit != null)
        {
        compoundMoveNodeLeftEdit.end();
        undoDispatcher.refreshUndoRedo(true);
        compoundMoveNodeLeftEdit = null;
        }
      if (compoundMoveNodeUpEdit == null)
        {
        compoundMoveNodeUpEdit = new MoveNodeVertCompoundEdit();
        undoDispatcher.postEdit(compoundMoveNodeUpEdit);
        }
      else if (currMovingNodeId != node.getId())
        {
        compoundMoveNodeUpEdit.end();
        undoDispatcher.refreshUndoRedo(true);
        compoundMoveNodeUpEdit = new MoveNodeVertCompoundEdit();
        undoDispatcher.postEdit(compoundMoveNodeUpEdit);
        }
      MoveNodeVerticalEdit mne = new MoveNodeVerticalEdit(offset, node,GraphicalContainer.getStaticGraphicalPanel().getFormatManager());
      try { mne.redo(); }catch(Exception e)
        { }
      compoundMoveNodeUpEdit.addEdit(mne);
      currMovingNodeId = node.getId();
      }
    }
  /**
   * Closes every compound still in progress, for instance before an unrelated edit, so the next
   * move starts a new undo step.
   */
  public void endOpenCompoundNodeMoves()
    {
    if (compoundMoveNodeLeftEdit != null && compoundMoveNodeLeftEdit.isInProgress())
      {
      compoundMoveNodeLeftEdit.end();
      undoDispatcher.refreshUndoRedo(true);
      compoundMoveNodeLeftEdit = null;
      }
    if (compoundMoveNodeRightEdit != null && compoundMoveNodeRightEdit.isInProgress())
      {
      compoundMoveNodeRightEdit.end();
      undoDispatcher.refreshUndoRedo(true);
      compoundMoveNodeRightEdit = null;
      }
    if (compoundMoveNodeUpEdit != null && compoundMoveNodeUpEdit.isInProgress())
      {
      compoundMoveNodeUpEdit.end();
      undoDispatcher.refreshUndoRedo(true);
      compoundMoveNodeUpEdit = null;
      }
    if (compoundMoveNodeDownEdit != null && compoundMoveNodeDownEdit.isInProgress())
      {
      compoundMoveNodeDownEdit.end();
      undoDispatcher.refreshUndoRedo(true);
      compoundMoveNodeDownEdit = null;
      }
    }


  /**
   * Component moves keep their own four compounds, separate from node moves.
   */
  private CompoundEdit compoundMoveComponentsRightEdit = null;
  private CompoundEdit compoundMoveComponentsLeftEdit = null;
  private CompoundEdit compoundMoveComponentsUpEdit = null;
  private CompoundEdit compoundMoveComponentsDownEdit = null;
  /**
   * Key of the component array last moved, as built by getArrayId; the initial "-" cannot equal
   * any key, since every key is empty or ends with ".".
   */
  private String currMovingComponentsHash = "-";

  /**
   * Moves the components by the given offsets, grouping successive moves in one direction
   * into a single compound edit.
   */
  public synchronized void moveComponents(OvComponent[] cc, int horizOffset, int vertOffset, boolean shiftDown,
                                          boolean maintainAspectRatio, UndoDispatchable undoer)
    {
    // With no undoer given, edits go to this model's dispatcher; other dispatchers can keep
    // separate histories.
    if (undoer == null)
      undoer = undoDispatcher;
    // The horizontal and vertical parts are handled independently, so one call with both offsets
    // non-zero adds an edit to two compounds.
    if (horizOffset > 0)
      {
      if (compoundMoveComponentsLeftEdit != null)
        {
        compoundMoveComponentsLeftEdit.end();
        undoer.refreshUndoRedo(false);
        compoundMoveComponentsLeftEdit = null;
        }
      if (compoundMoveComponentsRightEdit == null)
        {
        compoundMoveComponentsRightEdit = new MoveComponentsCompoundEdit();
        undoer.postEdit(compoundMoveComponentsRightEdit);
        }
      else if (currMovingComponentsHash.equals(getArrayId(cc)) == false)
        {
        compoundMoveComponentsRightEdit.end();
        undoer.refreshUndoRedo(false);
        compoundMoveComponentsRightEdit = new MoveComponentsCompoundEdit();
        undoer.postEdit(compoundMoveComponentsRightEdit);
        }
      // The horizontal step is built with a vertical offset of 0, so each compound holds moves
      // along one axis only.
      MoveComponentsEdit mce = new MoveComponentsEdit(horizOffset,0,shiftDown,maintainAspectRatio,cc);
      try { mce.redo(); }catch(Exception e)
        { }
      compoundMoveComponentsRightEdit.addEdit(mce);
      // Stored after every step; selecting a different set of components, or the same ones in
      // another order, yields a different key and a new compound.
      currMovingComponentsHash = getArrayId(cc);
      }
    else
    if (horizOffset < 0)
      {
      if (compoundMoveComponentsRightEdit != null)
        {
        compoundMoveComponentsRightEdit.end();
        undoer.refreshUndoRedo(false);
        compoundMoveComponentsRightEdit = null;
        }
      if (compoundMoveComponentsLeftEdit == null)
        {
        compoundMoveComponentsLeftEdit = new MoveComponentsCompoundEdit();
        undoer.postEdit(compoundMoveComponentsLeftEdit);
        }
      else if (currMovingComponentsHash.equals(getArrayId(cc)) == false)
        {
        compoundMoveComponentsLeftEdit.end();
        undoer.refreshUndoRedo(false);
        compoundMoveComponentsLeftEdit = new MoveComponentsCompoundEdit();
        undoer.postEdit(compoundMoveComponentsLeftEdit);
        }
      MoveComponentsEdit mne = new MoveComponentsEdit(horizOffset,0,shiftDown,maintainAspectRatio,cc);
      try { mne.redo(); }catch(Exception e)
        { }
      compoundMoveComponentsLeftEdit.addEdit(mne);
      currMovingComponentsHash = getArrayId(cc);
      }
    // Opposite horizontal compounds are closed above, but horizontal ones stay open here, so a
    // horizontal and a vertical compound can be in progress at the same time.
    if (vertOffset > 0)
      {
      if (compoundMoveComponentsUpEdit != null)
        {
        compoundMoveComponentsUpEdit.end();
        undoer.refreshUndoRedo(false);
        compoundMoveComponentsUpEdit = null;
        }
      if (compoundMoveComponentsDownEdit == null)
        {
        compoundMoveComponentsDownEdit = new MoveComponentsCompoundEdit();
        undoer.postEdit(compoundMoveComponentsDownEdit);
        }
      else if (currMovingComponentsHash.equals(getArrayId(cc)) == false)
        {
        compoundMoveComponentsDownEdit.end();
        undoer.refreshUndoRedo(false);
        compoundMoveComponentsDownEdit = new MoveComponentsCompoundEdit();
        undoer.postEdit(compoundMoveComponentsDownEdit);
        }
      MoveComponentsEdit mce = new MoveComponentsEdit(0,vertOffset,shiftDown,maintainAspectRatio,cc);
      try { mce.redo(); }catch(Exception e)
        { }
      compoundMoveComponentsDownEdit.addEdit(mce);
      currMovingComponentsHash = getArrayId(cc);
      }
    else
    if (vertOffset < 0)
      {
      if (compoundMoveComponentsDownEdit != null)
        {
        compoundMoveComponentsDownEdit.end();
        undoer.refreshUndoRedo(false);
        compoundMoveComponentsDownEdit = null;
        }
      if (compoundMoveComponentsUpEdit == null)
        {
        compoundMoveComponentsUpEdit = new MoveComponentsCompoundEdit();
        undoer.postEdit(compoundMoveComponentsUpEdit);
        }
      else if (currMovingComponentsHash.equals(getArrayId(cc)) == false)
        {
        compoundMoveComponentsUpEdit.end();
        undoer.refreshUndoRedo(false);
        compoundMoveComponentsUpEdit = new MoveComponentsCompoundEdit();
        undoer.postEdit(compoundMoveComponentsUpEdit);
        }
      MoveComponentsEdit mne = new MoveComponentsEdit(0,vertOffset,shiftDown,maintainAspectRatio,cc);
      try { mne.redo(); }catch(Exception e)
        { }
      compoundMoveComponentsUpEdit.addEdit(mne);
      currMovingComponentsHash = getArrayId(cc);
      }
    }
  /**
   * Closes any open component-move compounds without adding anything to them.
   */
  public void endOpenCompoundComponentMoves(UndoDispatchable undoer)
    {
    endOpenCompoundComponentMoves(undoer,null);
    }
  /**
   * Ends every in-progress component compound, first appending editToAdd to each; if two are open,
   * the same edit instance goes into both.
   */
  public void endOpenCompoundComponentMoves(UndoDispatchable undoer, UndoableEdit editToAdd)
    {
    if (undoer == null)
      undoer = undoDispatcher;
    // The refresh is done once at the end rather than after each compound, and only if something
    // was closed.
    boolean shouldRefreshUndoRedo = false;
    if (compoundMoveComponentsLeftEdit != null && compoundMoveComponentsLeftEdit.isInProgress())
      {
      if (editToAdd != null)
        compoundMoveComponentsLeftEdit.addEdit(editToAdd);
      compoundMoveComponentsLeftEdit.end();
      shouldRefreshUndoRedo = true;
      compoundMoveComponentsLeftEdit = null;
      }
    if (compoundMoveComponentsRightEdit != null && compoundMoveComponentsRightEdit.isInProgress())
      {
      if (editToAdd != null)
        compoundMoveComponentsRightEdit.addEdit(editToAdd);
      compoundMoveComponentsRightEdit.end();
      shouldRefreshUndoRedo = true;
      compoundMoveComponentsRightEdit = null;
      }
    if (compoundMoveComponentsUpEdit != null && compoundMoveComponentsUpEdit.isInProgress())
      {
      if (editToAdd != null)
        compoundMoveComponentsUpEdit.addEdit(editToAdd);
      compoundMoveComponentsUpEdit.end();
      shouldRefreshUndoRedo = true;
      compoundMoveComponentsUpEdit = null;
      }
    if (compoundMoveComponentsDownEdit != null && compoundMoveComponentsDownEdit.isInProgress())
      {
      if (editToAdd != null)
        compoundMoveComponentsDownEdit.addEdit(editToAdd);
      compoundMoveComponentsDownEdit.end();
      shouldRefreshUndoRedo = true;
      compoundMoveComponentsDownEdit = null;
      }
    if (shouldRefreshUndoRedo)
      undoer.refreshUndoRedo(true);
    }

  /**
   * If there is an open compound edit that represents moving some components,
   * add the passed edit to that compound edit.
   */
  public void addToOpenCompoundComponentMoves(UndoableEdit editToAdd)
    {
    // Attaches editToAdd to every open component compound without ending any, so it is undone with
    // the pending moves; with none open, or a null edit, nothing happens.
    if (compoundMoveComponentsLeftEdit != null && compoundMoveComponentsLeftEdit.isInProgress())
      {
      if (editToAdd != null)
        compoundMoveComponentsLeftEdit.addEdit(editToAdd);
      }
    if (compoundMoveComponentsRightEdit != null && compoundMoveComponentsRightEdit.isInProgress())
      {
      if (editToAdd != null)
        compoundMoveComponentsRightEdit.addEdit(editToAdd);
      }
    if (compoundMoveComponentsUpEdit != null && compoundMoveComponentsUpEdit.isInProgress())
      {
      if (editToAdd != null)
        compoundMoveComponentsUpEdit.addEdit(editToAdd);
      }
    if (compoundMoveComponentsDownEdit != null && compoundMoveComponentsDownEdit.isInProgress())
      {
      if (editToAdd != null)
        compoundMoveComponentsDownEdit.addEdit(editToAdd);
      }
    }


  /**
   * Toggles one section directly and refreshes listeners; this is not recorded for undo.
   */
  public synchronized void toggleNodeClosed(SectionNode node)
    {
    node.toggleClosed();
    nodesChanged();
    }

  /**
   * Removes the node through an undoable edit that is applied and then posted.
   */
  public void deleteNode(Node node)
    {
    UndoableEdit edit = new DeleteNodeEdit(node);
    try { edit.redo(); }catch(Exception e)
      { }
    undoDispatcher.postEdit(edit);
    }
  /**
   * Returns the direct children in sibling order, or null, not an empty list, when n is null or
   * has no children.
   */
  public List<Node> getChildrenOfParent(Node n)
    {
    if (n == null)
      return null;
    List<Node> retList = null;
    for (Node childNode = n.getFirstChild() ; childNode != null ; childNode = childNode.getNextSibling())
      {
      if (retList == null)
        retList = new ArrayList<Node>();
      retList.add(childNode);
      }
    return retList;
    }
  /**
   * Searches from the virtual root, so id -1 returns the root and a miss returns null.
   */
  public Node getNodeForId(int id)
    {
    Node n = null;
    Node topNode = VIRTUAL_ROOT_NODE;
    if (topNode != null)
      {
      // If the requested id is the virtual root.
      if (id == topNode.getId())
        return topNode;
      n = drillDownForNodeById(topNode,id);
      // A search that matched nothing below the root ends with the root itself as result, which is
      // mapped to null here.
      if (n == topNode)
        n = null;
      }
    return n;
    }
  /**
   * Returns the matching node, or on a miss some node whose id differs from the target, so callers
   * must check the id; the children are searched before the siblings.
   */
  private Node drillDownForNodeById(Node n, int id)
    {
    // useful in recursion:
    if (n.getId() == id)
      return n;
    // First dive down to kids
    Node firstChild = n.getFirstChild();
    if (firstChild != null)
      {
      Node n2 = drillDownForNodeById(firstChild,id);
      if (n2.getId() == id)
        return n2;
      }
    // Then move to sibs
    Node sib = n.getNextSibling();
    // The sibling search replaces n, so its result is returned even when it found nothing.
    if (sib != null)
      n = drillDownForNodeById(sib,id);
    return n;
    }


  /**
   * getIndex hands out the current value and then advances it; with start 1, getIndex returns 1
   * and toString afterwards shows "2".
   */
  public class IndexCounter
    {
    private int index;
    public IndexCounter(int start)
      {
      index = start;
      }
    public int getIndex()
      {
      return index++;
      }
    @Override
    public String toString()
      {
      return String.valueOf(index);
      }
    }
  /**
   * Path of indices for the node being numbered; it exists only during resetPublicIdentifiers.
   */
  private List<Integer> publicIdentifierList = null;
  public void resetPublicIdentifiers()
    {
    // Numbering starts from a one-element path holding 0 for the first top-level node.
    publicIdentifierList = new ArrayList<Integer>();
    publicIdentifierList.add(new Integer(0)); // root is zero
    Node topNode = VIRTUAL_ROOT_NODE.getFirstChild();
    if (topNode != null)
      drillDownForPublicIdentifier(topNode);
    // Dropped afterwards, so drillDownForPublicIdentifier can only run inside this method.
    publicIdentifierList = null;
    }
  private void drillDownForPublicIdentifier(Node n)
    {
    // useful in recursion
    if (n == null)
      return;
    // Create identifier
    StringBuilder sb = new StringBuilder();
    // The identifier joins the current path with dots; for example, path [1, 2] gives "1.2".
    int len = publicIdentifierList.size();
    for (int i=0 ; i<len ; i++)
      {
      if (i>0)
        sb.append(".");
      sb.append(publicIdentifierList.get(i).toString());
      }
    n.setPublicIdentifier(sb.toString());


    // Move to children:
    Node firstChild = n.getFirstChild();
    // Worked trace: top-level nodes become "0", "1", "2"; the children of "0" become "0.1", "0.2",
    // because each new level starts at 1 and each sibling raises the last index.
    if (firstChild != null)
      {
      // add list item to show the index to the next level:
      publicIdentifierList.add(new Integer(1));
      // Recurse to the child list found
      drillDownForPublicIdentifier(firstChild);
      // Remove the list last level list item:
      publicIdentifierList.remove(publicIdentifierList.size()-1); // remove last
      }
    // Move to siblings
    Node sib = n.getNextSibling();
    if (sib != null)
      {
      // The last index is raised in place before moving on, so the sibling gets the next number at
      // the same depth.
      int lastPlace = publicIdentifierList.size()-1;
      int currVal = publicIdentifierList.get(lastPlace).intValue();
      publicIdentifierList.set(lastPlace, new Integer(currVal+1));
      drillDownForPublicIdentifier(sib);
      }
    }


  /**
   * Resets the public identifiers and notifies all node model listeners.
   */
  public void nodesChanged()
    {
    // Identifiers are rebuilt before listeners run so they see the new numbering; the drag state
    // is then cleared.
    resetPublicIdentifiers();
    for (NodeModelListener ncl : nodeChangeListeners)
      ncl.nodeModelChanged();
    NodeDragWatcher.setMovingNode(null);
    }
  public void addNodeModelListener(NodeModelListener ncl)
    {
    // Adding the same listener twice is ignored, so it is notified only once per change.
    if (nodeChangeListeners.contains(ncl))
      return;
    nodeChangeListeners.add(ncl);
    }
  public void removeNodeModelListener(NodeModelListener ncl)
    {
    nodeChangeListeners.remove(ncl);
    }
  /**
   * Last id handed out; the search resumes from here instead of from 1.
   */
  private int suggestedId = 1;
  public int getSuitableId()
    {
    // Increments until no node uses the value; example: with ids 1 and 2 in use it returns 3. The
    // counter is not advanced after returning, so repeated calls give the same id until a node
    // takes it.
    while (isIdUnique(suggestedId) == false)
      suggestedId++;
    return suggestedId;
    }
  /**
   * An id is free only if it is neither the root's id nor used anywhere below the root.
   */
  public boolean isIdUnique(int id)
    {
    Node currNode = VIRTUAL_ROOT_NODE;
    boolean retVal = (currNode.getId() != id);
    retVal = retVal && (hasChildOrSiblingWithId(currNode,id) == false);
    return retVal;
    }
  /**
   * Checks node itself and its whole subtree by walking its child chain and recursing into each
   * child that has children; the siblings of node itself are not examined.
   */
  public boolean hasChildOrSiblingWithId(Node node, int id)
    {
    boolean retVal = (node.getId() == id);
    for (Node currNode = node.getFirstChild() ; currNode != null && retVal ==false ;
         currNode = currNode.getNextSibling())
      {
      retVal = currNode.getId() == id;
      if (retVal)
        break;
      // The recursion starts at currNode, whose own id was already checked above, and then covers
      // its descendants.
      Node child = currNode.getFirstChild();
      if (child != null)
        retVal = retVal || hasChildOrSiblingWithId(currNode,id);
      }
    return retVal;
    }


  /**
   * Writes the whole tree starting at the virtual root with level 1, and returns everything now in
   * sb, including any text it held before.
   */
  public String appendXml(StringBuilder sb)
    {
    Node firstTopNode = VIRTUAL_ROOT_NODE;
    if (firstTopNode != null)
      firstTopNode.appendXml(sb,1);
    
    return sb.toString();
    }

  /**
   * Builds the key that tells component moves apart: each internal id followed by a dot, so ids 4
   * and 9 give "4.9." and an empty array gives "".
   */
  public String getArrayId(OvComponent[] oo)
    {
    int len = oo.length;
    StringBuilder sb = new StringBuilder();
    for (int i=0 ; i<len ; i++)
      {
      sb.append(oo[i].getInternalId());
      sb.append(".");
      }
    return sb.toString();
    }

  }

/*
 * Lets the user remove a component from one grouping by clicking it on the active page layout
 * panel. The grouping is fixed when the tool is built; if it is null, clicks do nothing. A single
 * inner listener serves both mouse and motion events, but only a click acts. The click walks the
 * current node's components in reverse order and stops at the first one that both contains the
 * click point and belongs to the grouping. That component is removed through an undoable edit,
 * which is applied at once and then posted to the panel's undo dispatcher.
 */
package com.obnedor.clink.screenbuilder.tools;

import com.obnedor.clink.document.LayoutVersion;
import com.obnedor.clink.document.Node;
import com.obnedor.clink.edits.pagelayout.RemoveComponentFromGroupingEdit;
import com.obnedor.clink.edits.pagelayout.RemoveComponentFromGroupingInVersionEdit;
import com.obnedor.clink.gui.ImageCan;
import com.obnedor.clink.gui.pagelayout.PageLayoutPanel;
import com.obnedor.clink.screenbuilder.widgets.OvComponent;
import com.obnedor.clink.screenbuilder.widgets.OvGrouping;

import java.awt.Cursor;
import java.awt.Point;
import java.awt.Toolkit;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.util.Iterator;

import javax.swing.undo.AbstractUndoableEdit;

public class RemoveFromGroupingTool implements Tool {

  /**
   * One cursor is shared by every instance and is returned for the normal, pressed and alternate
   * states, with its hotspot at (16,16).
   */
  private static Cursor cursor = 
    Toolkit.getDefaultToolkit().createCustomCursor(
      ImageCan.removeFromBorderCursorImage,
      new Point(16,16),
      "Remove"
    );
  
  /**
   * The grouping whose members this tool removes; a null value turns every click into a no-op.
   */
  private OvGrouping pendingRemoveFromGrouping;
  
  public RemoveFromGroupingTool(OvGrouping ovg) {
    this.pendingRemoveFromGrouping = ovg;
  }
  
  public Cursor getAltCursor() {
    return cursor;
  }

  public Cursor getCursor() {
    return cursor;
  }

  public Cursor getDownCursor() {
    return cursor;
  }

  public MouseListener getMouseListener() {
    return innerMouseListener;
  }

  public MouseMotionListener getMouseMotionListener() {
    return innerMouseListener;
  }

private class InnerMouseListener implements MouseListener, MouseMotionListener {


  public void mouseClicked(MouseEvent e) {
    // without a pending remove from grouping
    // there is nothing to do
    if (pendingRemoveFromGrouping==null) {
      return;
    }
    PageLayoutPanel plp = PageLayoutPanel.getActivePageLayoutPanel();
    Node node = plp.getCurrentNode();
    // A component under the click that is not in the grouping is skipped and the search goes on,
    // so a member lying under a non-member can still be picked.
    Iterator<OvComponent> iter = node.getReverseAllComponentIterator();
    while (iter.hasNext()) {
      OvComponent component = iter.next();
      boolean selected = component.containsPoint(e.getX(), e.getY());        
      if (selected) {
        if (pendingRemoveFromGrouping.containsComponentId(component.getInternalId())) {
          // we have the group and the component, remove!:
          LayoutVersion lv = node.getCurrentLayoutVersion();
          AbstractUndoableEdit edit = null; 
          // With no layout version or the default one, the plain edit is used; any other version
          // gets the version-scoped edit, so the removal applies only to that version.
          if ((lv==null) || (lv==LayoutVersion.DEFAULT_LAYOUT_VERSION)) {
            edit = new RemoveComponentFromGroupingEdit(pendingRemoveFromGrouping, component);
          } else {
            edit = new RemoveComponentFromGroupingInVersionEdit(pendingRemoveFromGrouping, component, lv);
          }
          try {
            // The edit is applied here by calling redo and then posted so it can be undone; an
            // exception from redo is swallowed and the edit is still posted.
            edit.redo();
          } catch (Exception exc) {
          }
          plp.getUndoDispatcher().postEdit(edit);
          // Only one component is removed per click.
          break;
        }
      }
    }
    // The panel is repainted whether or not anything was removed.
    plp.repaint();
  }

  public void mouseEntered(MouseEvent e) {
  }

  public void mouseExited(MouseEvent e) {
  }

  public void mousePressed(MouseEvent e) {
  }

  public void mouseReleased(MouseEvent e) {
  }

  public void mouseDragged(MouseEvent e) {
  }

  public void mouseMoved(MouseEvent e) {
  }
  
} // end inner class

  /**
   * Created along with the tool, so both listener getters hand back this same non-null object.
   */
  private InnerMouseListener innerMouseListener = new InnerMouseListener();

  
} // end outer class

/*
 * Draws a dashed link line from the drag start to the cursor over the main frame, highlights the
 * node and layout-version widgets under the cursor, and on mouse release turns a hit into one
 * undoable edit that points every selected component's href at that node. execute installs the
 * pane as the frame's glass pane and takes focus; mouse motion moves currPt and updates the
 * highlights; release or ESC ends the drag, unregisters the listeners and restores the frame's
 * default glass pane. Holding Shift switches to label mode, so text components also get a new
 * label.
 */
package com.obnedor.clink.gui.widgets;

import com.obnedor.clink.NavMaker;
import com.obnedor.clink.document.LayoutVersion;
import com.obnedor.clink.document.Node;
import com.obnedor.clink.edits.pagelayout.properties.NodeHrefCompoundEdit;
import com.obnedor.clink.edits.pagelayout.properties.NodeHrefPropertyEdit;
import com.obnedor.clink.gui.GuiStatics;
import com.obnedor.clink.gui.pagelayout.PageLayoutPanel;
import com.obnedor.clink.gui.widgets.nodes.LayoutVersionWidget;
import com.obnedor.clink.gui.widgets.nodes.NodeWidget;
import com.obnedor.clink.screenbuilder.PageLayoutSelectionModel;
import com.obnedor.clink.screenbuilder.TextReplacements;
import com.obnedor.clink.screenbuilder.widgets.OvComponent;
import com.obnedor.clink.screenbuilder.widgets.OvTextedComponent;

import java.awt.AlphaComposite;
import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Component;
import java.awt.Composite;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.Stroke;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.awt.image.ConvolveOp;
import java.awt.image.Kernel;
import java.util.Iterator;
import java.util.List;

import javax.swing.JPanel;
import javax.swing.SwingUtilities;
import javax.swing.undo.CompoundEdit;

public class LinkDragGlassPane extends JPanel implements MouseListener, MouseMotionListener, FocusListener, KeyListener {
	
	/**
	 * Drag start and latest cursor point, both set by execute; paint and handleMouseMove
	 * dereference them, so execute has to run before the pane is shown.
	 */
	private Point originPt;
	private Point currPt;
	
	/**
	 * dragColor is static and shared by all instances. Shift switches it to the orange
	 * link-and-label color, and every release resets it to green, after the blink if a node was hit.
	 */
	private static Color dragLinkColor = new Color(0,204,0);
	private static Color dragLinkAndLabelColor = new Color(255,113,0);
	public static Color dragColor = dragLinkColor;
	private int strokeWidth = 3;
	
	/**
	 * Dashed, round-capped stroke whose dashes and gaps are each twice the width, 6 px for the
	 * width of 3.
	 */
	private Stroke dragStroke = new BasicStroke(strokeWidth, 
        BasicStroke.CAP_ROUND,
        BasicStroke.JOIN_ROUND, 
        1.0f, 
        new float[] {strokeWidth*2.0f, strokeWidth*2.0f},
        0.0f);
	
	/**
	 * Half-transparent source-over composite used only for the shadow line.
	 */
	private Composite SHADOW_COMPOSITE = AlphaComposite.getInstance(AlphaComposite.SRC_OVER, .5f);
	
	/**
	 * Widgets highlighted under the cursor; handleMouseMove keeps them in step with the hit test
	 * and handleMouseRelease reads them to pick the link target.
	 */
	private NodeWidget linkedNodeWidget;
	private LayoutVersionWidget linkedLayoutVersionWidget;
	
	/**
	 * When false, paint draws only the shadow line.
	 */
	private boolean draggingLink = true;
	/**
	 * Set while Shift is held; on release it makes text components also receive a new label.
	 */
	private boolean draggingLabel;
	
	
	/**
	 * 3x3 kernel whose weights sum to 1 (four corners of 0.0625, four edges of 0.125, centre
	 * 0.25), so convolve blurs without changing overall brightness; EDGE_NO_OP leaves the
	 * one-pixel border as it is.
	 */
	float[] data = {
	    0.0625f, 0.125f, 0.0625f,
	    0.125f,  0.25f,  0.125f,
	    0.0625f, 0.125f, 0.0625f
	};
	Kernel kernel = new Kernel(3, 3, data);
	ConvolveOp convolve = new ConvolveOp(kernel, ConvolveOp.EDGE_NO_OP, null);

	
	/**
	 * The pane is its own mouse, focus and key listener; handleMouseRelease removes all four
	 * registrations again.
	 */
	public LinkDragGlassPane(){
		init();
		this.addMouseListener(this);
		this.addMouseMotionListener(this);
		this.addFocusListener(this);
		this.addKeyListener(this);
	}
	
	private void init(){
		this.setOpaque(false);
	}
	
	public void execute(MouseEvent e, Component src){
		// The event's point is used as given for the line start, in the coordinates of the
		// component the event came from.
		originPt = e.getPoint();
		currPt = originPt;
		NavMaker.getFrame().setGlassPane(this);
		// Hiding then showing runs the overridden setVisible(true), which requests focus; the key
		// handlers for ESC and Shift only fire while this pane has focus.
		this.setVisible(false);
		this.setVisible(true);
		this.requestFocus();
	}
	
	public void paint(Graphics g){
		
		super.paint(g);
		Graphics2D g2 = (Graphics2D)g;
		g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
		// The composite is saved so the half-transparent shadow setting can be undone before the
		// coloured line is drawn fully opaque.
		Composite cmp = g2.getComposite();
		g2.setStroke(dragStroke);
		
		// translucent shadow line, offset from the drag line
		g2.setColor(Color.black);
		g2.setComposite(SHADOW_COMPOSITE);
		// The shadow sits 2 px right and down; a drag from (10,10) to (50,30) gets a shadow from
		// (12,12) to (52,32).
		g2.drawLine(originPt.x+2, originPt.y+2, currPt.x+2, currPt.y+2);
		
		g2.setComposite(cmp);
		if(draggingLink){
			g2.setColor(dragColor);
			g2.drawLine(originPt.x, originPt.y, currPt.x, currPt.y);
		}
	}
	
	public void setVisible(boolean v){
		if(v){
			this.requestFocus();
		}
		super.setVisible(v);
		
	}

	public void focusLost(FocusEvent fe) {
		
	}

	public void focusGained(FocusEvent e) {
		
	}

	public void mouseClicked(MouseEvent e) {}
	public void mousePressed(MouseEvent e) {}
	public void mouseReleased(MouseEvent e) {handleMouseRelease(e);}
	public void mouseEntered(MouseEvent e) {}
	public void mouseExited(MouseEvent e) {}

	public void mouseDragged(MouseEvent e) {handleMouseMove(e);}
	public void mouseMoved(MouseEvent e) {handleMouseMove(e);}

	/**
	 * With a node widget under the cursor, one compound edit is built, applied and posted; without
	 * one, the drag simply ends. Both paths take every selected component out of linking mode and
	 * then tear the pane down.
	 */
	private void handleMouseRelease(MouseEvent e) {	
		if(linkedNodeWidget != null){
			Node linkedNode = linkedNodeWidget.getNode();
			// With no version widget under the cursor, the link targets the default layout
			// version.
			LayoutVersion linkedVersion = LayoutVersion.DEFAULT_LAYOUT_VERSION;
			if(linkedLayoutVersionWidget != null){
				linkedVersion = linkedLayoutVersionWidget.getVersion();
				linkedLayoutVersionWidget.setLinkedTo(false);
			}
			CompoundEdit cEdit = new NodeHrefCompoundEdit();
			// One NodeHrefPropertyEdit per selected component, each holding that component's
			// current layout version and the target node and version ids.
			List<OvComponent> selComps = PageLayoutSelectionModel.getActiveInstance().getSelectedComponents();
				Iterator<OvComponent> iter = selComps.iterator();
				while(iter.hasNext()){
					OvComponent ovc = iter.next();
					Node currNode = ovc.getNode();
					LayoutVersion version = currNode.getCurrentLayoutVersion();
					NodeHrefPropertyEdit nEdit = new NodeHrefPropertyEdit(ovc, version, linkedNode.getId(), linkedVersion.getId());
					// In label mode a text component's label becomes the other-page-name template
					// with every "#" replaced by the target node id, so for node 42 each "#"
					// becomes "42"; the old text is stored in the edit too.
					if(draggingLabel && ovc instanceof OvTextedComponent){
						OvTextedComponent ovt = (OvTextedComponent)ovc;
						String oldLabel = ovt.getText();
						int newLabelId = linkedNode.getId();
						nEdit.setOldLabel(oldLabel);
						nEdit.setNewLabel(TextReplacements.CODE_OTHER_PAGE_NAME.replaceAll("#", String.valueOf(newLabelId)));
						nEdit.setDoLinkLabel(true);
					}
					cEdit.addEdit(nEdit);
					ovc.setLinkingActive(false, e.getX(),e.getY());
			}
			// end() closes the compound before redo() runs its child edits, and the whole set then
			// goes to the undo dispatcher as a single step.
			cEdit.end();
			cEdit.redo();
			PageLayoutPanel.getActivePageLayoutPanel().getUndoDispatcher().postEdit(cEdit);
			//this is duplicated in handleMouseMove
			linkedNodeWidget.showLinked(false);
			// Blinks the target's highlight on a background thread: five toggles 150 ms apart,
			// about 750 ms in all, each applied on the event thread through invokeAndWait so the
			// sleeps never block the UI.
			new Thread(){
				public void run(){
					try{
						Thread.sleep(150);
						SwingUtilities.invokeAndWait(new Runnable(){
							public void run(){
								linkedNodeWidget.showLinked(true);
							}
						});
						Thread.sleep(150);
						SwingUtilities.invokeAndWait(new Runnable(){
							public void run(){
								linkedNodeWidget.showLinked(false);
							}
						});
						Thread.sleep(150);
						SwingUtilities.invokeAndWait(new Runnable(){
							public void run(){
								linkedNodeWidget.showLinked(true);
							}
						});
						Thread.sleep(150);
						SwingUtilities.invokeAndWait(new Runnable(){
							public void run(){
								linkedNodeWidget.showLinked(false);
							}
						});
						Thread.sleep(150);
						SwingUtilities.invokeAndWait(new Runnable(){
							public void run(){
								linkedNodeWidget.showLinked(true);
							}
						});
					}catch(Exception ex){
						return;
					}finally{
						// The finally block runs even when a sleep or invokeAndWait throws, so the
						// highlight is still switched off and dragColor restored to the link color
						// on the event thread.
						SwingUtilities.invokeLater(new Runnable(){
							public void run(){
								linkedNodeWidget.showLinked(false);
								LinkDragGlassPane.dragColor = LinkDragGlassPane.dragLinkColor;
							}
						});
					}
				}
			}.start();
			
		}else{
			// Nothing was hit, so the color is reset at once instead of after a blink.
			dragColor = dragLinkColor;
			List<OvComponent> selComps = PageLayoutSelectionModel.getActiveInstance().getSelectedComponents();
			Iterator<OvComponent> iter = selComps.iterator();
			while(iter.hasNext()){
				OvComponent ovc = iter.next();
				ovc.setLinkingActive(false, e.getX(),e.getY());
			}
		}
		// Unregistering every listener ends the drag for this instance; the frame then gets its
		// default glass pane and focus back.
		this.removeMouseListener(this);
		this.removeMouseMotionListener(this);
		this.removeFocusListener(this);
		this.removeKeyListener(this);
		this.setVisible(false);
		NavMaker.getFrame().setGlassPane(NavMaker.getFrame().getDefaultGlassPane());
		NavMaker.getFrame().requestFocus();
	}
	
	
	private void handleMouseMove(MouseEvent e) {
		Point prevPt = currPt;
		currPt = e.getPoint();
		
		// Repaints only the area the line can touch: for origin (10,10), new point (50,30) and
		// previous point (40,40) the box is (10,10,40,20), grows to (10,10,40,30) when the
		// previous point is added and to (6,6,48,38) after growing by strokeWidth+1 on each side.
		Rectangle rect = new Rectangle(Math.min(currPt.x, originPt.x),
				Math.min(currPt.y, originPt.y),
				Math.abs(currPt.x-originPt.x),
				Math.abs(currPt.y-originPt.y));
		rect.add(prevPt);
		rect.grow(strokeWidth+1, strokeWidth+1);
		
		NodeWidget nw = getNodeWidgetAtCurrPt();
		LayoutVersionWidget lvw = getLayoutVersionWidgetAtCurrPt();
		
		// Highlights change only when a different widget is under the cursor: the old one is
		// switched off and the new one, if any, switched on and remembered.
		if(nw != linkedNodeWidget){
			if(linkedNodeWidget != null){
				linkedNodeWidget.showLinked(false);
			} 
			if(nw != null){
				nw.showLinked(true);
				linkedNodeWidget = nw;
			}
		}
		// Leaving every node widget clears the target, so a release there makes no edit.
		if(nw == null){
			linkedNodeWidget = null;
		}
		if(lvw != linkedLayoutVersionWidget){
			if(linkedLayoutVersionWidget != null){
				linkedLayoutVersionWidget.setLinkedTo(false);
			} 
			if(lvw != null){
				lvw.setLinkedTo(true);
				linkedLayoutVersionWidget = lvw;
			}
		}
		if(lvw == null){
			linkedLayoutVersionWidget = null;
		}else{
			// include the version widget's area in the repaint region
			rect.add(lvw.getBounds());
			// Also adds the widget's top-left and bottom-left corners, converted from screen into
			// this pane's coordinates.
			Point lvwScreenPt = lvw.getLocationOnScreen();
			SwingUtilities.convertPointFromScreen(lvwScreenPt, this);
			rect.add(lvwScreenPt);
			lvwScreenPt.y+=lvw.getHeight();
			rect.add(lvwScreenPt);
		}
		
		repaint(rect);
	}
	
	/**
	 * Hit-tests the frame's content pane at currPt shifted down by GuiStatics.linkDragYOffset,
	 * then walks up the parents to the nearest NodeWidget, returning null when no ancestor is one.
	 */
	private NodeWidget getNodeWidgetAtCurrPt(){
		Component comp = SwingUtilities.getDeepestComponentAt(NavMaker.getFrame().getContentPane(),
				currPt.x, currPt.y+GuiStatics.linkDragYOffset);
		while(comp != null && !(comp instanceof NodeWidget)){
			comp = comp.getParent();
		}
		return (NodeWidget)comp;
	}
	
	/**
	 * Same walk as getNodeWidgetAtCurrPt, stopping at the nearest LayoutVersionWidget, so both
	 * widgets can be found for one point.
	 */
	private LayoutVersionWidget getLayoutVersionWidgetAtCurrPt(){
		Component comp = SwingUtilities.getDeepestComponentAt(NavMaker.getFrame().getContentPane(),
				currPt.x, currPt.y+GuiStatics.linkDragYOffset);
		while(comp != null && !(comp instanceof LayoutVersionWidget)){
			comp = comp.getParent();
		}
		return (LayoutVersionWidget)comp;
	}

	public void keyTyped(KeyEvent e) {
		// ESC cancels the link drag
		if(e.getKeyChar() == 27){
			if(linkedNodeWidget != null){
				linkedNodeWidget.showLinked(false);
			}
			if(linkedLayoutVersionWidget != null){
				linkedLayoutVersionWidget.setLinkedTo(false);
			}
			// Clearing linkedNodeWidget sends handleMouseRelease down its no-link path, so
			// cancelling posts no edit; the synthetic event only supplies the point (0,0) handed
			// to setLinkingActive.
			linkedNodeWidget = null;
			handleMouseRelease(new MouseEvent((Component)e.getSource(),0,System.currentTimeMillis(),0,0,0,1,false));
		}
		// Every typed key is consumed while the drag runs.
		e.consume();
	}

	public void keyPressed(KeyEvent e) {
		if(e.getKeyCode() == KeyEvent.VK_SHIFT){
			setDraggingLabel(true);
			// Repainting the whole frame redraws the line in the new mode color.
			NavMaker.getFrame().repaint();
		}
		e.consume();
	}

	public void keyReleased(KeyEvent e) {
		if(e.getKeyCode() == KeyEvent.VK_SHIFT){
			setDraggingLabel(false);
			NavMaker.getFrame().repaint();
		}
		e.consume();
	}

	public boolean isDraggingLabel() {
		return draggingLabel;
	}

	/**
	 * dragColor is static, so switching mode recolors the line for every instance.
	 */
	public void setDraggingLabel(boolean draggingLabel) {
		this.draggingLabel = draggingLabel;
		dragColor = draggingLabel ? dragLinkAndLabelColor : dragLinkColor;
	}

	public boolean isDraggingLink() {
		return draggingLink;
	}

	public void setDraggingLink(boolean draggingLink) {
		this.draggingLink = draggingLink;
	}

}

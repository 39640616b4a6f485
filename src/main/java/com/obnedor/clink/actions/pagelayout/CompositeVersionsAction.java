/*
 * Provides the single action that opens the window for showing and editing the versions of
 * components in the active page layout node. The no-argument entry point picks a selected
 * component to preselect. The other entry point reuses the tracked versions frame, or builds and
 * registers one on first use. That frame keeps its original node after it is built.
 */
package com.obnedor.clink.actions.pagelayout;

import com.obnedor.clink.actions.OVAction;
import com.obnedor.clink.document.Node;
import com.obnedor.clink.gui.FrameTracker;
import com.obnedor.clink.gui.ImageCan;
import com.obnedor.clink.gui.pagelayout.PageLayoutPanel;
import com.obnedor.clink.gui.pagelayout.component.ComponentVersionsFrame;
import com.obnedor.clink.screenbuilder.composites.CompositeNode;
import com.obnedor.clink.screenbuilder.widgets.OvComponent;

import java.awt.event.ActionEvent;
import java.util.Iterator;

import javax.swing.ImageIcon;

public class CompositeVersionsAction extends OVAction {
    private static CompositeVersionsAction instance = new CompositeVersionsAction();
	
	public static CompositeVersionsAction getInstance() {
		return instance;
	}

	
  private CompositeVersionsAction() {
		  super("Show/Edit Version Details", new ImageIcon(ImageCan.viewVersionImage));
		  setShortDescription("Show and/or edit the details of this composite's current version");
		  setEnabled(false);
	  }
	  
	  public void actionPerformed(ActionEvent e) {
		  showVersions();
	  }

	  /**
	   * Walks the node's components with its reverse iterator and takes the first selected one it
	   * meets. If nothing is selected, null is passed on and the frame keeps whatever selection it
	   * already had.
	   */
	  public void showVersions() {
		  Node node = PageLayoutPanel.getActivePageLayoutPanel().getCurrentNode();
		  Iterator<OvComponent> iter = node.getReverseAllComponentIterator();
		  OvComponent selectedComponent = null;
		  while (iter.hasNext()) {
			  OvComponent thisComponent = iter.next();
			  if (thisComponent.isSelected()) {
				  selectedComponent = thisComponent;
				  break;
			  }
		  }
		  showVersions(selectedComponent);
	  }

	  public void showVersions(OvComponent defaultComponent) {
		  Node node = PageLayoutPanel.getActivePageLayoutPanel().getCurrentNode();
		  ComponentVersionsFrame cvf = FrameTracker.getInstance().getComponentVersionsFrame();
		  // The node and its composite flag are used only when the frame is first built; after
		  // that the tracked frame is reused unchanged.
		  if (cvf == null) {
		      cvf = new ComponentVersionsFrame(node, node instanceof CompositeNode);
		      FrameTracker.getInstance().setComponentVersionsFrame(cvf);
		  }
		  if (defaultComponent != null) {
			  cvf.setSelectedComponent(defaultComponent);
		  }
		  cvf.setVisible(true);
		  cvf.toFront();
		  // Focus is requested after showing, so keyboard input goes to the versions window rather
		  // than the layout panel.
		  cvf.requestFocus();
	  }
}

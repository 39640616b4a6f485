/*
 * Provides the single action that opens a resize window for the content region of a section node.
 * It listens for node selection and is enabled only while a section node is selected. Each
 * invocation builds and shows a new resize frame rather than reusing a tracked one.
 */
package com.obnedor.clink.actions.pagelayout;

import com.obnedor.clink.ActionNodeListener;
import com.obnedor.clink.actions.OVAction;
import com.obnedor.clink.document.LayoutVersion;
import com.obnedor.clink.document.Node;
import com.obnedor.clink.document.NodeListener;
import com.obnedor.clink.document.SectionNode;
import com.obnedor.clink.gui.ImageCan;
import com.obnedor.clink.gui.pagelayout.ContentRegionResizeFrame;
import com.obnedor.clink.gui.pagelayout.PageLayoutPanel;

import java.awt.event.ActionEvent;

import javax.swing.ImageIcon;

public class ContentRegionResizeAction extends OVAction implements NodeListener {
    private static ContentRegionResizeAction instance = new ContentRegionResizeAction();
	
	public static ContentRegionResizeAction getInstance() {
		return instance;
	}
	
    private ContentRegionResizeAction() {
		super("Resize Content Region...", new ImageIcon(ImageCan.contentRegionImage));
		setShortDescription("Resize the region where this section's content is located");
		setEnabled(false);
		ActionNodeListener.getInstance().addNodeListener(this);
	}
	
	public void actionPerformed(ActionEvent e) {
		showResizer();
	}
	
	/**
	 * The type check means nothing happens when the current node is not a section, even if the
	 * action is somehow triggered.
	 */
	public void showResizer() {
		Node n = PageLayoutPanel.getActivePageLayoutPanel().getCurrentNode();
		// type 0 is a section node
		if (n.getType() == Node.TYPE_SECTION) {
			SectionNode sn = (SectionNode) n;
			new ContentRegionResizeFrame(sn).setVisible(true);
		}
	}

	/**
	 * Node content changes do not affect enablement, so this listener method is left empty.
	 */
	public void nodeChanged(Node n) {
 	}
	
    public void selectedNodeChanged(Node oldSelectedNode, Node newSelectedNode) {
		// Enablement depends only on the node type and ignores the layout version.
		setEnabled(newSelectedNode.getType() == Node.TYPE_SECTION);
	}
	
	/**
	 * Version changes keep the section type, so they leave enablement alone.
	 */
	public void selectedNodeVersionChanged(Node node, LayoutVersion oldVersion, LayoutVersion newVersion) {
	}
}

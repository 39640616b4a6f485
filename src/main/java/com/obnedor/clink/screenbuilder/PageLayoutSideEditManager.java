/*
 * Reads the page layout side editor's display mode from the preferences and, in dialog mode, shows
 * the component lister frame as the editor. FrameTracker holds the single frame, so repeated show
 * requests reuse it and hide requests cancel it.
 */
package com.obnedor.clink.screenbuilder;

import com.obnedor.clink.SideEditManager;
import com.obnedor.clink.document.NavDocument;
import com.obnedor.clink.document.Node;
import com.obnedor.clink.gui.FrameTracker;
import com.obnedor.clink.gui.pagelayout.PageLayoutPanel;
import com.obnedor.clink.gui.pagelayout.component.ComponentListerFrame;
import com.obnedor.clink.prefs.Prefs;
import com.obnedor.clink.screenbuilder.composites.CompositeNode;

public abstract class PageLayoutSideEditManager extends SideEditManager {

	private PageLayoutPanel pageLayoutPanel;

	public PageLayoutSideEditManager(PageLayoutPanel plp, SideEditContainer sec) {
		super(sec);
		// Assigned before the mode is read, because setDialogVisible below uses the panel to pick
		// the current node.
		this.pageLayoutPanel = plp;
		// stored mode defaults to 2; mode 1 shows the dialog right away
		this.mode = Prefs.getInstance().getIntValue(this.getPrefsSideEditorModeKey(), MODE_SIDE);
		if (this.mode == MODE_DIALOG) {
			this.setDialogVisible(true);
		}
	}

	@Override
	protected void setDialogVisible(boolean b) {
		if (b) {
			// Show & focus or create the dialog
			Node node = (pageLayoutPanel == null) ? NavDocument.NULL_NODE : pageLayoutPanel.getCurrentNode();

			ComponentListerFrame clf = FrameTracker.getInstance().getComponentListerFrame();
			// The node and composite flag are used only when the frame is first created; a reused
			// frame is shown as is.
			if (clf == null) {
				clf = new ComponentListerFrame(node, (node instanceof CompositeNode), this);
				FrameTracker.getInstance().setComponentListerFrame(clf);
			}
			clf.setVisible(true);

			// bring to the front
			clf.toFront();

		} else {
			// Hide the dialog
			ComponentListerFrame clf = FrameTracker.getInstance().getComponentListerFrame();
			if (clf != null) {
				clf.cancel();
			}
		}
	}

}

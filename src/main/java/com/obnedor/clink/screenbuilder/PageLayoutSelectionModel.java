/*
 * Holds the component selection of one page layout panel and broadcasts each change, first to its
 * own listeners and then to the global listeners kept in PageLayoutSelectionModelBase. The model
 * registers itself as one of its own listeners, so every change also rewrites the status bar text.
 * It also registers as a document close listener, so closing a document clears the selection.
 * Instances come from PageLayoutSelectionModelBase.getNewPageLayoutSelectionModel, which adds them
 * to the active list that destroy later removes them from.
 */
package com.obnedor.clink.screenbuilder;

import com.obnedor.clink.NavMaker;
import com.obnedor.clink.document.DocumentCloseListener;
import com.obnedor.clink.document.LayoutVersion;
import com.obnedor.clink.document.Node;
import com.obnedor.clink.gui.AppStatusBar;
import com.obnedor.clink.gui.pagelayout.PageLayoutPanel;
import com.obnedor.clink.gui.widgets.nodes.NodeLayoutVersionListener;
import com.obnedor.clink.screenbuilder.widgets.OvComponent;
import com.obnedor.exception.ExceptionManager;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class PageLayoutSelectionModel implements PageLayoutSelectionListener, NodeLayoutVersionListener, DocumentCloseListener {

	/**
	 * Looks the model up through the active page layout panel rather than holding one itself.
	 */
	public static PageLayoutSelectionModel getActiveInstance() {
		return PageLayoutPanel.getActivePageLayoutPanel().getPageLayoutSelectionModel();
	}

	protected PageLayoutSelectionModel() {
		this.selectedComponents = new ArrayList<OvComponent>();
		this.pageLayoutSelectionListeners = new ArrayList<PageLayoutSelectionListener>();

		// Self-registration keeps the status bar in step; without it selection changes would not
		// update the text.
		this.addPageLayoutSelectionListener(this);
		NavMaker.addDocumentCloseListener(this);
	}

	public void destroy() {
		this.clearSelectedComponents();
		PageLayoutSelectionModelBase.removeActivePageLayoutSelectionModel(this);
	}

	private List<OvComponent> selectedComponents;

	public void clearSelectedComponents() {
		Iterator<OvComponent> iter = selectedComponents.iterator();
		while (iter.hasNext()) {
			OvComponent component = iter.next();
			component.setSelected(false);
		}
		selectedComponents.clear();
		this.initNotify();
	}

	public void addSelectedComponent(OvComponent c) {
		// Locked components cannot be selected
		if (!c.isLocked() && !selectedComponents.contains(c)) {
			selectedComponents.add(c);
			this.initNotify();
		}
	}

	public void removeSelectedComponent(OvComponent c) {
		if (selectedComponents.contains(c)) {
			selectedComponents.remove(c);
			this.initNotify();
		}
	}

	/* For controlling notifications to listeners */
	private boolean isUpdating = false;
	public boolean isUpdating() {
		return isUpdating;
	}
	/**
	 * Setting true only suppresses notifications; setting false sends one notification carrying
	 * the list as it stands after the batch.
	 */
	public void setUpdating(boolean isUpdating) {
		this.isUpdating = isUpdating;
		this.initNotify();
	}

	/*
	 * TODO We are passing this list to subscribers; it is not a copy.
	 * If the subscribers change the list, that will change what this model considers selected.
	 */
	public List<OvComponent> getSelectedComponents() {
		return selectedComponents;
	}

	public int countSelectedComponents() {
		return selectedComponents.size();
	}

	private void initNotify() {
		if (!this.isUpdating()) {
			notifyListeners();
		}
	}

	private void notifyListeners() {
		Iterator<PageLayoutSelectionListener> iter = pageLayoutSelectionListeners.iterator();
		while (iter.hasNext()) {
			PageLayoutSelectionListener l = iter.next();
			try {
				l.selectionChanged(selectedComponents);
			} catch (Throwable t) {
				ExceptionManager.writeToLogFile("Error notifying PageLayoutSelectionListener: " + l, t);
				t.printStackTrace();
			}
		}

		// Passing this model's listener list lets the global pass skip anyone already told, so a
		// listener registered in both places is called once.
		PageLayoutSelectionModelBase.notifyGlobalListeners(selectedComponents, pageLayoutSelectionListeners);
	}

	private List<PageLayoutSelectionListener> pageLayoutSelectionListeners;
	public void addPageLayoutSelectionListener(PageLayoutSelectionListener l) {
		pageLayoutSelectionListeners.add(l);
	}
	public void removePageLayoutSelectionListener(PageLayoutSelectionListener l) {
		pageLayoutSelectionListeners.remove(l);
	}

	/**
	 * Writes a one-line summary to the status bar: one 80x20 component at 10,5 gives '1 component
	 * selected: <description>, 80x20; x=10, y=5', and three components with one autosized give '3
	 * components selected (1 autosized)'. Null or empty selections set a single space.
	 */
	public void selectionChanged(List<OvComponent> selectionList) {
		AppStatusBar status = AppStatusBar.getInstance();

		if (selectionList == null) {
			status.setDiscretionaryText(" ");
		} else {
			int num = selectionList.size();
			if (num == 0) {
				status.setDiscretionaryText(" ");
			} else if (num == 1) {
				OvComponent ovc = selectionList.get(0);
				StringBuilder sb = new StringBuilder("1 component selected: ");
				sb.append(ovc.getDescription()).append(", ").append(ovc.getWidth()).append("x").append(ovc.getHeight());
				sb.append("; x=").append(ovc.getX()).append(", y=").append(ovc.getY());
				status.setDiscretionaryText(sb.toString());
			} else {
				StringBuilder sb = new StringBuilder();
				sb.append(num);
				sb.append(" component");
				if (num > 1) {
					sb.append("s");
				}
				sb.append(" selected");

				// count how many autosized
				int numAutosize = 0;
				Iterator<OvComponent> iter = selectionList.iterator();
				while (iter.hasNext()) {
					OvComponent ovc = iter.next();
					if (ovc.isAutosize()) {
						numAutosize++;
					}
				}

				if (numAutosize > 0) {
					sb.append(" (").append(numAutosize).append(" autosized)");
				}
				status.setDiscretionaryText(sb.toString());
			}
		}
	}

	/**
	 * Rebuilds the status text from the current selection without notifying any listener.
	 */
	public void resetSelectionStatusText() {
		selectionChanged(selectedComponents);
	}

	public void selectedNodeVersionChanged(final Node node, final LayoutVersion oldVersion, final LayoutVersion newVersion) {
		// ignore
	}

	/*
	 * Refreshes the selection status text shortly after a new layout version is selected.
	 */
	public void newLayoutVersionSelected(final Node n, final LayoutVersion lv) {
		// The 10 ms wait runs on a new thread, so the caller returns at once and the text is
		// recomputed from whatever selection exists when the thread wakes.
		new Thread() {
			public void run() {
				try {
					sleep(10);
				} catch (Exception e) {
					// ignore
				}

				PageLayoutSelectionModel.this.selectionChanged(PageLayoutSelectionModel.this.selectedComponents);
			}
		}.start();
	}

	/*
	 * This method returns true if the current selection equals the passed in selection
	 */
	public boolean equalsCurrentSelection(List<OvComponent> newSelectedComponents) {
		// Null on either side gives false. With equal sizes each passed element must be found in
		// the current list, so [B, A] matches [A, B]; membership is checked from the passed side
		// only, so [A, A] also matches [A, B].
		boolean match = false;
		List<OvComponent> currSelectedComponents = this.getSelectedComponents();
		if ((newSelectedComponents != null) && (currSelectedComponents != null)) {

			//  Rapid comparison that can't possibly match
			if (newSelectedComponents.size() != currSelectedComponents.size()) {
				match = false;
			} else {
				match = true;

				Iterator<OvComponent> newIter = newSelectedComponents.iterator();
				while (newIter.hasNext() && (match == true)) {
					OvComponent comp = newIter.next();
					if (!currSelectedComponents.contains(comp)) {
						match = false; // bail on first non-match
					}
				}
			}
		}

		return match;
	}

	@Override
	public void documentClosed() {
		this.clearSelectedComponents();
	}

	@Override
	public void documentClosing() {
		// does nothing
	}

}

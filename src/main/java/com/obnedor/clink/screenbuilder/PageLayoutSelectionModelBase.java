/*
 * Static registry shared by all page layout selection models: it creates models, tracks which are
 * active, and holds global listeners that hear about a selection change in any model.
 * PageLayoutSelectionModel calls notifyGlobalListeners after notifying its own listeners.
 * clearAllSelectedComponents walks the active list to empty every model.
 */
package com.obnedor.clink.screenbuilder;

import com.obnedor.clink.screenbuilder.widgets.OvComponent;
import com.obnedor.exception.ExceptionManager;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class PageLayoutSelectionModelBase {

	/*
	 * Creates a new selection model and registers it as active.
	 */
	public static PageLayoutSelectionModel getNewPageLayoutSelectionModel() {
		PageLayoutSelectionModel plsm = new PageLayoutSelectionModel();
		// Registration happens here, so a model built any other way is missed by
		// clearAllSelectedComponents unless added with addActivePageLayoutSelectionModel.
		activePageLayoutSelectionModels.add(plsm);
		return plsm;
	}

	private static List<PageLayoutSelectionListener> globalPageLayoutSelectionListeners = new ArrayList<PageLayoutSelectionListener>();
	private static List<PageLayoutSelectionModel> activePageLayoutSelectionModels = new ArrayList<PageLayoutSelectionModel>();

	protected static void notifyGlobalListeners(List<OvComponent> selectedComponents, List<PageLayoutSelectionListener> previouslyNotifiedListeners) {
		// A null list is treated as empty, so every global listener is called.
		if (previouslyNotifiedListeners == null) {
			previouslyNotifiedListeners = new ArrayList<PageLayoutSelectionListener>();
		}

		Iterator<PageLayoutSelectionListener> iter = globalPageLayoutSelectionListeners.iterator();
		while (iter.hasNext()) {
			PageLayoutSelectionListener l = iter.next();
			// Listeners already called by the model are skipped; a throwing listener is logged and
			// the loop continues.
			if (!previouslyNotifiedListeners.contains(l)) {
				try {
					l.selectionChanged(selectedComponents);
				} catch (Throwable t) {
					ExceptionManager.writeToLogFile("Error notifying PageLayoutSelectionListener: " + l, t);
				}
			}
		}
	}

	public static void addPageLayoutSelectionListener(PageLayoutSelectionListener l) {
		globalPageLayoutSelectionListeners.add(l);
	}
	public static void removePageLayoutSelectionListener(PageLayoutSelectionListener l) {
		globalPageLayoutSelectionListeners.remove(l);
	}

	protected static void addActivePageLayoutSelectionModel(PageLayoutSelectionModel model) {
		activePageLayoutSelectionModels.add(model);
	}

	protected static void removeActivePageLayoutSelectionModel(PageLayoutSelectionModel model) {
		activePageLayoutSelectionModels.remove(model);
	}

	/*
	 * Clears the selection of every active model.
	 */
	public static void clearAllSelectedComponents() {
		// Each clear deselects that model's components and notifies its own listeners and the
		// global ones.
		Iterator<PageLayoutSelectionModel> iter = activePageLayoutSelectionModels.iterator();
		while (iter.hasNext()) {
			PageLayoutSelectionModel component = iter.next();
			component.clearSelectedComponents();
		}
	}

}

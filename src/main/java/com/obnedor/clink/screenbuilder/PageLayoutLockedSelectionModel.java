/*
 * Keeps one application-wide list of selected components and tells registered listeners when it
 * changes. Unlike the per-panel selection model it has no lock check, does not register itself and
 * sends nothing to global listeners. Add and remove notify only when the list actually changes,
 * while clear always notifies. Wrapping a batch in setUpdating(true) and setUpdating(false) holds
 * the notifications back and sends one at the end.
 */
package com.obnedor.clink.screenbuilder;

import com.obnedor.clink.screenbuilder.widgets.OvComponent;
import com.obnedor.exception.ExceptionManager;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class PageLayoutLockedSelectionModel {

	/* This is a singleton */
	private static PageLayoutLockedSelectionModel instance = new PageLayoutLockedSelectionModel();
	public static PageLayoutLockedSelectionModel getInstance() {
		return instance;
	}

	private PageLayoutLockedSelectionModel() {
		this.selectedComponents = new ArrayList<OvComponent>();
		this.pageLayoutSelectionListeners = new ArrayList<PageLayoutSelectionListener>();
	}

	private List<OvComponent> selectedComponents;

	/**
	 * Turns off each component's own selected flag before emptying the list, and notifies even
	 * when the list was already empty.
	 */
	public void clearSelectedComponents() {
		Iterator<OvComponent> iter = selectedComponents.iterator();
		while (iter.hasNext()) {
			OvComponent component = iter.next();
			component.setSelected(false);
		}
		selectedComponents.clear();
		this.initNotify();
	}

	/**
	 * A component already in the list is ignored without a notification; adding does not set the
	 * component's selected flag.
	 */
	public void addSelectedComponent(OvComponent c) {
		if (!selectedComponents.contains(c)) {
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

	private void initNotify() {
		if (!this.isUpdating()) {
			notifyListeners();
		}
	}

	/**
	 * A listener that throws is logged and skipped so the rest still hear about the change.
	 */
	private void notifyListeners() {
		Iterator<PageLayoutSelectionListener> iter = pageLayoutSelectionListeners.iterator();
		while (iter.hasNext()) {
			PageLayoutSelectionListener l = iter.next();
			try {
				l.selectionChanged(selectedComponents);
			} catch (Throwable t) {
				ExceptionManager.writeToLogFile("Error notifying PageLayoutSelectionListener: " + l, t);
			}
		}
	}

	private List<PageLayoutSelectionListener> pageLayoutSelectionListeners;
	public void addPageLayoutSelectionListener(PageLayoutSelectionListener l) {
		pageLayoutSelectionListeners.add(l);
	}
	public void removePageLayoutSelectionListener(PageLayoutSelectionListener l) {
		pageLayoutSelectionListeners.remove(l);
	}

}

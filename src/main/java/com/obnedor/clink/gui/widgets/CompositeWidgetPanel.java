package com.obnedor.clink.gui.widgets;

import com.obnedor.clink.gui.MainEditorLayout;
import com.obnedor.clink.screenbuilder.composites.Composite;
import com.obnedor.clink.screenbuilder.composites.CompositeManager;
import com.obnedor.clink.screenbuilder.composites.CompositeNode;
import com.obnedor.clink.screenbuilder.composites.CompositeSelectionListener;
import com.obnedor.clink.screenbuilder.composites.CompositeWidget;

import java.awt.Component;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.swing.JPanel;

/**
 * Shows one CompositeWidget per composite known to the CompositeManager, in the manager's order,
 * and keeps track of which composite is selected.
 */
public class CompositeWidgetPanel extends JPanel {

	private List<CompositeSelectionListener> compositeSelectionListeners =
		new ArrayList<CompositeSelectionListener>();

	private Composite selectedComposite;

	public CompositeWidgetPanel() {
		setLayout(new MainEditorLayout(true));
		reshowComposites();
	}

	/**
	 * Rebuilds every widget from the manager's composites. The old widgets let go of their
	 * composites first, and the selected composite is shown as selected again.
	 */
	public void reshowComposites() {
		clearWidgetReferences();
		removeAll();
		Iterator<Composite> iter = CompositeManager.getInstance().compositeIterator();
		while (iter.hasNext()) {
			Composite c = iter.next();
			add(new CompositeWidget(new CompositeNode(c), this));
		}
		if (selectedComposite != null) {
			showSelectedComposite(selectedComposite);
		}
		revalidate();
		repaint();
	}

	public void removeCompositeWidgetFor(Composite c) {
		CompositeWidget cw = getCompositeWidgetForComposite(c);
		if (cw != null) {
			cw.clearReferences();
			remove(cw);
		}
		if (c.equals(selectedComposite)) {
			selectedComposite = null;
		}
		revalidate();
		repaint();
	}

	/**
	 * Linear search by equals on the composite; null when no widget shows it.
	 */
	public CompositeWidget getCompositeWidgetForComposite(Composite c) {
		Component[] cc = getComponents();
		int len = cc.length;
		for (int i = 0; i < len; i++) {
			if (cc[i] instanceof CompositeWidget) {
				CompositeWidget cw = (CompositeWidget) cc[i];
				if (cw.getComposite().equals(c)) {
					return cw;
				}
			}
		}
		return null;
	}

	public void setSelectedCompositeWidget(CompositeWidget cw) {
		setSelectedComposite(cw.getComposite());
	}

	/**
	 * Marks the composite's widget as selected, then tells the selection listeners.
	 */
	public void setSelectedComposite(Composite c) {
		selectedComposite = c;
		showSelectedComposite(c);
		Iterator<CompositeSelectionListener> iter =
			new ArrayList<CompositeSelectionListener>(compositeSelectionListeners).iterator();
		while (iter.hasNext()) {
			iter.next().compositeSelected(c);
		}
	}

	public void addCompositeSelectionListener(CompositeSelectionListener l) {
		compositeSelectionListeners.add(l);
	}

	/**
	 * Detaches the widgets from their composites and drops the selection listeners, so nothing
	 * keeps this panel's owner alive once it closes.
	 */
	public void clearReferences() {
		clearWidgetReferences();
		compositeSelectionListeners.clear();
	}

	private void showSelectedComposite(Composite c) {
		Component[] cc = getComponents();
		int len = cc.length;
		for (int i = 0; i < len; i++) {
			if (cc[i] instanceof CompositeWidget) {
				((CompositeWidget) cc[i]).compositeSelected(c);
			}
		}
	}

	private void clearWidgetReferences() {
		Component[] cc = getComponents();
		int len = cc.length;
		for (int i = 0; i < len; i++) {
			if (cc[i] instanceof CompositeWidget) {
				((CompositeWidget) cc[i]).clearReferences();
			}
		}
	}
}

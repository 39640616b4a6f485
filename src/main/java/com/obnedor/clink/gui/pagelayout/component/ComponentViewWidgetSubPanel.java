/*
 * Builds a vertical list of view widgets, one for each component of a node, with a thin black
 * separator between neighbours. The widget class is chosen from the tracker's context, and the
 * tracker is handed to every widget. Callers rebuild the list with resetComponentViewWidgets,
 * refresh selection marks with adjustSelectedIndicators, and find widgets by component, by a
 * sample size or through an iterator that skips separators. The background colour is pushed down
 * to every child so the list reads as one surface.
 */
package com.obnedor.clink.gui.pagelayout.component;

import com.obnedor.clink.document.Node;
import com.obnedor.clink.gui.MainEditorLayout;
import com.obnedor.clink.gui.SlimHSeparator;
import com.obnedor.clink.screenbuilder.widgets.OvComponent;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.util.Iterator;

import javax.swing.JPanel;
import javax.swing.SwingConstants;

public class ComponentViewWidgetSubPanel extends JPanel {

	/**
	 * Node whose components are listed; fixed for the panel's lifetime.
	 */
	private Node node;
	
	private ComponentViewerSelectionTracker tracker;

	public ComponentViewWidgetSubPanel(
		Node node,
		ComponentViewerSelectionTracker tracker) {
		this.node = node;
		this.tracker = tracker;
		init();
	}
	
	private void init() {
		this.setLayout(new MainEditorLayout(0, true));
		
		loadComponentViewWidgets();

	}
	
	private void loadComponentViewWidgets() {
		Color bgColor = this.getBackground();
		// The context is read once per load, so a context change only shows after
		// resetComponentViewWidgets.
		int contextType = this.tracker.getComponentContext();
		int count = 0;
		Iterator<OvComponent> iter = node.getAllComponentIterator();
		while(iter.hasNext()) {
			OvComponent ovc = iter.next();
			AbstractComponentViewWidget cvw = null; 
			// The tracker's context picks the widget kind; any value other than the exception or
			// version constants falls back to the list widget.
			if(contextType == ComponentViewerSelectionTracker.CONTEXT_EXCEPTION) {
				cvw = new OneOffComponentViewWidget(ovc);
			}
			else if(contextType == ComponentViewerSelectionTracker.CONTEXT_VERSION) {
				cvw = new VersionComponentViewWidget(ovc);
			}
			else {
				cvw = new ListComponentViewWidget(ovc);
			}
			cvw.setTracker(this.tracker);
			// The separator goes before every widget except the first, so three components give
			// widget, separator, widget, separator, widget: five children, none of them a trailing
			// separator.
			if(count++ != 0) {
				this.add(new SlimHSeparator(SwingConstants.HORIZONTAL, Color.BLACK, 0.33f));
			}
			this.add(cvw);
		}
		
		// Widgets are added after the panel's colour was set, so reapplying it through the
		// override below recolours the new children.
		this.setBackground(bgColor);
	}
	
	public void resetComponentViewWidgets() {
		// All children are dropped before reloading, otherwise the old widgets and separators
		// would stay above the new ones.
		this.removeAll();
		loadComponentViewWidgets();
	}
	
	public void adjustSelectedIndicators() {
		for(Component c : this.getComponents()) {
			if(c instanceof AbstractComponentViewWidget) {
				AbstractComponentViewWidget acvw = (AbstractComponentViewWidget)c;
				acvw.adjustSelectedIndicator();
			}
		}
	}
	
	/**
	 * Overridden so every direct child, separators included, takes the panel's colour.
	 */
	public void setBackground(Color c) {
		super.setBackground(c);
		Component[] cc = getComponents();
		int ccLen = cc.length;
		for(int i=0; i<ccLen; i++) {
			cc[i].setBackground(c);
		}
	}
	
	/**
	 * Visits only the view widgets: the child count is captured at creation, and the cursor is
	 * moved past separators both at start and after each next().
	 */
	private class ViewWidgetIterator implements Iterator<Component> {
		int numComponents = getComponentCount();
		private int cursor = 0;
		
		public ViewWidgetIterator() {
			this.ensureNextViewWidget();
		}
		
		// advances the cursor past separators to the next view widget
		private void ensureNextViewWidget() {
			if(this.hasNext()) {
				Component c = getComponent(cursor);
				while(!(c instanceof AbstractComponentViewWidget) && this.hasNext()) {
					c = getComponent(++cursor);
				}
			}
		}

		public boolean hasNext() {
			return cursor < numComponents ? true : false; 
		}

		public Component next() {
			Component c = getComponent(cursor);
			cursor++;
			ensureNextViewWidget();
			return c;
		}

		public void remove() {
		}
		
	}
	
	public Iterator<? extends Component> componentViewWidgetIterator() {
		Iterator<? extends Component> iter = new ViewWidgetIterator();
		return iter;
	}
	
	/**
	 * Returns the first view widget's preferred size, or 1x1 when the node has no components.
	 */
	public Dimension getSampleViewWidgetPreferredSize() {
		int numComponents = getComponentCount();
		AbstractComponentViewWidget acvw = null;
		for(int i=0; acvw == null && i<numComponents; i++) {
			Component c = getComponent(i);
			if(c instanceof AbstractComponentViewWidget) {
				acvw = (AbstractComponentViewWidget)c;
			}
		}
		
		if(acvw != null) {
			return acvw.getPreferredSize();
		}
		
		return new Dimension(1,1);
	}
	
	/**
	 * @return Returns the node.
	 */
	public Node getNode() {
		return node;
	}
	
	/**
	 * @return Returns the tracker.
	 */
	public ComponentViewerSelectionTracker getTracker() {
		return tracker;
	}
	
	/**
	 * @param tracker The tracker to set.
	 */
	public void setTracker(ComponentViewerSelectionTracker tracker) {
		this.tracker = tracker;
	}

	public AbstractComponentViewWidget getWidgetForComponent(OvComponent ovc) {
		Component[] cc = getComponents();
		int len = cc.length;
		for(int i=0; i<len; i++) {
			Component c = cc[i];
			if(c instanceof AbstractComponentViewWidget) {
				AbstractComponentViewWidget widget = (AbstractComponentViewWidget)c;
				OvComponent thisOvc = widget.getComponent();
				// Matches by identity, not equals, and returns null when no widget shows this
				// component.
				if(ovc == thisOvc) {
					return widget;
				}
			}
		}
		return null;
	}
}

/*
 * Process-wide singleton holding a list of property edit listeners. The edit base class calls
 * notify after each undo or redo, and each listener then receives the component and the edit in
 * the order the listeners were added.
 */
package com.obnedor.clink.edits.pagelayout.properties;

import com.obnedor.clink.screenbuilder.widgets.OvComponent;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class ComponentPropertyEditDispatcher
{

	/**
	 * A plain list: the same listener added twice is called twice, and remove drops only its first
	 * occurrence.
	 */
	private List<ComponentPropertyEditListener> componentPropertyEditListenerList = new ArrayList<ComponentPropertyEditListener>();
	private static final ComponentPropertyEditDispatcher instance = new ComponentPropertyEditDispatcher();
	
	public static ComponentPropertyEditDispatcher getInstance()
	{
		return instance;
	}
	
	private ComponentPropertyEditDispatcher()
	{
	}
	
	// Registered listeners are notified whenever a component property edit is undone or redone
	public void addComponentPropertyEditListener(ComponentPropertyEditListener l)
	{
		this.componentPropertyEditListenerList.add(l);
	}
	
	public void removeComponentPropertyEditListener(ComponentPropertyEditListener l)
	{
		this.componentPropertyEditListenerList.remove(l);
	}
	
	public void notifyListenersOfComponentPropertyEdit(OvComponent ovc, AbstractComponentPropertyEdit edit)
	{
		// Iterates over a copy, so a listener may add or remove listeners during the callback
		// without a ConcurrentModificationException; such changes take effect on the next
		// notification.
		Iterator<ComponentPropertyEditListener> iter = new ArrayList<ComponentPropertyEditListener>(this.componentPropertyEditListenerList).iterator();
		while (iter.hasNext())
		{
			ComponentPropertyEditListener l = iter.next();
			l.componentPropertyChanged(ovc, edit);
		}
	}
}

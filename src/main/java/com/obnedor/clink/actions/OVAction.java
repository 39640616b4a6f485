/*
 * Base class for the application's Swing actions. Its setters store the mnemonic, accelerator,
 * descriptions, text and icon in the AbstractAction value table, while an HTML description is kept
 * in a field. A lazily created listener list lets subclasses announce when their work starts and
 * ends. Subclasses that use the listeners call notifyListenersStart before the work and
 * notifyListenersEnd after it; a failure in one listener is logged and the loop goes on.
 */
package com.obnedor.clink.actions;

import com.obnedor.clink.StaticProperties;
import com.obnedor.exception.ExceptionManager;

import java.util.ArrayList;
import java.util.List;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.Icon;
import javax.swing.KeyStroke;

/** Custom action superclass for OverSite.
 *
 */
abstract public class OVAction extends AbstractAction {
	private static final long serialVersionUID = -7167900655186746237L;
	/**
	 * Stays null until the first addOVActionListener call; the remove and notify methods return
	 * early while it is null.
	 */
	protected List<OVActionListener> ovActionListeners;

	/**
	 * Kept outside the Action value table, so setting it fires no property change event.
	 */
	private String htmlDescription = "";

	public OVAction() {}
	public OVAction(String name) {super(name);}
	public OVAction(String name, Icon icon) {super(name, icon);}

	public void setMnemonic(int vk) {
		putValue(MNEMONIC_KEY, new Integer(vk));
	}

	/**
	 * All three accelerator setters write ACCELERATOR_KEY, so the last call wins; each combines
	 * the key code with a modifier mask from StaticProperties.
	 */
	public void setAccelerator(int vk) {
		putValue(ACCELERATOR_KEY, 
				KeyStroke.getKeyStroke(vk, StaticProperties.menuKeyMask));
	}
	
	public void setShiftAccelerator(int vk) {
		putValue(ACCELERATOR_KEY, 
				KeyStroke.getKeyStroke(vk, StaticProperties.shiftMenuKeyMask));
	}
	
	public void setAltAccelerator(int vk) {
		putValue(ACCELERATOR_KEY, 
				KeyStroke.getKeyStroke(vk, StaticProperties.altMenuKeyMask));
	}

	public void setShortDescription(String s) {
		putValue(SHORT_DESCRIPTION, s);
	}

	public void setLongDescription(String s) {
		putValue(LONG_DESCRIPTION, s);
	}

	public void setText(String text) {
		putValue(Action.NAME, text);
	}

	public void setIcon(Icon icon) {
		putValue(Action.SMALL_ICON, icon);
	}

	public void setHtmlDescription(String html) {
		this.htmlDescription = html;
	}
	
	public String getHtmlDescription() {
		return htmlDescription;
	}
	
	
	// Listener support.
	public interface OVActionListener {
		public void ovActionPerformStart(OVAction action);
		public void ovActionPerformEnd(OVAction action);
	}

	public void addOVActionListener(OVActionListener l) {
		if (this.ovActionListeners==null) {
			// Checked again inside the lock so that two threads making the first add at the same
			// time create only one list.
			synchronized(this) {
				if (this.ovActionListeners==null) {
					ovActionListeners = new ArrayList<OVActionListener>();
				}
			}
		}
		// Duplicates are allowed, so a listener added twice is notified twice, and remove drops
		// only the first match.
		ovActionListeners.add(l);
	}

	public void removeOVActionListener(OVActionListener l) {
		if (ovActionListeners==null) {
			return;
		}
		ovActionListeners.remove(l);
	}

	/** Utility method for subclasses that support this. Should always be called
	 * by subclass in pair with notifyListenersEnd().
	 */
	protected void notifyListenersStart() {
		if (ovActionListeners==null) {
			return;
		}
		// Throwable is caught per listener, so one failing listener neither skips later listeners
		// nor breaks the action.
		for(OVActionListener oval:ovActionListeners) {
			try {
				oval.ovActionPerformStart(this);
			}catch(Throwable t) {
				ExceptionManager.writeToLogFile("Error notifying action listener "+oval,
						t);
			}
		}
	}

	/** Utility method for subclasses that support this. Should always be called
	 * by subclass in pair with notifyListenersStart().
	 */
	protected void notifyListenersEnd() {
		if (ovActionListeners==null) {
			return;
		}
		for(OVActionListener oval:ovActionListeners) {
			try {
				oval.ovActionPerformEnd(this);
			}catch(Throwable t) {
				ExceptionManager.writeToLogFile("Error notifying action listener "+oval,
						t);
			}
		}
	}
	
}

package com.obnedor.clink.prefs;

/**
 * An interface to be implemented by any object which wants to be notified when
 * preferences change.
 */
public interface PrefsListener {

	/**
	 * It carries no details, so listeners re-read whichever items they need.
	 */
	public void prefsChanged();
}

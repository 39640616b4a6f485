package com.obnedor.clink.prefs;

import java.util.prefs.Preferences;

/**
 * PrefsItem and its sublclasses provide a convenient way to store and fetch preferences data using the Java Preferences API.
 * For each setting that you want to track you should have a declaration like "
 * public PrefsItem myPreference = new PrefsItem("myPreference");
 * Of course, you should use concrete subclasses like BooleanPrefsItem, ColorPrefsItem, StringPrefsItem, etc. rather than the
 * generic PrefsItem.
 * Then, anywhere that you might want to store all of your preferences to a file (a good opportunity would be upon program shutdown, or immediately 
 * after the user changes any preferences) you can call "myPreference.save(myPrefs)" to write that
 * preference to the Preference object specified by myPrefs. You might want to do this, for example, just before calling 
 * myPrefs.flush() in your shutdown procedure.
 * When you want to load preferences, for example upon program startup, you can call myPreference.load(myPrefs) for each PrefItem.
 */
public abstract class PrefsItem {
	// constructor - just sets key
	
	protected PrefsItem(String _key)
	{
		setKey(_key); // could also set value to default
	}

	// abstract definitions of save() and load() methods
	abstract public void save(Preferences p);
	/**
	 * Every implementation here falls back to its default instead of throwing.
	 */
	abstract public void load(Preferences p);
	
	// constraint checking operation
	protected void checkConstraints(Object o) throws ConstraintFailureException
	{
		// When no constraints are set, every value passes.
		if(constraints != null && constraints.isWithinConstraints(o) == false)
		{
			// Each load() here catches this and uses its default instead.
			throw new ConstraintFailureException("Value " + o + " does not match constraints " + constraints.getDescription());
		}
	}
	
	// abstract definition of operation that can be used to set value of any subclass to defaultValue
	abstract protected void setValueToDefault();
	
	// protected members
	protected PrefsConstraints constraints; 
	/**
	 * Subclasses build storage keys from this, some adding suffixes or indices, so a changed key
	 * stops old entries being read.
	 */
	protected String key; // key used to store prefs (see save and load methods)
	
	// getters/setters
	public String getKey() {
		return key;
	}
	public void setKey(String newKey) {
		this.key = newKey;
	}
	
	/**
	 * This only affects later load() calls, not the current value.
	 */
	public void setConstraints(PrefsConstraints _constraints) 
	{
		constraints = _constraints;
	}

}

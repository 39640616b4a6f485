package com.obnedor.clink.prefs;

import java.util.prefs.Preferences;

public class StringPrefsItem extends PrefsItem 
{
	// private members
	private String value; // current value
	private String defaultValue; // value used if user pref can't be found
	
	// constructors - allow creation without specifying default value (which will be null)
	public StringPrefsItem(String _key)
	{
		super(_key); 
	}

	public StringPrefsItem(String _key, PrefsConstraints _pc)
	{
		super(_key); 
		setConstraints(_pc);
	}

	public StringPrefsItem(String _key, String _defaultValue)
	{
		super(_key);
		setDefaultValue(_defaultValue);
		setValueToDefault(); // set value to default
	}

	public StringPrefsItem(String _key, String _defaultValue, PrefsConstraints _pc)
	{
		super(_key);
		setDefaultValue(_defaultValue);
		setValueToDefault();
		setConstraints(_pc);
	}
	
	// save/load key-value pair to/from given Preferences object
	public void save(Preferences p)
	{
		// put throws on a null value, so save needs a non-null value, which constructors without a
		// default do not provide.
		p.put(getKey(), value);
	}
	
	public void load(Preferences p)
	{
		try
		{
			// The default is used only when the key is absent, so with a null default a missing
			// key loads as null.
			String valueFromPrefs = p.get(getKey(), defaultValue);
			// Constraints may receive null here when the key is missing and no default was given.
			checkConstraints(valueFromPrefs); // this will throw ConstraintFailureException if constraints exist and valueFromPrefs is not within them
			value = valueFromPrefs; // just for clarity (rather then set value = p.get())
		}
		catch(Exception e)
		{
			value = defaultValue; // if any problem, always fall back to default value
		}
	}

	// getters/setters
	public String getValue() {
		return value;
	}
	public void setValue(String newValue) {
		value = newValue;
	}
	protected void setValueToDefault()
	{
		this.value = defaultValue;
	}
	public String getDefaultValue() {
		return defaultValue;
	}
	public void setDefaultValue(String defaultValue) {
		this.defaultValue = defaultValue;
	}
	
}

package com.obnedor.clink.prefs;

import java.util.prefs.Preferences;

public class BooleanPrefsItem extends PrefsItem 
{
	// private members
	private boolean value; // current value
	private boolean defaultValue; // value used if user pref can't be found
	
	// constructors - allow creation without specifying default value (which will be set to false)
	public BooleanPrefsItem(String _key)
	{
		super(_key);
	}

	public BooleanPrefsItem(String _key, PrefsConstraints _pc)
	{
		super(_key);
		setConstraints(_pc);
	}

	/**
	 * The default must be set before setValueToDefault copies it; constructors without a default
	 * leave both at false.
	 */
	public BooleanPrefsItem(String _key, boolean _defaultValue)
	{
		super(_key);
		setDefaultValue(_defaultValue);
		setValueToDefault(); // set value to default
	}

	public BooleanPrefsItem(String _key, boolean _defaultValue, PrefsConstraints _pc)
	{
		super(_key);
		setDefaultValue(_defaultValue);
		setValueToDefault();
		setConstraints(_pc);
	}
	
	// save/load key-value pair to/from given Preferences object
	public void save(Preferences p)
	{
		p.putBoolean(getKey(), value);
	}
	
	public void load(Preferences p)
	{
		try
		{
			// getBoolean returns the default when the key is absent or its text is not "true" or
			// "false".
			boolean valueFromPrefs = p.getBoolean(getKey(), defaultValue);
			checkConstraints(new Boolean(valueFromPrefs)); // this will throw ConstraintFailureException if constraints exist and valueFromPrefs is not within them
			value = valueFromPrefs; // just for clarity (rather then set value = p.get())
		}
		catch(Exception e)
		{
			value = defaultValue; // if any problem, always fall back to default value
		}
	}

	// getters/setters
	public boolean getValue() {
		return value;
	}
	public void setValue(boolean newValue) {
		value = newValue;
	}
	protected void setValueToDefault()
	{
		this.value = defaultValue;
	}
	/**
	 * Returns the default itself, not whether the current value equals it.
	 */
	public boolean isDefaultValue() {
		return defaultValue;
	}
	public void setDefaultValue(boolean defaultValue) {
		this.defaultValue = defaultValue;
	}
	
}

package com.obnedor.clink.prefs;

import java.util.prefs.Preferences;

public class IntPrefsItem extends PrefsItem 
{
	// private members
	private int value; // current value
	private int defaultValue; // value used if user pref can't be found
	
	// constructors - allow creation without specifying default value (which will be set to 0)
	public IntPrefsItem(String _key)
	{
		super(_key);
	}

	public IntPrefsItem(String _key, PrefsConstraints _pc)
	{
		super(_key);
		setConstraints(_pc);
	}

	/**
	 * The default must be set before setValueToDefault copies it; constructors without a default
	 * leave both at 0.
	 */
	public IntPrefsItem(String _key, int _defaultValue)
	{
		super(_key);
		setDefaultValue(_defaultValue);
		setValueToDefault(); // set value to default
	}

	public IntPrefsItem(String _key, int _defaultValue, PrefsConstraints _pc)
	{
		super(_key);
		setDefaultValue(_defaultValue);
		setValueToDefault();
		setConstraints(_pc);
	}
	
	// save/load key-value pair to/from given Preferences object
	public void save(Preferences p)
	{
		p.putInt(getKey(), value);
	}
	
	public void load(Preferences p)
	{
		try
		{
			// getInt returns the default when the key is absent or its text does not parse as an
			// int.
			int valueFromPrefs = p.getInt(getKey(), defaultValue);
			// Boxed because constraints receive an Object, so a constraint here must expect an
			// Integer.
			checkConstraints(new Integer(valueFromPrefs)); // this will throw ConstraintFailureException if constraints exist and valueFromPrefs is not within them
			value = valueFromPrefs; // just for clarity (rather then set value = p.get())
		}
		catch(Exception e)
		{
			value = defaultValue; // if any problem, always fall back to default value
		}
	}

	// getters/setters
	public int getValue() {
		return value;
	}
	public void setValue(int newValue) {
		value = newValue;
	}
	protected void setValueToDefault()
	{
		this.value = defaultValue;
	}
	public int getDefaultValue() {
		return defaultValue;
	}
	public void setDefaultValue(int defaultValue) {
		this.defaultValue = defaultValue;
	}
	
}

package com.obnedor.clink.prefs;

import java.util.prefs.Preferences;

public class CharPrefsItem extends PrefsItem 
{
	// private members
	private char value; // current value
	private char defaultValue; // value used if user pref can't be found
	
	// constructors - allow creation without specifying default value (which will be set to '\0')
	public CharPrefsItem(String _key)
	{
		super(_key);
	}

	public CharPrefsItem(String _key, PrefsConstraints _pc)
	{
		super(_key);
		setConstraints(_pc);
	}

	/**
	 * The default must be set before setValueToDefault copies it; constructors without a default
	 * leave both at '\0'.
	 */
	public CharPrefsItem(String _key, char _defaultValue)
	{
		super(_key);
		setDefaultValue(_defaultValue);
		setValueToDefault(); // set value to default
	}

	public CharPrefsItem(String _key, char _defaultValue, PrefsConstraints _pc)
	{
		super(_key);
		setDefaultValue(_defaultValue);
		setValueToDefault();
		setConstraints(_pc);
	}
	

	// save/load key-value pair to/from given Preferences object
	public void save(Preferences p)
	{
		// The char is stored as its numeric code, so the entry reads as an int in the store.
		p.putInt(getKey(), value);
	}
	
	public void load(Preferences p)
	{
		try
		{
			// A missing or non-numeric entry yields the default. The cast keeps only the low 16
			// bits, so a stored 65601 loads as 65, which is 'A'.
			char valueFromPrefs = (char) p.getInt(getKey(), defaultValue);
			checkConstraints(new Character(valueFromPrefs)); // this will throw ConstraintFailureException if constraints exist and valueFromPrefs is not within them
			value = valueFromPrefs; // just for clarity (rather then set value = p.get())
		}
		catch(Exception e)
		{
			value = defaultValue; // if any problem, always fall back to default value
		}
	}

	// getters/setters
	public char getValue() {
		return value;
	}
	public void setValue(char newValue) {
		value = newValue;
	}
	protected void setValueToDefault()
	{
		this.value = defaultValue;
	}
	public char getDefaultValue() {
		return defaultValue;
	}
	public void setDefaultValue(char defaultValue) {
		this.defaultValue = defaultValue;
	}
	
}

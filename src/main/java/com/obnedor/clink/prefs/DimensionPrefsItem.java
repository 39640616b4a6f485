package com.obnedor.clink.prefs;

import java.awt.Dimension;
import java.util.prefs.Preferences;

public class DimensionPrefsItem extends PrefsItem 
{
	// constants
	private final String WIDTH_SUFFIX = "_w";
	private final String HEIGHT_SUFFIX = "_h";
	
	// private members
	private Dimension value; // current value
	private Dimension defaultValue; // value used if user pref can't be found
	
	// constructors - allow creation without specifying default value (which will be null)
	public DimensionPrefsItem(String _key)
	{
		super(_key);
	}

	public DimensionPrefsItem(String _key, PrefsConstraints _pc)
	{
		super(_key); 
		setConstraints(_pc);		
	}

	public DimensionPrefsItem(String _key, Dimension _defaultValue)
	{
		super(_key);
		setDefaultValue(_defaultValue);
		// After this, value and default share one mutable Dimension, so changing value's width
		// also changes the default.
		setValueToDefault();
	}

	public DimensionPrefsItem(String _key, Dimension _defaultValue, PrefsConstraints _pc)
	{
		super(_key);
		setDefaultValue(_defaultValue);
		setValueToDefault();
		setConstraints(_pc);		
	}
	
	public void save(Preferences p)
	{
		// Width and height go under key + "_w" and key + "_h"; value must be non-null here.
		p.putInt(getKey() + WIDTH_SUFFIX, value.width);
		p.putInt(getKey() + HEIGHT_SUFFIX, value.height);
	}
	
	public void load(Preferences p)
	{
		String keyForWidth = getKey() + WIDTH_SUFFIX;
		String keyForHeight = getKey() + HEIGHT_SUFFIX;
		try
		{
			// With a null default a missing or unreadable stored entry throws, and value falls back
			// to null.
			int w = (defaultValue != null) ? p.getInt(keyForWidth, defaultValue.width) : Integer.parseInt(p.get(keyForWidth, null));
			int h = (defaultValue != null) ? p.getInt(keyForHeight, defaultValue.height) : Integer.parseInt(p.get(keyForHeight, null));
			// There is no range check here; negative sizes pass unless a constraint rejects them.
			Dimension newValue = new Dimension(w, h);
			checkConstraints(newValue); // this will throw ConstraintFailureException if constraints exist and newValue is not within them
			value = newValue;
		}
		catch(Exception e)
		{
			value = defaultValue; // if any problem, always fall back to default value
		}
	}

	// getters/setters
	public Dimension getValue() {
		return value;
	}
	public void setValue(Dimension newValue) {
		value = newValue;
	}
	protected void setValueToDefault()
	{
		this.value = defaultValue;
	}
	
	public Dimension getDefaultValue() {
		return defaultValue;
	}

	public void setDefaultValue(Dimension defaultValue) {
		this.defaultValue = defaultValue;
	}
	
}

package com.obnedor.clink.prefs;

import java.awt.Color;
import java.util.prefs.Preferences;

public class ColorPrefsItem extends PrefsItem 
{
	// constants
	private final String RED_SUFFIX = "_r";
	private final String GREEN_SUFFIX = "_g";
	private final String BLUE_SUFFIX = "_b";
	
	// private members
	private Color value; // current value
	private Color defaultValue; // value used if user pref can't be found
	
	// constructors - allow creation without specifying default value (which will be null)
	public ColorPrefsItem(String _key)
	{
		super(_key); 
	}

	public ColorPrefsItem(String _key, PrefsConstraints _pc)
	{
		super(_key); 
		setConstraints(_pc);
	}

	public ColorPrefsItem(String _key, Color _defaultValue)
	{
		super(_key);
		setDefaultValue(_defaultValue);
		setValueToDefault();
	}

	public ColorPrefsItem(String _key, Color _defaultValue, PrefsConstraints _pc)
	{
		super(_key);
		setDefaultValue(_defaultValue);
		setValueToDefault();
		setConstraints(_pc);
	}

	// save/load key-value pair to/from given Preferences object
	public void save(Preferences p)
	{
		// Only red, green and blue are written, under key + "_r", "_g" and "_b" (key "bg" gives
		// "bg_r"). Alpha is not kept, and value must be non-null here.
		p.putInt(getKey() + RED_SUFFIX, value.getRed());
		p.putInt(getKey() + GREEN_SUFFIX, value.getGreen());
		p.putInt(getKey() + BLUE_SUFFIX, value.getBlue());			
	}
	
	public void load(Preferences p)
	{
		try
		{
			// With a null default a missing or unreadable stored entry throws, so load then leaves
			// value null.
			int r = (defaultValue != null) ? p.getInt(getKey() + RED_SUFFIX, defaultValue.getRed()) : Integer.parseInt(p.get(getKey() + RED_SUFFIX, null));
			int g = (defaultValue != null) ? p.getInt(getKey() + GREEN_SUFFIX, defaultValue.getGreen()) : Integer.parseInt(p.get(getKey() + GREEN_SUFFIX, null));
			int b = (defaultValue != null) ? p.getInt(getKey() + BLUE_SUFFIX, defaultValue.getBlue()) : Integer.parseInt(p.get(getKey() + BLUE_SUFFIX, null));
			// Components outside 0..255 make the Color constructor throw, which falls back to the
			// default.
			Color newValue = new Color(r, g, b);
			checkConstraints(newValue); // this will throw ConstraintFailureException if constraints exist and newValue is not within them
			value = newValue;
		}
		catch(Exception e)
		{
			value = defaultValue; // if any problem, always fall back to default value
		}
	}

	// getters/setters
	public Color getValue() {
		return value;
	}
	public void setValue(Color newValue) {
		value = newValue;
	}
	public Color getDefaultValue() {
		return defaultValue;
	}
	public void setDefaultValue(Color defaultValue) {
		this.defaultValue = defaultValue;
	}

	protected void setValueToDefault()
	{
		this.value = defaultValue;
	}
	
}

package com.obnedor.clink.prefs;

import java.awt.Point;
import java.util.prefs.Preferences;

public class PointPrefsItem extends PrefsItem 
{
	// constants
	private final String X_SUFFIX = "_x";
	private final String Y_SUFFIX = "_y";
	
	// private members
	private Point value; // current value
	private Point defaultValue; // value used if user pref can't be found
	
	// constructors - allow creation without specifying default value (which will be null)
	public PointPrefsItem(String _key)
	{
		super(_key);
	}

	public PointPrefsItem(String _key, PrefsConstraints _pc)
	{
		super(_key);
		setConstraints(_pc);
	}

	public PointPrefsItem(String _key, Point _defaultValue)
	{
		super(_key);
		setDefaultValue(_defaultValue);
		setValueToDefault();
	}

	/**
	 * After this, value and default share one mutable Point, so moving value moves the default
	 * too.
	 */
	public PointPrefsItem(String _key, Point _defaultValue, PrefsConstraints _pc)
	{
		super(_key);
		setDefaultValue(_defaultValue);
		setValueToDefault();
		setConstraints(_pc);		
	}
	
	// save/load key-value pair to/from given Preferences object
	public void save(Preferences p)
	{
		// Coordinates go under key + "_x" and key + "_y" (key "win" gives "win_x"); value must be
		// non-null here.
		p.putInt(getKey() + X_SUFFIX, value.x);
		p.putInt(getKey() + Y_SUFFIX, value.y);
	}
	
	public void load(Preferences p)
	{
		try
		{
			// With a null default a missing or unreadable stored entry throws, so value
			// becomes null.
			int x = (defaultValue != null) ? p.getInt(getKey() + X_SUFFIX, defaultValue.x) : Integer.parseInt(p.get(getKey() + X_SUFFIX, null));
			int y = (defaultValue != null) ? p.getInt(getKey() + Y_SUFFIX, defaultValue.y) : Integer.parseInt(p.get(getKey() + Y_SUFFIX, null));
			Point newValue = new Point(x,y);
			checkConstraints(newValue); // this will throw ConstraintFailureException if constraints exist and newValue is not within them
			value = newValue;
		}
		catch(Exception e)
		{
			value = defaultValue; // if any problem, always fall back to default value
		}
	}

	// getters/setters
	public Point getValue() {
		return value;
	}
	public void setValue(Point newValue) {
		value = newValue;
	}
	public Point getDefaultValue() {
		return defaultValue;
	}
	public void setDefaultValue(Point defaultValue) {
		this.defaultValue = defaultValue;
	}

	protected void setValueToDefault()
	{
		this.value = defaultValue;
	}

}

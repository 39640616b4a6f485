package com.obnedor.clink.prefs;

import java.util.ArrayList;
import java.util.List;
import java.util.prefs.Preferences;

/**
 * StringArrayPrefsItems store arrays of strings without putting the entire
 * array into a single value in the Preferences data. Instead each item is
 * stored in its own entry, keyed by the item's key followed by its index.
 * Before saving, any entries left over from a previous save are removed.
 */
public class StringArrayPrefsItem extends PrefsItem 
{
	// private members
	private String[] value; // current value
	private String[] defaultValue; // value used if user pref can't be found
	
	// constructors - allow creation without specifying default value (which will be null)
	public StringArrayPrefsItem(String _key)
	{
		super(_key); 
	}

	public StringArrayPrefsItem(String _key, PrefsConstraints _pc)
	{
		super(_key); 
		setConstraints(_pc);
	}

	public StringArrayPrefsItem(String _key, String[] _defaultValue)
	{
		super(_key); 
		setDefaultValue(_defaultValue);
		setValueToDefault(); // set value to default
	}

	public StringArrayPrefsItem(String _key, String[] _defaultValue, PrefsConstraints _pc)
	{
		super(_key); 
		setDefaultValue(_defaultValue);
		setValueToDefault();
		setConstraints(_pc);
	}
	
	// save/load key-value pair to/from given Preferences object
	public void save(Preferences p)
	{
		// remove any old keys that we'll leave unused
		clearAll(p);
		// now save
		int len = value.length;
		// Elements must be non-null, because put throws on null after the old entries are already
		// gone. An empty array writes nothing.
		for(int i = 0; i < len; i++)
		{
			String thisKey = makeKey(i);
			p.put(thisKey, value[i]);
		}
	}
	
	public void load(Preferences p)
	{
		try
		{
			List<String> list = new ArrayList<String>();
			// get all possible values
			int index = 0;
			boolean found = false;
			// Reading stops at the first missing index, so a gap hides every later entry.
			do
			{
				String thisKey = makeKey(index);
				String s = p.get(thisKey, null);
				found = (s != null); // if the key didn't exist this will be set to false, ending the loop
				if(found)
				{
					list.add(s);
					index++;
				}
			} while(found);
			// convert the list to an array
			String[] array = list.toArray(new String[list.size()]);				
			// With no entries the result is an empty array, not the default, unless a constraint
			// rejects it.
			checkConstraints(array); // this will throw ConstraintFailureException if constraints exist and array is not within them
			value = array;
		}
		catch(Exception e)
		{
			value = defaultValue; // if any problem, always fall back to default value
		}
	}
	
	// remove all values from supplied preferences starting at index 0
	// and continuing as long as there are values set. Return first index
	// where there was *no* value set (i.e. the number of entries removed)
	private int clearAll(Preferences p)
	{
		// Without this clear, saving two items over five would leave list2..list4 behind, and load
		// would read five.
		int index = 0;
		boolean found = false;
		do
		{
			String thisKey = makeKey(index);
			String val = p.get(thisKey, null);
			found = (val != null); // if the key didn't exist this will be set to false, ending the loop
			if(found)
			{
				p.remove(thisKey);
				index++;
			}
		} while(found);
		return index;
	}
	
	// make keys for external Prefs objects
	private String makeKey(int i)
	{
		// The index is appended directly, so key "list" gives "list0". A key ending in a digit can
		// collide: "item1" index 0 gives "item10", the same as "item" index 10.
		return(getKey() + i);
	}
	
	// getters/setters
	public String[] getValue() {
		return value;
	}
	public void setValue(String[] newValue) {
		value = newValue;
	}
	protected void setValueToDefault()
	{
		this.value = defaultValue;
	}
	public String[] getDefaultValue() {
		return defaultValue;
	}
	public void setDefaultValue(String[] defaultValue) {
		this.defaultValue = defaultValue;
	}
	
}

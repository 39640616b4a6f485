package com.obnedor.clink.prefs;

/**
 * An interface to be implemented by any classes that are to be used as PrefsConstraint objects.
 * 
 * PrefsConsraint objects allow you to add constraints such as "this number must be non-negative"
 * to a preferences item. When a user value is read, it is checked against the PrefsConstraint object,
 * which is used as a gate to allow unusually low or high (etc.) values, which likely indicated user
 * error, or corrupt preference files, to be ignored and the default value used instead.
 */
public interface PrefsConstraints 
{
	/**
	 * Test whether some value meets supplied constraints.
	 * @param value value to check
	 * @return true if value meets constraints, false if value does not meet constraints
	 */
	abstract public boolean isWithinConstraints(Object value);
	/**
	 * 
	 * @return String containing description of constraints
	 */
	abstract public String getDescription();

}

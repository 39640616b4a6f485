package com.obnedor.clink.prefs;

/**
 * Expcetion for use with PrefsConstraints. This Exception (or a subclass)
 * is thrown by PrefsItem.checkConstraints() whenever a value is supplied
 * that doesn't meet the supplied PrefsConstraint.
 */
public class ConstraintFailureException extends Exception
{

	/**
	 * Checked exception, so callers of checkConstraints must catch or declare it. Each load() here
	 * catches it.
	 */
	public ConstraintFailureException()
    {
		super();
	}

	public ConstraintFailureException(String message)
    {
		super(message);
	}

	public ConstraintFailureException(Throwable cause)
    {
		super(cause);
	}

	public ConstraintFailureException(String message,
			Throwable cause)
    {
		super(message, cause);
	}

}

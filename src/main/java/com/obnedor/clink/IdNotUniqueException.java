/*
 * Checked exception with a no-argument constructor and a message constructor; it adds nothing
 * beyond Exception.
 */
package com.obnedor.clink;

public class IdNotUniqueException extends Exception {
	private static final long serialVersionUID = 7496809695837844622L;

	public IdNotUniqueException() {
		super();
	}

	public IdNotUniqueException( String s ) {
		super( s );
	}
	
}

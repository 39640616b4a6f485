package com.obnedor.clink;

import com.obnedor.clink.document.Node;

/** Used to test strings for violation of the sundry rules regarding names.
 */

public class FilenameTester {

	/**
	 * Type 0 forbids '.'; any other type allows it.
	 */
	private int type;

	public FilenameTester( Node n ) {
		type = n.getType(); 
	}

	public FilenameTester( int type ) {
		this.type = type;
	}
	
	/**
	 * Gets string of bad characters in input (also returns null if no bad 
	 * characters).
	 */
	public String getBadChars( String input ) {
		StringBuilder badChars = new StringBuilder();
		boolean foundBad = false;
		
		// For "my page.htm" with type 0 the result is " .". Empty input gives null, and non-ASCII
		// letters count as bad.
		char[] cc = input.toCharArray();
		int len = cc.length;
		for ( int i = 0; i < len; ++i ) {
			char c = cc[i]; 
			int ci = (int) c;
			// A '.' is only allowed when the type is not 0.
			if ( (ci >= 48 && ci <= 57) || (ci >= 'A' && ci <= 'Z') || (ci >= 97 && ci <= 122) ||
					(ci == '-') || (ci == '_') ||
					(type != Node.TYPE_SECTION && ci == '.') ) 
			{
			} else {
				badChars.append( c );
				foundBad = true;
			}
		}
		
		if ( foundBad ) {
			return badChars.toString();
		} else {
			return null;
		}
	}

}

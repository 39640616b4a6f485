/*
 * Checked exception with no fields of its own, carrying an optional message.
 */
package com.obnedor.clink.artifacts;

public class ImageExistsException extends Exception
{
	public ImageExistsException()
	{
		super();
	}
	
	public ImageExistsException(String msg)
	{
		super(msg);
	}
}

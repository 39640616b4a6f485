package com.obnedor.clink.gui;

/** Lets a frame tell its frame manager to drop (null) its reference to that frame. */
public interface FrameManager
{
	/**
	 * Receives the closing frame itself; the implementation picks by type which reference to
	 * clear.
	 */
	public void nullMe(Object o);
}

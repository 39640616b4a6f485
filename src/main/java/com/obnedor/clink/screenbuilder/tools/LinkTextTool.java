/*
 * Supplies one shared link tool, reached through getInstance, whose normal, pressed and alternate
 * cursors all use the same link_text image and whose short and long descriptions both read "Link
 * text".
 */
package com.obnedor.clink.screenbuilder.tools;

public class LinkTextTool extends AbstractLinkTool {

	private static LinkTextTool instance = new LinkTextTool();
	public static LinkTextTool getInstance() {
		return instance;
	}
	
	/**
	 * Private, so the static instance stays the only one.
	 */
	private LinkTextTool() {
		
	}

	@Override
	public String getCursorImageName() {
		return "link_text.gif";
	}

	@Override
	public String getDownCursorImageName() {
		return "link_text.gif";
	}

	@Override
	public String getLongDescription() {
		return "Link text";
	}

	@Override
	public String getShortDescription() {
		return "Link text";
	}

	@Override
	public String getToolBarImageName() {
		return "tool_link_text.gif";
	}
	
	@Override
	public String getAltCursorImageName() {
		return "link_text.gif";
	}
	/**
	 * Returns true here, where LinkTool returns false from the same hook.
	 */
	@Override
	protected boolean isDraggingLabel() {
		return true;
	}

}

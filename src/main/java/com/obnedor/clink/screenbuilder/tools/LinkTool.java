/*
 * Supplies one shared link tool, reached through getInstance, whose normal, pressed and alternate
 * cursors all use the same link image and whose short and long descriptions both read "Link".
 */
package com.obnedor.clink.screenbuilder.tools;

public class LinkTool extends AbstractLinkTool {

	private static LinkTool instance = new LinkTool();
	public static LinkTool getInstance() {
		return instance;
	}
	
	private LinkTool() {
		
	}

	@Override
	public String getCursorImageName() {
		return "link.gif";
	}

	@Override
	public String getDownCursorImageName() {
		return "link.gif";
	}

	@Override
	public String getLongDescription() {
		return "Link";
	}

	@Override
	public String getShortDescription() {
		return "Link";
	}

	@Override
	public String getToolBarImageName() {
		return "tool_link.gif";
	}
	
	@Override
	public String getAltCursorImageName() {
		return "link.gif";
	}
	/**
	 * Returns false here, where LinkTextTool returns true from the same hook.
	 */
	@Override
	protected boolean isDraggingLabel() {
		return false;
	}

}

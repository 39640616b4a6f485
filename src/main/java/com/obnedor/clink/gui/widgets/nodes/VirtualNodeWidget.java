/*
 * A placeholder widget for a node with no owning panel. Its listeners, separator and highlight do
 * nothing, it is not editable, and it has no popup menu and no type image.
 */
package com.obnedor.clink.gui.widgets.nodes;

import com.obnedor.clink.document.Node;
import com.obnedor.clink.gui.widgets.BorderButton;

import javax.swing.ImageIcon;
import javax.swing.JPopupMenu;

public class VirtualNodeWidget extends NodeWidget
{
	public VirtualNodeWidget(Node n)
	{
		super(n, null);
	}

	@Override
	protected void addListeners()
	{
	}
	@Override
	protected void addSeparatorPanel()
	{
	}
	@Override
	protected void createSeparatorPanel()
	{
	}
	protected BorderButton getDeleteButton()
	{
		return (new BorderButton());
	}
	protected JPopupMenu getPopupMenu()
	{
		return null;
	}
	@Override
	protected ImageIcon getTypeImage()
	{
		return null;
	}
	@Override
	protected WidgetButtonsPanel getWidgetButtons()
	{
		// Unlike the cached panels in the other widgets, this builds a new panel on every call.
		return new StandardWidgetButtonsPanel(getNode());
	}
	@Override
	protected boolean isEditable()
	{
		return false;
	}
	@Override
	public void showHilite(boolean b)
	{
	}

}

/*
 * Hosts one text component in the centre of a zero-gap BorderLayout, with an optional extra
 * component on the east side. setParentTextComponent wraps a JTextField in a FlowLayout panel and
 * adds anything else, such as a JScrollPane, directly. The text and selection methods all go
 * through getTextComponent, which finds the JTextComponent inside whatever was set.
 */
package com.obnedor.clink.gui;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.FlowLayout;

import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.text.JTextComponent;

/**
 * A generalized vehicle for displaying a JTextField or a scrolled text
 * component, along with an optional component to its right.
 */
public class TextComponentTextEditor extends JPanel
{
	private JComponent parentTextComponent; // either a JScrollPane or a JTextField
	/**
	 * Shared by every instance and returned by getTextComponent when no text component can be
	 * found, so the delegating methods act on this empty field rather than on null.
	 */
	private static final JTextField NULL_TF = new JTextField("", 8);

	public TextComponentTextEditor()
	{
		init();
	}

	private void init()
	{
		BorderLayout bl = new BorderLayout();
		bl.setHgap(0);
		bl.setVgap(0);

		setLayout (bl);
	}

	public JComponent getParentTextComponent()
	{
		return parentTextComponent;
	}

	public void setParentTextComponent (JComponent parentTextComponent)
	{
		this.parentTextComponent = parentTextComponent;

		// FlowLayout gives the field its preferred size rather than stretching it across the
		// centre. Its minimum size is then pinned to that preferred size.
		if (parentTextComponent instanceof JTextField)
		{
			FlowLayout l = new FlowLayout();
			l.setHgap(0);
			l.setVgap(0);
			JPanel jp = new JPanel (l);
			jp.add (parentTextComponent);

			add (jp, BorderLayout.CENTER);
			parentTextComponent.setMinimumSize(parentTextComponent.getPreferredSize());
		}
		else
			add (parentTextComponent, BorderLayout.CENTER);
	}

	public String getText()
	{
		JTextComponent jt = getTextComponent();
		return (jt.getText());
	}

	public void setSelectionStart (int i)
	{
		JTextComponent jt = getTextComponent();
		jt.setSelectionStart (i);
	}

	public void setSelectionEnd (int i)
	{
		JTextComponent jt = getTextComponent();
		jt.setSelectionEnd (i);
	}

	public void selectAll()
	{
		JTextComponent jt = getTextComponent();
		jt.selectAll();
	}

	/**
	 * Sets the Dynamic Text Button component that will appear to the right of
	 * the text component.
	 */
	public void setDynamicTextButton (Component dynTB)
	{
		FlowLayout fl = new FlowLayout();
		fl.setHgap(0);
		fl.setVgap(0);

		JPanel jp = new JPanel (fl);
		jp.add (dynTB);
		add (jp, BorderLayout.EAST);
	}


	private JTextComponent getTextComponent()
	{
		// A JTextField is itself a JTextComponent, so it is caught by the first branch. For a
		// JScrollPane, the viewport's view is used only if it is a text component.
		if (parentTextComponent instanceof JTextComponent)
			return ((JTextComponent) parentTextComponent);
		else if (parentTextComponent instanceof JScrollPane)
		{
			Component c = ((JScrollPane) parentTextComponent).getViewport().getView();
			if (c instanceof JTextComponent)
				return ((JTextComponent) c);
			else
				return(NULL_TF);
		}
		else
			return(NULL_TF);
	}
}

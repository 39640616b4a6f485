/*
 * Modal dialog that lists the description of each component class known to OvComponentFactory,
 * minus a given set of disabled classes, and lets the user pick several to add to a style.
 * loadComponents builds one instance per class to read its description and records each
 * description with its class in a map. A list selection enables OK, and getComponentClasses later
 * maps the chosen descriptions back to classes. Callers show the dialog, which blocks while it is
 * modal, then check wasCancelled before reading the classes.
 */
package com.obnedor.clink.gui.pagelayout;

import com.obnedor.clink.NavMaker;
import com.obnedor.clink.screenbuilder.widgets.OvComponent;
import com.obnedor.clink.screenbuilder.widgets.OvComponentFactory;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Vector;

import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;
import javax.swing.border.EmptyBorder;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

public class StyleComponentSelector extends JDialog
{
	private JList                selector           = new JList();
	private JScrollPane          scroller           = new JScrollPane(selector,
			                                                           JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED,
			                                                           JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);
	/**
	 * Last selection seen by checkOkEnabled; getComponentClasses reads the list directly instead.
	 */
	private Object[]             selectedObjects    = null;
	private Set<Class<? extends OvComponent>> disabledComponentClasses;

	private JButton              okButton           = new JButton(" OK "); //$NON-NLS-1$
	private JButton              cancelButton       = new JButton("Cancel"); //$NON-NLS-1$

	/**
	 * Starts true and only the OK button clears it, so both Cancel and closing the window count as
	 * cancelled.
	 */
	private boolean              wasCancelled       = true;
	/**
	 * Filled by loadComponents. If two classes share a description, the later class in the factory
	 * list wins and both list entries map to it.
	 */
	private Map<String, Class<? extends OvComponent>> descToComponentClassMap = new HashMap<String, Class<? extends OvComponent>>();

	public StyleComponentSelector()
	{
		// No classes are excluded.
		this(new HashSet<Class<? extends OvComponent>>());
	}

	public StyleComponentSelector(Set<Class<? extends OvComponent>> disabledComponents)
	{
		super(NavMaker.getFrame(), "Add Component", true); //$NON-NLS-1$
		// The set is read only while init loads the list, so changes made to it after construction
		// do not alter the dialog.
		disabledComponentClasses = disabledComponents;
		init();
		setSize(250, 280);
		setLocationRelativeTo(NavMaker.getFrame());
	}

	public void init()
	{
		JPanel mainPanel = new JPanel();
		mainPanel.setLayout(new BoxLayout(mainPanel, BoxLayout.Y_AXIS));
		JLabel componentsLabel = new JLabel("Add these components to style:");
		componentsLabel.setBorder(new EmptyBorder(5, 5, 5, 5));
		mainPanel.add(componentsLabel);
		mainPanel.add(scroller);

		getContentPane().add(mainPanel, BorderLayout.CENTER);

		JPanel buttonPanel = new JPanel(new FlowLayout(FlowLayout.RIGHT));
		buttonPanel.add(cancelButton);
		buttonPanel.add(okButton);
		getContentPane().add(buttonPanel, BorderLayout.SOUTH);

		// OK starts disabled and is enabled only by checkOkEnabled, once at least one entry is
		// selected.
		okButton.setEnabled(false);
		okButton.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				// ok must run before bye so that wasCancelled is already false when the modal
				// setVisible call returns to the caller.
				ok();
				bye();
			}
		});

		cancelButton.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				bye();
			}
		});

		loadComponents();
		selector.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
	}

	private void loadComponents()
	{
		List<Class<? extends OvComponent>> componentList = OvComponentFactory.componentClassList;

		Vector<String> ovcs = new Vector<String>();
		for(Class<? extends OvComponent> componentClass : componentList)
		{
			OvComponent thisComponent = componentForClass(componentClass);
			// A class whose no-argument construction failed yields null and is left out of the
			// list, as is any class in the disabled set.
			if (thisComponent != null && ! isDisabled(componentClass))
			{
				String desc = thisComponent.getDescription();
				ovcs.add(desc);
				descToComponentClassMap.put(desc, componentClass);
			}
		}
		selector.setListData(ovcs);
		selector.addListSelectionListener(new ListSelectionListener()
		{
			public void valueChanged(ListSelectionEvent e)
			{
				checkOkEnabled();
			}
		});
	}
	private boolean isDisabled(Class<? extends OvComponent> ovcClass)
	{
		return disabledComponentClasses.contains(ovcClass);
	}
	private OvComponent componentForClass(Class<? extends OvComponent> componentClass)
	{
		try
		{
			// Requires a public no-argument constructor; the instance only supplies its
			// description and is then dropped.
			OvComponent component = componentClass.newInstance();
			return component;
		}
		catch (InstantiationException e)
		{
			e.printStackTrace();
		}
		catch (IllegalAccessException e)
		{
			e.printStackTrace();
		}
		return null;
	}

	private void checkOkEnabled()
	{
		selectedObjects = selector.getSelectedValues();
		boolean hasSelection = selectedObjects != null && selectedObjects.length > 0;
		okButton.setEnabled(hasSelection);
	}

	public boolean wasCancelled()
	{
		return wasCancelled;
	}

	/**
	 * Looks up each selected description in descToComponentClassMap and keeps list order; with no
	 * selection it returns an empty array. It does not check wasCancelled, so callers check that
	 * first.
	 */
	public Class<? extends OvComponent>[] getComponentClasses()
	{
		Object[] selected = selector.getSelectedValues();
		int len = selected.length;
		@SuppressWarnings("unchecked")
		Class<? extends OvComponent>[] classes = (Class<? extends OvComponent>[]) new Class[len];
		for (int i = 0; i < len; i++)
		{
			String desc = (String) selected[i];
			classes[i] = descToComponentClassMap.get(desc);
		}
		return classes;
	}

	private void ok()
	{
		wasCancelled = false;
	}

	private void bye()
	{
		// Hiding ends the modal wait in the caller, and dispose releases the window.
		setVisible(false);
		dispose();
	}

}

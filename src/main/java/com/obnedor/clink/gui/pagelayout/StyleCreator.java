/*
 * Modal dialog for naming a new style and choosing which component classes it applies to. The list
 * holds the description of each class in OvComponentFactory's list that can be built with a
 * no-argument constructor, and descToComponentClassMap maps descriptions back to classes. OK is
 * available only when some entry is selected and the name field is non-empty; both list selection
 * and key releases in the name field trigger that check. After the blocking modal display, callers
 * check wasCancelled and then read getName and getComponentClasses.
 */
package com.obnedor.clink.gui.pagelayout;

import com.obnedor.clink.NavMaker;
import com.obnedor.clink.screenbuilder.widgets.OvComponent;
import com.obnedor.clink.screenbuilder.widgets.OvComponentFactory;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.ListSelectionModel;
import javax.swing.border.EmptyBorder;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

public class StyleCreator extends JDialog
{
	private JTextField           nameTextField      = new JTextField();
	private JList                selector           = new JList();
	private JScrollPane          scroller           = new JScrollPane(selector,
			                                                           JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED,
			                                                           JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);
	private Object[]             selectedObjects    = null;

	private JButton              okButton           = new JButton(" OK "); //$NON-NLS-1$
	private JButton              cancelButton       = new JButton("Cancel"); //$NON-NLS-1$

	/**
	 * bufferInsets puts a 5-pixel gap above the components label; every other row uses
	 * normalInsets.
	 */
	private Insets               normalInsets       = new Insets(0,0,0,0);
	private Insets               bufferInsets       = new Insets(5, 0, 0, 0);

	/**
	 * Only OK clears this, so Cancel or closing the window leaves it true.
	 */
	private boolean              wasCancelled       = true;
	private Map<String, Class<? extends OvComponent>> descToComponentClassMap = new HashMap<String, Class<? extends OvComponent>>();

	public StyleCreator()
	{
		super(NavMaker.getFrame(), "New Style", true); //$NON-NLS-1$
		init();
		setSize(250, 280);
		setLocationRelativeTo(NavMaker.getFrame());
	}

	public void init()
	{
		GridBagLayout gbl = new GridBagLayout();
		GridBagConstraints gbc = new GridBagConstraints();
		JPanel mainPanel = new JPanel(gbl);
		mainPanel.setBorder(new EmptyBorder(5, 5, 5, 5));

		// One GridBagConstraints is reused for every row, so each setting carries forward until
		// changed. All rows sit in column 0 and fill both ways; only gridy, insets and weightx
		// change between rows.
		gbc.gridy = 0;
		gbc.gridx = 0;
		gbc.weightx = 0;
		gbc.insets = normalInsets;
		gbc.anchor = GridBagConstraints.WEST;

		gbc.fill = GridBagConstraints.BOTH;

		JLabel nameLabel = new JLabel("Style name:");
		gbl.setConstraints(nameLabel, gbc);
		mainPanel.add(nameLabel);

		gbc.gridy++;
		gbl.setConstraints(nameTextField, gbc);
		mainPanel.add(nameTextField);

		gbc.gridy++;
		gbc.insets = bufferInsets;

		JLabel componentsLabel = new JLabel("Apply style to these components:");
		gbl.setConstraints(componentsLabel, gbc);
		mainPanel.add(componentsLabel);

		gbc.gridy++;
		// Only the list row gets horizontal weight; with a single column this lets the column take
		// the dialog's extra width.
		gbc.weightx = .9;
		gbc.insets = normalInsets;
		gbl.setConstraints(scroller, gbc);
		mainPanel.add(scroller);

		getContentPane().add(mainPanel, BorderLayout.CENTER);

		JPanel buttonPanel = new JPanel(new FlowLayout(FlowLayout.RIGHT));
		buttonPanel.add(cancelButton);
		buttonPanel.add(okButton);
		getContentPane().add(buttonPanel, BorderLayout.SOUTH);

		// Rechecks on each key release, so clearing the name disables OK again even while list
		// entries stay selected.
		nameTextField.addKeyListener(new KeyAdapter() {
			@Override
			public void keyReleased(KeyEvent e) {
				checkOkEnabled();
			}		
		});
		okButton.setEnabled(false);
		okButton.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				// ok runs before bye so that wasCancelled is false by the time the modal display
				// returns.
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

		int len = componentList.size();
		Vector<String> ovcs = new Vector<String>();
		// No class is excluded here except one whose construction failed; when descriptions
		// repeat, the map keeps the later class.
		for (int i = 0; i < len; i++)
		{
			Class<? extends OvComponent> componentClass = componentList.get(i);
			OvComponent thisComponent = componentForClass(componentClass);
			if (thisComponent != null)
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

	private OvComponent componentForClass(Class<? extends OvComponent> componentClass)
	{
		try
		{
			// Needs a public no-argument constructor; the instance is only read for its
			// description.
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

	/**
	 * Stores the current selection and enables OK only when it is non-empty and the name has at
	 * least one character, so a name made only of spaces counts.
	 */
	private void checkOkEnabled()
	{
		selectedObjects = selector.getSelectedValues();
		boolean enabled = selectedObjects != null && selectedObjects.length > 0;
		enabled = enabled && getName().length() > 0;
		okButton.setEnabled(enabled);
	}

	public boolean wasCancelled()
	{
		return wasCancelled;
	}

	/**
	 * Overrides Component.getName, so anything asking this dialog for its component name gets the
	 * typed style name, exactly as typed and not trimmed.
	 */
	public String getName()
	{
		return nameTextField.getText();
	}
	
	/**
	 * Maps the selected descriptions back to classes in list order. It returns an empty array when
	 * nothing is selected and ignores wasCancelled.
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
		// Hiding returns control to the caller of the modal display; the name field and list keep
		// their contents for the getters afterwards.
		setVisible(false);
		dispose();
	}

}

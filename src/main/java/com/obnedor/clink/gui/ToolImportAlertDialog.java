/*
 * Modal dialog that lets the user confirm an import held by a ToolsImportLoader, listing its
 * composites, styles and custom colors. Items with no name clash appear as fixed "will be
 * imported" labels, while each duplicate gets an unchecked checkbox plus a "Rename to" field. The
 * checkbox listeners keep three lists of duplicates to import, and the rename fields are stored in
 * maps keyed by the imported item. Once the dialog closes, the caller reads isCancel, those lists
 * and the corrected names. A running count of composites to import decides whether duplicate
 * styles used by composites are forced on and locked.
 */
package com.obnedor.clink.gui;

import com.obnedor.clink.NavMaker;
import com.obnedor.clink.ToolsImportLoader;
import com.obnedor.clink.gui.color.CustomColor;
import com.obnedor.clink.screenbuilder.composites.Composite;
import com.obnedor.clink.screenbuilder.styles.Style;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.awt.Image;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.border.EmptyBorder;
import javax.swing.text.JTextComponent;

public class ToolImportAlertDialog extends JDialog implements WindowUtils.Cancelable, WindowUtils.Saveable
{
	/**
	 * Shared by every "will be imported" label in all three panels.
	 */
	private static final Image WILL_BE_IMPORTED_ICON = ImageCan.greenLightImage;
	
	private JButton okButton = new JButton("Complete this import");
	private JButton cancelButton = new JButton("Cancel this import");
	
	private ToolsImportLoader toolsImportLoader;
	
	/**
	 * Filled and emptied only by the checkbox item listeners; entries are the imported objects,
	 * not the existing ones they clash with.
	 */
	private List<CustomColor> dupeColorsToImport = new ArrayList<CustomColor>();
	private List<Style> dupeStylesToImport = new ArrayList<Style>();
	private List<Composite> dupeCompositesToImport = new ArrayList<Composite>();
	
	/**
	 * Only duplicates get an entry here and in the next two maps, so the getCorrected methods
	 * return null for items without a name clash.
	 */
	private Map<CustomColor, JTextComponent> colorToComponentMap = new HashMap<CustomColor, JTextComponent>();
	private Map<Style, JTextComponent> styleToComponentMap = new HashMap<Style, JTextComponent>();
	private Map<Composite, JTextComponent> compositeToComponentMap = new HashMap<Composite, JTextComponent>();
	private Map<Style, JCheckBox> styleToCbMap = new HashMap<Style, JCheckBox>(); 
	/**
	 * Records the last state the user set by clicking, so a style checkbox can go back to it after
	 * being forced on.
	 */
	private Map<JCheckBox, Boolean> cbWantsToBeSelected = new HashMap<JCheckBox, Boolean>(); 
	
	/**
	 * Starts true and is cleared only by save, so closing the dialog any other way reads as a
	 * cancel.
	 */
	private boolean isCancel = true;
	/**
	 * Counts non-duplicate composites at build time, plus duplicate composites whose checkbox is
	 * currently checked.
	 */
	private int numCompositesToBeImported = 0;
	
	public ToolImportAlertDialog(ToolsImportLoader toolsImportLoader) 
	{
		// The dialog is modal, so making it visible blocks the caller until save or cancel
		// disposes it.
		super(NavMaker.getFrame(), "Finish Import", true);
		this.toolsImportLoader = toolsImportLoader;
		
		init();
	}
	
	private void init()
	{
		StringBuilder sb = new StringBuilder("<html>The following items were found:");
		// The label is HTML so the conflict note can sit on a second line.
		if (toolsImportLoader.hasConflicts()) sb.append("<br>(Note that some potential conflicts were found)");
		sb.append("</html>");
		JLabel instrLabel = new JLabel(sb.toString());
		instrLabel.setBorder(new EmptyBorder(6, 6, 6, 6));
		getContentPane().add(instrLabel, BorderLayout.NORTH);
		
		JPanel contentPanel = new JPanel();
		contentPanel.setLayout(new BoxLayout(contentPanel, BoxLayout.Y_AXIS));
		int pad = 5;
		contentPanel.setBorder(new EmptyBorder(pad, pad, pad, pad));
		
		JPanel compositesPanel = makeCompositesPanel();
		compositesPanel.setAlignmentX(Component.CENTER_ALIGNMENT);
		contentPanel.add(compositesPanel);
		
		contentPanel.add(Box.createVerticalStrut(pad));
		
		JPanel stylePanel = makeStylePanel();
		stylePanel.setAlignmentX(Component.CENTER_ALIGNMENT);
		contentPanel.add(stylePanel);
		
		contentPanel.add(Box.createVerticalStrut(pad));
		
		JPanel colorPanel = makeColorPanel();
		colorPanel.setAlignmentX(Component.CENTER_ALIGNMENT);
		contentPanel.add(colorPanel);
		
		// This runs only after both panels exist, because the style checkboxes must already be in
		// styleToCbMap. If any non-duplicate composite exists, matching duplicate styles start out
		// selected and locked.
		checkStyleEnablement();
				
		JScrollPane contentScroller = new JScrollPane(contentPanel, JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED, JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);
		
		getContentPane().add(contentScroller, BorderLayout.CENTER);
		
		JPanel buttonPanel = new JPanel(new FlowLayout(FlowLayout.RIGHT));
		buttonPanel.add(cancelButton);
		buttonPanel.add(okButton);
		getContentPane().add(buttonPanel, BorderLayout.SOUTH);
		cancelButton.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				cancel();
			}
		});
		okButton.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				save();
			}
		});
		
		// The dialog is packed to its preferred size and its height is then capped at the frame
		// height minus 30; for example, a 700-high frame and a 900-high pack give 670. The scroll
		// pane covers the rest.
		pack();
		Dimension dim = getSize();
		if (dim.height > NavMaker.getFrame().getSize().height - 30)
		{
			dim.height = NavMaker.getFrame().getSize().height - 30;
		}
		setSize(dim);
		setLocationRelativeTo(NavMaker.getFrame());
	}
	
	/*
	 * If one or more composites are being imported, the duplicate styles used
	 * by composites are forced to be imported and their checkboxes are locked.
	 * Otherwise they go back to what the user last chose.
	 */
	private void checkStyleEnablement()
	{
		boolean someCompositesWillBeImported = numCompositesToBeImported > 0;
		Set<String> usedStyles = toolsImportLoader.getStyleNamesUsedInComposites();
		
		for (Style s : styleToCbMap.keySet())
		{
			// Matching is by display name against the names the loader reports as used in
			// composites; other duplicate styles are never touched here.
			if (usedStyles.contains(s.getDisplayName()))
			{
				JCheckBox cb = styleToCbMap.get(s);
				
				// setSelected fires the checkbox's item listener when the state changes, which
				// updates dupeStylesToImport and the label text. The get never unboxes null,
				// because makeStylePanel seeds an entry for every checkbox.
				cb.setSelected(someCompositesWillBeImported  ? true : cbWantsToBeSelected.get(cb));
				cb.setEnabled(!someCompositesWillBeImported);
			}
		}
	}
	
	private JPanel makeCompositesPanel()
	{
		// A single-column grid with any number of rows. Its maximum height is held at its
		// preferred height so the vertical BoxLayout does not stretch it, while its width may
		// still grow.
		JPanel compositesPanel = new JPanel(new GridLayout(0, 1, 1, 2)) 
		{
			public Dimension getMaximumSize()
			{
				Dimension dim = getPreferredSize();
				return new Dimension(Integer.MAX_VALUE, dim.height);
			}
		};
		compositesPanel.setBorder(WindowUtils.makeFancyBorder("Composites"));
		
		// Keys are display labels; values are the imported composites whose label clashes with an
		// existing one.
		Map<String, Composite> dupeCompositeNameToNewComposites = toolsImportLoader.getDupeCompositeNameToNewCompositeMap();
		
		for (Composite composite : toolsImportLoader.getComposites())
		{
			// Non-duplicates cannot be declined, so each one counts toward
			// numCompositesToBeImported right away.
			if (!dupeCompositeNameToNewComposites.containsKey(composite.getDisplayLabel()))
			{
				JLabel jl = new JLabel("<html><b>" + composite.getDisplayLabel() + "</b> - <i>will be imported</i></html>", new ImageIcon(WILL_BE_IMPORTED_ICON), JLabel.LEFT);
				jl.setBorder(new EmptyBorder(2, 2, 2, 2));
				compositesPanel.add(jl);
				
				numCompositesToBeImported++;
			}
		}
		
		for (final String compName : dupeCompositeNameToNewComposites.keySet())
		{
			final String yesStr = "<html><nobr><b>" + compName + "</b> - <i><b>will</b> be imported</i></nobr></html>";
			final String noStr = "<html><nobr><b>" + compName + "</b> - <i><b>will not</b> be imported (click this checkbox to import it)</i></nobr></html>";
			
			final JCheckBox cb = new JCheckBox(noStr);
			
			// The suggested rename appends " 2", so "Header" becomes "Header 2".
			final JTextField tf = new JTextField(compName + " 2");
			JLabel jl = new JLabel("Rename to ");
			final EnableablePanel ep = new EnableablePanel();
			ep.setLayout(new BoxLayout(ep, BoxLayout.X_AXIS));
			
			ep.add(Box.createHorizontalStrut(16));
			ep.add(jl);
			ep.add(tf);
			
			ep.setEnabled(false);
			ep.setOpaque(false);
						
			// The field is registered whether or not the box is ever checked, so
			// getCorrectedCompositeName returns its text for every duplicate.
			compositeToComponentMap.put(dupeCompositeNameToNewComposites.get(compName), tf);
			
			StringBuilder sb = new StringBuilder("<html>A composite by the name of <i>").append(compName).append("</i> already exists.<br>");
			sb.append("Select this checkbox to continue importing this composite.<br>");
			sb.append("You can also rename this composite in the provided text box.</html>");
			
			cb.setToolTipText(sb.toString());
			
			cb.addItemListener(new ItemListener()
			{
				public void itemStateChanged(ItemEvent e)
				{
					if (cb.isSelected())
					{
						cb.setText(yesStr);
						dupeCompositesToImport.add(dupeCompositeNameToNewComposites.get(compName));
						numCompositesToBeImported++;
					}
					else
					{
						cb.setText(noStr);
						dupeCompositesToImport.remove(dupeCompositeNameToNewComposites.get(compName));
						numCompositesToBeImported--;
					}
					
					// The rename row is only enabled while the composite is marked for import.
					ep.setEnabled(cb.isSelected());
					// the user has fiddled with the composite import checkboxes,
					// so checkStyleEnablement may change whether a style is
					// "Locked" to True
					
					checkStyleEnablement();
				}
			});
			compositesPanel.add(cb);
			compositesPanel.add(ep);
		}
		
		return compositesPanel;
	}
	
	private JPanel makeStylePanel()
	{
		JPanel stylePanel = new JPanel(new GridLayout(0, 1, 1, 2)) 
		{
			public Dimension getMaximumSize()
			{
				Dimension dim = getPreferredSize();
				return new Dimension(Integer.MAX_VALUE, dim.height);
			}
		};
		stylePanel.setBorder(WindowUtils.makeFancyBorder("Styles"));
		
		Map<String, Style> dupeStyleNamesToNewStyles = toolsImportLoader.getDupeStyleNameToNewStyleMap();
		
		for (Style style : toolsImportLoader.getStyles())
		{
			// Unlike composites, style labels do not affect any counter.
			if (!dupeStyleNamesToNewStyles.containsKey(style.getDisplayName()))
			{
				JLabel jl = new JLabel("<html><b>" + style.getDisplayName() + "</b> - <i>will be imported</i></html>", new ImageIcon(WILL_BE_IMPORTED_ICON), JLabel.LEFT);
				stylePanel.add(jl);
				jl.setBorder(new EmptyBorder(2, 2, 2, 2));
			}
		}
		
		for (final String stName : dupeStyleNamesToNewStyles.keySet())
		{
			final String yesStr = "<html><nobr><b>" + stName + "</b> - <i><b>will</b> be imported</i></nobr></html>";
			final String noStr = "<html><nobr><b>" + stName + "</b> - <i><b>will not</b> be imported (click this checkbox to import it)</nobr></html>";
			
			final JCheckBox cb = new JCheckBox(noStr);
			
			final JTextField tf = new JTextField(stName + " 2");
			JLabel jl = new JLabel("Rename to ");
			final EnableablePanel ep = new EnableablePanel();
			ep.setLayout(new BoxLayout(ep, BoxLayout.X_AXIS));
			
			ep.add(Box.createHorizontalStrut(16));
			ep.add(jl);
			ep.add(tf);
			
			ep.setOpaque(false);
			
			// The key is the imported style object that both dupeStylesToImport and styleToCbMap
			// also use.
			styleToComponentMap.put(dupeStyleNamesToNewStyles.get(stName), tf);

			StringBuilder sb = new StringBuilder("<html>A style by the name of <i>").append(stName).append("</i> already exists.<br>");
			sb.append("Select this checkbox to continue importing this style.<br>");
			sb.append("You can rename this style in the provided text box.</html>");
			
			cb.setToolTipText(sb.toString());
			
			ep.setEnabled(false);
			cb.addItemListener(new ItemListener()
			{
				public void itemStateChanged(ItemEvent e)
				{
					if (cb.isSelected())
					{
						cb.setText(yesStr);
						dupeStylesToImport.add(dupeStyleNamesToNewStyles.get(stName));
					}
					else
					{
						cb.setText(noStr);
						dupeStylesToImport.remove(dupeStyleNamesToNewStyles.get(stName));
					}
					ep.setEnabled(cb.isSelected());
				}
			});
			
			// remembers the user's own choice, so it can be restored when a style is no longer forced
			cb.addActionListener(new ActionListener()
			{
				public void actionPerformed(ActionEvent e)
				{
					// JCheckBox fires action events only for user clicks, not for setSelected, so
					// a forced selection never overwrites the remembered choice.
					cbWantsToBeSelected.put(cb, cb.isSelected());
				}
			});
			
			stylePanel.add(cb);
			stylePanel.add(ep);		
			
			// Seeds the remembered state with the initial unchecked value, before any click.
			cbWantsToBeSelected.put(cb, cb.isSelected());
			styleToCbMap.put(dupeStyleNamesToNewStyles.get(stName), cb);
		}
		
		return stylePanel;
	}
	
	private JPanel makeColorPanel()
	{
		JPanel colorPanel = new JPanel(new GridLayout(0, 1, 1, 2)) 
		{
			public Dimension getMaximumSize()
			{
				Dimension dim = getPreferredSize();
				return new Dimension(Integer.MAX_VALUE, dim.height);
			}
		};
		colorPanel.setBorder(WindowUtils.makeFancyBorder("Custom Colors"));

		// Keys are the imported color objects and values are the existing colors they clash with,
		// so the membership tests below rely on CustomColor's equals and hashCode.
		Map<CustomColor, CustomColor> dupeNewToOldColors = toolsImportLoader.getDupeNewToExistingCustomColors();
		for (CustomColor cc : toolsImportLoader.getCustomColors())
		{
			if (!dupeNewToOldColors.containsKey(cc))
			{
				JLabel jl = new JLabel("<html><b>" + cc.getName() + "</b> - " + cc.getRgbString() + " - <i>will be imported</i></html>", new ImageIcon(WILL_BE_IMPORTED_ICON), JLabel.LEFT);
				colorPanel.add(jl);
				jl.setBorder(new EmptyBorder(2, 2, 2, 2));
			}
		}
		
		for (final CustomColor cc : dupeNewToOldColors.keySet())
		{
			final String yesStr = "<html><nobr><b>" + cc.getName() + "</b> - " + cc.getRgbString() + " - <i><b>will</b> be imported</i></nobr></html>";
			final String noStr = "<html><nobr><b>" + cc.getName() + "</b> - " + cc.getRgbString() + " - <i><b>will not</b> be imported (click this checkbox to import it)</nobr></html>";
			
			final JCheckBox cb = new JCheckBox(noStr);
			
			final JTextField tf = new JTextField(cc.getName() + " 2");
			JLabel jl = new JLabel("Rename to ");
			final EnableablePanel ep = new EnableablePanel();
			ep.setLayout(new BoxLayout(ep, BoxLayout.X_AXIS));
			
			ep.add(Box.createHorizontalStrut(16));
			ep.add(jl);
			ep.add(tf);
			
			ep.setEnabled(false);
			ep.setOpaque(false);
			
			colorToComponentMap.put(cc, tf);
			
			StringBuilder sb = new StringBuilder("<html>A custom color by the name of <i>").append(cc.getName()).append("</i> already exists.<br>");
			CustomColor oldColor = dupeNewToOldColors.get(cc);
			// The tooltip tells apart a clash of name only from one where the RGB value also
			// differs.
			if (oldColor.getRGB() == cc.getRGB())
			{
				sb.append("Its color value is also the same as the imported value.");
			}
			else
			{
				sb.append("However, its color value is different (").append(oldColor.getRgbString()).append(")");
			}
			sb.append("</html>");
			cb.setToolTipText(sb.toString());
			
			cb.addItemListener(new ItemListener()
			{
				public void itemStateChanged(ItemEvent e)
				{
					if (cb.isSelected())
					{
						cb.setText(yesStr);
						// cc itself is added, being the imported color used as the map key.
						dupeColorsToImport.add(cc);
					}
					else
					{
						cb.setText(noStr);
						dupeColorsToImport.remove(cc);
					}
					ep.setEnabled(cb.isSelected());
				}
			});
			colorPanel.add(cb);
			colorPanel.add(ep);		
		}
		
		return colorPanel;
	}
	
	public void cancel()
	{
		setVisible(false);
		dispose();
	}

	/**
	 * Tied to the OK button's enabled state, which nothing in this class changes.
	 */
	public boolean canSave()
	{
		return okButton.isEnabled();
	}

	public boolean isCancel()
	{
		return isCancel;
	}

	/**
	 * Clearing isCancel before disposing is what lets the blocked caller tell a confirmed import
	 * from a cancel.
	 */
	public void save()
	{
		isCancel = false;
		setVisible(false);
		dispose();
	}
	
	/**
	 * The live list is returned, so the caller sees the final checkbox state.
	 */
	public List<CustomColor> getDupeColorsToImport()
	{
		return dupeColorsToImport;
	}

	public List<Style> getDupeStylesToImport()
	{
		return dupeStylesToImport;
	}

	public List<Composite> getDupeCompositesToImport()
	{
		return dupeCompositesToImport;
	}
	
	/**
	 * Returns the rename text even when the duplicate was left unchecked, and null for colors that
	 * were not duplicates.
	 */
	public String getCorrectedCustomColorName(CustomColor c)
	{
		JTextComponent jt = colorToComponentMap.get(c);
		if (jt != null)
		{
			return jt.getText();
		}
		return null;
	}
	
	public String getCorrectedStyleName(Style st)
	{
		JTextComponent jt = styleToComponentMap.get(st);
		if (jt != null)
		{
			return jt.getText();
		}
		return null;
	}
	
	public String getCorrectedCompositeName(Composite c)
	{
		JTextComponent jt = compositeToComponentMap.get(c);
		if (jt != null)
		{
			return jt.getText();
		}
		return null;
	}
}

/*
 * Modal dialog that edits one page-layout component. It builds tabs from the component's property
 * editors, its own style elements with a style chooser, any custom panels, placement and notes. On
 * OK it gathers these changes into one compound edit and posts it for undo. While open, it listens
 * to the active selection model and rebuilds its tabs for the first selected component. Window
 * size and position are read from Prefs and written back to Prefs.
 */
package com.obnedor.clink.gui.pagelayout;

import com.obnedor.clink.NavMaker;
import com.obnedor.clink.UndoDispatchable;
import com.obnedor.clink.edits.pagelayout.properties.AssignedStyleEdit;
import com.obnedor.clink.edits.pagelayout.properties.ComponentPropertyCompoundEdit;
import com.obnedor.clink.gui.MainEditorLayout;
import com.obnedor.clink.gui.TextComponentTextEditor;
import com.obnedor.clink.gui.WindowUtils;
import com.obnedor.clink.prefs.Prefs;
import com.obnedor.clink.screenbuilder.PageLayoutSelectionListener;
import com.obnedor.clink.screenbuilder.PageLayoutSelectionModel;
import com.obnedor.clink.screenbuilder.styles.DefaultStyle;
import com.obnedor.clink.screenbuilder.styles.GlobalStyle;
import com.obnedor.clink.screenbuilder.styles.NullStyle;
import com.obnedor.clink.screenbuilder.styles.Style;
import com.obnedor.clink.screenbuilder.styles.StyleElementBundle;
import com.obnedor.clink.screenbuilder.styles.StyleManager;
import com.obnedor.clink.screenbuilder.widgets.OvComponent;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dialog;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JSeparator;
import javax.swing.JTabbedPane;
import javax.swing.ListCellRenderer;
import javax.swing.border.EmptyBorder;

public class ComponentPropertiesDialog extends JDialog implements WindowUtils.Cancelable, WindowUtils.Saveable, PageLayoutSelectionListener {
	private OvComponent		  	component;
	/**
	 * Sentinel for "no assigned style". The combo lists it first, and startSave turns it back into
	 * null by comparing identity.
	 */
	protected Style				nullStyle = NullStyle.getInstance();
	
	private JButton 			okButton = new JButton(" OK ");
	private JButton 			cancelButton = new JButton("Cancel");
	private JComboBox			stylesCombo;
	private JPanel				stylePanel;
	private ComponentPlacementPanel	placementPanel;
	private ComponentNotesPanel		notesPanel;
	/**
	 * First editor of the main tab. It gets focus when the window opens, and its text is selected
	 * if not empty. It is null when the component has no property editors.
	 */
	private Component 			componentForFocus = null;
	private JTabbedPane			tabbedPane;

	/**
	 * Set to the newest dialog in init and cleared in goAway. A dialog opened before another
	 * closes overwrites it.
	 */
	public static ComponentPropertiesDialog currentDialog = null;

	/**
	 * Each constructor titles the dialog from the component's description and makes it modal over
	 * the given owner, the main frame, a frame or a dialog.
	 */
	public ComponentPropertiesDialog(OvComponent c) {
		super(NavMaker.getFrame(), c.getDescription() + " properties", true);
		component = c;
		init();
	}
	
	public ComponentPropertiesDialog(OvComponent c, Frame f) {
		super(f, c.getDescription() + " properties", true);
		component = c;
		init();
	}

	public ComponentPropertiesDialog(OvComponent c, Dialog d) {
		super(d, c.getDescription() + " properties", true);
		component = c;
		init();
	}

	/**
	 * Controls and buttons exist before the listeners are added. The selection listener registered
	 * at the end is removed again only in goAway.
	 */
	private void init() {
		initComponentControls();
		initButtonPanel();

		addWindowListener(new WindowAdapter() {
			public void windowOpened(WindowEvent e) {
				if (componentForFocus != null) {
					componentForFocus.requestFocus();
					if (componentForFocus instanceof TextComponentTextEditor) {
						TextComponentTextEditor jt = (TextComponentTextEditor) componentForFocus;
						String s = jt.getText();
						if (s != null && s.length() > 0) {
							jt.selectAll();
						}
					}
				}
			}
		});
		
		currentDialog = this;

		// Restores the size and location that the component listener below stores on every resize
		// and move, so the dialog reopens where it was last left.
		setSize(Prefs.getInstance().getComponentDetailsFrameSize());
		setLocation(Prefs.getInstance().getComponentDetailsFrameLocation());
		addComponentListener(new ComponentAdapter() {
			public void componentResized(ComponentEvent e) {
				Prefs.getInstance().setComponentDetailsFrameSize(getSize());
			}
			public void componentMoved(ComponentEvent e) {
				Prefs.getInstance().setComponentDetailsFrameLocation(getLocation());
			}
		});
		
		addFocusListener(new FocusListener() {
			public void focusGained(FocusEvent e) {
				getRootPane().putClientProperty("Window.alpha", new Float(1.0f));
			}
			public void focusLost(FocusEvent e) {
				getRootPane().putClientProperty("Window.alpha", new Float(0.75f));
			}
		});

		WindowUtils.addCloseListeners(this);
		PageLayoutSelectionModel.getActiveInstance().addPageLayoutSelectionListener(this);
	}

	private void initComponentControls() {
		// Every call makes a new tabbedPane and stylePanel and replaces stylesCombo,
		// placementPanel and notesPanel. This lets selectionChanged rebuild from scratch after
		// removing the old tab pane.
		List<PropertyEditorField>	propertyEditorList = component.getPropertyEditors();
		JPanel					positionerPanel = null;
		
		tabbedPane = new JTabbedPane();
		
		// Main tab
		if (propertyEditorList.size() > 0) {
			ComponentPropertyPanel contentPanel = new ComponentPropertyPanel(propertyEditorList);
			tabbedPane.addTab(component.getDescription(), contentPanel);
			componentForFocus = contentPanel.getComponentThatWantsFocus();
		}
		
		// Style tab
		StyleElementBundle styleEls = component.getOwnStyleElementBundle();
		// stylePanel starts enabled. The combo's item listener disables it as soon as
		// initStylesCombo selects a style other than the sentinel.
		stylePanel = new ComponentPropertyPanel(styleEls.getEditorFields());

		positionerPanel = new JPanel();
		positionerPanel.setLayout(new MainEditorLayout(
			2, true));
	
		JPanel	stylesComboPanel = new JPanel();
		JLabel	styleLabel = new JLabel("Use style: ");
		styleLabel.setFont(ComponentPropertyPanel.LABEL_FONT);
		stylesComboPanel.add(styleLabel);
		initStylesCombo();
		stylesComboPanel.add(stylesCombo);
		positionerPanel.add(stylesComboPanel);
		positionerPanel.add(new JSeparator());
		
		positionerPanel.add(stylePanel);

		tabbedPane.addTab("Style", positionerPanel);

		// Are there extra tabs to add?
		Map<String, ? extends JComponent> extraTabs = component.getCustomEditPanels();
		if (extraTabs != null) {
			Iterator<String> iter = extraTabs.keySet().iterator();
			while (iter.hasNext()) {
				String name = iter.next();
				JComponent	jc = extraTabs.get(name);
				tabbedPane.addTab(name, jc);
			}
		}

		// Placement panel, as long as we're here
		positionerPanel = new JPanel();
		placementPanel = new ComponentPlacementPanel(component);
		positionerPanel.add(placementPanel);
		tabbedPane.addTab("Placement", positionerPanel);

		notesPanel = new ComponentNotesPanel(component);
		notesPanel.setBorder(new EmptyBorder(1, 1, 1, 1));
		tabbedPane.addTab("Notes", notesPanel);

		getContentPane().add(tabbedPane, BorderLayout.CENTER);
	}

	private void initButtonPanel() {
		okButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				save();
			}
		});

		cancelButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				goAway();
			}
		});
	
		// Cancel sits left of OK in the right-aligned row. OK is also the default button, so Enter
		// saves.
		JPanel buttonPanel = new JPanel(new FlowLayout(FlowLayout.RIGHT));
		buttonPanel.add(cancelButton);
		buttonPanel.add(okButton);
		getContentPane().add(buttonPanel, BorderLayout.SOUTH);
		
		getRootPane().setDefaultButton(okButton);
	}

	/**
	 * Rebuilds every tab for the first selected component. With a null or empty selection, the
	 * component and title stay the same and no new tab pane is built.
	 */
	public void selectionChanged(List<OvComponent> selectionList) {
		getContentPane().remove(tabbedPane);

		if (selectionList != null && selectionList.size() > 0) {
			component = selectionList.get(0);
			initComponentControls();
		}
		setTitle(component.getDescription() + " properties");
	
		// invalidate followed by validate lays out the content pane again with the replacement tab
		// pane.
		invalidate();
		validate();
	}
	
	/**
	 * Lists the sentinel, the global style, the default style only when the component has a peer,
	 * and then each managed style that holds an element bundle for the component's exact runtime
	 * class.
	 */
	private void initStylesCombo() {
		Vector<Style>	values = new Vector<Style>();
		values.add(nullStyle);
		values.add(GlobalStyle.getInstance());
		if (component.hasPeer()) {
			values.add(DefaultStyle.getInstance());
		}
		Iterator<Style>	iter = StyleManager.getInstance().styleIterator();
		while (iter.hasNext()) {
			Style thisStyle = iter.next();
			if (thisStyle.containsStyleElementBundleForClass(
					component.getClass())) {
				values.add(thisStyle);
			}
		}
		stylesCombo = new JComboBox(values);
		stylesCombo.addItemListener(new ItemListener() {
			public void itemStateChanged(ItemEvent e) {
				if (e.getStateChange() == ItemEvent.SELECTED) {
					Object o = stylesCombo.getSelectedItem();
					// The component's own style fields are editable only while no style is
					// assigned. Picking any named or built-in style disables the whole style
					// panel.
					stylePanel.setEnabled(nullStyle == o);	
				}
			}
		});

		stylesCombo.setRenderer(new ComboBoxRenderer());
		// Its constructor selects index 0, the sentinel. The assigned style therefore has to be
		// selected after this line or it would be overwritten.
		stylesCombo.addActionListener(new BlockComboListener(stylesCombo));

		// A null assigned style falls back to the sentinel. So does one missing from the list,
		// such as the default style on a component without a peer.
		Style origComponentStyle = component.getAssignedStyle();
		if (origComponentStyle == null) {
			stylesCombo.setSelectedItem(nullStyle);
		} else {
			if (values.contains(origComponentStyle)) {
				stylesCombo.setSelectedItem(origComponentStyle);
			} else {
				stylesCombo.setSelectedItem(nullStyle);
			}
		}
	}

	public boolean canSave() {
		return okButton.isEnabled();
	}
	public void save() {
		startSave();
		goAway();
	}
	/**
	 * Order matters. The component's property edits, the style choice, placement and notes all go
	 * into cEdit before end(). The compound edit's redo runs before it is posted to the active
	 * layout's undo dispatcher. Then the document is told the component's node changed.
	 */
	public void startSave() {
		ComponentPropertyCompoundEdit	cEdit = new ComponentPropertyCompoundEdit();
		component.saveProperties(cEdit);

		Object o = stylesCombo.getSelectedItem();
		// The sentinel becomes null, which clears the assigned style. Any other combo item is a
		// real Style.
		Style	s = o == nullStyle ? null : ((Style) o);

		AssignedStyleEdit	asEdit = new AssignedStyleEdit(component, s);
		cEdit.addEdit(asEdit);
		
		placementPanel.updateComponent(cEdit);
		notesPanel.updateComponent(cEdit);
		cEdit.end();

		UndoDispatchable undoer = PageLayoutPanel.getActivePageLayoutPanel().getUndoDispatcher();
	
    	cEdit.redo();
        undoer.postEdit(cEdit);
		NavMaker.getDocument().nodeHasBeenChanged(component.getNode());
	}

	public void cancel() {
		goAway();
	}
	
	/**
	 * Unregistering from the selection model stops later selection changes from rebuilding a
	 * closed dialog. Clearing currentDialog drops the static reference.
	 */
	private void goAway() {
		dispose();
		setVisible(false);
		PageLayoutSelectionModel.getActiveInstance().removePageLayoutSelectionListener(this);
		currentDialog = null;
	}

	/**
	 * One shared label renders every cell with the list's colours and font. Sentinel, global and
	 * default styles are wrapped in HTML italics, and JSeparator items get a shared separator
	 * instead.
	 */
	class ComboBoxRenderer extends JLabel implements ListCellRenderer {
		JSeparator separator;
		
		public ComboBoxRenderer() {
			setOpaque(true);
			setBorder(new EmptyBorder(1, 1, 1, 1));
			separator = new JSeparator(JSeparator.HORIZONTAL);
		}

		public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected, boolean cellHasFocus) {
			if (value instanceof JSeparator) {
				return separator;
			}
			// A null value renders as an empty label rather than failing in toString.
			String str = (value == null) ? "" : value.toString();
			if (isSelected) {
				setBackground(list.getSelectionBackground());
				setForeground(list.getSelectionForeground());
			} else {
				setBackground(list.getBackground());
				setForeground(list.getForeground());
			}
			setFont(list.getFont());
			if (value == nullStyle || value == GlobalStyle.getInstance()
							|| value == DefaultStyle.getInstance()) {
				// Built-in styles are shown in italics
				setText("<html><i>" + str + "</i></html>");
			} else {
				setText(str);
			}
			return this;
		}
	}
	
	/**
	 * Keeps a JSeparator item from staying selected by reverting to the last real choice. For
	 * example, choosing a separator after a style selects that style again.
	 */
	class BlockComboListener implements ActionListener {
		JComboBox combo;
		Object	currentItem;

		BlockComboListener(JComboBox combo) {
			this.combo = combo;
			// Selects the first item so that currentItem starts as a valid, non-separator choice.
			combo.setSelectedIndex(0);
			currentItem = combo.getSelectedItem();
		}

		public void actionPerformed(ActionEvent e) {
			Object tempItem = combo.getSelectedItem();
			if (tempItem instanceof JSeparator) {
				combo.setSelectedItem(currentItem);
			} else {
				currentItem = tempItem;
			}
		}
	  
  } // End of BlockComboListener
}

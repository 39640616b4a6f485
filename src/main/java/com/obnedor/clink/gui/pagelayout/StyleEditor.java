/*
 * Runs a modal dialog that edits a Style. A list on the left names each component type the style
 * has style elements for, and a card panel shows the property fields for the selected type. For a
 * CustomStyle, extra buttons add or remove component classes and rename the style. Class changes
 * go straight onto the style while the dialog is open, and cancel puts back the map copied in the
 * constructor. On OK, commit gathers the bundle property saves, any class-map change and any
 * rename into one compound edit, applies it by calling redo, and posts it to the active page
 * layout panel's undo dispatcher.
 */
package com.obnedor.clink.gui.pagelayout;

import com.obnedor.clink.NavMaker;
import com.obnedor.clink.UndoDispatchable;
import com.obnedor.clink.edits.AdjustComponentsForStyleEdit;
import com.obnedor.clink.gui.WindowUtils;
import com.obnedor.clink.screenbuilder.styles.CustomStyle;
import com.obnedor.clink.screenbuilder.styles.Style;
import com.obnedor.clink.screenbuilder.styles.StyleElementBundle;
import com.obnedor.clink.screenbuilder.styles.StyleManager;
import com.obnedor.clink.screenbuilder.widgets.OvComponent;
import com.obnedor.clink.screenbuilder.widgets.OvComponentFactory;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Vector;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.undo.AbstractUndoableEdit;
import javax.swing.undo.CompoundEdit;

/**
 * Edits a style object
 * @see CustomStyle
 * @see Style
 */
public class StyleEditor extends JDialog implements WindowUtils.Cancelable, WindowUtils.Saveable {

	/**
	 * Lower bound on the list's preferred width, applied in createComponentSelector; a list
	 * preferring 60 pixels is widened to 90, while one preferring 120 keeps 120.
	 */
	private static final int MIN_SELECTOR_WIDTH = 90;
	private JButton renameButton = new JButton("Rename");
	private JButton okButton = new JButton(" OK ");
	private JButton cancelButton = new JButton("Cancel");
	private JButton addComponentButton = new JButton("+");
	private JButton removeComponentButton = new JButton("-");
	
	private Style style;
	/**
	 * Stays null until the user confirms a name in rename(); commit() adds a rename edit only when
	 * it is non-null.
	 */
	private String newStyleName = null;
	/**
	 * Card names are the component descriptions, the same strings shown in the selector, so the
	 * selection listener can show a card by the selected value.
	 */
	CardLayout cards = new CardLayout();
	private JPanel editToolPanel = new JPanel(cards);
	private JScrollPane editScroller = new JScrollPane(editToolPanel, 
				JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED,
				JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);
	private JList selector = new JList();
	/**
	 * Filled by refreshComponentSelector with every bundle found for a factory class, even when no
	 * card could be built for it; commit() passes the compound edit to each one's saveProperties.
	 */
	private List<StyleElementBundle> styleElementBundleList = new ArrayList<StyleElementBundle>();
	/**
	 * Classes that got a list entry. It is handed to StyleComponentSelector, and its size decides
	 * whether removal is allowed.
	 */
	private Set<Class<? extends OvComponent>> activeComponentClasses = new HashSet<Class<? extends OvComponent>>();
	/**
	 * Turns the selected description string back into its class for removal.
	 */
	private Map<String, Class<? extends OvComponent>> descToComponentClassMap = new HashMap<String, Class<? extends OvComponent>>();
	// For Undo support
	private Map<Class<? extends OvComponent>, StyleElementBundle> oldStyleElementForClassMap;
	
	public StyleEditor(Style style) {
		super(NavMaker.getFrame(), "Edit Style: " + style.getDisplayName(), true);
		this.style = style;
		// A new HashMap, so later add/remove calls on the style do not change this copy; cancel()
		// restores it and commit() compares against it.
		this.oldStyleElementForClassMap = new HashMap<Class<? extends OvComponent>, StyleElementBundle>(style.getStyleElementForClassMap());
		init();
		pack();
		WindowUtils.addCloseListeners(this);
		// Closing the window with the title bar control is treated as cancel, so class additions
		// and removals are rolled back.
		addWindowListener(new WindowAdapter() {
			public void windowClosing(WindowEvent e) {
				cancel();
			}
		});
		setLocationRelativeTo(NavMaker.getFrame());
	}
	
	private void init(){
		JComponent selectorComponent = createComponentSelector();
		getContentPane().add(selectorComponent, BorderLayout.WEST);
		getContentPane().add(editScroller, BorderLayout.CENTER);
		JPanel buttonPanel = new JPanel();
		buttonPanel.setLayout(new BoxLayout(buttonPanel, BoxLayout.X_AXIS));
		// Only custom styles get the add, remove and rename controls; other styles get just the
		// spacer before Cancel and OK.
		if (style instanceof CustomStyle) {
			addComponentButton.addActionListener(new ActionListener(){
				public void actionPerformed(ActionEvent e) {
					addComponentsToStyle();
				}
			});
			buttonPanel.add(addComponentButton);
			addComponentButton.putClientProperty("JButton.buttonType", "square");
			addComponentButton.setToolTipText("<html>Add a component to <i>"+style.getDisplayName()+"</i></html>");

			removeComponentButton.addActionListener(new ActionListener(){
				public void actionPerformed(ActionEvent e) {
					removeSelectedComponentFromStyle();
				}
			});
			buttonPanel.add(removeComponentButton);
			removeComponentButton.putClientProperty("JButton.buttonType", "square");
			removeComponentButton.setToolTipText("<html>Remove the selected component from <i>"+style.getDisplayName()+"</i></html>");
			// Starts disabled; the selection listener in createComponentSelector decides when to
			// enable it.
			removeComponentButton.setEnabled(false);
			
			buttonPanel.add(Box.createHorizontalGlue());
			
			renameButton.addActionListener(new ActionListener(){
				public void actionPerformed(ActionEvent e) {
					rename();
				}
			});
			buttonPanel.add(renameButton);
		} else {
			buttonPanel.add(Box.createHorizontalGlue());
		}
		
		okButton.addActionListener(new ActionListener(){
			public void actionPerformed(ActionEvent e){
				save();
			}
		});
		cancelButton.addActionListener(new ActionListener(){
			public void actionPerformed(ActionEvent e){
				cancel();
			}
		});
		buttonPanel.add(cancelButton);
		buttonPanel.add(okButton);
		getContentPane().add(buttonPanel, BorderLayout.SOUTH);
		// Pressing Enter in the dialog triggers OK, which saves.
		getRootPane().setDefaultButton(okButton);
	}
	
	/**
	 * Puts back the component classes the style had before the dialog opened.
	 */
	public void cancel(){
		style.setStyleElementForClassMap(oldStyleElementForClassMap);
		bye();
	}
	
	public void save() {
		// Commit runs before the dialog is disposed, because it builds its edits from this
		// dialog's fields.
		commit();
		bye();
	}
	
	public boolean canSave() {
		return okButton.isEnabled();
	}
	
	/**
	 * Added classes go straight onto the style, not through an undoable edit. commit() detects the
	 * change by comparing against the snapshot taken in the constructor, and cancel() restores it.
	 */
	private void addComponentsToStyle(){
		if (style instanceof CustomStyle) {
			CustomStyle customStyle = (CustomStyle)style;
			// The selector receives the classes already listed in this editor.
			StyleComponentSelector componentSelector = new StyleComponentSelector(activeComponentClasses);
			componentSelector.setVisible(true);
			if (!componentSelector.wasCancelled()) {
				Class<? extends OvComponent>[] classes = componentSelector.getComponentClasses();
				for (int i = 0, len = classes.length; i < len; i++) {
					customStyle.addComponentClass(classes[i]);
				}
				// Rebuilds the list so the new classes get entries and cards.
				refreshComponentSelector();
			}
		}
	}
	
	private void removeSelectedComponentFromStyle(){
		if (style instanceof CustomStyle) {
			CustomStyle customStyle = (CustomStyle)style;
			Object o = selector.getSelectedValue();
			if (o != null) {
				String ovcDesc = (String)o;
				if (ovcDesc != null) {
					Class<? extends OvComponent> cl = descToComponentClassMap.get(ovcDesc);
					if (cl != null) {
						int result = JOptionPane.showConfirmDialog(this, "Really remove " + ovcDesc + " from " + style.getDisplayName()+ "?", "Confirm Remove", JOptionPane.YES_NO_CANCEL_OPTION);
						// Only YES removes; NO, CANCEL or closing the prompt leaves the style
						// unchanged.
						if (result == JOptionPane.YES_OPTION) {
							customStyle.removeComponentClass(cl);
							refreshComponentSelector();
						}
					}
				}
			}
		}
	}
	
	private void refreshComponentSelector(){
		Vector<String> ovcs = new Vector<String>();
		List<Class<? extends OvComponent>> componentList = OvComponentFactory.componentClassList;
		// The three collections are cleared so classes removed from the style drop out before the
		// rebuild.
		activeComponentClasses.clear();
		styleElementBundleList.clear();
		descToComponentClassMap.clear();
		// Walks the factory's class list in order, so the list order follows componentClassList
		// rather than the style's map.
		for (int i = 0, len = componentList.size(); i < len; i++) {
			Class<? extends OvComponent> componentClass = componentList.get(i);
			StyleElementBundle styleElementBundle = style.getStyleElementBundleForClass(componentClass);
			// Both null and the NULL_STYLE_ELEMENT_BUNDLE marker mean the style has no elements
			// for this class, so it gets no entry.
			if (styleElementBundle != null && styleElementBundle != Style.NULL_STYLE_ELEMENT_BUNDLE) {
				List<PropertyEditorField> fieldList = styleElementBundle.getEditorFields();
				JPanel stylePanel = new ComponentPropertyPanel(fieldList);
				JPanel positionerPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
				positionerPanel.add(stylePanel);
				// An instance is built only to read its description; if that fails, the class gets
				// no card or list entry, but its bundle is still kept for commit.
				OvComponent thisComponent = componentForClass(componentClass);
				if (thisComponent != null) {
					editToolPanel.add(positionerPanel, thisComponent.getDescription());
					ovcs.add(thisComponent.getDescription());
					activeComponentClasses.add(thisComponent.getClass());
					descToComponentClassMap.put(thisComponent.getDescription(), thisComponent.getClass());
				}
				styleElementBundleList.add(styleElementBundle);
			}
		}
		selector.setListData(ovcs);
		if (ovcs.size() > 0) {
			// Selects the first entry after every rebuild, which fires the selection listener once
			// it is attached.
			selector.setSelectedIndex(0);
		}
	}
	
	private JComponent createComponentSelector() {
		selector.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		JScrollPane scroller = new JScrollPane(selector,
						JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED,
						JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);
		// Fills the list before the listener is attached, so the first selection fires nothing;
		// the card layout shows its first added card, which matches index 0, and remove stays
		// disabled.
		refreshComponentSelector();
		selector.addListSelectionListener(new ListSelectionListener(){
			public void valueChanged(ListSelectionEvent e) {
				Object o = selector.getSelectedValue();
				String ovcDesc = (String)o;
				cards.show(editToolPanel, ovcDesc);
 				// Remove is allowed only when an entry is selected and more than one class is
 				// listed; with a single class the button stays off, so the style is never emptied
 				// this way.
 				removeComponentButton.setEnabled(activeComponentClasses.size() > 1 && selector.getSelectedIndex() != -1);
			}
		});
		// Read after the list is filled, so the width reflects the descriptions present when the
		// dialog opens.
		Dimension dim = selector.getPreferredSize();
		dim.width = Math.max(dim.width, MIN_SELECTOR_WIDTH);
		selector.setPreferredSize(dim);
		return scroller;
	}
	
	private OvComponent componentForClass(Class<? extends OvComponent> componentClass) {
		OvComponent component;
		try {
			// Needs an accessible no-argument constructor; the two checked failures are printed
			// and give null.
			component = componentClass.newInstance();
			return component;
		} catch (InstantiationException e) {
			e.printStackTrace();
			return null;
		} catch (IllegalAccessException e) {
			e.printStackTrace();
			return null;
		}
	}
	
	private void rename() {
		if (style instanceof CustomStyle) {
			Object input = JOptionPane.showInputDialog(this, "Rename "+style.getDisplayName()+" to", "Rename", JOptionPane.PLAIN_MESSAGE);
			// A null result means the prompt was cancelled; the name is held here and reaches the
			// style only in commit().
			if (input != null) {
				newStyleName = (String)input;
				setTitle("Edit Style: " + newStyleName);
			}
		}
	}
	
	private void commit(){
		// Groups everything from this session into one undo step, and repaints the active layout
		// panel after each undo or redo.
		CompoundEdit cEdit = new CompoundEdit() {
			public String getPresentationName() {
				return "Modify Style: " + style.getDisplayName();
			}
			public String getUndoPresentationName() {
				return "Undo " + getPresentationName();
			}
			public String getRedoPresentationName() {
				return "Redo " + getPresentationName();
			}
			public void redo() {
				super.redo();
				PageLayoutPanel.getActivePageLayoutPanel().repaint();
			}
			public void undo() {
				super.undo();
				PageLayoutPanel.getActivePageLayoutPanel().repaint();
			}
			public boolean canUndo() {
				return true;
			}
			public boolean canRedo() {
				return true;
			}
		};
		Iterator<StyleElementBundle> iter = styleElementBundleList.iterator();
		while(iter.hasNext()){
			StyleElementBundle seb = iter.next();
			seb.saveProperties(cEdit);
		}
		// The class-map edit is added only when the live map no longer equals the copy taken in
		// the constructor.
		if (!oldStyleElementForClassMap.equals(style.getStyleElementForClassMap())) {
			AdjustComponentsForStyleEdit acfsEdit = new AdjustComponentsForStyleEdit(style, oldStyleElementForClassMap);
			cEdit.addEdit(acfsEdit);
		}
		if (newStyleName != null && style instanceof CustomStyle) {
			// Captured before redo applies the new name, so undo can put the old one back.
			final String oldStyleName = style.getDisplayName();
			AbstractUndoableEdit auEdit = new AbstractUndoableEdit(){
				public String getPresentationName() {
					return "Modify Style Name: " + oldStyleName;
				}
				public String getUndoPresentationName() {
					return "Undo " + getPresentationName();
				}
				public String getRedoPresentationName() {
					return "Redo " + getPresentationName();
				}
				public void redo() {
					super.redo();
					((CustomStyle)style).setDisplayName(newStyleName);
					StyleManager.getInstance().notifyListenersStyleModified(style);
				}
				public void undo() {
					super.undo();
					((CustomStyle)style).setDisplayName(oldStyleName);
					StyleManager.getInstance().notifyListenersStyleModified(style);
				}
				public boolean canUndo() {
					return true;
				}
				public boolean canRedo() {
					return true;
				}
			};
			cEdit.addEdit(auEdit);
		}
		cEdit.end();
		// Set up the Undo's
		UndoDispatchable undoer = PageLayoutPanel.getActivePageLayoutPanel().getUndoDispatcher();
		// Calling redo once applies the collected edits now; the rename, for example, only sets
		// the new display name here. Posting it afterwards lets undo revert the whole group.
		cEdit.redo();
		undoer.postEdit(cEdit);
	}
	
	private void bye(){
		// Hides, then releases the dialog's native resources.
		setVisible(false);
		dispose();
	}
}

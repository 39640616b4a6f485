/*
 * Edits the notes attached to one OvComponent through a Use Notes checkbox, a note text area and
 * fields for widget type and identifier. refresh copies the component's values into the widgets,
 * and updateComponent turns the current widget values into a NotesPropertyEdit. Each user edit is
 * also broadcast to registered NoteModificationListeners as it happens, plus a completion call
 * when any text widget loses focus. The isUpdating flag stops these broadcasts while refresh
 * writes values, and the checkbox state decides which widgets are enabled.
 */
package com.obnedor.clink.gui.pagelayout;

import com.obnedor.clink.edits.pagelayout.properties.NotesPropertyEdit;
import com.obnedor.clink.gui.BgColoredMacPanel;
import com.obnedor.clink.gui.EmphasizedLabel;
import com.obnedor.clink.gui.notes.NoteModificationListener;
import com.obnedor.clink.screenbuilder.widgets.OvComponent;

import java.awt.BorderLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.ScrollPaneConstants;
import javax.swing.border.EmptyBorder;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.undo.CompoundEdit;

public class ComponentNotesPanel extends BgColoredMacPanel
{
	/**
	 * May be null, in which case the widgets show empty values and the checkbox is disabled.
	 */
	private OvComponent component;
	
	private JScrollPane noteScroller;
	private JTextArea noteTa;
	private JCheckBox useNoteCb;
	private JLabel typeLabel;
	private JTextField typeTf;
	private JLabel identLabel;
	private JTextField identTf;
	private List<NoteModificationListener> notesModificationListeners = 
		new ArrayList<NoteModificationListener>();
	
	/**
	 * True only while refresh is writing values, so the document events this causes are not
	 * reported as user changes.
	 */
	private boolean isUpdating = false;
	
	public ComponentNotesPanel(OvComponent ovc)
	{
		component = ovc;
		init();
	}
	
	private void init()
	{
		setLayout(new BorderLayout());

		boolean useNotesText = (this.component == null) ? false : this.component.useNotesText();
		String notesWidgetType = (this.component == null) ? "" : this.component.getNotesWidgetType();
		String notesIdentifier = (this.component == null) ? "" : this.component.getNotesIdentifier();
		String notesText = (this.component == null) ? "" : this.component.getNotesText();
		
		useNoteCb = new JCheckBox("Use Notes", useNotesText);
		// Runs on every state change, including setSelected in refresh, so the enabled state
		// follows the checkbox whether the user or the code changes it.
		useNoteCb.addItemListener(new ItemListener() {
			public void itemStateChanged(ItemEvent e)
			{
				checkWidgetsEnable();
			}});
		
		useNoteCb.setOpaque(false);
		typeLabel = new EmphasizedLabel("Type:");
		typeLabel.setBorder(new EmptyBorder(1,1,1,1));
		typeTf = new JTextField(notesWidgetType);
		identLabel = new EmphasizedLabel("Identifier:");
		identLabel.setBorder(new EmptyBorder(1,1,1,1));
		identTf = new JTextField(notesIdentifier);
		
		// Two-column grid with labels right-aligned in column 0 at no extra width and fields in
		// column 1 filling the width with weight 0.9; type is row 0 and identifier row 1.
		GridBagLayout gbl = new GridBagLayout();
		GridBagConstraints gbc = new GridBagConstraints();
		gbc.anchor = GridBagConstraints.EAST;
		gbc.gridy = 0;
		gbc.gridx = 0;
		gbc.weightx = 0;
		
		JPanel bottomPanel = new JPanel(gbl);
		bottomPanel.setOpaque(false);
		
		gbl.setConstraints(typeLabel, gbc);
		bottomPanel.add(typeLabel);
		
		gbc.gridy++;
		gbl.setConstraints(identLabel, gbc);
		bottomPanel.add(identLabel);
		
		gbc.gridx++;
		gbc.gridy = 0;
		gbc.weightx = 0.9f;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		gbl.setConstraints(typeTf, gbc);
		bottomPanel.add(typeTf);
		
		gbc.gridy++;
		gbl.setConstraints(identTf, gbc);
		bottomPanel.add(identTf);
		
		add(bottomPanel, BorderLayout.SOUTH);
		
		noteTa = new JTextArea(notesText);
		noteScroller = new JScrollPane(noteTa,
			ScrollPaneConstants.VERTICAL_SCROLLBAR_AS_NEEDED,
			ScrollPaneConstants.HORIZONTAL_SCROLLBAR_AS_NEEDED);
		noteTa.setWrapStyleWord(true);
		noteTa.setLineWrap(true);
		noteTa.setEnabled(useNoteCb.isSelected());
		add(noteScroller, BorderLayout.CENTER);
		
		JPanel topPanel = new JPanel();
		topPanel.setLayout(new GridLayout(1,1));
		topPanel.setOpaque(false);
		topPanel.add(useNoteCb);
		add(topPanel, BorderLayout.NORTH);
		
		// Called directly because the item listener fires only on a change, and a checkbox created
		// already in its state produces none.
		checkWidgetsEnable();
		
		refresh();
		
		// Action events come only from user clicks, not from setSelected in refresh, so listeners
		// hear only real toggles.
		useNoteCb.addActionListener(new ActionListener(){
			public void actionPerformed(ActionEvent e)
			{
				notifyNotesModificationListenersUseModified();
			}});
		
		// Listeners are attached after the first refresh, so the initial values send no
		// notifications; changedUpdate reports attribute changes rather than text and is left
		// empty.
		noteTa.getDocument().addDocumentListener(new DocumentListener() {
			public void removeUpdate(DocumentEvent e)
			{
				notifyNotesModificationListenersNoteModified();
			}
			public void insertUpdate(DocumentEvent e)
			{
				notifyNotesModificationListenersNoteModified();
			}
			public void changedUpdate(DocumentEvent e){}});
		
		typeTf.getDocument().addDocumentListener(new DocumentListener() {
			public void removeUpdate(DocumentEvent e)
			{
				notifyNotesModificationListenersTypeModified();
			}
			public void insertUpdate(DocumentEvent e)
			{
				notifyNotesModificationListenersTypeModified();
			}
			public void changedUpdate(DocumentEvent e){}});
		
		identTf.getDocument().addDocumentListener(new DocumentListener() {
			public void removeUpdate(DocumentEvent e)
			{
				notifyNotesModificationListenersIdModified();
			}
			public void insertUpdate(DocumentEvent e)
			{
				notifyNotesModificationListenersIdModified();
			}
			public void changedUpdate(DocumentEvent e){}});
		
		// One shared listener, so leaving any of the three text widgets signals that an edit is
		// complete.
		FocusListener fl = new FocusListener() {
			public void focusLost(FocusEvent e)
			{
				notifyNotesTextEditCompleted();
			}

			public void focusGained(FocusEvent e){}};

		noteTa.addFocusListener(fl);
		typeTf.addFocusListener(fl);
		identTf.addFocusListener(fl);			
	}
	
	/**
	 * All four widgets follow the checkbox; the checkbox's own enabled state is set in refresh.
	 */
	private void checkWidgetsEnable()
	{
		noteTa.setEnabled(useNoteCb.isSelected());
		typeLabel.setEnabled(useNoteCb.isSelected());
		typeTf.setEnabled(useNoteCb.isSelected());
		identLabel.setEnabled(useNoteCb.isSelected());
		identTf.setEnabled(useNoteCb.isSelected());		
	}
	
	public void setComponent(OvComponent ovc)
	{
		component = ovc;
		refresh();
	}
	
	public void refresh()
	{
		boolean useNotesText = (component == null) ? false : component.useNotesText();
		String notesWidgetType = (component == null) ? "" : component.getNotesWidgetType();
		String notesIdentifier = (component == null) ? "" : component.getNotesIdentifier();
		String notesText = (component == null) ? "" : component.getNotesText();
		
		// setText replaces the text as a remove followed by an insert, each firing a document
		// event; the flag makes the notifiers return early for both.
		isUpdating = true;
		useNoteCb.setSelected(useNotesText);
		typeTf.setText(notesWidgetType);
		identTf.setText(notesIdentifier);
		noteTa.setText(notesText);
		isUpdating = false;
		
		// With no component the checkbox is disabled, and because it is then also cleared the
		// other widgets are disabled too.
		useNoteCb.setEnabled(component != null);
	}
	
	/**
	 * Adds one edit carrying all four current values to the caller's compound edit, whether or not
	 * they changed; nothing is added for a null component.
	 */
	public void updateComponent(CompoundEdit cEdit)
	{
		if(component != null)
		{
			NotesPropertyEdit dEdit = new NotesPropertyEdit(component,
				useNoteCb.isSelected(), noteTa.getText(),
				identTf.getText(), typeTf.getText());
			cEdit.addEdit(dEdit);
		}	
	}
	
	public void addNotesModificationListener(NoteModificationListener l)
	{
		this.notesModificationListeners.add(l);
	}
	
	public void removeNotesModificationListener(NoteModificationListener l)
	{
		this.notesModificationListeners.remove(l);
	}
	
	/**
	 * Each notifier returns early during refresh, otherwise it passes the current widget value to
	 * every listener in registration order.
	 */
	public void notifyNotesModificationListenersUseModified()
	{
		if(isUpdating)
			return;
		for(NoteModificationListener l : this.notesModificationListeners)
			l.useNoteModified(useNoteCb.isSelected());			
	}
	
	public void notifyNotesModificationListenersNoteModified()
	{
		if(isUpdating)
			return;
		
		for(NoteModificationListener l : this.notesModificationListeners)
			l.noteTextModified(noteTa.getText());			
	}
	
	public void notifyNotesModificationListenersIdModified()
	{
		if(isUpdating)
			return;		
		
		for(NoteModificationListener l : this.notesModificationListeners)
			l.noteIdModified(identTf.getText());			
	}
	
	public void notifyNotesModificationListenersTypeModified()
	{
		if(isUpdating)
			return;
		
		for(NoteModificationListener l : this.notesModificationListeners)
			l.noteTypeModified(typeTf.getText());			
	}
	
	public void notifyNotesTextEditCompleted()
	{
		if(isUpdating)
			return;
		
		for(NoteModificationListener l : this.notesModificationListeners)
			l.noteTextEditCompleted();			
	}	
}

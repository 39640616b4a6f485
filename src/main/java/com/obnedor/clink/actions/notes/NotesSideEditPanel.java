/*
 * Side panel that holds a header and a scrollable note editor that follows the overview selection.
 * newComponentSelected hands each component, or null, to the editor and remembers the last
 * non-null one, so refreshValuesForSelectedComponents can reload it. Changes made in the editor go
 * to a NoteModificationListenerImpl, which groups them into undo steps.
 */
package com.obnedor.clink.actions.notes;

import com.obnedor.clink.gui.GuiUtils;
import com.obnedor.clink.gui.notes.NoteModificationListener;
import com.obnedor.clink.gui.notes.NotesSideEditManager;
import com.obnedor.clink.gui.pagelayout.ComponentNotesPanel;
import com.obnedor.clink.screenbuilder.widgets.OvComponent;

import java.awt.BorderLayout;
import java.awt.Dimension;

import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

public class NotesSideEditPanel extends JPanel implements ComponentSelectionListener {

	private JScrollPane noteEditScroller;
	private ComponentNotesPanel notesEditPanel;
	private NotesSideEditManager manager;

	/**
	 * Updated only for non-null selections, so it still holds the previous component after a
	 * deselection.
	 */
	private OvComponent lastSelectedComponent;

	private NoteModificationListener noteModificationListener;
	
	public NotesSideEditPanel(NotesSideEditManager m) {
		super();
		manager = m;
		init();
	}
	
	private void init() {

		setLayout(new BorderLayout());
		
		//
		// Begin Note Editor Component
		//
		notesEditPanel = new ComponentNotesPanel(null) {
			public Dimension getPreferredSize() {
				Dimension pd = super.getPreferredSize();
				
				// Example: a viewport 300 wide makes the preferred width 300, so the editor fills
				// the view. At 75 or less the panel keeps its natural width, and the always-shown
				// horizontal scrollbar covers any overflow.
				int sw = noteEditScroller.getViewport().getWidth();
				if(sw > 75) {
					pd.width = sw;
				}
				
				return pd;
			}			
		};
		// The listener needs the panel, so it is created once the panel exists
		noteModificationListener = new NoteModificationListenerImpl(notesEditPanel);
		notesEditPanel.addNotesModificationListener(noteModificationListener);

		noteEditScroller = new JScrollPane(notesEditPanel, JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED, JScrollPane.HORIZONTAL_SCROLLBAR_ALWAYS);
		add(noteEditScroller, BorderLayout.CENTER);
		//
		// End Note Editor Component
		//
		
		// Get header panel
		JComponent headerPanel = GuiUtils.getMiniPanelHeader(manager, "Notes", "notes editor");
		add(headerPanel, BorderLayout.NORTH);
	}

	///////////////////////////// ComponentSelectionListener Methods

	public void newComponentSelected(OvComponent ovc) {

		notesEditPanel.setComponent(ovc);
		if(ovc != null) {
			lastSelectedComponent = ovc;
		}
	}
	
	public void refreshValuesForSelectedComponents() {
		
		// Reloads the remembered component, which may be non-null even though the current
		// selection is empty.
		notesEditPanel.setComponent(lastSelectedComponent);
	}
}

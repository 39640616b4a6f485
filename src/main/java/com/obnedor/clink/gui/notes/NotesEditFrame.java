package com.obnedor.clink.gui.notes;

import com.obnedor.clink.NavMaker;
import com.obnedor.clink.SideEditManager;
import com.obnedor.clink.actions.notes.ComponentSelectionListener;
import com.obnedor.clink.actions.notes.NoteModificationListenerImpl;
import com.obnedor.clink.gui.FrameTracker;
import com.obnedor.clink.gui.WindowUtils;
import com.obnedor.clink.gui.pagelayout.ComponentNotesPanel;
import com.obnedor.clink.prefs.Prefs;
import com.obnedor.clink.screenbuilder.widgets.OvComponent;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.border.EmptyBorder;

/**
 * A dialog in which users can enter notes for the selected component.
 */
public class NotesEditFrame extends JDialog implements ComponentSelectionListener, WindowUtils.Cancelable {

	/**
	 * The notes editing panel.
	 */
	private ComponentNotesPanel notesPanel;

	/**
	 * The manager for our UI.
	 */
	private NotesSideEditManager manager;

	/**
	 * Listens for changes in the notes panel.
	 */
	private NoteModificationListener noteModificationListener;

	/**
	 * The last selected component from a NotesPanel.
	 */
	private OvComponent component;

	/**
	 * Constructor.
	 *
	 * @param mgr NotesSideEditManager
	 */
	public NotesEditFrame(NotesSideEditManager mgr) {
		// Modeless dialog: users can keep selecting components in the notes pages while it is
		// open.
		super(NavMaker.getFrame(), "Notes", false);
		this.manager = mgr;
		WindowUtils.addCloseListeners(this);
		// Follows selections on the shared default NotesPanel; cancel removes this listener again,
		// so the open dialog and the listener go away together.
		NotesContainer.getInstance().getNotesPanel().addComponentSelectionListener(this);
		// Must be read before init, which builds ComponentNotesPanel from it.
		component = NotesContainer.getInstance().getNotesPanel().getSelectedComponent();
		init();
	}

	/**
	 * Set up GUI and other init activities.
	 */
	private void init() {
		notesPanel = new ComponentNotesPanel(component);
		notesPanel.setBorder(new EmptyBorder(6, 6, 3, 6));
		noteModificationListener = new NoteModificationListenerImpl(notesPanel);
		getContentPane().add(notesPanel, BorderLayout.CENTER);
		JPanel buttonPanel = new JPanel(new FlowLayout(FlowLayout.RIGHT));
		JButton cancelButton = new JButton("Close");
		ActionListener al = new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// Close does not dispose the dialog directly; it goes through the manager, just as
				// the window close does.
				manager.setMode(SideEditManager.MODE_SIDE);
			}
		};
		cancelButton.addActionListener(al);
		buttonPanel.add(cancelButton);
		buttonPanel.setBorder(new EmptyBorder(3,6,6,6));
		getContentPane().add(buttonPanel, BorderLayout.SOUTH);
		// Size and location are saved to Prefs on every resize and move, so the dialog reopens the
		// same way.
		setSize(Prefs.getInstance().getEditNotesFrameSize());
		setLocationRelativeTo(this);
		addComponentListener(new ComponentAdapter() {
			/**
			 * @param e ComponentEvent
			 */
			public void componentResized(ComponentEvent e) {
				Dimension dim = getSize();
				Prefs.getInstance().setEditNotesFrameSize(dim);
			}
			/**
			 * @param e ComponentEvent
			 */
			public void componentMoved(ComponentEvent e) {
				Prefs.getInstance().setEditNotesFrameLocation(getLocation());
			}
		});
		// Enter triggers Close.
		getRootPane().setDefaultButton(cancelButton);
		addWindowListener(new WindowAdapter() {
			/**
			 * @param e WindowEvent
			 */
			public void windowClosing(WindowEvent e) {
				manager.setMode(SideEditManager.MODE_SIDE);
			}
		});
		notesPanel.addNotesModificationListener(noteModificationListener);
        getRootPane().putClientProperty("Window.style", "small");		
	}

	/**
	 * Cancel entering of note properties.
	 */
	public void cancel() {
		dispose();
		setVisible(false);
		FrameTracker.getInstance().nullMe(this);
		NotesContainer.getInstance().getNotesPanel().removeComponentSelectionListener(this);
	}

	/**
	 * A new component was selected; show it in the notes panel.
	 *
	 * @param ovc OvComponent
	 */
	public void newComponentSelected(OvComponent ovc) {
		// Keeps the editor in step with whichever component was selected most recently.
		notesPanel.setComponent(ovc);
	}
}

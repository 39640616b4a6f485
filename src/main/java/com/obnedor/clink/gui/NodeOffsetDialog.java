/*
 * Modal dialog that edits a node's horizontal and, for top-level nodes, vertical offset through
 * spinners limited to -999..999. Initial values come from the GraphicalFormatManager. A vertical
 * spinner only exists for deepness-1 nodes. It stays disabled until the node is detached, either
 * already or by clicking the instruction label. OK builds a SetNodeOffsetsEdit, wrapped with a
 * DetachNodeEdit when the label was clicked. It applies the edit, posts it to the undo dispatcher
 * and closes. Cancel simply closes without changes.
 */
package com.obnedor.clink.gui;

import com.obnedor.clink.NavMaker;
import com.obnedor.clink.document.Node;
import com.obnedor.clink.edits.DetachNodeEdit;
import com.obnedor.clink.edits.SetNodeOffsetsEdit;
import com.obnedor.clink.gui.graphical.formats.GraphicalFormatManager;

import java.awt.BorderLayout;
import java.awt.Cursor;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSpinner;
import javax.swing.SpinnerNumberModel;
import javax.swing.undo.AbstractUndoableEdit;
import javax.swing.undo.CompoundEdit;

/**
 * Modal dialog for setting horiz and vert offsets for a node. Will
 * detach the node if the user asks for a verticle offset. 
 */		
public class NodeOffsetDialog extends JDialog implements WindowUtils.Cancelable, WindowUtils.Saveable {

	/**
	 * Spinner range; an initial offset from the manager outside -999..999 would violate
	 * SpinnerNumberModel's bounds.
	 */
	private static final int spinnerMin = -999;
	private static final int spinnerMax = 999;

	private JSpinner hOffsetSpinner;
	private JSpinner vOffsetSpinner;
	private JLabel hLabel = new JLabel("Horizontal");
	private JLabel vLabel = new JLabel("Vertical");
	private JLabel detachInstrLabel = new JLabel("<html>To vertically move this node,<br>you must <u>Detach it</u>.</html>");
	/**
	 * Set only by clicking the detach label; save() uses it to prepend a detach edit.
	 */
	private boolean wasDetached = false;
	private JButton cancelButton = new JButton("Cancel");
	private JButton okButton = new JButton("  OK  ");
	private Node node;
	private GraphicalFormatManager manager;
	
	public NodeOffsetDialog(Node n, GraphicalFormatManager gfm) {
		super(NavMaker.getFrame(), n.getDisplayLabel() +" Offsets", true);
		node = n;
		manager = gfm;
		init();
		WindowUtils.addCloseListeners(this);
		// Window closing is left to the listeners added by WindowUtils.addCloseListeners rather
		// than Swing's default hide.
		setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);
		setLocationRelativeTo(NavMaker.getFrame());
		pack();
	}

	private void init(){
		// Build spinners
		JPanel mainPanel = new JPanel(new RowLayout(2, true));
		JPanel spinnerPanel = new JPanel(new GridLayout(0, 2));
		spinnerPanel.setBorder(WindowUtils.makeFancyBorder("Offsets"));
		mainPanel.add(spinnerPanel);
		int initialH = manager.getHorizOffset(node);
		
		hOffsetSpinner = new JSpinner(new SpinnerNumberModel(initialH, spinnerMin, spinnerMax, 1));
		spinnerPanel.add(hLabel);
		spinnerPanel.add(hOffsetSpinner);
		// Deeper nodes never get a vertical spinner, so vOffsetSpinner stays null for them and
		// save() falls back to the manager's current value.
		if (node.getDeepness() == 1) { // Destination node; veriticle spinner can be used
			int initialV = manager.getVertOffset(node);
			vOffsetSpinner = new JSpinner(new SpinnerNumberModel(initialV, spinnerMin, spinnerMax, 1));
			boolean det = manager.isNodeDetached(node);
			spinnerPanel.add(vLabel);
			spinnerPanel.add(vOffsetSpinner);
			// The spinner is enabled only if the node is already detached; the detach label is
			// shown only when it is not.
			setVertEnabled(det);
			if (!det) {
				mainPanel.add(detachInstrLabel);
				detachInstrLabel.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
				detachInstrLabel.addMouseListener(new MouseAdapter() {
					public void mousePressed(MouseEvent e) {
						// Clicking only enables the spinner and records the intent; the actual
						// detach happens in save(), so cancelling leaves the node attached.
						setVertEnabled(true);
						wasDetached = true;
					}
				});
			}
		}
		
		// Build buttons
		JPanel buttonPanel = new JPanel(new FlowLayout(FlowLayout.RIGHT));
		buttonPanel.add(cancelButton);
		cancelButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				cancel();
			}
		});
		buttonPanel.add(okButton);
		okButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				save();
			}
		});
		add(mainPanel, BorderLayout.CENTER);
		add(buttonPanel, BorderLayout.SOUTH);
		
	
	}
	
	/**
	 * Requires vOffsetSpinner to exist, so it is only called inside the deepness-1 branch. The
	 * label's enabled state is the inverse, greying the instruction once detaching is chosen.
	 */
	private void setVertEnabled(boolean b) {
		vOffsetSpinner.setEnabled(b);
		vLabel.setEnabled(b);
		detachInstrLabel.setEnabled(!b);
	}
	/**
	 * @see com.obnedor.clink.gui.WindowUtils.Cancelable#cancel()
	 */
	public void cancel() {
		sayBye();
	}

	public void save() {
		AbstractUndoableEdit edit = null;
		// Spinner values are Integers because the models were created with int arguments.
		int h = ((Integer)hOffsetSpinner.getValue()).intValue();
		// Only top-level nodes have a vertical spinner; others keep their current vertical offset
		int v = vOffsetSpinner != null ? ((Integer)vOffsetSpinner.getValue()).intValue() : manager.getVertOffset(node);
		if (wasDetached) {
			// Detach and offset changes form one compound edit, so a single undo reverts both.
			// Detach is added first, so it is redone first and undone last. canUndo and canRedo are
			// forced true, so redo() below can apply the new edit before it is posted.
			CompoundEdit compoundEdit = new CompoundEdit() {
				public String getPresentationName() {
					return "Detach " + node.getDisplayLabel() + " and Set Offsets";
				}
				public String getUndoPresentationName() { return "Undo "+getPresentationName(); }
				public String getRedoPresentationName() { return "Redo "+getPresentationName(); }
				public boolean canUndo() { return true; }
				public boolean canRedo() { return true; }
			};
			DetachNodeEdit detachEdit = new DetachNodeEdit(node, manager);
			// Offsets are captured as values now, so later spinner changes do not alter the edit.
			SetNodeOffsetsEdit setNodeOffsetsEdit = new SetNodeOffsetsEdit(h, v, node, manager);
			compoundEdit.addEdit(detachEdit);
			compoundEdit.addEdit(setNodeOffsetsEdit);
			compoundEdit.end();
			edit = compoundEdit;
		}else{
			SetNodeOffsetsEdit setNodeOffsetsEdit = new SetNodeOffsetsEdit(h, v, node, manager);
			edit = setNodeOffsetsEdit;
		}
		
		// The edit is applied here, then posted, so the undo stack receives an edit that has
		// already taken effect and a later undo reverts it.
		edit.redo();
		NavMaker.getModel().getUndoDispatcher().postEdit(edit);
		sayBye();
	}
	
	private void sayBye() {
		setVisible(false);
		dispose();
	}
	
	/**
	 * Saving is allowed whenever the OK button is enabled; nothing in this dialog disables it.
	 */
	public boolean canSave() {
		return okButton.isEnabled();
	}

}

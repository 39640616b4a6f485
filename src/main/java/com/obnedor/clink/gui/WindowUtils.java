/*
 * Installs keyboard shortcuts on dialogs and frames, and builds the bordered look used around
 * panels. A window opts in by implementing the nested Cancelable or Saveable interface.
 * addCloseListeners then binds Escape to cancel() and Enter to save(), but only runs save() when
 * canSave() returns true. The border factories use a border supplied by the look and feel when one
 * exists and otherwise fall back to a CurvedBorder; the titled variants wrap whichever border
 * results.
 */
package com.obnedor.clink.gui;

import java.awt.Color;
import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.BorderFactory;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.KeyStroke;
import javax.swing.UIManager;
import javax.swing.border.Border;

public class WindowUtils {
	/**
	 * The JDialog and JFrame overloads have identical bodies. A window implementing both
	 * interfaces gets both bindings, and one implementing neither is left unchanged.
	 */
	public static void addCloseListeners(final JDialog w) {
		if (w instanceof Cancelable) {
			KeyStroke ks = KeyStroke.getKeyStroke("ESCAPE");
			Action action = new AbstractAction("Cancel") {
				public void actionPerformed(ActionEvent e) {
					((Cancelable)w).cancel();
				}
			};
			// The action's name doubles as the key linking the input-map entry to the action-map
			// entry, so both maps must be given the same object.
			Object binding = action.getValue(Action.NAME);
			JComponent comp = w.getRootPane();
			// WHEN_IN_FOCUSED_WINDOW makes the key fire while any component in the window has
			// focus, not only the root pane.
			comp.getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).put(ks, binding);
			comp.getActionMap().put(binding, action);
		}
		if (w instanceof Saveable) {
			KeyStroke ks = KeyStroke.getKeyStroke("ENTER");
			Action action = new AbstractAction("Save") {
				public void actionPerformed(ActionEvent e) {
					Saveable s = (Saveable) w;
					// When canSave() is false, Enter is consumed by this binding and does nothing.
					if (s.canSave()) {
						s.save();
					}
				}
			};
			Object binding = action.getValue(Action.NAME);
			JComponent comp = w.getRootPane();
			comp.getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).put(ks, binding);
			comp.getActionMap().put(binding, action);
		}
	}

	public static void addCloseListeners(final JFrame w) {
		if (w instanceof Cancelable) {
			KeyStroke ks = KeyStroke.getKeyStroke("ESCAPE");
			Action action = new AbstractAction("Cancel") {
				public void actionPerformed(ActionEvent e) {
					((Cancelable)w).cancel();
				}
			};
			Object binding = action.getValue(Action.NAME);
			JComponent comp = w.getRootPane();
			comp.getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).put(ks, binding);
			comp.getActionMap().put(binding, action);
		}
		if (w instanceof Saveable) {
			KeyStroke ks = KeyStroke.getKeyStroke("ENTER");
			Action action = new AbstractAction("Save") {
				public void actionPerformed(ActionEvent e) {
					Saveable s = (Saveable) w;
					if (s.canSave()) {
						s.save();
					}
				}
			};
			Object binding = action.getValue(Action.NAME);
			JComponent comp = w.getRootPane();
			comp.getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).put(ks, binding);
			comp.getActionMap().put(binding, action);
		}
	}

	/**
	 * Returns the UIManager border for this key when the look and feel defines one; otherwise it
	 * builds a gray CurvedBorder with a 0.5f argument and sink level 1.
	 */
	public static Border makeFancyBorder() {
		Border border = UIManager.getBorder("TitledBorder.aquaVariant");
		if (border == null) {
			border = new CurvedBorder(Color.gray,0.5f);
			((CurvedBorder)border).setSinkLevel(1);
		}
		return border;
	}
	
	public static Border makeFancyBorder(String title) {
		Border border = makeFancyBorder();
		border = BorderFactory.createTitledBorder(border, title);
		return border;
	}
	
	/**
	 * Same fallback as the no-argument form, but with the given color and 0.33f; the color has no
	 * effect when the UIManager border exists.
	 */
	public static Border makeFancyBorder(Color c) {
		Border border = UIManager.getBorder("TitledBorder.aquaVariant");
		if (border == null) {
			border = new CurvedBorder(c,0.33f);
			((CurvedBorder)border).setSinkLevel(1);
		}
		return border;
	}
	
	public static Border makeFancyBorder(String title, Color c) {
		Border border = makeFancyBorder(c);
		border = BorderFactory.createTitledBorder(border, title);
		return border;
	}

	public static interface Cancelable {
		public void cancel();
	}
	public static interface Saveable {
		public void save();
		public boolean canSave();
	}
}

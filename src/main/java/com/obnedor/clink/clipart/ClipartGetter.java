/*
 * Button panel that shows the chosen clip art's thumbnail and label and stores its key. A click
 * opens a modal ClipartFrame preselected on the current key; when the dialog returns a choice, the
 * key, icon and text are updated and the original click event is passed to each listener added
 * with addActionListener. Cancelling leaves everything unchanged and notifies no listener.
 */
package com.obnedor.clink.clipart;

import com.obnedor.exception.ExceptionManager;

import java.awt.Image;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.List;

import javax.swing.BoxLayout;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;

public class ClipartGetter extends JPanel {

	private String clipartKey;
	/**
	 * Shows the library's default item until a constructor or setter sets another.
	 */
	private JButton clipartBrowseButton = new JButton(ClipartLibrary.getInstance().DEFAULT_CLIPART.getDescription(), 
			new ImageIcon(ClipartUtils.getThumbImage(ClipartLibrary.getInstance().DEFAULT_CLIPART)));
	private ActionListener showClipartLibraryActionListener = new ActionListener() {
		public void actionPerformed(final ActionEvent e) {
			Runnable r = new Runnable() {
				public void run() {
					// A null key (no-arg constructor) resolves to the default item; an unknown key
					// gives null, so nothing is preselected.
					Clipart ca = ClipartLibrary.getInstance().getClipartByKey(clipartKey);
					Window window = SwingUtilities.getWindowAncestor(ClipartGetter.this);
					// The dialog is modal for either owner type, so setVisible waits for the
					// choice before getClipart is read.
					ClipartFrame caFrame = window instanceof JDialog ? new ClipartFrame((JDialog)window, ca) : new ClipartFrame((JFrame)window, ca);
					caFrame.setVisible(true);
					Clipart clipart = caFrame.getClipart();
					if(clipart != null) {
						clipartKey = clipart.getKey();
						Image img = ClipartUtils.getThumbImage(clipart);
						clipartBrowseButton.setIcon(new ImageIcon(img));
						clipartBrowseButton.setText(clipart.getDescription());
						// Listeners receive the button's original event, not one naming the new
						// key; they read the key back through getClipartKey.
						for(ActionListener al : actionListeners) {
							al.actionPerformed(e);
						} 
					}
				}
			};
			// Deferred so the button's own click handling finishes before the modal dialog opens.
			SwingUtilities.invokeLater(r);
		}
	};
	private List<ActionListener> actionListeners = new ArrayList<ActionListener>();
	
	public ClipartGetter() {
		init();
	}
	
	public ClipartGetter(String clipKey) {
		// Keeps the given key even when it is unknown; only the button's look falls back to the
		// default item.
		clipartKey = clipKey;
		Clipart ca = ClipartLibrary.getInstance().getClipartByKey(clipKey);
		if(ca == null) {
			ca = ClipartLibrary.getInstance().DEFAULT_CLIPART;
		}
		setInitialClipart(ca);
		init();
	}
	
	private void init() {
		add(clipartBrowseButton);
		clipartBrowseButton.addActionListener(showClipartLibraryActionListener);
		setLayout(new BoxLayout(this, BoxLayout.X_AXIS));
		// Builds the shared preview panels, if not already built, before the first click opens the
		// dialog.
		ClipartFrame.warmup();
	}
	
	@Override
	public void setEnabled(boolean b) {
		super.setEnabled(b);
		clipartBrowseButton.setEnabled(b);
	}
	
	public void setInitialClipart(Clipart clipart) {
		clipartBrowseButton.setIcon(new ImageIcon(ClipartUtils.getThumbImage(clipart)));
		clipartBrowseButton.setText(clipart.getDescription());
	}
	
	public void addActionListener(ActionListener al) {
		actionListeners.add(al);
	}
	
	public void removeActionListener(ActionListener al) {
		actionListeners.remove(al);
	}
	
	public String getClipartKey() {
		return clipartKey;
	}
	
	public void setClipartKey(String key) {
		// Stored before the lookup, so the key stays set even if showing it fails; an unknown key
		// yields null, and the resulting exception is logged rather than thrown.
		clipartKey = key;
		try {
			Clipart ca = ClipartLibrary.getInstance().getClipartByKey(key);
			clipartBrowseButton.setIcon(new ImageIcon(ClipartUtils.getThumbImage(ca)));
			clipartBrowseButton.setText(ca.getDescription());
		} catch(Exception e) {
			ExceptionManager.writeToLogFile("Error showing clipart button image", e);
		}
	}
}

/*
 * A non-modal progress dialog with a message label, a progress bar and a Cancel button in one
 * GridBag column. Work code sets the number of increments and advances the bar through the
 * ProgressIncrementable methods. A Cancel click or cancel() notifies each registered
 * ProgressDialogListener, then shows "Cancelling..." and disables the button so neither path
 * notifies twice. launch shows the dialog only while it is active; inActivate hides and disposes
 * it and blocks any later launch.
 */
package com.obnedor.clink.gui.widgets;

import java.awt.Component;
import java.awt.FontMetrics;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JProgressBar;

public class ProgressDialog extends JDialog implements ProgressIncrementable, Cancellable {
	
	private JProgressBar progressBar = new JProgressBar(JProgressBar.HORIZONTAL);
	private JLabel progressLabel = new JLabel("");
	private JPanel contentPanel = new JPanel();
	private List<ProgressDialogListener> progressDialogListeners = new ArrayList<ProgressDialogListener>();
	
	GridBagLayout gbl = new GridBagLayout();
	GridBagConstraints gbc = new GridBagConstraints();
	private JButton cancelButton;
	
	private int width = 300;
	private int height = 140;
	int borderBuffer = 8;
	/**
	 * With width 300 and borderBuffer 8, content is at most 284 px wide and messages end up at
	 * most 273 px, as setText shortens them until below 274.
	 */
	private int maxContentWidth = width-borderBuffer*2;
	private int maxStringWidth = maxContentWidth-10;
	
	private boolean active=true;
	
	public ProgressDialog(Frame owner){
		super(owner, false);
		init();
		setLocationRelativeTo(owner);
	}
	
	public ProgressDialog(Frame owner, String title){
		super(owner, title, false);
		init();
		setLocationRelativeTo(owner);
	}
	
	public ProgressDialog(Frame owner, String title, String initialMessage){
		super(owner, title, false);
		progressLabel.setText(initialMessage);
		init();
		setLocationRelativeTo(owner);
	}
	
	private void init(){
		
		contentPanel.setLayout(gbl);
		gbc.gridy = 0;
		gbc.gridx = 0;
		gbc.weightx = 0;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		gbc.insets = new Insets(borderBuffer,borderBuffer,borderBuffer,borderBuffer);
		gbl.setConstraints(progressLabel, gbc);
		contentPanel.add(progressLabel);
		
		gbc.gridy++;
		gbc.insets = new Insets(0,borderBuffer,borderBuffer,borderBuffer);
		gbl.setConstraints(progressBar, gbc);
		contentPanel.add(progressBar);
		
		gbc.gridy++;
		gbc.insets = new Insets(0,0,0,0);
		// The strut fixes the column at maxContentWidth so the label and bar keep their width
		// whatever the message.
		Component block = Box.createHorizontalStrut(maxContentWidth);
		gbl.setConstraints(block, gbc);
		contentPanel.add(block);
		
		cancelButton = new JButton("Cancel");
		cancelButton.addActionListener(new ActionListener(){
			public void actionPerformed(ActionEvent e){
				performCancel();
			}
		});
		
		gbc.gridy++;
		gbc.insets = new Insets(borderBuffer,borderBuffer,borderBuffer,borderBuffer);
		gbc.fill = GridBagConstraints.NONE;
		gbl.setConstraints(cancelButton,gbc);
		contentPanel.add(cancelButton);
		
		
		getContentPane().setLayout(new GridLayout(1,1));
		getContentPane().add(contentPanel);
		// The window's close control does nothing until performCancel switches this to
		// DISPOSE_ON_CLOSE.
		setDefaultCloseOperation(JDialog.DO_NOTHING_ON_CLOSE);
		setResizable(false);
		
		contentPanel.setOpaque(false);
		
		setSize(width, height);
	}
	
	protected void performCancel() {
		notifyProgressListenersOfCancel();
				
		this.setText("Cancelling...");
		if(cancelButton!=null) cancelButton.setEnabled(false);
		progressBar.setIndeterminate(true);
		
		this.setDefaultCloseOperation(DISPOSE_ON_CLOSE); //once performed cancel let the user dismiss it
	}

	public void cancel(){
		// Checking the button keeps a second cancel from notifying the listeners again.
		if(cancelButton.isEnabled()){
			performCancel();
		}
	}

	public void launch(){
		if(active){
			setVisible(true);
		}
	}
	
	public void inActivate(){
		active = false;
		setVisible(false);
		dispose();
	}
	
	public boolean isActive(){
		return active;
	}
	
	public void setText(String message){
		FontMetrics fm = getFontMetrics(progressLabel.getFont());
		// Drops the last three characters and appends an ellipsis until the text fits; "abcdefgh"
		// becomes "abcde…" and then "abc…", the second pass also removing the earlier ellipsis.
		while(fm.stringWidth(message) >= maxStringWidth){
			message =  message.substring(0, message.length()-3)+'\u2026';
		}
		progressLabel.setText(message);
	}
	
	public void setNumberOfIncrements(int incs){
		// A negative count makes the bar indeterminate and keeps the old range; zero or more sets
		// the range to 0..incs.
		if(incs < 0){
			progressBar.setIndeterminate(true);
			return;
		}else{
			progressBar.setIndeterminate(false);
			progressBar.setMinimum(0);
			progressBar.setMaximum(incs); 
		}
	}
	
	public void setCurrentIncrement(int currIncr){
		// Values above the maximum are clamped to it.
		if(currIncr > progressBar.getMaximum()){
			currIncr = progressBar.getMaximum();
		}
		progressBar.setValue(currIncr);
		this.repaint();
	}
	
	public int getCurrentIncrement(){
		return progressBar.getValue();
	}
	
	public void incrementPlusPlus(){
		int currVal = progressBar.getValue();
		// Stops at the maximum, so extra increments leave the bar full.
		if(currVal < progressBar.getMaximum())
			progressBar.setValue(++currVal);
		this.repaint();
	}
	
	public void incrementPlusPlus(String message){
		incrementPlusPlus();
		setText(message);
	}
	
 	public void addProgressDialogListener(ProgressDialogListener p){
		progressDialogListeners.add(p);
	}
	
	public void removeProgressDialogListener(ProgressDialogListener p){
		progressDialogListeners.remove(p);
	}
	
	/**
	 * Called from performCancel; listeners run in registration order on the calling thread.
	 */
	public void notifyProgressListenersOfCancel(){
		Iterator<ProgressDialogListener> iter = progressDialogListeners.iterator();
		while(iter.hasNext()){
			ProgressDialogListener listener = iter.next();
			listener.cancelProgress();
		}
	}

}

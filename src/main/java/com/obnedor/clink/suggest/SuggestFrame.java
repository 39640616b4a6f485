/*
 * Shows a modal dialog that collects a free-text comment, an optional email address and an "Attach
 * log" choice, then hides itself when the user confirms or cancels. The OK button stays disabled
 * until a key is typed in the comment area. Because the dialog is modal, a caller's
 * setVisible(true) blocks until goAway hides it; the caller then reads the getters and
 * hasCancelled(). On the way out goAway saves the email into a static field, so the next frame
 * built starts prefilled, and asks the FrameManager to drop its reference to this frame.
 */
package com.obnedor.clink.suggest;

import com.obnedor.clink.StaticProperties;
import com.obnedor.clink.gui.FrameManager;
import com.obnedor.clink.gui.GuiStatics;
import com.obnedor.clink.gui.RowLayout;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.border.EmptyBorder;

public class SuggestFrame extends JDialog {
  
  /**
   * Read only when a frame's emailText field is initialized and written by goAway, so only a frame
   * constructed after one has closed picks up the last typed address.
   */
  public static String staticEmailAddress = "";
  
  private JTextField emailText = new JTextField(staticEmailAddress, 30);
  private JTextArea suggestionText = new JTextArea(5,29);
  private JScrollPane suggScroller = new JScrollPane(suggestionText,JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED,JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);
  private JLabel emailLabel = new JLabel("Email address");
  private JLabel suggLabel = new JLabel("Comments");

  private JCheckBox attachLogCb = new JCheckBox("Attach log");

  private final String instructions = "Got suggestions? We want to hear them! Just enter your comments below; if you want to hear back from us, enter your email address as well."; 
  private JTextArea instructionsArea = new JTextArea(3, 30);
  
  private JButton okButton     = new JButton("  OK  ");
  private JButton cancelButton = new JButton("Close");
  
  /**
   * Checked by enableSave; while it is true the OK button cannot be enabled.
   */
  private boolean hasSent = false;
  /**
   * Set only through cancel (Close button or window close); callers read it after the modal dialog
   * returns to decide whether to send.
   */
  private boolean hasCancelled = false;
  
  private FrameManager manager;

  /**
   * The third super argument makes the dialog modal; after pack the height is grown by 12 pixels
   * before centring on the parent.
   */
  public SuggestFrame(Frame parent, FrameManager fm) {
    super(parent, "Your comments", true);
    manager = fm;
    initComponents();
    pack();
    Dimension dim = getSize();
    setSize(dim.width, dim.height + 12);
    setLocationRelativeTo(parent);
  }

  private void initComponents() {
    instructionsArea.setForeground(Color.black);
    // On Mac the platform's default font is kept; elsewhere a 12-point font from GuiStatics is
    // applied.
    if (!StaticProperties.isMac) {
      instructionsArea.setFont(GuiStatics.getInstance().getFont(12.0f));
    }
    instructionsArea.setOpaque(false);
    instructionsArea.setEditable(false);
    instructionsArea.setText(instructions);
    instructionsArea.setLineWrap(true);
    instructionsArea.setWrapStyleWord(true);
    instructionsArea.setBorder(new EmptyBorder(0, 0, 8, 0));
    suggestionText.setLineWrap(true);
    suggestionText.setWrapStyleWord(true);
    
    JPanel mainPanel = new JPanel();
    mainPanel.setBorder(new EmptyBorder(9,9,9,9));
    mainPanel.setLayout(new RowLayout(1,true));
    mainPanel.add(instructionsArea);
    mainPanel.add(suggLabel);
    mainPanel.add(suggScroller);
    mainPanel.add(emailLabel);
    mainPanel.add(emailText);
    
    mainPanel.add(attachLogCb);
    
    okButton.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        goAway();
      }
    });
    
    cancelButton.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        cancel();
      }
    });
    
    JPanel buttonPanel = new JPanel();
    buttonPanel.setLayout(new FlowLayout(FlowLayout.CENTER));
    buttonPanel.add(cancelButton);
    buttonPanel.add(okButton);
    
    // OK starts disabled, so an untouched form can only be closed; the key listener below is the
    // only thing that enables it.
    okButton.setEnabled(false);
    
    getContentPane().add(mainPanel, BorderLayout.CENTER);
    getContentPane().add(buttonPanel, BorderLayout.SOUTH);
    
    // Closing from the window frame is treated the same as pressing Close.
    addWindowListener(new WindowAdapter() {
      public void windowClosing(WindowEvent we) {cancel();}
    });
    
    suggestionText.addKeyListener(new KeyAdapter(){
      public void keyTyped(KeyEvent e) {
        enableSave(true);
      }
    });
    
    suggestionText.requestFocus();
  }

  
  /**
   * OK is enabled only when b is true and hasSent is false; making it the default button lets
   * Enter submit.
   */
  private void enableSave(boolean b) {
    okButton.setEnabled(b && !hasSent);
    if (b) {
      getRootPane().setDefaultButton(okButton);
    }
  }
  
  private void cancel() {
    hasCancelled = true;
    goAway();
  }
  
  /**
   * Shared exit for OK and cancel: hiding the modal dialog releases the caller blocked in
   * setVisible(true), the email is kept for the next frame, and the manager, if any, is told to
   * forget this frame.
   */
  private void goAway() {
    setVisible(false);
    staticEmailAddress = emailText.getText();
    if (manager != null) {manager.nullMe(this);}
  }

  public String getEmail() {
    return emailText.getText();
  }
  public String getSuggestion() {
    return suggestionText.getText();
  }
  public boolean attachLog() {
    return attachLogCb.isSelected();
  }
  public boolean hasCancelled() {
    return hasCancelled;
  }
  
}

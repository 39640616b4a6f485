/*
 * Shows a fixed-size dialog with a message, an OK button that starts disabled, a Register Now
 * button, and two clickable lines of text for entering a registration or upgrade code. doIt starts
 * a background thread that sleeps for waitMillis, then relabels OK and enables it; until doIt is
 * called, OK stays disabled. Register Now opens a browser page and, like both text lines, starts a
 * thread that disposes the dialog three seconds later.
 */
package com.obnedor.clink.gui;

import com.obnedor.clink.NavMaker;
import com.obnedor.clink.actions.help.RegisterAction;
import com.obnedor.clink.actions.help.UpgradeAction;
import com.obnedor.clink.gui.osspecific.BrowserLauncher;
import com.obnedor.clink.prefs.Prefs;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dialog;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.border.EmptyBorder;

public class NagDialog extends JDialog implements Runnable {
    public NagDialog(java.awt.Dialog owner, String title, String msg,
    int millis)  {
        // This form does not store millis, so waitMillis keeps its default of 0 and doIt enables
        // OK at once.
        super(owner, title, true);
        initComponents(msg);
    }
    
    public NagDialog(java.awt.Frame owner, String title, String msg,
    int millis)  {
        super(owner, title, true);
        initComponents(msg);
    }
    
    public NagDialog(java.awt.Dialog owner, String title, String msg,
    int millis, boolean modal)  {
        // waitMillis is set after initComponents, which does not read it; the value only matters
        // once doIt runs.
        super(owner, title, modal);
        initComponents(msg);
        waitMillis = millis;
    }
    
    public NagDialog(java.awt.Frame owner, String title, String msg,
    int millis, boolean modal)  {
        super(owner, title, modal);
        initComponents(msg);
        waitMillis = millis;
    }
    
    public void setOkButtonText(String text) {
        okButton.setText(text);
    }
    
    /**
     * This also replaces the message passed to the constructor with a fixed prompt.
     */
    public void enableButton() {
        messageLabel.setText("Please register your copy of OverSite.");
        setOkButtonText("Register Later");
        okButton.setEnabled(true);
    }
    
    
    public void run() {
        // An interrupted or failed sleep is swallowed, and the button is enabled anyway.
        try {
            Thread.sleep(waitMillis);
        } catch (Exception e) {}
        enableButton();
    }
    
    /**
     * For a modal dialog, setVisible(true) blocks its caller until the dialog closes, so on that
     * thread doIt has to start before showing, or OK will not enable while the dialog is up.
     */
    public void doIt() {
        Thread t = new Thread(this);
        t.start();
    }
    
    private Color labelOffColor = Color.black;
    /**
     * This is read from preferences once, when the dialog is built, and serves as the hover colour
     * for both text lines.
     */
    private Color labelOnColor = Prefs.getInstance().getSelectionColor();
    
    private void goToRegister() {
        messageLabel.setText("<html><i>Launching web browser...</i></html>");
        // regUrl carries the application version as its ver query parameter.
        new BrowserLauncher().displayURL(regUrl);
        waitThenBye();
    }
    
    /**
     * Delay in milliseconds, 3000 being three seconds, between a register choice and the dialog
     * closing.
     */
    private int afterRegNowWaitMillis = 3000;
    
    private void waitThenBye() {
        // A separate thread keeps the caller, such as the event thread, free during the wait; an
        // interrupted sleep skips bye and leaves the dialog open.
        new Thread() {
            public void run() {
                try {
                    Thread.sleep(afterRegNowWaitMillis);
                    bye();
                } catch (Exception e) {}
            }
        }.start();
        
    }
    
    private void bye() {
        dispose();
        setVisible(false);
    }
    
    private void initComponents(String msg) {
        // add panel for Message and buttons
        JPanel bigPanel = new JPanel();
        bigPanel.setBorder(new EmptyBorder(11,11,11,11));
        
        // create "Message" label
        messageLabel = new JLabel(msg);
        // labelFont is applied only when it is non-null; otherwise the label keeps its default
        // font.
        if (labelFont != null) {
            messageLabel.setFont(labelFont);
        }
        
        // add panel for OK and Register buttons
        JPanel buttonPanel = new JPanel();
        buttonPanel.setBorder(new EmptyBorder(7, 1, 1, 1));
        buttonPanel.setLayout(new FlowLayout());
        
        // create OK button, disabled until the wait is over
        okButton.setEnabled(false);
        okButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent ae) {
                NagDialog.this.bye();
            }
        });
        buttonPanel.add(okButton);
        
        // create "Register Now" button
        registerButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent ae) {
                NagDialog.this.goToRegister();
            }
        });
        buttonPanel.add(registerButton);
        
        // create enter reg code
        enterRegCodeControl.addMouseListener(new MouseAdapter() {
            public void mouseClicked(MouseEvent ae) {
                // The close countdown starts before the action runs, so it keeps going even while
                // actionPerformed has not yet returned.
                NagDialog.this.waitThenBye();
                RegisterAction.getInstance().actionPerformed(new ActionEvent(enterRegCodeControl, ae.getID(),  ""));
            }
            public void mouseEntered(MouseEvent arg0) {
                enterRegCodeControl.setForeground(labelOnColor);
            };
            public void mouseExited(MouseEvent arg0) {
                enterRegCodeControl.setForeground(labelOffColor);
            };
        });
        enterRegCodeControl.setForeground(labelOffColor);
        
        // create enter upgrade code
        enterUpgradeCodeControl.addMouseListener(new MouseAdapter() {
            public void mouseClicked(MouseEvent ae) {
                NagDialog.this.waitThenBye();
                UpgradeAction.getInstance().actionPerformed(new ActionEvent(enterRegCodeControl, ae.getID(),  ""));
            }
            public void mouseEntered(MouseEvent arg0) {
                enterUpgradeCodeControl.setForeground(labelOnColor);
            };
            public void mouseExited(MouseEvent arg0) {
                enterUpgradeCodeControl.setForeground(labelOffColor);
            };
        });
        enterUpgradeCodeControl.setForeground(labelOffColor);
        
        // center things horizontally
        buttonPanel.setAlignmentX(0.5f);
        enterRegCodeControl.setAlignmentX(0.5f);
        enterUpgradeCodeControl.setAlignmentX(0.5f);
        
        // create panel to hold button and enter code controls
        JPanel controlsPanel = new JPanel();
        controlsPanel.setLayout(new BoxLayout(controlsPanel, BoxLayout.Y_AXIS));
        controlsPanel.add(buttonPanel);
        controlsPanel.add(Box.createVerticalStrut(8));
        controlsPanel.add(enterRegCodeControl);
        controlsPanel.add(Box.createVerticalStrut(4));
        controlsPanel.add(enterUpgradeCodeControl);
        
        // set up Register button to be the default button
        getRootPane().setDefaultButton(registerButton);
        
        // layout the dialog
        bigPanel.setLayout(new BorderLayout());
        bigPanel.add(messageLabel, BorderLayout.CENTER);
        bigPanel.add(controlsPanel, BorderLayout.SOUTH);
        // Added with no constraint, the panel goes to the centre of the content pane's
        // BorderLayout, with the icon to its west.
        getContentPane().add(bigPanel);
        getContentPane().add(new OverSiteDialogIcon(), BorderLayout.WEST);
        // Clicking the window's close control does nothing, so the user has to close the dialog
        // through the buttons or text lines.
        setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);
        setSize(450, 180);
        setResizable(false);
    }
    
    
    /**
     * The placeholder text stays until enableButton relabels the button.
     */
    private JButton okButton = new JButton(" wait... ");
    private JButton registerButton = new JButton("Register Now");
    private JLabel enterRegCodeControl = new JLabel("(Already registered? Click here to enter your reg code.)");
    private JLabel enterUpgradeCodeControl = new JLabel("(Just upgraded? Click here to enter your upgrade code.)");
    private JLabel messageLabel;
    private Font labelFont;
    /**
     * Defaults to 0; only the constructors that take a modal flag set it.
     */
    private int waitMillis = 0;
    private String regUrl = "http://www.vendor.example/oversite/register.shtml?ver=" + NavMaker.getAppVersion();
}

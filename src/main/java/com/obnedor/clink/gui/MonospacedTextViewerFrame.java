/*
 * Shows a string in a scrollable text area of 30 rows by 50 columns, inside a frame 20 pixels
 * smaller than the main window and centred on it, with Save... and Done buttons. Save... calls the
 * static save, which asks for a file in a native dialog and writes the current document's XML
 * there. Done hides and disposes the frame.
 */
package com.obnedor.clink.gui;

import com.obnedor.clink.NavMaker;
import com.obnedor.filesystem.FilesystemWriter;

import java.awt.BorderLayout;
import java.awt.FileDialog;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

public class MonospacedTextViewerFrame extends JFrame {
    private JTextArea textArea = new JTextArea(30, 50);
    private JScrollPane scroller = new JScrollPane(textArea,
            JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED,
            JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);
    private JButton fileButton = new JButton("Save...");
    private JButton cancelButton = new JButton("Done");
    private boolean isCancelled = true;
    
    public MonospacedTextViewerFrame() {
        super("Text");
        init();
        // Size and position are taken from the main frame, so NavMaker.getFrame() has to return a
        // frame when this is constructed.
        setSize(NavMaker.getFrame().getWidth() - 20, NavMaker.getFrame().getHeight() - 20);
        setLocationRelativeTo(NavMaker.getFrame());
    }
    
    public void setText(String s) {
        textArea.setText(s);
    }
    
    private void init() {
        getContentPane().add(scroller, BorderLayout.CENTER);
        
        fileButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                save();
            }
        });
        cancelButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                bye();
            }
        });
        JPanel buttonPanel = new JPanel(new FlowLayout(FlowLayout.RIGHT));
        buttonPanel.add(fileButton);
        buttonPanel.add(cancelButton);
        getContentPane().add(buttonPanel, BorderLayout.SOUTH);
    }
    
    public boolean isCancelled() {
        return isCancelled;
    }
    
    public String getText() {
        return textArea.getText();
    }
    
    /**
     * The document's XML is read before the dialog opens and written to the chosen file; because
     * the method is static, it does not depend on any viewer.
     */
    public static void save() {
        String output = NavMaker.getDocument().toXml();
        File saveToFile = null;
        {
            FileDialog chooser = new FileDialog(NavMaker.getFrame(), "Save As", FileDialog.SAVE);
            // A SAVE FileDialog is modal, so this blocks until the user picks a file or cancels.
            chooser.setVisible(true);
            
            String dirName = chooser.getDirectory();
            String fileName = chooser.getFile();
            // Cancelling leaves getFile null, which ends the method without writing anything.
            if (fileName == null)
                return;
            if (fileName != null && dirName != null)
                saveToFile = new File(dirName, fileName);
        }
        
        if (saveToFile != null) {
            // Any missing parent directories are created first; the result of mkdirs is not
            // checked, so a failure there surfaces as a write error below.
            saveToFile.getParentFile().mkdirs();
            
            try
            {
                FilesystemWriter.writeToFile(saveToFile, output);
            }
            catch (Exception e)
            {
                // Any exception from the write appears in a modal error dialog with its message,
                // and nothing is rethrown.
                JOptionPane.showMessageDialog(NavMaker.getFrame(),
                        "Could not save; " + e.getMessage(), "Error", JOptionPane.ERROR_MESSAGE);
            }
        }
    }
    
    private void bye() {
        // Hiding and then disposing releases the frame's native resources; a later
        // setVisible(true) would recreate them.
        setVisible(false);
        dispose();
    }
}

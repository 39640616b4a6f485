/*
 * Modal dialog that asks for a name for a new version of a node and, on save, adds that version
 * through an undoable edit. The name field is checked after every key release by getNameError,
 * which uses versionNameExists to look through the node's version list. The result of that check
 * is kept in the Save button's enabled state, which canSave also reports. save picks the edit type
 * and the undo dispatcher from the node's runtime class, applies the edit with redo, then posts it
 * so an undo can reverse it.
 */
package com.obnedor.clink.gui.editor;

import com.obnedor.clink.NavMaker;
import com.obnedor.clink.UndoDispatcher;
import com.obnedor.clink.document.LayoutVersion;
import com.obnedor.clink.document.Node;
import com.obnedor.clink.edits.AddVersionToCompositeEdit;
import com.obnedor.clink.edits.AddVersionToNodeEdit;
import com.obnedor.clink.gui.WindowUtils;
import com.obnedor.clink.screenbuilder.composites.CompositeNode;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.util.Iterator;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.border.EmptyBorder;
import javax.swing.undo.AbstractUndoableEdit;

public class VersionCreator extends JDialog implements WindowUtils.Cancelable, WindowUtils.Saveable
{
    /**
     * Node whose version list is checked for duplicate names and which receives the new version;
     * it is set once in the constructor.
     */
    private Node node;

    protected JLabel titleLabel = new JLabel("Name:");
    protected JTextField titleText = new JTextField(18); 
    /**
     * A single space rather than an empty string keeps the status row one text line high before
     * any error appears.
     */
    protected JLabel statusLabel = new JLabel(" ");

    protected JButton saveButton = new JButton(" Save ");
    protected JButton cancelButton = new JButton("Cancel");

    public VersionCreator(Frame f, Node node)
    {
        super(f, "New Version", true);
        this.node = node;

        init();

        WindowUtils.addCloseListeners(this);

        // Packing before setLocationRelativeTo lets the dialog be centred over f at its final
        // size.
        pack();

        setLocationRelativeTo(f);

        titleText.requestFocus();
    }

    private void init()
    {
        JPanel attributesPanel = new JPanel();
        attributesPanel.setBorder(new EmptyBorder(2, 4, 1, 4));
        GridBagLayout gbl = new GridBagLayout();
        GridBagConstraints gbc = new GridBagConstraints();
        attributesPanel.setLayout(gbl);

        // Row 0 holds the label, right-aligned in the narrower column (weight .2), and the text
        // field, left-aligned in the wider one (weight .8).
        gbc.gridy = 0; 
        gbc.gridx = 0;
        gbc.weightx = .2;
        gbc.insets = new Insets(2,2,2,2);
        gbc.anchor = GridBagConstraints.EAST;
        gbl.setConstraints(titleLabel, gbc);
        attributesPanel.add(titleLabel);

        gbc.gridy = 0; 
        gbc.gridx++;
        gbc.weightx = .8;
        gbc.anchor = GridBagConstraints.WEST;
        gbl.setConstraints(titleText, gbc);
        attributesPanel.add(titleText);

        titleText.addKeyListener(new KeyAdapter()
                {
                    public void keyReleased(KeyEvent e)
                    {
                        // Checking runs on each key release; a null error both enables Save and
                        // blanks the status line.
                        String err = getNameError(titleText.getText());
                        saveButton.setEnabled(err == null);

                        if (err == null)
                        {
                            statusLabel.setText(" ");
                        }
                        else
                        {
                            statusLabel.setText(err);
                            // Repacking only on error lets the dialog widen to fit a long message,
                            // such as one that quotes the typed name.
                            VersionCreator.this.pack();
                        }
                    }
                });

        statusLabel.setForeground(new Color(204, 0, 0));

        // Row 1 is the status line, spanning both columns and filling its cell.
        gbc.gridx = 0; 
        gbc.gridy++;
        gbc.fill = GridBagConstraints.BOTH;
        gbc.gridwidth = 2;
        gbl.setConstraints(statusLabel, gbc);
        attributesPanel.add(statusLabel);

        JPanel buttonPanel = new JPanel();
        buttonPanel.setLayout(new FlowLayout(FlowLayout.RIGHT));

        cancelButton.addActionListener(new ActionListener()
                {
                    public void actionPerformed(ActionEvent e)
                    {
                        cancel();
                    }
                }
        );

        saveButton.addActionListener(new ActionListener()
                {
                    public void actionPerformed(ActionEvent e)
                    {
                        save();
                    }
                }
        );

        buttonPanel.add(cancelButton);
        buttonPanel.add(saveButton);
        // Save starts disabled because the field starts empty, which getNameError rejects.
        saveButton.setEnabled(false);
        // Enter in the dialog is routed to Save.
        getRootPane().setDefaultButton(saveButton);


        getContentPane().add(attributesPanel, BorderLayout.CENTER);
        getContentPane().add(buttonPanel, BorderLayout.SOUTH);
    }

    /**
     * Returns the message for the first check that fails, or null when the name is acceptable;
     * checks run in the order blank, duplicate, default label. Only the blank and default checks
     * trim, so "  " is blank and a name equal to the default label apart from surrounding spaces
     * is rejected, while the duplicate check compares the text exactly as typed.
     */
    protected String getNameError(String name)
    {
        if (name.trim().equals(""))
        {
            return "The new version must have a name.";
        }

        if (versionNameExists(name))
        {
            return "A version named " + name + " already exists.";
        }

        if (name.trim().equals(LayoutVersion.DEFAULT_VERSION_LABEL.trim()))
        {
            return "Sorry, you can't use the default version name.";
        }

        return null;
    }

    public boolean canSave()
    {
        // Save is enabled exactly when the last checked name had no error, so this returns that
        // result.
        return saveButton.isEnabled();
    }

    public void save()
    {
        // The title is used as typed, without trimming.
        String title = titleText.getText();

        UndoDispatcher undoDisp = NavMaker.getModel().getUndoDispatcher();

        AbstractUndoableEdit edit = null;
        // Composite nodes keep their own undo dispatcher, so their edit goes there instead of to
        // the model-wide one fetched above.
        if (node instanceof CompositeNode)
        {
            CompositeNode cn = (CompositeNode) node;
            undoDisp = cn.getUndoDispatcher();
            edit = new AddVersionToCompositeEdit(cn.getComposite(), title);
        }
        else
        {
            edit = new AddVersionToNodeEdit(node, title);
        }

        try
        {
            // redo performs the edit for the first time; any exception is printed and the edit is
            // still posted below.
            edit.redo();
        }
        catch(Exception e)
        {
            e.printStackTrace();
        }

        // Posting after applying records an edit that is already done, so a later undo reverses
        // it.
        undoDisp.postEdit(edit);

        // Only hidden here, whereas cancel also disposes the dialog.
        setVisible(false);
    }

    public void cancel()
    {
        setVisible(false);
        dispose();
    }

    // check to see if a version with the given name already exists
    protected boolean versionNameExists(String name)
    {
        // Null never matches; otherwise the scan stops at the first version whose name equals the
        // given one exactly, case and spaces included.
        if (name == null)
        {
            return false;
        }
        else
        {
            boolean retVal = false;
            List<LayoutVersion> versions = node.getVersionList();

            Iterator<LayoutVersion> iter = versions.iterator();
            while(iter.hasNext() && !retVal)
            {
                LayoutVersion lv = iter.next();
                if (name.equals(lv.getName()))
                {
                    retVal = true;
                }
            }

            return retVal;
        }
    }
}

/*
 * Non-modal dialog that edits an existing node's filename, attributes, map colors and notes.
 * initComponents lays out the filename row and the attribute and color controls on the left, with
 * the notes panel in a column to the right, loading each from the node. save() collects each
 * control's changes into one compound edit and validates the new filename against the allowed
 * characters and the other children of the same parent. It then adds a filename edit, applies the
 * whole compound and posts it to the model's undo dispatcher as one step. Cancel only hides the
 * dialog.
 */
package com.obnedor.clink.gui.editor;

import com.obnedor.clink.FilenameTester;
import com.obnedor.clink.NavMaker;
import com.obnedor.clink.document.Node;
import com.obnedor.clink.edits.ModifyNodeFilenameEdit;
import com.obnedor.clink.edits.ModifyNodeSettingsCompoundEdit;
import com.obnedor.clink.gui.WindowUtils;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.border.EmptyBorder;

public class PageEditor extends JDialog
                implements WindowUtils.Cancelable, WindowUtils.Saveable
{
    private AttributesControls attsControls;
    private NodeColorControls nodeMapColorControls;
    private NodeNotesControl nodeNotesControls;

    protected JLabel filenameLabel = new JLabel("Filename:");
    protected JTextField filenameText = new JTextField(18);

    protected JButton cancelButton = new JButton("Cancel");
    protected JButton saveButton = new JButton(" Save ");
    
    /**
     * The node being edited. The filename field and each control read from it and produce edits
     * for it.
     */
    private Node node;

    public PageEditor(Frame f, Node n)
    {
        // The two-argument JDialog constructor, so the dialog is not modal.
        super(f, "Edit "+n.getTitle());
        node = n;

        initComponents();
        
        getRootPane().putClientProperty("Window.style", "small");

        WindowUtils.addCloseListeners(this);
        pack();
        setLocationRelativeTo(f);
        setResizable(false);
    }

    private void initComponents()
    {
        GridBagConstraints gbc = new GridBagConstraints();
        GridBagLayout gbl = new GridBagLayout();
        JPanel attributesPanel = new JPanel();

        /////////////////////////////////////////////////////////////////////////
        // Node attributes

        attributesPanel.setLayout(gbl);

        gbc.gridy = 0;
        gbc.gridx = 0;
        gbc.weightx = .2;
        gbc.insets = new Insets(2, 2, 2, 2);
        gbc.anchor = GridBagConstraints.EAST;
        gbl.setConstraints(filenameLabel, gbc);
        attributesPanel.add(filenameLabel);

        gbc.gridx ++;
        gbc.weightx = .8;
        gbc.anchor = GridBagConstraints.WEST;
        gbl.setConstraints(filenameText, gbc);
        attributesPanel.add(filenameText);
        // Shows the filename as entered, with null shown as an empty field. The clash check below
        // compares against getFilename instead.
        filenameText.setText(node.getEnteredFilename() == null ? "" : node.getEnteredFilename());

        // Controls are built for the node's own type, so one editor serves both pages and
        // sections.
        attsControls = new AttributesControls(node.getType());
        attsControls.addAttributesToPanel(attributesPanel, gbc, gbl);
        attsControls.setValues(node.getAttributes());

        nodeMapColorControls = new NodeColorControls();
        nodeMapColorControls.addControlsToPanel(attributesPanel, "Map Color", gbc, gbl);
        nodeMapColorControls.setValues(node.getMapColors());

        ///////////////////////////////////////////////////////////////////
        // Node notes

        gbc.gridx = 2;
        // Column 2, to the right of both existing columns, holds the notes panel. It spans three
        // rows and takes the largest share of extra width.
        gbc.gridy = 0;
        gbc.weightx = 1;
        gbc.gridwidth = 1;
        gbc.gridheight = 3;
        nodeNotesControls = new NodeNotesControl();
        gbl.setConstraints(nodeNotesControls, gbc);
        attributesPanel.add(nodeNotesControls);

        nodeNotesControls.setValues(node);

        /////////////////////////////////////////////////////////////////////////
        // Buttons

        JPanel buttonPanel = new JPanel();
        buttonPanel.setLayout(new FlowLayout(FlowLayout.RIGHT));
        cancelButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e)
            {
                cancel();
            }
        });
        saveButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e)
            {
                save();
            }
        });
        buttonPanel.add(cancelButton);
        buttonPanel.add(saveButton);
        // Save is never disabled in this class, so canSave reports true.
        getRootPane().setDefaultButton(saveButton);

        attributesPanel.setBorder(new EmptyBorder(2, 4, 1, 4));
        getContentPane().add(attributesPanel, BorderLayout.CENTER);
        getContentPane().add(buttonPanel, BorderLayout.SOUTH);
    }

    public boolean canSave()
    {
        return saveButton.isEnabled();
    }

    public void save()
    {
        // Each control adds its part to one compound edit before the filename is checked. An early
        // return below abandons this edit without posting it.
        ModifyNodeSettingsCompoundEdit cEdit = new ModifyNodeSettingsCompoundEdit(node);
        attsControls.updateComponent(cEdit, node);
        nodeMapColorControls.updateComponent(cEdit, node);
        nodeNotesControls.updateComponent(cEdit, node);

        String newFilename = filenameText.getText();

        // A blank entry clears the filename to null and skips the checks.
        if (newFilename.trim().equals(""))
            newFilename = null;
        else  {
            // The tester is built from the node rather than from a type constant. fileType only
            // picks the word used in the message.
            String  bad = (new FilenameTester(node)).getBadChars(newFilename);
            String fileType = node.getType()==Node.TYPE_SECTION ? "Directory" : "Page";
            if (bad != null)  {
                if (bad.length() > 1)
                    bad = "s "+bad;
                else
                    bad = " "+bad;
                String msg = fileType+" filenames can only contain letters, numbers, and the characters:\n. _ -\nThe filename entered contains the illegal character"+bad;
                JOptionPane optionPane = new JOptionPane(msg,JOptionPane.ERROR_MESSAGE,JOptionPane.DEFAULT_OPTION);
                JDialog dialog = optionPane.createDialog(null, "Error");
                dialog.setVisible(true);
                return;
            }

            Node sib = node.getParent().getFirstChild();
            while (sib != null)  {
                // Skipping the node itself lets an unchanged filename pass. Only the other
                // children of the same parent count as clashes.
                if (sib == node)  {
                    sib = sib.getNextSibling();
                    continue;
                }
                String fn = sib.getFilename();
                if (fn.equals(newFilename))  {
                    String nodeType = (sib.getType()==Node.TYPE_SECTION) ? "section" : "page";
                    String msg = "The filename "+fn+" is already associated with the "+nodeType+" "+sib.getTitle()+
                        ".\nPlease choose another name for "+node.getTitle()+".";
                    JOptionPane optionPane = new JOptionPane(msg,JOptionPane.ERROR_MESSAGE,JOptionPane.DEFAULT_OPTION);
                    JDialog dialog = optionPane.createDialog(null, "Error");
                    dialog.setVisible(true);
                    return;
                }

                sib = sib.getNextSibling();
            }

            // The missing-extension prompt applies only to pages. Sections, labelled as
            // directories, are never asked.
            if ((node.getType()==Node.TYPE_PAGE) && (newFilename.indexOf(".") == -1))  {
                int result = JOptionPane.showConfirmDialog(this,
                    "Web pages typically end with a file extension, such as .html, .php or .jsp\n"+
                    "Are you sure you want to name this file without a file extension?",
                    "Confirm file name",
                    JOptionPane.YES_NO_OPTION);

                // Only an explicit No aborts. Closing the prompt proceeds.
                if (result == JOptionPane.NO_OPTION)
                    return;
            }
        }
        // The edit is built before the node gets the new filename, so it keeps the old one for
        // undo; redo() below applies the same value again.
        ModifyNodeFilenameEdit mnfe = new ModifyNodeFilenameEdit(newFilename, node);
        node.setFilename(newFilename);
        cEdit.addEdit(mnfe);

        // end cEdit, apply it and push it on to the undo stack
        cEdit.end();
        // Operates on the finished compound, so end() has to come first. The dispatcher then
        // receives every change as a single undo step.
        cEdit.redo();
        NavMaker.getModel().getUndoDispatcher().postEdit(cEdit);

        cancel();
    }

    public void cancel()
    {
        // Only hides the dialog, without dispose(), so the same instance stays usable and can be
        // shown again.
        setVisible(false);
    }
}

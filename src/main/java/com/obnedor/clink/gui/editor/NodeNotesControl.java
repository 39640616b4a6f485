/*
 * Panel that edits a node's notes: a checkbox turning notes on, above a scrolling, word-wrapped
 * text area that is enabled only while the box is ticked. setValues loads both from a node.
 * Changes reach a node either directly through populateNotesTEMP, or as an edit that
 * updateComponent adds to a compound edit.
 */
package com.obnedor.clink.gui.editor;

import com.obnedor.clink.document.Node;
import com.obnedor.clink.edits.ModifyNodeNotesEdit;
import com.obnedor.clink.gui.WindowUtils;

import java.awt.BorderLayout;

import javax.swing.JCheckBox;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.undo.CompoundEdit;

public class NodeNotesControl extends JPanel
{
    // Notes
    private JCheckBox useNoteCb = new JCheckBox("Use page notes");
    private JTextArea noteTa = new JTextArea(5, 30);
    private JScrollPane noteScroller = new JScrollPane(noteTa,
							JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED,
							JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);

    public NodeNotesControl()
    {
        super();
        init();
    }

    /** Setup UI */
    private void init()
    {
        setLayout(new BorderLayout());

        add(useNoteCb, BorderLayout.NORTH);
        // The listener keeps the text area's enabled state matched to the box, including when
        // setValues changes the selection.
        useNoteCb.addChangeListener(new ChangeListener() {
            public void stateChanged(ChangeEvent e)
            {
                noteTa.setEnabled(useNoteCb.isSelected());
            }
        });

        noteTa.setWrapStyleWord(true);
        noteTa.setLineWrap(true);
        // Set once here as well, since no change event fires until the selection first changes.
        noteTa.setEnabled(useNoteCb.isSelected());
        add(noteScroller, BorderLayout.CENTER);

        setBorder(WindowUtils.makeFancyBorder("Notes"));
    }

    /** Set the values of UI to those from Node n */
    public void setValues(Node n)
    {
        useNoteCb.setSelected(n.useNotesText());
        noteTa.setText(n.getNotesText());
    }

    // writes the notes settings directly into Node n
    public void populateNotesTEMP(Node n)
    {
        n.setUseNotesText(useNoteCb.isSelected());
        n.setNotesText(noteTa.getText());
    }

    /** Add an edit holding the current notes settings to cEdit */
    public void updateComponent(CompoundEdit cEdit, Node n)
    {
        // Captures the current text and flag, and joins cEdit alongside the edits from the other
        // controls.
        ModifyNodeNotesEdit mnnEdit = new ModifyNodeNotesEdit(noteTa.getText(), useNoteCb.isSelected(), n);
        cEdit.addEdit(mnnEdit);
    }
}

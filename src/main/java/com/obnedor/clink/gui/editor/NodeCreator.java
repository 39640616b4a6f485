/*
 * Modal dialog base for creating a node. The constructor stores the parent and the preceding
 * sibling, then init() builds a two-column grid of title, filename and an "After" combo filled
 * from the model's children of the parent. Subclasses append their own rows through
 * addAttributesToPanel, and init() then wires Cancel and Save. Save stays disabled until the title
 * has non-blank text. The subclass's save() reads the fields and the combo to add the node, then
 * closes the dialog through cancel(), which hides and disposes it.
 */
package com.obnedor.clink.gui.editor;

import com.obnedor.clink.NavMaker;
import com.obnedor.clink.document.NavModel;
import com.obnedor.clink.document.Node;
import com.obnedor.clink.gui.WindowUtils;
import com.obnedor.clink.gui.widgets.nodes.NodeRenderer;

import java.awt.BorderLayout;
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
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.border.EmptyBorder;

/**
 * Generic dialog used for creating any type of Node.
 */
public abstract class NodeCreator extends JDialog
                implements WindowUtils.Cancelable, WindowUtils.Saveable
{
    protected Node parentNode;  // parent of node being created
    protected Node afterNode;   // sibling the new node is placed after
    /**
     * Type constant chosen by the subclass constructor, such as the page or section type, and
     * passed to the model when the node is added.
     */
    protected int newNodeType;
    
    protected JLabel titleLabel = new JLabel("Title:");
    protected JTextField titleText = new JTextField(18);

    protected JLabel filenameLabel = new JLabel("Filename:");
    protected JTextField filenameText = new JTextField(18);

    protected JLabel afterSiblingLabel = new JLabel("After:");
    protected JComboBox afterSiblingCombo = new JComboBox();

    protected JButton saveButton = new JButton(" Save ");
    protected JButton cancelButton = new JButton("Cancel");
    
    /**
     * Constructor
     * 
     * @param f             parent frame whose position we use to position this dialog
     * @param parentNode    parent of the Node being created
     * @param afterNode     sibling Node to place directly before the new Node (null => place in first)
     * @param title         title of dialog
     * @param type          type of Node to create
     */
    public NodeCreator(Frame f, Node parentNode, Node afterNode, String title, int type)
    {
        super(f, title, true);
        // Both nodes must be stored before init(), which reads parentNode to list the siblings and
        // afterNode to preselect one.
        this.parentNode = parentNode;
        this.afterNode = afterNode;
        newNodeType = type;

        getRootPane().putClientProperty("Window.style", "small");   // nice Aqua style

        // This runs during this constructor, so an overriding addAttributesToPanel executes before
        // the subclass's own field initializers. A subclass field assigned there must have no
        // initializer, or the initializer would reset it afterwards.
        init();

        WindowUtils.addCloseListeners(this);
        
        // Packing after init() sizes the dialog to every row, including the rows a subclass added.
        pack();
        setLocationRelativeTo(f);

        titleText.requestFocus();
    }
    
    protected void init()
    {
        // setup afterSiblingCombo
        afterSiblingCombo.setRenderer(new NodeRenderer());
        // The first entry stands for "place first". Subclasses turn it back into a null previous
        // sibling when saving.
        afterSiblingCombo.addItem(NavModel.VIRTUAL_FIRST_SIBLING_NODE);
        List<Node> sibNodes = NavMaker.getModel().getChildrenOfParent(parentNode);
        if (sibNodes != null)  {
            Iterator<Node> iter = sibNodes.iterator();
            while (iter.hasNext())  {
                Node n = iter.next();
                afterSiblingCombo.addItem(n);
            }
        }
        // With a null afterNode the combo keeps its first added item, the virtual first-sibling
        // entry, selected.
        if (afterNode != null)
            afterSiblingCombo.setSelectedItem(afterNode);

        JPanel attributesPanel = new JPanel();
        attributesPanel.setBorder(new EmptyBorder(2, 4, 1, 4));
        GridBagLayout gbl = new GridBagLayout();
        GridBagConstraints gbc = new GridBagConstraints();
        attributesPanel.setLayout(gbl);

        gbc.gridy = 0;
        gbc.gridx = 0;
        gbc.weightx = .2;
        gbc.insets = new Insets(2, 2, 2, 2);
        gbc.anchor = GridBagConstraints.EAST;
        gbl.setConstraints(titleLabel, gbc);
        attributesPanel.add(titleLabel);
        gbc.gridy ++;
        gbl.setConstraints(filenameLabel, gbc);
        attributesPanel.add(filenameLabel);
        gbc.gridy ++;
        gbl.setConstraints(afterSiblingLabel, gbc);
        attributesPanel.add(afterSiblingLabel);

        gbc.gridy = 0;
        gbc.gridx ++;
        gbc.weightx = .8;
        gbc.anchor = GridBagConstraints.WEST;
        gbl.setConstraints(titleText, gbc);
        attributesPanel.add(titleText);
        gbc.gridy ++;
        gbl.setConstraints(filenameText, gbc);
        attributesPanel.add(filenameText);

        gbc.gridy ++;
        gbc.fill = GridBagConstraints.HORIZONTAL;
        gbl.setConstraints(afterSiblingCombo, gbc);
        attributesPanel.add(afterSiblingCombo);
        // The hook receives gbc at gridx 1, gridy 2, with horizontal fill and zero weight, so rows
        // it adds must set their own position starting from these values.
        gbc.weightx = 0;

        addAttributesToPanel(attributesPanel, gbc, gbl);

        titleText.addKeyListener(new KeyAdapter()   {
            public void keyReleased(KeyEvent e) {
                // Re-evaluated on each key release: "   " trims to empty and disables Save, while
                // "Home" enables it.
                saveButton.setEnabled(!titleText.getText().trim().equals(""));
            }
        });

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
        // Save starts disabled because the title field starts empty. Enter reaches it through the
        // default button.
        saveButton.setEnabled(false);
        getRootPane().setDefaultButton(saveButton);
        getContentPane().add(attributesPanel, BorderLayout.CENTER);
        getContentPane().add(buttonPanel, BorderLayout.SOUTH);
    }

    /**
     * Hook called from init() after the common rows and before the buttons. The base version adds
     * nothing.
     */
    protected void addAttributesToPanel(JPanel attributesPanel, GridBagConstraints gbc, GridBagLayout gbl)
    {
        // do nothing, subclasses add
    }

    public boolean canSave()
    {
        // Saving is allowed exactly when the Save button is enabled, which here tracks a non-blank
        // title.
        return saveButton.isEnabled();
    }

    public abstract void save();

    public void cancel()
    {
        // Hides the dialog, then disposes it to release its native resources. Subclasses call this
        // after a successful save.
        setVisible(false);
        dispose();
    }
}

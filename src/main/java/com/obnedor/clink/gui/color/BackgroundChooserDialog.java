/*
 * Modal dialog, owned by the main frame, for choosing a background colour. A checkbox says whether
 * a colour is specified, a combo picks whether the colour covers only the node's canvas or the
 * whole page and shows a matching illustration, and an AdvancedColorChooser picks the colour. The
 * checkbox enables or disables both the chooser and the scope row. OK and Cancel both just hide
 * and dispose the dialog, so callers attach their OK handling through addOkListener and read the
 * result through the getters, which query the components directly. The constructor builds and
 * packs the dialog but does not show it.
 */
package com.obnedor.clink.gui.color;

import com.obnedor.clink.NavMaker;
import com.obnedor.clink.gui.ImageCan;
import com.obnedor.clink.gui.RowLayout;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.border.EmptyBorder;

public class BackgroundChooserDialog extends JDialog
{
    private AdvancedColorChooser colorChooser;
    private JCheckBox specifyCb = new JCheckBox("Specify a background color");
    /**
     * Combo index 0 means canvas only and index 1 means entire page; the constructor and
     * isBgEntirePageScoped both depend on this order.
     */
    private JLabel colorizeLabel = new JLabel("Colorize...");    private String[] bgScopeOptions = {"...only this node's canvas background", "...the entire page background"};
    private JComboBox bgScopeCombo = new JComboBox(bgScopeOptions)
        {
            // Caps the height at the preferred height so the BoxLayout row does not stretch the
            // combo vertically, while its width can still grow.
            public Dimension getMaximumSize()
            {
                Dimension dim = super.getPreferredSize();
                Dimension retDim = super.getMaximumSize();
                retDim.height = dim.height;
                return retDim;
            }
        };    private ImageIcon onlyCanvasImgIcon = new ImageIcon(ImageCan.bgClrOnlyCanvasImage);
    private ImageIcon entirePageImgIcon = new ImageIcon(ImageCan.bgClrEntirePageImage);
    private JLabel scopeLabel;
    private JButton okButton = new JButton("OK");
    /**
     * Shared by OK and Cancel, so closing carries no result; only listeners added with
     * addOkListener know that OK was pressed.
     */
    private JButton cancelButton = new JButton("Cancel");    private ActionListener byeAl = new ActionListener()
    {
        public void actionPerformed(ActionEvent e)
        {
            bye();
        }
    };

    /**
     * The initial enabled states are set here from origSpecify because the checkbox listener
     * reacts only to later changes; originalEntire picks both the combo index and the starting
     * illustration.
     */
    public BackgroundChooserDialog(Color origBg, boolean origSpecify, boolean originalEntire)
    {
        super(NavMaker.getFrame(), "Set Background Color", true);
        this.colorChooser = new AdvancedColorChooser(origBg);
        this.specifyCb.setSelected(origSpecify);
        this.colorChooser.setEnabled(origSpecify);
        this.bgScopeCombo.setSelectedIndex(
                originalEntire ? 1 : 0
        );
        this.scopeLabel = new JLabel(
                originalEntire ? entirePageImgIcon : onlyCanvasImgIcon
        );
        init(origSpecify);
    }

    private void init(boolean origSpecify)
    {
        // Used both as the row spacing and as the border width around the top panel.
        final int boolPad = 10;
        JPanel boolPanel = new JPanel(new RowLayout(boolPad, false));
        boolPanel.add(this.specifyCb);

        final JPanel scopePanel = new JPanel()
        {
            // JPanel does not pass its enabled state to its children, so this override sets it on
            // each direct child, greying the label, combo and illustration together.
            public void setEnabled(boolean b)
            {
                super.setEnabled(b);
                for (Component c : getComponents())
                    c.setEnabled(b);
            }
        };
        scopePanel.setLayout(new BoxLayout(scopePanel, BoxLayout.X_AXIS));
        scopePanel.add(Box.createHorizontalStrut(5));
        scopePanel.add(new JLabel(new ImageIcon(ImageCan.indentImage)));
        scopePanel.add(Box.createHorizontalStrut(5));
        scopePanel.add(this.colorizeLabel);
        scopePanel.add(Box.createHorizontalStrut(5));
        scopePanel.add(this.bgScopeCombo);
        scopePanel.add(Box.createHorizontalStrut(5));
        scopePanel.add(this.scopeLabel);
        scopePanel.setEnabled(origSpecify);
        boolPanel.add(scopePanel);

        add(boolPanel, BorderLayout.NORTH);
        boolPanel.setBorder(new EmptyBorder(boolPad, boolPad, boolPad, boolPad));
        this.specifyCb.setFont(
                this.specifyCb.getFont().deriveFont(Font.BOLD)
        );


        add(this.colorChooser, BorderLayout.CENTER);

        JPanel btnPanel = new JPanel(new FlowLayout(FlowLayout.RIGHT));
        btnPanel.add(this.cancelButton);
        btnPanel.add(this.okButton);
        add(btnPanel, BorderLayout.SOUTH);

        this.cancelButton.addActionListener(byeAl);
        this.okButton.addActionListener(byeAl);
        this.specifyCb.addItemListener(
                new ItemListener()
                {
                    public void itemStateChanged(ItemEvent e)
                    {
                        colorChooser.setEnabled(specifyCb.isSelected());
                        scopePanel.setEnabled(specifyCb.isSelected());
                    }
                }
        );
        this.bgScopeCombo.addItemListener(
                new ItemListener()
                {
                    public void itemStateChanged(ItemEvent e)
                    {
                        // Only the SELECTED event is handled, because a selection change also
                        // fires DESELECTED for the old item.
                        if (e.getStateChange()==ItemEvent.SELECTED)
                        {
                            scopeLabel.setIcon(
                                isBgEntirePageScoped()
                                ? entirePageImgIcon
                                : onlyCanvasImgIcon
                            );
                        }
                    }
                }
        );
        pack();
        setLocationRelativeTo(NavMaker.getFrame());
    }

    public Color getSelectedColor() { return this.colorChooser.getColor(); }
    public boolean getSpecify() { return this.specifyCb.isSelected(); }
    /**
     * True only for index 1, the entire-page option.
     */
    public boolean isBgEntirePageScoped() { return this.bgScopeCombo.getSelectedIndex()==1; }

    /**
     * Adds a listener to the OK button alongside the one that closes the dialog.
     */
    public void addOkListener(ActionListener al) { this.okButton.addActionListener(al); }
    public void removeOkListener(ActionListener al) { this.okButton.removeActionListener(al); }


    /**
     * Hides and then disposes the dialog; the getters still read the state of its components
     * afterwards.
     */
    private void bye()
    {
        setVisible(false);
        this.dispose();
    }
}

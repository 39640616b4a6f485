/*
 * Shows a modal dialog with three checkboxes that choose which project customizations to export:
 * composites, styles and colors. It reports the choice through isCancel and the three export
 * getters once it closes. Counts read when the dialog is built decide which boxes can ever be
 * enabled or checked. The composites listener can check and lock the styles box when the export
 * action requires styles with composites. Every checkbox change re-evaluates the OK button, and
 * OK, Cancel, cancel() and save() all close through bye().
 */
package com.obnedor.clink.gui;

import com.obnedor.clink.NavMaker;
import com.obnedor.clink.actions.tools.ExportToolsAction;
import com.obnedor.clink.gui.color.UserCustomColors;
import com.obnedor.clink.screenbuilder.composites.CompositeManager;
import com.obnedor.clink.screenbuilder.styles.StyleManager;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.UIManager;
import javax.swing.border.EmptyBorder;

public class ExportToolsDialog extends JDialog implements WindowUtils.Cancelable, WindowUtils.Saveable
{
    /**
     * Instance field initializers run in textual order, so these four snapshot flags must stay
     * above the label strings and checkboxes that read them.
     */
    private boolean hasComposites = CompositeManager.getInstance().compositeCount() > 0;
    private boolean hasStyles = StyleManager.getInstance().styleCount() > 0;
    private boolean hasColors = UserCustomColors.getInstance().getCustomColorCount() > 0;
    private boolean mustIncludeStylesWithComposites = ExportToolsAction.mustIncludeStylesIfExportingComposites();

    /**
     * The styles note appears only when composites exist, styles exist and the export action
     * requires both together; with no composites the label says so instead. Example: 3 composites
     * and 0 styles give just the bold title.
     */
    String exportCompositesCbString = "<html><b>Export custom composites</b>" + (hasComposites ?
            		(hasStyles && mustIncludeStylesWithComposites ? "<br><i>Requires styles to be exported as well,<br>because some composites rely on custom styles</i>" : "") : 
            		"<br><i>No composites were created for this project</i>") + "</html>";
    
    String exportStylesCbString = "<html><b>Export custom styles</b>" + 
    		(hasStyles ? "" : "<br><i>No styles were created for this project</i>") + "</html>";
    
    String exportColorsCbString = "<html><b>Export custom colors</b>" + 
    		(hasColors ? "" : "<br><i>No colors were created for this project</i>") + "</html>";
    
    /**
     * The look-and-feel may lack these keys, so fixed fallbacks keep both label colors non-null.
     */
    private static final Color disabledLabelFgTmp = UIManager.getDefaults().getColor("Label.disabledForeground");
    private static final Color disabledLabelFg = disabledLabelFgTmp == null ? Color.darkGray : disabledLabelFgTmp;

    
    private static final Color enabledLabelFgTmp = UIManager.getDefaults().getColor("Label.foreground");
    private static final Color enabledLabelFg = enabledLabelFgTmp == null ? Color.black : enabledLabelFgTmp;
    

    
    /**
     * With no colors, setEnabled(true) and every setSelected call are ignored while disabling
     * still works, so an empty category can never be re-enabled or checked. The styles and
     * composites boxes below follow the same pattern.
     */
    private JCheckBox exportColorsCb = new JCheckBox(exportColorsCbString)
    {
        public void setEnabled(boolean b)
        {
            if (!b || hasColors)
            {
                super.setEnabled(b);
                setForeground(b ? enabledLabelFg : disabledLabelFg);
            }
        }
        public void setSelected(boolean b)
        {
            if (hasColors)
            {
                super.setSelected(b);
            }
        }
    };
    private JCheckBox exportStylesCb = new JCheckBox(exportStylesCbString)
    {
        public void setEnabled(boolean b)
        {
            if (!b || hasStyles)
            {
                super.setEnabled(b);
                setForeground(b ? enabledLabelFg : disabledLabelFg);
            }
        }
        public void setSelected(boolean b)
        {
            if (hasStyles)
            {
                super.setSelected(b);
            }
        }
    };

    private JCheckBox exportCompositesCb = new JCheckBox(exportCompositesCbString)
    {
        public void setEnabled(boolean b)
        {
            if (!b || hasComposites)
            {
                super.setEnabled(b);
                setForeground(b ? enabledLabelFg : disabledLabelFg);
            }
        }
        public void setSelected(boolean b)
        {
            if (hasComposites)
            {
                super.setSelected(b);
            }
        }
    };
    
    /**
     * The user's own last choice on the styles box, restored when composites are unchecked.
     */
    private boolean wantToExportStyles = false;

    /**
     * Starts true, so closing any way other than OK or save() reports a cancel.
     */
    private boolean isCancel = true;
    private JButton okButton = new JButton(" OK ");
    private JButton cancelButton = new JButton("Cancel");

    

    // Listeners...
    private ItemListener exportCompositesListener = new ItemListener()
    {
        public void itemStateChanged(ItemEvent e)
        {
            boolean b = exportCompositesCb.isSelected();
            // Checking composites forces and locks styles. Otherwise the user's earlier choice
            // comes back and the box is unlocked, which the overridden setEnabled still refuses
            // when there are no styles.
            if (b && mustIncludeStylesWithComposites)
            {
                exportStylesCb.setSelected(true);
                exportStylesCb.setEnabled(false);
            }
            else
            {
                exportStylesCb.setSelected(wantToExportStyles);
                exportStylesCb.setEnabled(true);
            }

            checkCanEnableOk();
        }
    };
    
    private ItemListener exportStylesListener = new ItemListener()
    {
        public void itemStateChanged(ItemEvent e)
        {
            checkCanEnableOk();
        }
    };
   
    private ItemListener exportColorsListener = new ItemListener()
    {
        public void itemStateChanged(ItemEvent e)
        {
            checkCanEnableOk();
        }
    };

    public ExportToolsDialog()
    {
        // Modal, so a caller's setVisible(true) blocks until bye() hides the dialog.
        super(NavMaker.getFrame(), "Export Options", true);
        init();
        WindowUtils.addCloseListeners(this);

    }


    private void checkCanEnableOk()
    {
        // OK is enabled only while at least one export box is checked.
        okButton.setEnabled(exportComposites() || exportColors() || exportStyles());
    }


    private void init()
    {
        exportCompositesCb.addItemListener(exportCompositesListener);
        exportStylesCb.addItemListener(exportStylesListener);
        // ActionEvents fire on user clicks, not on the programmatic setSelected calls above, so
        // this records only what the user chose, never the forced value.
        exportStylesCb.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                wantToExportStyles = exportStylesCb.isSelected();
            }
        });
        exportColorsCb.addItemListener(exportColorsListener);
        
        // Disabling through the overrides also grays these labels.
        if (!hasComposites)
            exportCompositesCb.setEnabled(false);
        if (!hasColors)
            exportColorsCb.setEnabled(false);
        if (!hasStyles)
            exportStylesCb.setEnabled(false);

        JPanel contentPanel = new JPanel();
        contentPanel.setLayout(new RowLayout(2, false));
        contentPanel.add(exportCompositesCb);
        contentPanel.add(exportStylesCb);
        contentPanel.add(exportColorsCb);
        contentPanel.setBorder(new EmptyBorder(5, 5, 5, 5));


        cancelButton.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                bye();
            }
        });

        okButton.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                isCancel = false;
                bye();
            }
        });

        JPanel buttonPanel = new JPanel(new FlowLayout(FlowLayout.RIGHT));
        buttonPanel.add(cancelButton);
        buttonPanel.add(okButton);

        getContentPane().add(contentPanel, BorderLayout.CENTER);
        getContentPane().add(buttonPanel, BorderLayout.SOUTH);

        // pack() first so the dialog has its final size before it is centered on the frame.
        pack();
        setLocationRelativeTo(NavMaker.getFrame());
        // All boxes start unchecked, so OK starts disabled.
        checkCanEnableOk();
    }




    /**
     * Hiding ends the modal wait; the checkbox states stay readable for the getters afterwards.
     */
    private void bye()
    {
        this.setVisible(false);
        this.dispose();
    }

    public boolean isCancel()
    {
        return isCancel;
    }

    public boolean exportComposites()
    {
        return exportCompositesCb.isSelected();
    }
    
    public boolean exportColors()
    {
        return exportColorsCb.isSelected();
    }
    
    public boolean exportStyles()
    {
        // May be true only because checking composites forced it.
        return exportStylesCb.isSelected();
    }


    

    // for cancelable interface
    public void cancel()
    {
        // Leaves isCancel true, like the Cancel button.
        bye();
    }


    // for saveable interface
    public boolean canSave()
    {
        // Same condition as the OK button: at least one box checked.
        return okButton.isEnabled();
    }

    public void save()
    {
        this.isCancel = false;
        bye();
    }


}

/*
 * Builds the application's single main toolbar when the class loads. It adds a fixed row of
 * icon-only buttons, one per shared action, in groups separated by dividers: file, import and
 * export, edit, new nodes, and help. A tip panel follows the buttons. Its visibility is read from
 * Prefs once, while the toolbar is built, and getTipPanel lets other code change it later. The
 * toolbar cannot be dragged off as a floating window.
 */
package com.obnedor.clink.gui;

import com.obnedor.clink.actions.OVAction;
import com.obnedor.clink.gui.widgets.LightButton;
import com.obnedor.clink.prefs.Prefs;

import javax.swing.Action;
import javax.swing.JPanel;
import javax.swing.JToolBar;

/**
 * Main toolbar for the application
 * 
 */
public class AppToolBar extends JToolBar {

    // Members
    private static AppToolBar instance = new AppToolBar();

    /**
     * Must be created before init runs, because init adds this panel to the toolbar and sets its
     * visibility.
     */
    private JPanel tipPanel;

    /**
     * The tip panel is created first, then the buttons are added, and then floating is switched
     * off.
     */
    private AppToolBar() {
        super();
        tipPanel = new TipPanel();
        init();
        setFloatable(false);
    }

    /**
     * Factory method.
     * @return the sole instance of this class.
     */
    public final static AppToolBar getInstance() {
        return instance;
    }

    /**
     * The order of the addAction calls is the left-to-right order of the buttons.
     */
    private void init() {
        // Add the actions
        addAction(com.obnedor.clink.actions.file.NewFileAction
                .getInstance());
        addAction(com.obnedor.clink.actions.file.OpenFileAction
                .getInstance());
        addAction(com.obnedor.clink.actions.file.CloseFileAction
                .getInstance());
        addAction(com.obnedor.clink.actions.file.SaveFileAction
                .getInstance());
        addAction(com.obnedor.clink.actions.file.SaveAsFileAction
                .getInstance());
        addAction(com.obnedor.clink.actions.graphical.document.PrintAction
                .getInstance());
        addAction(com.obnedor.clink.actions.file.PdfExportAction
                .getInstance());
        addSeparator();
        addAction(com.obnedor.clink.actions.file.ImportStructureAction
                .getInstance());
        addAction(com.obnedor.clink.actions.file.ExportStructureAction
                .getInstance());
        addAction(com.obnedor.clink.actions.file.ExportInventoryAction
                .getInstance());
        addAction(com.obnedor.clink.actions.graphical.document.ExportAction
                .getInstance());
        addAction(com.obnedor.clink.actions.file.CreateRapidStructureAction
                .getInstance());
        addSeparator();
        addAction(com.obnedor.clink.actions.edit.UndoAction
                .getInstance());
        addAction(com.obnedor.clink.actions.edit.RedoAction
                .getInstance());

        addAction(com.obnedor.clink.actions.edit.CutAction.getInstance());
        addAction(com.obnedor.clink.actions.edit.CopyAction.getInstance());
        addAction(com.obnedor.clink.actions.edit.PasteAction.getInstance());
        addSeparator();
        addAction(com.obnedor.clink.actions.nodes.NewSectionAction
                .getInstance());
        addAction(com.obnedor.clink.actions.nodes.NewPageAction.getInstance());
        addAction(com.obnedor.clink.actions.nodes.NewVersionAction
                .getInstance());
        addSeparator();
        addAction(com.obnedor.clink.actions.help.HelpAction.getInstance());
        addExtra();
        setOpaque(true);
        // Prefs is read only here, so a later change to the tips preference must call
        // getTipPanel().setVisible itself.
        tipPanel.setVisible(Prefs.getInstance().showTips());
    }

    /**
     * The button is backed by the shared action instance. The action's SHORT_DESCRIPTION is cast
     * to String for the tooltip, and setDrawText(false) leaves only the icon showing.
     */
    private void addAction(OVAction action) {
        LightButton button = new LightButton(action);
        button.setToolTipText((String) action
                .getValue(Action.SHORT_DESCRIPTION));
        button.setDrawText(false);
        add(button);
    }

    /**
     * Puts the tip panel after all the buttons, at the right end of the toolbar.
     */
    private void addExtra() {
        add(tipPanel);
    }

    /**
     * @return Returns the tipPanel.
     */
    public JPanel getTipPanel() {
        return tipPanel;
    }
}

/*
 * Builds the one application toolbar: a left-to-right row of icon-only buttons, each bound to a
 * shared action instance, in groups split by 10-pixel struts, followed by a tip panel and a help
 * button. The instance is created when the class initializes, and the main frame and the tips
 * preference are read at that moment. Client properties on the buttons choose textured or
 * segmented styles. A ComponentDragger built on the main frame listens for presses and drags on
 * the bar.
 */
package com.obnedor.clink.gui;

import com.obnedor.clink.NavMaker;
import com.obnedor.clink.actions.edit.CopyAction;
import com.obnedor.clink.actions.edit.CutAction;
import com.obnedor.clink.actions.edit.PasteAction;
import com.obnedor.clink.actions.edit.RedoAction;
import com.obnedor.clink.actions.edit.UndoAction;
import com.obnedor.clink.actions.file.CreateRapidStructureAction;
import com.obnedor.clink.actions.file.SaveAsFileAction;
import com.obnedor.clink.actions.file.SaveFileAction;
import com.obnedor.clink.actions.graphical.document.PrintAction;
import com.obnedor.clink.actions.help.HelpAction;
import com.obnedor.clink.actions.nodes.NewPageAction;
import com.obnedor.clink.actions.nodes.NewSectionAction;
import com.obnedor.clink.prefs.Prefs;

import java.awt.Component;

import javax.swing.Action;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JPanel;

public class MacToolBar extends UnifiedToolbarPanel {
    /**
     * This is an eager singleton: the constructor runs when the class first initializes, and
     * ComponentDragger receives whatever NavMaker.getFrame() returns at that point.
     */
    private static final MacToolBar instance = new MacToolBar();
    
    public static MacToolBar getInstance() {
        return instance;
    }
    
    private MacToolBar() {
        // X_AXIS places children left to right in the order they are added, so the order of add
        // calls in init is the order on screen.
        BoxLayout bl = new BoxLayout(this, BoxLayout.X_AXIS);
        setLayout(bl);
        init();
    }
    
    private void init() {
        // document management
        JButton saveFileButton = makeButton(SaveFileAction.getInstance());
        add(saveFileButton);
        JButton saveAsFileButton = makeButton(SaveAsFileAction.getInstance());
        add(saveAsFileButton);
        JButton printButton = makeButton(PrintAction.getInstance());
        add(printButton);
        add(makeSpacer());
        
        // chart construction
        JButton newPageButton = makeButton(NewPageAction.getInstance());
        add(newPageButton);
        JButton newSectionButton = makeButton(NewSectionAction.getInstance());
        add(newSectionButton);
        JButton createRapidStructureButton = makeButton(CreateRapidStructureAction.getInstance());
        add(createRapidStructureButton);
        add(makeSpacer());
        
        // cut/copy/paste
        JButton cutButton = makeButton(CutAction.getInstance());
        add(cutButton);
        JButton copyButton = makeButton(CopyAction.getInstance());
        add(copyButton);
        JButton pasteButton = makeButton(PasteAction.getInstance());
        add(pasteButton);
        add(makeSpacer());
        
        // undo/redo
        JButton undoButton = makeSegmentedButton(UndoAction.getInstance(), "first");
        add(undoButton);
        JButton redoButton = makeSegmentedButton(RedoAction.getInstance(), "last");
        add(redoButton);
        add(makeSpacer());
        
        addExtra();
        // The tips preference is read only here; to change visibility later, use getTipPanel.
        tipPanel.setVisible(Prefs.getInstance().showTips());
        
        add(makeSpacer());
        JButton helpButton = makeButton(HelpAction.getInstance());
        // This replaces the textured type that makeButton set, because a client property key holds
        // one value.
        helpButton.putClientProperty("JButton.buttonType", "help");
        add(helpButton);
        
        ComponentDragger dragger = new ComponentDragger(NavMaker.getFrame());
        addMouseListener(dragger);
        addMouseMotionListener(dragger);
    }
    
    private JButton makeButton(Action action) {
        JButton btn = new ImageOnlyButton(action);
        makeButtonBrushedMetal(btn);
        return btn;
    }
    
    /**
     * position is typically one of JButton.segmentPosition which would be first,
     * middle, or last
     */
    private JButton makeSegmentedButton(Action action, String position) {
        JButton btn = new ImageOnlyButton(action);
        makeButtonSegmentedBrushedMetal(btn);
        btn.putClientProperty("JButton.segmentPosition", position);
        return btn;
    }
    
    /**
     * The macOS Aqua look and feel reads these button types; other look and feels ignore the key.
     */
    public static void makeButtonBrushedMetal(JButton button) {
        button.putClientProperty("JButton.buttonType", "textured");
    }
    
    public static void makeButtonSegmentedBrushedMetal(JButton button) {
        button.putClientProperty("JButton.buttonType", "segmentedTextured");
    }
    
    private Component makeSpacer()
            {
        return Box.createHorizontalStrut(10);
    }
    
    /**
     * Instance initializers run before the constructor body, so tipPanel already exists when init
     * calls addExtra.
     */
    private JPanel tipPanel = new TipPanel();
    
    private void addExtra()
            {
        add(tipPanel);
    }
    
    public JPanel getTipPanel()
            {
        return tipPanel;
    }
}

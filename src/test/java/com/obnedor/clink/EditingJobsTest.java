/*
 * End-to-end tests that drive the running program the way a user would. Each test starts from a
 * reset document, builds a small site from indented lines, then runs menu actions, presses dialog
 * buttons or dispatches mouse and key events, and asserts on the model. The whole program is
 * shared across tests, so any preference a test changes is put back in a finally block. Actions
 * that open a modal dialog are queued with performLater, which leaves the test thread free to find
 * and press the dialog's buttons. Other actions run to completion through AppHarness.onEdt. Site
 * shape is checked as outline strings such as "Alpha,Beta".
 */
package com.obnedor.clink;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.obnedor.clink.actions.edit.RedoAction;
import com.obnedor.clink.actions.edit.UndoAction;
import com.obnedor.clink.actions.file.CreateRapidStructureAction;
import com.obnedor.clink.actions.file.ImportStructureAction;
import com.obnedor.clink.actions.file.PreferencesAction;
import com.obnedor.clink.actions.file.SaveAsFileAction;
import com.obnedor.clink.actions.file.SaveFileAction;
import com.obnedor.clink.actions.graphical.edit.SetNodeOffsetsAction;
import com.obnedor.clink.actions.nodes.DeleteNodeAction;
import com.obnedor.clink.actions.nodes.NodePropertiesAction;
import com.obnedor.clink.actions.pagelayout.TableDeleteColumnAction;
import com.obnedor.clink.actions.pagelayout.TableDeleteRowAction;
import com.obnedor.clink.actions.view.ViewClickThruAction;
import com.obnedor.clink.actions.view.ViewGraphicalAction;
import com.obnedor.clink.actions.view.ViewPageLayoutAction;
import com.obnedor.clink.document.DocumentSaver;
import com.obnedor.clink.document.LayoutVersion;
import com.obnedor.clink.document.Node;
import com.obnedor.clink.edits.pagelayout.properties.NodeHrefPropertyEdit;
import com.obnedor.clink.gui.NodeOffsetDialog;
import com.obnedor.clink.gui.RapidStructureEditorFrame;
import com.obnedor.clink.gui.clickthru.ClickThruContainer;
import com.obnedor.clink.gui.editor.PageEditor;
import com.obnedor.clink.gui.graphical.GraphicalContainer;
import com.obnedor.clink.gui.graphical.GraphicalPanel;
import com.obnedor.clink.gui.graphical.formats.GraphicalFormatManager;
import com.obnedor.clink.gui.pagelayout.PageLayoutContainer;
import com.obnedor.clink.gui.pagelayout.PageLayoutPanel;
import com.obnedor.clink.prefs.Prefs;
import com.obnedor.clink.prefs.PrefsFrame;
import com.obnedor.clink.screenbuilder.widgets.OvComponentFactory;
import com.obnedor.clink.screenbuilder.widgets.containers.OvSpreadSheet;
import com.obnedor.clink.screenbuilder.widgets.containers.SpreadSheetModel;
import com.obnedor.clink.screenbuilder.widgets.util.OvPopupMenu;

import java.awt.Container;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Files;
import java.util.function.Consumer;

import javax.swing.Action;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JEditorPane;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JPopupMenu;
import javax.swing.MenuSelectionManager;
import javax.swing.JSpinner;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.Before;
import org.junit.Test;

/** Editing jobs: filename undo, work resumed after a save, offsets, backups, alerts, tables, click-thru. */
public class EditingJobsTest {

    @Before
    public void startWithNewDocument() throws Exception {
        // Launches the program only the first time; later tests just wait for the main window and
        // an idle event queue.
        AppHarness.start();
        // Resetting the document means no nodes, offsets or undo steps from an earlier test leak
        // into this one.
        AppHarness.onEdt(() -> NavMaker.resetDocument());
    }

    /** Builds the site from indented lines, as the rapid structure editor does. */
    private static Node build(String lines) throws Exception {
        AppHarness.onEdt(() -> AppHarness.buildSite(lines));
        // Returns the node of the first line, which is the first child of the virtual root. For
        // "Alpha\nBeta\n" that is Alpha, and Beta is its next sibling.
        return NavMaker.getModel().getVirtualRootNode().getFirstChild();
    }

    private static void select(Node n, Action view) throws Exception {
        AppHarness.onEdt(() -> {
            // The node is selected before the view action runs, so the view opens on that node;
            // idle then lets the events the view queued finish before any assertion.
            NavMaker.getDocument().setSelectedNode(n);
            view.actionPerformed(null);
        });
        AppHarness.idle();
    }

    /** For an action that opens a modal dialog, which blocks the thread that opens it. */
    private static void performLater(Action action) {
        // Nothing here waits for the action, because invokeAndWait would block on the dialog. The
        // event gives the main frame as its source.
        SwingUtilities.invokeLater(() -> action.actionPerformed(new ActionEvent(NavMaker.getFrame(), 0, "menu")));
    }

    private static void pressWhenShown(String text) throws Exception {
        // press returns false until a showing, enabled button with this exact text exists, so
        // waitFor polls it. Exceptions are wrapped because a BooleanSupplier cannot throw them.
        AppHarness.waitFor("a showing " + text.trim(), () -> {
            try {
                return AppHarness.press(text);
            } catch (Exception e) {
                throw new AssertionError(e);
            }
        });
        AppHarness.idle();
    }

    /** Opens File > Preferences, makes the change on the event thread and presses OK. */
    private static void changePreferences(Consumer<PrefsFrame> change) throws Exception {
        performLater(PreferencesAction.getInstance());
        PrefsFrame prefs = AppHarness.showing(PrefsFrame.class);
        AppHarness.onEdt(() -> change.accept(prefs));
        // The spaces are part of the button's text, which press matches exactly.
        pressWhenShown("  OK  ");
    }

    private static void undo() throws Exception {
        AppHarness.onEdt(() -> UndoAction.getInstance().actionPerformed(null));
    }

    private static <T> T first(Container c, Class<T> type) {
        // Throws IndexOutOfBoundsException when the container holds no component of the type.
        return AppHarness.find(c, type).get(0);
    }

    private static String outlineNow() {
        try {
            // Reads the tree on the event thread. Failures become AssertionErrors so the method
            // can be called inside waitFor conditions.
            return AppHarness.onEdt(() -> SiteTreeEditTest.outline(
                    NavMaker.getModel().getVirtualRootNode().getFirstChild()));
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    @Test
    public void undoOfEditNodeAttributesGivesBackTheOldFilename() throws Exception {
        Node page = build("Contact\n");
        // The filename is set before the editor opens so that its text field can be found by this
        // value.
        AppHarness.onEdt(() -> page.setFilename("contact.html"));
        select(page, NodePropertiesAction.getInstance());
        PageEditor editor = AppHarness.showing(PageEditor.class);
        AppHarness.onEdt(() -> {
            for (JTextField f : AppHarness.find(editor, JTextField.class)) {
                if ("contact.html".equals(f.getText())) {
                    f.setText("reach-us.html");
                }
            }
        });
        // Fails if no showing, enabled " Save " button was found. Otherwise the click commits the
        // change as one undoable edit.
        assertTrue(AppHarness.press(" Save "));
        assertEquals("reach-us.html", page.getEnteredFilename());
        undo();
        assertEquals("contact.html", page.getEnteredFilename());
        // Redo must reapply the same edit that undo just reverted.
        AppHarness.onEdt(() -> RedoAction.getInstance().actionPerformed(null));
        assertEquals("reach-us.html", page.getEnteredFilename());
    }

    @Test
    public void rapidStructureAndImportGoOnAfterSavingChanges() throws Exception {
        // nanoTime keeps the file name unique between runs in the same home folder.
        File file = new File(System.getProperty("user.home"), "resume-" + System.nanoTime() + ".ovst");
        build("Home\n");
        performLater(CreateRapidStructureAction.getInstance());
        // "Yes" leads to the file dialog that saves the current document before the rapid
        // structure editor opens. The existence check below shows the save was written.
        pressWhenShown("Yes");
        AppHarness.chooseFile(file);
        pressWhenShown("OK");
        assertTrue(file.exists());
        RapidStructureEditorFrame editor = AppHarness.showing(RapidStructureEditorFrame.class);
        AppHarness.onEdt(() -> first(editor, JTextArea.class).setText("About\nContact\n"));
        assertTrue(AppHarness.press("Apply Structure"));
        // Applying the structure may finish on later events, so the outline is polled rather than
        // read once.
        AppHarness.waitFor("the rapid structure", () -> "About,Contact".equals(outlineNow()));

        File folder = Files.createTempDirectory(new File(System.getProperty("user.home")).toPath(), "site").toFile();
        new File(folder, "index.html").createNewFile();
        performLater(ImportStructureAction.getInstance());
        pressWhenShown("Yes");
        // A second file is used for the second save, for example resume-42.ovst becomes
        // resume-42-2.ovst.
        AppHarness.chooseFile(new File(file.getPath().replace(".ovst", "-2.ovst")));
        pressWhenShown("OK");
        // The first showing JDialog other than the main window is taken to be the one that holds
        // the folder chooser.
        JDialog chooser = AppHarness.showing(JDialog.class);
        AppHarness.onEdt(() -> {
            JFileChooser fc = first(chooser, JFileChooser.class);
            fc.setSelectedFile(folder);
            fc.approveSelection();
        });
        pressWhenShown("  OK  ");
        // The folder holds only index.html, so the imported tree is a single node named index.
        AppHarness.waitFor("the imported tree", () -> "index".equals(outlineNow()));
    }

    @Test
    public void moveAfterDetachAndSetOffsetsIsItsOwnUndoStep() throws Exception {
        Node home = build("Home\n");
        select(home, ViewGraphicalAction.getInstance());
        GraphicalPanel map = GraphicalContainer.getStaticGraphicalPanel();
        GraphicalFormatManager format = map.getFormatManager();
        performLater(SetNodeOffsetsAction.getInstance());
        NodeOffsetDialog dialog = AppHarness.showing(NodeOffsetDialog.class);
        AppHarness.onEdt(() -> {
            for (JLabel l : AppHarness.find(dialog, JLabel.class)) {
                if (l.getText().contains("Detach it")) {
                    // Sends a press at (2, 2) with a click count of 1 on each label whose text
                    // mentions "Detach it". That is how the dialog's detach option is chosen.
                    l.dispatchEvent(new MouseEvent(l, MouseEvent.MOUSE_PRESSED, 0, 0, 2, 2, 1, false));
                }
            }
            // The first spinner sets the horizontal offset to 7 and the second sets the vertical
            // offset to 4, as the later asserts read them back.
            AppHarness.find(dialog, JSpinner.class).get(0).setValue(7);
            AppHarness.find(dialog, JSpinner.class).get(1).setValue(4);
        });
        pressWhenShown("  OK  ");
        // The right arrow moves the selected node one step, so the horizontal offset goes from 7
        // to 8.
        AppHarness.onEdt(() -> map.dispatchEvent(new KeyEvent(map, KeyEvent.KEY_PRESSED, 0, 0, KeyEvent.VK_RIGHT,
                KeyEvent.CHAR_UNDEFINED)));
        assertEquals(8, format.getHorizOffset(home));
        // The first undo reverts only the key move, from 8 back to 7, and leaves the dialog's
        // offsets and detach in place.
        undo();
        assertEquals(7, format.getHorizOffset(home));
        assertEquals(4, format.getVertOffset(home));
        assertTrue(format.isNodeDetached(home));
        // The second undo reverts the detach and both offsets together, back to 0 and attached.
        undo();
        assertEquals(0, format.getHorizOffset(home));
        assertFalse(format.isNodeDetached(home));
    }

    @Test
    public void backupCountFromPreferencesIsKeptAndLimitsTheBackups() throws Exception {
        changePreferences(prefs -> {
            for (JLabel l : AppHarness.find(prefs, JLabel.class)) {
                // The backup count spinner is found as the spinner that shares a parent with the
                // "Up to " label.
                if ("Up to ".equals(l.getText())) {
                    first(l.getParent(), JSpinner.class).setValue(3);
                }
            }
        });
        try {
            // flush makes the Java preferences store write its backing file now, so the file can
            // be read for the saved numautobak entry.
            Prefs.userPrefs.flush();
            File xml = new File(System.getProperty("user.home"), ".java/.userPrefs/com/obnedor/clink/prefs/prefs.xml");
            String saved = new String(Files.readAllBytes(xml.toPath()), "UTF-8");
            assertTrue(saved.contains("<entry key=\"numautobak\" value=\"3\"/>"));

            // Old backups are removed first so that the count below reflects only the saves made
            // here.
            File[] old = DocumentSaver.AUTO_SAVE_XML_DIR.listFiles();
            for (int i = 0; old != null && i < old.length; i++) {
                old[i].delete();
            }
            build("Home\n");
            performLater(SaveAsFileAction.getInstance());
            AppHarness.chooseFile(new File(System.getProperty("user.home"), "backups-" + System.nanoTime() + ".ovst"));
            pressWhenShown("OK");
            // Together with Save As there are four saves while the limit is 3, so finding exactly
            // 3 backup files shows the limit was applied.
            for (int i = 0; i < 3; i++) {
                performLater(SaveFileAction.getInstance());
                pressWhenShown("OK");
            }
            assertEquals(3, DocumentSaver.AUTO_SAVE_XML_DIR.listFiles().length);
        } finally {
            // The preferences file outlives this run; the next one starts from the default again.
            AppHarness.onEdt(() -> Prefs.getInstance().setNumAutoXmlSaveBackups(5));
        }
    }

    /** Ticks or unticks one box on Preferences > Alerts and presses OK. */
    private static void setPromptShown(String description, boolean show) throws Exception {
        changePreferences(prefs -> {
            for (JCheckBox cb : AppHarness.find(prefs, JCheckBox.class)) {
                // Clicks only when the box differs from the wanted state, so repeating a call
                // changes nothing.
                if (description.equals(cb.getText()) && cb.isSelected() != show) {
                    cb.doClick();
                }
            }
        });
    }

    @Test
    public void deleteNodeWithItsAlertSwitchedOffDeletesWithoutAskingAndTheAlertComesBack() throws Exception {
        Node beta = build("Alpha\nBeta\n").getNextSibling();
        setPromptShown("deleting a node", false);
        try {
            AppHarness.onEdt(() -> {
                NavMaker.getDocument().setSelectedNode(beta);
                // Run synchronously because, with the alert off, no modal dialog opens. If one
                // did, this onEdt call would block.
                DeleteNodeAction.getInstance().actionPerformed(null);
            });
            assertEquals("Alpha", outlineNow());
            undo();
            assertEquals("Alpha,Beta", outlineNow());
        } finally {
            // Restored in finally so that a failed assert does not leave the alert switched off
            // for later tests.
            setPromptShown("deleting a node", true);
        }
        AppHarness.onEdt(() -> NavMaker.getDocument().setSelectedNode(beta));
        // With the alert back on, the action opens a modal question. The test answers "No", and
        // the node must stay.
        performLater(DeleteNodeAction.getInstance());
        pressWhenShown("No");
        assertEquals("Alpha,Beta", outlineNow());
    }

    /** Places a 3 by 3 table on the page's wireframe from the component palette's size grid. */
    private static OvSpreadSheet placeTable(Node page, PageLayoutPanel panel) throws Exception {
        select(page, ViewPageLayoutAction.getInstance());
        AppHarness.waitFor("the wireframe panel", () -> panel.isShowing());
        // Arms the table tool. The click that follows places the table and opens the size-grid
        // popup.
        AppHarness.onEdt(() -> OvComponentFactory.newComponentActionMap.get(OvSpreadSheet.class).actionPerformed(null));
        click(panel, 60, 60);
        AppHarness.onEdt(() -> {
            // The third cell of the third row of the size grid: a 3 by 3 table.
            JLabel cell = AppHarness.find((JPopupMenu) MenuSelectionManager.defaultManager().getSelectedPath()[0],
                    JLabel.class).get(2 * 8 + 2);
            cell.dispatchEvent(new MouseEvent(cell, MouseEvent.MOUSE_CLICKED, 0, 0, 2, 2, 1, false));
        });
        // The new table is the page's first component.
        return (OvSpreadSheet) page.getComponentIterator().next();
    }

    @Test
    public void deleteRowOrColumnLeavesNoTableItemOnAMissingCell() throws Exception {
        Node home = build("Home\n");
        PageLayoutPanel panel = PageLayoutContainer.getInstance().getPageLayoutPanel();
        OvSpreadSheet sheet = placeTable(home, panel);
        // A click inside the table selects a cell, which the delete actions need.
        click(panel, 65, 65);
        assertNotNull(sheet.getSelectedCell());
        int columns = sheet.getModel().getNumColumns();

        AppHarness.onEdt(() -> TableDeleteRowAction.getInstance().actionPerformed(null));
        // Once the row holding the selected cell is gone, no cell is selected, so both delete
        // actions are off.
        assertFalse(TableDeleteColumnAction.getInstance().isEnabled());
        assertFalse(TableDeleteRowAction.getInstance().isEnabled());
        // Selects a cell again so that deleting a column is allowed.
        click(panel, 65, 65);
        AppHarness.onEdt(() -> TableDeleteColumnAction.getInstance().actionPerformed(null));
        assertEquals(columns - 1, sheet.getModel().getNumColumns());
        // After the column is deleted there is again no selected cell, so deleting a row stays
        // off.
        assertFalse(TableDeleteRowAction.getInstance().isEnabled());
    }

    @Test
    public void undoOfACellsLinkGivesBackThatCellsLinkAndACopyOfTheTableEditsApart() throws Exception {
        Node home = build("Home\nAbout\nContact\n");
        Node about = home.getNextSibling();
        Node contact = about.getNextSibling();
        PageLayoutPanel panel = PageLayoutContainer.getInstance().getPageLayoutPanel();
        OvSpreadSheet sheet = placeTable(home, panel);
        SpreadSheetModel model = sheet.getModel();
        AppHarness.onEdt(() -> {
            model.setNodeAndVersionIdHrefAt(0, 0, about.getId(), LayoutVersion.DEFAULT_VERSION_ID);
            model.setNodeAndVersionIdHrefAt(1, 1, contact.getId(), LayoutVersion.DEFAULT_VERSION_ID);
            // Paints the panel now, on the event thread, before the scan below looks up cell links
            // by point.
            panel.paintImmediately(panel.getVisibleRect());
        });
        // A point of the middle cell, in the table's own coordinates.
        Point middle = AppHarness.onEdt(() -> {
            // Scans every point of the table until one maps to the contact link, which was placed
            // on cell (1, 1).
            for (int y = 0; y < sheet.getHeight(); y++) {
                for (int x = 0; x < sheet.getWidth(); x++) {
                    if (sheet.getNodeIdHref(x, y) == contact.getId()) {
                        return new Point(x, y);
                    }
                }
            }
            return null;
        });
        assertNotNull(middle);
        AppHarness.onEdt(() -> {
            // A link dragged from the middle cell to Home, as the link tool starts and ends it.
            sheet.setLinkingActive(true, sheet.getX() + middle.x, sheet.getY() + middle.y);
            // The edit's target cell comes from where linking started, moved into panel
            // coordinates by the table's position.
            NodeHrefPropertyEdit edit = new NodeHrefPropertyEdit(sheet, home.getId(), LayoutVersion.DEFAULT_VERSION_ID);
            edit.redo();
            assertEquals(home.getId(), model.getNodeIdHref(1, 1));
            // Undo must restore only cell (1, 1) to the contact link and leave cell (0, 0) linked
            // to About.
            edit.undo();
        });
        assertEquals(contact.getId(), model.getNodeIdHref(1, 1));
        assertEquals(about.getId(), model.getNodeIdHref(0, 0));

        // The table editor works on a copy, which OK alone puts in place.
        AppHarness.onEdt(() -> {
            // Neither the text nor the link changed on the clone may reach the original model.
            SpreadSheetModel copy = model.getClone();
            copy.setValueAt(0, 0, "Changed");
            copy.setNodeAndVersionIdHrefAt(1, 1, home.getId(), LayoutVersion.DEFAULT_VERSION_ID);
        });
        assertNotEquals("Changed", model.getValue(0, 0));
        assertEquals(contact.getId(), model.getNodeIdHref(1, 1));
    }

    @Test
    public void clickThroughPopupMenuIsSizedAndDrawnInTheFontSetOnIt() throws Exception {
        BufferedImage image = new BufferedImage(300, 200, BufferedImage.TYPE_INT_ARGB);
        AppHarness.onEdt(() -> {
            OvPopupMenu menu = new OvPopupMenu(null);
            menu.add("First");
            menu.add("Second");
            // The font is set after the items are added, so rendering must pick up the font set on
            // the menu itself.
            menu.setFont(new Font("Dialog", Font.PLAIN, 40));
            Graphics2D g = image.createGraphics();
            // The image starts fully transparent, so a non-zero pixel at (3, 80) means the menu
            // drew that far down.
            menu.render(g);
            g.dispose();
        });
        // Two lines of a 40-point font reach well below the 42 pixels that two 12-point lines take.
        assertNotEquals(0, image.getRGB(3, 80));
    }

    private static void click(PageLayoutPanel panel, int x, int y) throws Exception {
        // Sends press, release and click in that order, as one real left click would. Only the
        // press carries the button-down mask.
        for (int id : new int[] { MouseEvent.MOUSE_PRESSED, MouseEvent.MOUSE_RELEASED, MouseEvent.MOUSE_CLICKED }) {
            AppHarness.onEdt(() -> panel.dispatchEvent(new MouseEvent(panel, id, System.currentTimeMillis(),
                    id == MouseEvent.MOUSE_PRESSED ? InputEvent.BUTTON1_DOWN_MASK : 0, x, y, 1, false, MouseEvent.BUTTON1)));
        }
    }

    @Test
    public void autoNavigationTurnedOnShowsTheLinksOfThePageOnScreen() throws Exception {
        // The tab-indented lines make Widget and Gadget children of Products, and Contact is
        // Products' next sibling.
        Node products = build("Products/\n\tWidget\n\tGadget\nContact\n");
        select(products.getNextSibling(), ViewClickThruAction.getInstance());
        ClickThruContainer clickThru = ClickThruContainer.getInstance();
        JCheckBox auto = first(clickThru, JCheckBox.class);
        assertEquals("Auto navigation", auto.getText());
        AppHarness.onEdt(() -> auto.setSelected(true));
        JEditorPane nav = first(clickThru, JEditorPane.class);
        // The selection is changed while auto navigation is off. Turning it back on must then show
        // the links of the new page, Widget, and those include its sibling Gadget.
        AppHarness.onEdt(() -> auto.setSelected(false));
        AppHarness.onEdt(() -> NavMaker.getDocument().setSelectedNode(products.getFirstChild()));
        AppHarness.onEdt(() -> auto.setSelected(true));
        assertTrue(nav.getText().contains("Gadget"));
    }
}

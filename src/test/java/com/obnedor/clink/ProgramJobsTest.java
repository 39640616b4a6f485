/*
 * Drives the running program through its menus and dialogs the way a user would, and checks what
 * then shows on screen. Class setup installs catchers for uncaught exceptions and for the start-up
 * nag window, raises the launch count, records the log's length and starts the program once for
 * every test in the class. Each test starts from a reset document and ends by requiring no
 * uncaught exception and no new log text. Helpers run actions on the event thread with (perform)
 * or without (performLater) waiting, fill the name dialogs, and turn the node tree into compact
 * text so whole trees can be compared as strings.
 */
package com.obnedor.clink;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.obnedor.clink.actions.file.ClearRecentFileMenuAction;
import com.obnedor.clink.actions.file.CloseFileAction;
import com.obnedor.clink.actions.file.ExitAction;
import com.obnedor.clink.actions.file.NewFileAction;
import com.obnedor.clink.actions.file.SaveAsFileAction;
import com.obnedor.clink.actions.file.SaveFileAction;
import com.obnedor.clink.actions.map.BaseMapFormatAction;
import com.obnedor.clink.actions.map.BoxedMapFormatAction;
import com.obnedor.clink.actions.map.PaperMapFormatAction;
import com.obnedor.clink.actions.nodes.NewPageAction;
import com.obnedor.clink.actions.nodes.NewSectionAction;
import com.obnedor.clink.actions.nodes.NewVersionAction;
import com.obnedor.clink.actions.view.AppStatusbarVisibleAction;
import com.obnedor.clink.actions.view.AppToolbarVisibleAction;
import com.obnedor.clink.actions.view.TipsVisibleAction;
import com.obnedor.clink.actions.view.ToggleViewTabsAction;
import com.obnedor.clink.actions.view.ViewClickThruAction;
import com.obnedor.clink.actions.view.ViewEditorAction;
import com.obnedor.clink.actions.view.ViewGraphicalAction;
import com.obnedor.clink.actions.view.ViewNotesAction;
import com.obnedor.clink.actions.view.ViewPageLayoutAction;
import com.obnedor.clink.actions.view.ViewWelcomePanelAction;
import com.obnedor.clink.document.LayoutVersion;
import com.obnedor.clink.document.NavModel;
import com.obnedor.clink.document.Node;
import com.obnedor.clink.files.RecentFileManager;
import com.obnedor.clink.gui.AppToolBar;
import com.obnedor.clink.gui.NagDialog;
import com.obnedor.clink.gui.ViewTabs;
import com.obnedor.clink.gui.clickthru.ClickThruContainer;
import com.obnedor.clink.gui.graphical.GraphicalContainer;
import com.obnedor.clink.gui.notes.NotesContainer;
import com.obnedor.clink.gui.pagelayout.PageLayoutContainer;
import com.obnedor.clink.gui.welcome.WelcomePanel;
import com.obnedor.clink.prefs.Prefs;
import com.obnedor.exception.ExceptionManager;

import java.awt.AWTEvent;
import java.awt.Component;
import java.awt.Container;
import java.awt.Toolkit;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.event.WindowEvent;
import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import javax.swing.Action;
import javax.swing.JDialog;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JTextField;
import javax.swing.MenuElement;
import javax.swing.MenuSelectionManager;
import javax.swing.SwingUtilities;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

/** The program's own jobs as a user does them: start, the views, the file jobs and Exit. */
public class ProgramJobsTest {

    /**
     * Any thread without its own handler adds here; the list is synchronized because those threads
     * may add while the test thread reads it in noErrorAnywhere.
     */
    private static final List<Throwable> uncaught = Collections.synchronizedList(new ArrayList<Throwable>());
    /**
     * Set only by the window listener when a NagDialog opens; since start happens once per class,
     * it stays true for every later test.
     */
    private static final AtomicBoolean nagShown = new AtomicBoolean();
    /**
     * Kept from before start and never moved forward, so each test's log check covers everything
     * appended since start, including text logged while starting.
     */
    private static long logLengthBeforeStart;

    @BeforeClass
    public static void startAsAReturningUser() throws Exception {
        // Installed before start so exceptions thrown while the program starts are caught too.
        Thread.setDefaultUncaughtExceptionHandler((t, e) -> uncaught.add(e));
        // Added before start for the same reason: the nag opens during start, and a listener added
        // later would miss its WINDOW_OPENED event.
        Toolkit.getDefaultToolkit().addAWTEventListener(e -> {
            if (e.getID() == WindowEvent.WINDOW_OPENED && e.getSource() instanceof NagDialog) {
                nagShown.set(true);
            }
        }, AWTEvent.WINDOW_EVENT_MASK);
        // A launch before this one has left saved prefs, so the start-up nag is due.
        Prefs.getInstance().setNumLaunches(Prefs.getInstance().getNumLaunches() + 1);
        logLengthBeforeStart = ExceptionManager.getLogFile().length();
        AppHarness.start();
    }

    @Before
    public void newDocument() throws Exception {
        // onEdt runs the reset on the event thread and waits, so no document built by an earlier
        // test leaks into this one.
        AppHarness.onEdt(() -> NavMaker.resetDocument());
    }

    @After
    public void noErrorAnywhere() throws Exception {
        // Lets queued events finish first, so errors they raise are caught by the checks below.
        AppHarness.idle();
        // Comparing the list's text with "[]" puts the exceptions themselves in the failure
        // message instead of just a count.
        assertEquals("uncaught exceptions", "[]", uncaught.toString());
        File log = ExceptionManager.getLogFile();
        // If the log grew, the whole file is read and the part from before start is cut off;
        // otherwise the new text is taken as empty.
        String logged = log.length() > logLengthBeforeStart
                ? new String(Files.readAllBytes(log.toPath())).substring((int) logLengthBeforeStart) : "";
        assertEquals("program log", "", logged);
    }

    @Test
    public void startShowsTheMainWindowAfterTheNag() throws Exception {
        // True only because setup raised the launch count before start, which makes the nag due.
        assertTrue(nagShown.get());
        assertTrue(NavMaker.getFrame().isShowing());
        assertTrue(NavMaker.getEditorPanel().isShowing());
        assertTrue(ViewTabs.getInstance().isShowing());
    }

    @Test
    public void everyViewActionShowsItsViewOfTheDocument() throws Exception {
        // The views need a built tree so that painting them has real content to draw.
        buildSite();
        // Each row pairs a view action with the component that action should bring on screen.
        Object[][] views = {
            {ViewPageLayoutAction.getInstance(), PageLayoutContainer.getInstance()},
            {ViewClickThruAction.getInstance(), ClickThruContainer.getInstance()},
            {ViewGraphicalAction.getInstance(), GraphicalContainer.getInstance()},
            {ViewNotesAction.getInstance(), NotesContainer.getInstance()},
            {ViewEditorAction.getInstance(), NavMaker.getEditorPanel()},
        };
        for (Object[] view : views) {
            perform((Action) view[0]);
            // Painting into an offscreen image runs the view's paint code; a failure there
            // surfaces as an uncaught exception or log text in noErrorAnywhere.
            assertShowsAndPaints((Component) view[1]);
        }
        // The map formats change the graphical view, so that view is shown before switching
        // formats.
        perform(ViewGraphicalAction.getInstance());
        BaseMapFormatAction[] formats = {PaperMapFormatAction.getInstance(), BoxedMapFormatAction.getInstance()};
        for (BaseMapFormatAction format : formats) {
            perform(format);
            // assertSame requires the panel to use the very format manager object the action
            // holds, not an equal one.
            assertSame(format.getGraphicalFormatManager(), GraphicalContainer.getStaticGraphicalPanel().getFormatManager());
            assertShowsAndPaints(GraphicalContainer.getInstance());
        }
        perform(ViewWelcomePanelAction.getInstance());
        assertTrue(ViewTabs.getInstance().getSelectedComponent() instanceof WelcomePanel);
        assertShowsAndPaints(ViewTabs.getInstance().getSelectedComponent());

        // toggled[i] is the component that toggles[i] should hide or show; the two arrays must
        // stay in the same order.
        Component[] toggled = {AppToolBar.getInstance(), NavMaker.getFrame().getStatusBar(),
            AppToolBar.getInstance().getTipPanel(), NavMaker.getEditorPanel()};
        Action[] toggles = {AppToolbarVisibleAction.getInstance(), AppStatusbarVisibleAction.getInstance(),
            TipsVisibleAction.getInstance(), ToggleViewTabsAction.getInstance()};
        for (int i = 0; i < toggles.length; i++) {
            // Each toggle is performed twice, so every component ends as it began and later tests
            // see the same layout.
            boolean before = toggled[i].isShowing();
            perform(toggles[i]);
            // The action's name is the failure message, so a failure tells which toggle broke.
            assertEquals((String) toggles[i].getValue(Action.NAME), !before, toggled[i].isShowing());
            perform(toggles[i]);
            assertEquals((String) toggles[i].getValue(Action.NAME), before, toggled[i].isShowing());
        }
    }

    @Test
    public void savedDocumentReopensThroughOpenAndOpenRecent() throws Exception {
        perform(NewFileAction.getInstance());
        buildSite();
        // Outline of buildSite's tree: section Products holding page Widget with its version Blue,
        // then page Gadget with no versions.
        String site = "Products(Widget[Blue],Gadget[])";
        assertEquals(site, outline());

        // nanoTime gives each run its own file name, so files from earlier runs are never
        // overwritten.
        File file = new File(System.getProperty("user.home"), "site-" + System.nanoTime() + ".ovst");
        // Save As opens a modal file chooser, which would block a waiting call, so the action is
        // only queued.
        performLater(SaveAsFileAction.getInstance());
        AppHarness.chooseFile(file);
        pressOkOnSaveNotice();
        assertTrue(file.exists());
        // A successful save leaves no unsaved changes.
        assertFalse(NavMaker.documentHasChanges());

        // A change saved with Save goes to the same file without asking for a name; the new page
        // goes after the selected one.
        performLater(NewPageAction.getInstance());
        fillCreator("Contact");
        site = "Products(Widget[Blue],Contact[],Gadget[])";
        assertEquals(site, outline());
        // Save needs no name, so no chooser appears; only the saved notice must be dismissed.
        perform(SaveFileAction.getInstance());
        pressOkOnSaveNotice();

        perform(CloseFileAction.getInstance());
        // Closing empties the model, so the outline becomes the empty string.
        assertEquals("", outline());
        AppHarness.onEdt(() -> NavMaker.openFile(file));
        // The tree can appear after openFile returns, so the outline is polled rather than checked
        // once.
        waitForOutline(site);

        perform(CloseFileAction.getInstance());
        // Closed again so Open Recent is used with no document open; the saved file is expected as
        // its first entry.
        JMenu recent = recentMenu();
        assertTrue(recent.isEnabled());
        JMenuItem item = recent.getItem(0);
        assertEquals(file.getPath(), item.getText());
        // Queued, not waited for, like performLater; waitForOutline then polls for the reopened
        // tree.
        SwingUtilities.invokeLater(item::doClick);
        waitForOutline(site);

        perform(ClearRecentFileMenuAction.getInstance());
        assertTrue(RecentFileManager.getInstance().getRecentFiles().isEmpty());
        // With no recent files left, the menu itself is disabled.
        assertFalse(recentMenu().isEnabled());
    }

    @Test
    public void exitAsksToSaveChangesAndCancelOrTheCloseBoxKeepsTheProgram() throws Exception {
        buildSite();
        // With unsaved changes, Exit shows a modal Save Changes question, so the action is queued.
        performLater(ExitAction.getInstance());
        JDialog question = AppHarness.showing(JDialog.class);
        assertEquals("Save Changes?", question.getTitle());
        // press is asserted true, so a Cancel button had to be found.
        assertTrue(AppHarness.press("Cancel"));
        AppHarness.waitFor("the question to close", () -> !question.isShowing());
        assertTrue(NavMaker.getFrame().isShowing());
        assertTrue(NavMaker.documentHasChanges());

        performLater(ExitAction.getInstance());
        JDialog again = AppHarness.showing(JDialog.class);
        // Sent as the window's close box would send it, to check that closing the question acts
        // like Cancel.
        AppHarness.onEdt(() -> again.dispatchEvent(new WindowEvent(again, WindowEvent.WINDOW_CLOSING)));
        AppHarness.waitFor("the question to close", () -> !again.isShowing());
        AppHarness.idle();
        // No NagDialog may be showing in any window, so the close box did not let the quit go on.
        for (Window w : Window.getWindows()) {
            assertFalse("the quit went on to its reminder", w instanceof NagDialog && w.isShowing());
        }
        assertTrue(NavMaker.documentHasChanges());
    }

    /** A section with two pages, the first with a second version, made as a user does. */
    private static void buildSite() throws Exception {
        // Each creating action opens a modal name dialog, so it is queued and fillCreator then
        // fills that dialog.
        performLater(NewSectionAction.getInstance());
        fillCreator("Products");
        // The document was reset before the test, so the new section is the virtual root's first
        // child.
        Node section = NavMaker.getModel().getVirtualRootNode().getFirstChild();
        // The Nodes menu adds after the selected node; a section's first page comes from its
        // own menu in the editor.
        AppHarness.onEdt(() -> {
            Component widget = NavMaker.getNodeWidgetPanel().getNodeWidgetForNode(section);
            // A right-button press with the popup-trigger flag set, at a point inside the widget,
            // opens the section's own menu.
            widget.dispatchEvent(new MouseEvent(widget, MouseEvent.MOUSE_PRESSED, System.currentTimeMillis(), 0,
                    5, 5, 1, true, MouseEvent.BUTTON3));
        });
        // The popup's items are searched on the event thread; null from either helper fails the
        // assertNotNull below.
        JMenuItem addPage = AppHarness.onEdt(() -> findMenuItem(shownPopup(), "Add new page to Products"));
        assertNotNull(addPage);
        SwingUtilities.invokeLater(addPage::doClick);
        fillCreator("Widget");
        Node widget = section.getFirstChild();
        // Selecting Widget makes New Page put Gadget right after it.
        AppHarness.onEdt(() -> NavMaker.getDocument().setSelectedNode(widget));
        performLater(NewPageAction.getInstance());
        fillCreator("Gadget");
        // Widget is selected again so the new version goes to Widget.
        AppHarness.onEdt(() -> NavMaker.getDocument().setSelectedNode(widget));
        performLater(NewVersionAction.getInstance());
        fillCreator("Blue");
    }

    private static MenuElement shownPopup() {
        // The path lists the menus now open; with none open it is empty and null is returned.
        MenuElement[] path = MenuSelectionManager.defaultManager().getSelectedPath();
        return path.length > 0 ? path[0] : null;
    }

    /**
     * Searches only the menu's direct items by exact text; null when the menu is null or nothing
     * matches.
     */
    private static JMenuItem findMenuItem(MenuElement menu, String text) {
        if (menu == null) {
            return null;
        }
        for (MenuElement e : menu.getSubElements()) {
            if (e instanceof JMenuItem && text.equals(((JMenuItem) e).getText())) {
                return (JMenuItem) e;
            }
        }
        return null;
    }

    /** Types the name into the showing node or version dialog and saves it. */
    private static void fillCreator(String name) throws Exception {
        JDialog dialog = AppHarness.showing(JDialog.class);
        AppHarness.onEdt(() -> {
            JTextField field = findTextField(dialog);
            field.setText(name);
            // setText fires no key events, so a key release for the name's last character is sent
            // as well; for "Products" that is 's', and an empty name would fail at charAt.
            field.dispatchEvent(new KeyEvent(field, KeyEvent.KEY_RELEASED, System.currentTimeMillis(), 0,
                    KeyEvent.VK_UNDEFINED, name.charAt(name.length() - 1)));
        });
        // The button label is matched with its surrounding spaces.
        assertTrue(AppHarness.press(" Save "));
        AppHarness.waitFor("the dialog to close", () -> !dialog.isShowing());
        AppHarness.idle();
    }

    /**
     * Depth-first in component order, returning the first text field found, or null when none
     * exists.
     */
    private static JTextField findTextField(Container c) {
        for (Component child : c.getComponents()) {
            if (child instanceof JTextField) {
                return (JTextField) child;
            }
            if (child instanceof Container) {
                JTextField f = findTextField((Container) child);
                if (f != null) {
                    return f;
                }
            }
        }
        return null;
    }

    private static void pressOkOnSaveNotice() throws Exception {
        // Retried until an OK button is there to press; an exception from press is rethrown
        // unchecked so the condition can still return a boolean.
        AppHarness.waitFor("the saved notice", () -> {
            try {
                return AppHarness.press("OK");
            } catch (Exception e) {
                throw new AssertionError(e);
            }
        });
        AppHarness.idle();
    }

    private static JMenu recentMenu() throws Exception {
        return AppHarness.onEdt(() -> {
            // Menu 0 is taken as the File menu; getItem gives null for entries that are not menu
            // items, such as separators, hence the null check.
            JMenu file = NavMaker.getAppMenuBar().getMenu(0);
            for (int i = 0; i < file.getItemCount(); i++) {
                if (file.getItem(i) != null && "Open Recent File".equals(file.getItem(i).getText())) {
                    return (JMenu) file.getItem(i);
                }
            }
            return null;
        });
    }

    private static ActionEvent menuEvent() {
        // Made to look like a menu command coming from the main frame.
        return new ActionEvent(NavMaker.getFrame(), ActionEvent.ACTION_PERFORMED, "menu");
    }

    private static void perform(Action action) throws Exception {
        // Runs on the event thread and waits, then lets follow-up events finish before the caller
        // checks anything.
        AppHarness.onEdt(() -> action.actionPerformed(menuEvent()));
        AppHarness.idle();
    }

    /** For an action that opens a modal dialog, which blocks the thread that opens it. */
    private static void performLater(Action action) {
        // Returns at once; the caller must then deal with the dialog the action opens.
        SwingUtilities.invokeLater(() -> action.actionPerformed(menuEvent()));
    }

    private static void assertShowsAndPaints(Component view) throws Exception {
        AppHarness.onEdt(() -> {
            assertTrue(view.getClass().getSimpleName() + " showing", view.isShowing());
            // BufferedImage rejects a zero width or height, so a not-yet-laid-out view still gets
            // a 1 by 1 image.
            BufferedImage img = new BufferedImage(Math.max(1, view.getWidth()), Math.max(1, view.getHeight()),
                    BufferedImage.TYPE_INT_RGB);
            view.paint(img.getGraphics());
        });
    }

    /** Waits for an opened document's tree and for the opening to end. */
    private static void waitForOutline(String expected) throws Exception {
        // Polls every 50 ms for up to 20 seconds.
        long end = System.currentTimeMillis() + 20000;
        while (!expected.equals(outline()) && System.currentTimeMillis() < end) {
            Thread.sleep(50);
        }
        // Checked again after the loop so a timeout fails with a message showing the expected and
        // actual outlines.
        assertEquals(expected, outline());
        // The glass pane is visible while an opening runs, so waiting for it to hide waits for the
        // opening to end.
        AppHarness.waitFor("the opening to end", () -> !NavMaker.getFrame().getGlassPane().isVisible());
        AppHarness.idle();
    }

    private static String outline() throws Exception {
        // Starts from the virtual root's first child, so the virtual root itself never appears in
        // the text.
        return AppHarness.onEdt(() -> outline(NavMaker.getModel().getVirtualRootNode().getFirstChild()));
    }

    /** The tree as "title[versions](children)" text. */
    private static String outline(Node first) {
        StringBuilder sb = new StringBuilder();
        for (Node n = first; n != null; n = n.getNextSibling()) {
            // The model's marker sibling node is skipped so it never shows in the outline.
            if (n == NavModel.VIRTUAL_FIRST_SIBLING_NODE) {
                continue;
            }
            if (sb.length() > 0) {
                sb.append(',');
            }
            sb.append(n.getTitle());
            // Only pages get a bracketed version list; List.toString gives "[Blue, Red]", trimmed
            // to "[Blue,Red]", and an empty list gives "[]".
            if (n.getType() == Node.TYPE_PAGE) {
                List<String> names = new ArrayList<String>();
                for (LayoutVersion v : n.getVersionList()) {
                    names.add(v.getName());
                }
                sb.append(names.toString().replace(", ", ","));
            }
            // Children are nested in parentheses, e.g. Products(Widget[Blue],Gadget[]).
            if (n.getFirstChild() != null) {
                sb.append('(').append(outline(n.getFirstChild())).append(')');
            }
        }
        return sb.toString();
    }
}

/*
 * Checks that a document saved with toXml and opened again through NavMaker.openFile keeps its
 * custom colours, custom styles, text variables, one-off changes and layout versions. It also
 * checks that a damaged file is reported and opened with no file name. Each test starts with a new
 * one-page site. The helpers fill in content through the program's own dialogs and tools, queuing
 * the ones that wait for input with invokeLater so the test thread can find them with
 * AppHarness.showing and press their buttons. reopen writes the XML, resets the document, opens
 * the file and waits for the loading threads before the asserts read the model again.
 */
package com.obnedor.clink.document;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.obnedor.clink.AppHarness;
import com.obnedor.clink.NavMaker;
import com.obnedor.clink.actions.tools.TextVariableAction;
import com.obnedor.clink.edits.pagelayout.properties.DottedPropertyEdit;
import com.obnedor.clink.gui.color.CustomColor;
import com.obnedor.clink.gui.color.CustomColorFrame;
import com.obnedor.clink.gui.color.UserCustomColors;
import com.obnedor.clink.gui.editor.VersionCreator;
import com.obnedor.clink.gui.pagelayout.PageLayoutPanel;
import com.obnedor.clink.gui.pagelayout.StyleCreator;
import com.obnedor.clink.gui.pagelayout.StyleEditor;
import com.obnedor.clink.gui.pagelayout.oneoffs.ComponentOneOffCheckBox;
import com.obnedor.clink.gui.pagelayout.oneoffs.OneOffValueTextWidget;
import com.obnedor.clink.gui.textvar.TextVariableDialog;
import com.obnedor.clink.gui.textvar.TextVariableManager;
import com.obnedor.clink.screenbuilder.PageLayoutSelectionModel;
import com.obnedor.clink.screenbuilder.styles.Style;
import com.obnedor.clink.screenbuilder.styles.StyleManager;
import com.obnedor.clink.screenbuilder.tools.PlaceComponentTool;
import com.obnedor.clink.screenbuilder.widgets.OvButton;
import com.obnedor.clink.screenbuilder.widgets.OvComponent;
import com.obnedor.clink.screenbuilder.widgets.OvDivider;
import com.obnedor.filesystem.FilesystemWriter;

import java.awt.Color;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseEvent;
import java.io.File;
import java.nio.file.Files;
import java.util.Iterator;
import java.util.Set;

import javax.swing.AbstractButton;
import javax.swing.JColorChooser;
import javax.swing.JDialog;
import javax.swing.JList;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.JViewport;
import javax.swing.SwingUtilities;

import org.junit.Before;
import org.junit.Test;

/**
 * The document format keeps custom colours, custom styles, text variables and one-off changes; a
 * damaged file opens as a new untitled document.
 */
public class DocumentContentsRoundTripTest {

    @Before
    public void startWithOnePageSite() throws Exception {
        AppHarness.start();
        AppHarness.onEdt(() -> {
            NavMaker.resetDocument();
            AppHarness.buildSite("Home\n");
        });
    }

    private static Node home() {
        // The single page that buildSite makes from "Home\n", as the first child of the virtual
        // root.
        return NavMaker.getModel().getVirtualRootNode().getFirstChild();
    }

    @Test
    public void colourStyleVariableAndOneOffsSurviveSaveAndReopen() throws Exception {
        addCustomColour("Sky", new Color(12, 34, 56));
        addCustomStyle("Fancy", "Button");
        addTextVariable("Acme & Sons");
        Node home = home();
        OvButton button = placeButton(home);
        // The button's x before the version is made. The arrow key below must change it only in
        // the new version.
        int x = button.getX();
        AppHarness.onEdt(() -> {
            // A page-level exception, as the component view's exception check box records it.
            new ComponentOneOffCheckBox(button.getInternalId(), "txt", home,
                    new OneOffValueTextWidget("Text", "Sign in", false, false)).doClick();
            // Creates a layout version named Logged in from the creator's first text field and
            // saves it. The key press below edits the button in this version.
            VersionCreator vc = new VersionCreator(NavMaker.getFrame(), home);
            AppHarness.find(vc, JTextField.class).get(0).setText("Logged in");
            vc.save();
            // An arrow key moves the selected button in the new version only.
            PageLayoutPanel panel = PageLayoutPanel.getActivePageLayoutPanel();
            PageLayoutSelectionModel.getActiveInstance().addSelectedComponent(button);
            KeyEvent right = new KeyEvent(panel, KeyEvent.KEY_PRESSED, 0, 0, KeyEvent.VK_RIGHT,
                    KeyEvent.CHAR_UNDEFINED);
            // The key event goes straight to the panel's listeners, so no focus is needed. One
            // right arrow moves the selected button by 1, from x to x + 1.
            for (KeyListener l : panel.getKeyListeners()) {
                l.keyPressed(right);
            }
        });
        assertEquals(x + 1, button.getX());

        reopen();

        // The added colour comes back first, with its name and its RGB value.
        Iterator<CustomColor> colours = UserCustomColors.getInstance().iterator();
        CustomColor sky = colours.next();
        assertEquals("Sky", sky.getName());
        assertEquals(new Color(12, 34, 56), new Color(sky.getRGB()));
        // Exactly one style, the one added, with a bundle for buttons because Button was picked in
        // the style creator.
        assertEquals(1, StyleManager.getInstance().styleCount());
        Style fancy = StyleManager.getInstance().styleIterator().next();
        assertEquals("Fancy", fancy.getDisplayName());
        assertTrue(fancy.containsStyleElementBundleForClass(OvButton.class));
        // The first variable the dialog adds is named Variable1. The ampersand checks that the
        // value survives being written as XML and read back.
        assertEquals("Acme & Sons", TextVariableManager.getInstance().getValue("Variable1"));

        Node page = home();
        // The page's only component is the reread button. Its one-off text Sign in is kept under
        // its internal id and the txt key, and the base layout keeps the original x.
        OvComponent reread = page.getComponentIterator().next();
        assertEquals("Sign in", page.getChangeFor(reread.getInternalId(), "txt"));
        assertEquals(x, reread.getX());
        LayoutVersion loggedIn = page.getVersionList().get(0);
        assertEquals("Logged in", loggedIn.getName());
        // Switching to the saved version must bring back the moved position, x + 1.
        AppHarness.onEdt(() -> page.setCurrentLayoutVersion(loggedIn));
        assertEquals(x + 1, reread.getX());
    }

    @Test
    public void dottedDividerReopensDotted() throws Exception {
        Node home = home();
        // Places a divider at 40,40 with the place tool and returns it from the event thread.
        OvDivider divider = AppHarness.onEdt(() -> {
            NavMaker.getDocument().setSelectedNode(home);
            PageLayoutPanel panel = PageLayoutPanel.getActivePageLayoutPanel();
            new PlaceComponentTool(new OvDivider()).getMouseListener().mouseClicked(
                    new MouseEvent(panel, MouseEvent.MOUSE_CLICKED, 0, 0, 40, 40, 1, false, MouseEvent.BUTTON1));
            return (OvDivider) home.getComponentIterator().next();
        });
        // Runs the edit's redo directly to turn the dotted property on, without posting it to the
        // undo stack.
        AppHarness.onEdt(() -> new DottedPropertyEdit(divider, true).redo());
        assertTrue(divider.isDotted());

        reopen();

        assertTrue(((OvDivider) home().getComponentIterator().next()).isDotted());
    }

    @Test
    public void damagedFileOpensAsAnUntitledDocumentSoSaveCannotOverwriteItAndShowsTheErrorEachTime() throws Exception {
        File file = new File(Files.createTempDirectory("doc").toFile(), "damaged.ovxml");
        // The file holds only an unclosed tag, so it cannot be parsed.
        FilesystemWriter.writeToFile(file, "<broken");
        // The file is opened twice, because the error dialog must appear each time, not only on
        // the first attempt.
        for (int time = 1; time <= 2; time++) {
            Set<Thread> before = Thread.getAllStackTraces().keySet();
            AppHarness.onEdt(() -> NavMaker.openFile(file));
            assertEquals("Error", AppHarness.showing(JDialog.class).getTitle());
            assertTrue(AppHarness.press("OK"));
            // Waits for the threads the open started, so the next open and the assert see a
            // finished load.
            AppHarness.joinNewThreads(before);
            // With no file name, Save must ask where to save instead of writing over the damaged
            // file.
            assertNull(NavMaker.getDocument().getFilename());
        }
    }

    // ---------------------------------------------------------------------------------------

    /** Saves the document as plain XML and opens it again; the open runs on its own thread. */
    private static void reopen() throws Exception {
        File file = new File(Files.createTempDirectory("doc").toFile(), "site.ovxml");
        String xml = AppHarness.onEdt(() -> NavMaker.getDocument().toXml());
        FilesystemWriter.writeToFile(file, xml);
        AppHarness.onEdt(() -> NavMaker.resetDocument());
        // Threads that exist before the open are recorded so the loop joins only those the open
        // started with default Thread- names, for up to 20 seconds each.
        Set<Thread> before = Thread.getAllStackTraces().keySet();
        AppHarness.onEdt(() -> NavMaker.openFile(file));
        for (Thread t : Thread.getAllStackTraces().keySet()) {
            if (!before.contains(t) && t.getName().startsWith("Thread-")) {
                t.join(20000);
            }
        }
        // Lets queued event-thread work run before the check that the document's name is the path
        // just opened.
        AppHarness.idle();
        assertEquals(file.getPath(), NavMaker.getDocument().getFilename());
    }

    /** Adds a swatch in the custom colour dialog, colours and names it, and presses OK. */
    private static void addCustomColour(String name, Color colour) throws Exception {
        AppHarness.onEdt(() -> {
            CustomColorFrame frame = new CustomColorFrame();
            JViewport swatches = AppHarness.find(frame, JViewport.class).get(0);
            // A click count of 2 at 5,5 in the swatch viewport is a double click, which adds a
            // swatch.
            swatches.dispatchEvent(new MouseEvent(swatches, MouseEvent.MOUSE_CLICKED, 0, 0, 5, 5, 2, false,
                    MouseEvent.BUTTON1));
            AppHarness.find(frame, JColorChooser.class).get(0).setColor(colour);
            JTextField nameField = AppHarness.find(frame, JTextField.class).get(0);
            nameField.setText(name);
            // setText fires no key events, so a key release is passed to the field's listeners as
            // typing would pass it.
            KeyEvent typed = new KeyEvent(nameField, KeyEvent.KEY_RELEASED, 0, 0, KeyEvent.VK_Y, 'y');
            for (KeyListener l : nameField.getKeyListeners()) {
                l.keyReleased(typed);
            }
            // The OK label is matched with a space on each side.
            AppHarness.button(frame, " OK ").doClick();
        });
    }

    /** Runs New Style: names the style, picks one component kind, and accepts the style editor. */
    private static void addCustomStyle(String name, String componentKind) throws Exception {
        // Queued with invokeLater rather than run with onEdt, so this thread is free to find and
        // fill the dialogs it opens.
        SwingUtilities.invokeLater(() -> StyleManager.getInstance().createNewStyle());
        StyleCreator creator = AppHarness.showing(StyleCreator.class);
        AppHarness.onEdt(() -> {
            AppHarness.find(creator, JTextField.class).get(0).setText(name);
            AppHarness.find(creator, JList.class).get(0).setSelectedValue(componentKind, false);
        });
        // OK in the creator opens the style editor, and OK there accepts it. The style count is
        // then polled until it reaches one.
        AppHarness.press(" OK ");
        AppHarness.showing(StyleEditor.class);
        AppHarness.press(" OK ");
        AppHarness.waitFor("the new style", () -> StyleManager.getInstance().styleCount() == 1);
        AppHarness.idle();
    }

    /** Opens Text Variables, adds a variable, types its value and presses OK. */
    private static void addTextVariable(String value) throws Exception {
        SwingUtilities.invokeLater(() -> TextVariableAction.getInstance().showLibrary());
        TextVariableDialog dialog = AppHarness.showing(TextVariableDialog.class);
        AppHarness.onEdt(() -> {
            // Presses the add button, found by its tool tip. The new variable is row 0, and column
            // 1 takes its value.
            for (AbstractButton b : AppHarness.find(dialog, AbstractButton.class)) {
                if ("Add a new text variable".equals(b.getToolTipText())) {
                    b.doClick();
                }
            }
            AppHarness.find(dialog, JTable.class).get(0).getModel().setValueAt(value, 0, 1);
        });
        // This dialog's OK label has two spaces on each side.
        AppHarness.press("  OK  ");
        AppHarness.waitFor("the dialog to close", () -> !dialog.isShowing());
        AppHarness.idle();
    }

    /** Places a button on the page with the wireframe's place tool. */
    private static OvButton placeButton(Node page) throws Exception {
        // Selects the page and clicks once at 40,40 on the active panel with the place tool. It
        // then takes the last component in the page's iterator as the new button and fails if the
        // page has none.
        return AppHarness.onEdt(() -> {
            NavMaker.getDocument().setSelectedNode(page);
            PageLayoutPanel panel = PageLayoutPanel.getActivePageLayoutPanel();
            new PlaceComponentTool(new OvButton()).getMouseListener().mouseClicked(
                    new MouseEvent(panel, MouseEvent.MOUSE_CLICKED, 0, 0, 40, 40, 1, false, MouseEvent.BUTTON1));
            OvComponent placed = null;
            for (Iterator<OvComponent> it = page.getComponentIterator(); it.hasNext();) {
                placed = it.next();
            }
            assertNotNull(placed);
            return (OvButton) placed;
        });
    }
}

/*
 * Drives the two colour dialogs through user-like events and checks what reaches the document. The
 * background test opens the wireframe for a one-page site, sets a colour in the background dialog,
 * and reads it back from the page's layout components. The custom colour test adds, names, deletes
 * and recolours swatches in the custom colour frame, then reads the saved list from
 * UserCustomColors. The type and addSwatch helpers dispatch events on the event thread so the
 * frame's own listeners do the work.
 */
package com.obnedor.clink.gui.color;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.obnedor.clink.AppHarness;
import com.obnedor.clink.NavMaker;
import com.obnedor.clink.actions.pagelayout.LayoutVersionBgColorAction;
import com.obnedor.clink.actions.tools.CustomColorsAction;
import com.obnedor.clink.actions.view.ViewPageLayoutAction;
import com.obnedor.clink.document.LayoutComponents;
import com.obnedor.clink.gui.pagelayout.PageLayoutContainer;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.util.List;

import javax.swing.JScrollPane;
import javax.swing.JSlider;
import javax.swing.JTabbedPane;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.Before;
import org.junit.Test;

/** The colour dialogs: Wireframe > Background Color... and Tools > Custom Colors.... */
public class ColorDialogsTest {

    @Before
    public void newDocument() throws Exception {
        AppHarness.start();
        AppHarness.onEdt(() -> NavMaker.resetDocument());
    }

    @Test
    public void backgroundColorDialogOpensAndItsColorIsApplied() throws Exception {
        AppHarness.onEdt(() -> {
            AppHarness.buildSite("Home\n");
            NavMaker.getDocument().setSelectedNode(NavMaker.getModel().getVirtualRootNode().getFirstChild());
            ViewPageLayoutAction.getInstance().actionPerformed(null);
        });
        // The wireframe panel must be on screen before the background action runs.
        AppHarness.waitFor("the wireframe", () -> PageLayoutContainer.getInstance().getPageLayoutPanel().isShowing());
        // Queued because the action waits while its dialog is open; showing then finds the dialog
        // from the test thread.
        SwingUtilities.invokeLater(() -> LayoutVersionBgColorAction.getInstance().actionPerformed(null));
        BackgroundChooserDialog dialog = AppHarness.showing(BackgroundChooserDialog.class);
        // Turns on a specified background colour. The colour set on the chooser next is what OK
        // applies.
        AppHarness.press("Specify a background color");
        AppHarness.onEdt(() -> AppHarness.find(dialog.getContentPane(), AdvancedColorChooser.class).get(0)
                .setColor(new Color(0, 128, 0)));
        AppHarness.press("OK");
        LayoutComponents lc = PageLayoutContainer.getInstance().getPageLayoutPanel().getCurrentNode().getLayoutComponents();
        assertTrue(lc.specifyBackgroundColor());
        assertEquals(new Color(0, 128, 0), lc.getBackgroundColor());
    }

    /** Types the name as a user does, key by key. */
    private static void type(JTextField field, String text) throws Exception {
        AppHarness.onEdt(() -> {
            // Selecting all first makes the typed text replace the swatch's current name. Each
            // character is sent as a key-typed event, which inserts it, followed by a key release
            // for the same character.
            field.selectAll();
            for (char c : text.toCharArray()) {
                field.dispatchEvent(new KeyEvent(field, KeyEvent.KEY_TYPED, 0, 0, KeyEvent.VK_UNDEFINED, c));
                field.dispatchEvent(new KeyEvent(field, KeyEvent.KEY_RELEASED, 0, 0, KeyEvent.getExtendedKeyCodeForChar(c), c));
            }
        });
    }

    /** A double click on the empty swatch area adds a swatch and selects it. */
    private static void addSwatch(CustomColorFrame frame) throws Exception {
        AppHarness.onEdt(() -> {
            Component c = AppHarness.find(frame.getContentPane(), JScrollPane.class).get(0).getViewport();
            // A click count of 2 makes this a double click.
            c.dispatchEvent(new MouseEvent(c, MouseEvent.MOUSE_CLICKED, 0, 0, 1, 1, 2, false, MouseEvent.BUTTON1));
        });
    }

    @Test
    public void equalCustomColorsKeepTheirOwnNamesValuesAndDeletion() throws Exception {
        AppHarness.onEdt(() -> CustomColorsAction.getInstance().actionPerformed(null));
        CustomColorFrame frame = AppHarness.showing(CustomColorFrame.class);
        JTextField name = AppHarness.find(frame.getContentPane(), JTextField.class).get(0);
        addSwatch(frame);
        // Names the first swatch.
        type(name, "Third");
        // A second swatch of the same value, deleted with the Delete key: Third stays.
        addSwatch(frame);
        Component swatches = AppHarness.find(frame.getContentPane(), JScrollPane.class).get(0).getViewport().getView();
        // The Delete key release goes to the swatch view. It is queued because the confirm prompt
        // blocks, and the wait keeps trying to press Yes until the prompt shows.
        SwingUtilities.invokeLater(() -> swatches.dispatchEvent(
                new KeyEvent(swatches, KeyEvent.KEY_RELEASED, 0, 0, KeyEvent.VK_DELETE, KeyEvent.CHAR_UNDEFINED)));
        AppHarness.waitFor("the delete prompt", () -> {
            try {
                return AppHarness.press("Yes");
            } catch (Exception e) {
                throw new AssertionError(e);
            }
        });
        addSwatch(frame);
        // Fourth is the third swatch added but the second one left after the deletion.
        type(name, "Fourth");
        JTabbedPane tabs = AppHarness.find(frame.getContentPane(), JTabbedPane.class).get(0);
        AppHarness.onEdt(() -> tabs.setSelectedIndex(tabs.indexOfTab("RGB")));
        // Lets the RGB tab lay out before its sliders are looked up.
        AppHarness.idle();
        // Green: the Red and Blue sliders to their start (Home), the Green slider to its end (End).
        int[] keys = {KeyEvent.VK_HOME, KeyEvent.VK_END, KeyEvent.VK_HOME};
        AppHarness.onEdt(() -> {
            // The sliders are taken in the tab's component order and get Home, End, Home in turn.
            List<JSlider> sliders = AppHarness.find((Container) tabs.getSelectedComponent(), JSlider.class);
            for (int i = 0; i < keys.length; i++) {
                sliders.get(i).dispatchEvent(new KeyEvent(sliders.get(i), KeyEvent.KEY_PRESSED, 0, 0, keys[i], KeyEvent.CHAR_UNDEFINED));
            }
        });
        AppHarness.press(" OK ");
        List<CustomColor> colors = UserCustomColors.getInstance().getColors();
        // The list prints as names. Third keeps its name and is not removed, although the deleted
        // swatch had the same value.
        assertEquals("[Third, Fourth]", colors.toString());
        // Third keeps the value a new swatch starts with, FE in each channel, and Fourth is pure
        // green.
        assertEquals(new Color(0xFE, 0xFE, 0xFE), new Color(colors.get(0).getRGB()));
        assertEquals(Color.GREEN, new Color(colors.get(1).getRGB()));
    }
}

/*
 * Drives the Text Variables dialog through AppHarness to check two things: variables exported to a
 * CSV file come back on import, and an import into a document that already has variables adds to
 * them, overwriting same-named ones when told to keep new values. Each test starts from a reset
 * document and its own temporary directory. Dialogs open by posting the action to the event thread
 * and waiting for the window. Export and Import clicks are queued with invokeLater so the test
 * thread can go on to answer the file chooser and the questions that follow.
 */
package com.obnedor.clink.gui.textvar;

import static org.junit.Assert.assertEquals;

import com.obnedor.clink.AppHarness;
import com.obnedor.clink.NavMaker;
import com.obnedor.clink.actions.tools.TextVariableAction;

import java.awt.Container;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import javax.swing.AbstractButton;
import javax.swing.JTable;
import javax.swing.SwingUtilities;

import org.junit.Before;
import org.junit.Test;

/** Text variables go out to a CSV file and come back in through the Text Variables dialog. */
public class TextVariableCsvTest {

    /**
     * Fresh temporary directory per test; each test writes its CSV file here.
     */
    private File dir;

    @Before
    public void startWithNewDocument() throws Exception {
        // Resetting the document after start clears any variables left by an earlier test.
        AppHarness.start();
        AppHarness.onEdt(() -> NavMaker.resetDocument());
        dir = Files.createTempDirectory("textvars").toFile();
    }

    @Test
    public void variablesExportToCsvAndImportBack() throws Exception {
        TextVariableDialog dialog = openDialog();
        AppHarness.onEdt(() -> {
            press(dialog, "Add a new text variable");
            press(dialog, "Add a new text variable");
            JTable table = AppHarness.find(dialog, JTable.class).get(0);
            // Row 0's value mixes an en dash, umlauts, a comma and quotes, so the CSV must quote
            // and escape it and keep non-ASCII text intact.
            table.getModel().setValueAt("Company", 0, 0);
            table.getModel().setValueAt("Acme – Grüße, \"the best\"", 0, 1);
            // Row 1 is only renamed; its value stays the one a new row starts with, which the
            // assertion below expects to be "Some value".
            table.getModel().setValueAt("Year", 1, 0);
        });
        File csv = new File(dir, "vars.csv");
        SwingUtilities.invokeLater(() -> press(dialog, "<html>Export"));
        AppHarness.chooseFile(csv);
        AppHarness.idle();
        // Presses the OK button of the window left showing after the export.
        AppHarness.press("  OK  ");
        // A new document has no variables, so anything present after the import can only have come
        // from the CSV.
        AppHarness.onEdt(() -> NavMaker.resetDocument());
        assertEquals(0, TextVariableManager.getInstance().getKeys().length);

        TextVariableDialog again = openDialog();
        SwingUtilities.invokeLater(() -> press(again, "<html>Import"));
        AppHarness.chooseFile(csv);
        AppHarness.idle();
        AppHarness.press("  OK  ");
        AppHarness.idle();
        // Both rows come back in their table order, with the special characters of the first value
        // unchanged.
        assertEquals("[Company = Acme – Grüße, \"the best\", Year = Some value]",
                TextVariableManager.getInstance().getTextVariables().toString());
    }

    @Test
    public void importAddedToExistingVariablesKeepsNewValuesOfDuplicateNames() throws Exception {
        File csv = new File(dir, "more.csv");
        // Two rows of name,value; "Variable1" collides with the name the first added row gets.
        Files.write(csv.toPath(), "Variable1,new\nOther,x\n".getBytes(StandardCharsets.UTF_8));
        TextVariableDialog dialog = openDialog();
        AppHarness.onEdt(() -> {
            press(dialog, "Add a new text variable");
            press(dialog, "Add a new text variable");
        });
        SwingUtilities.invokeLater(() -> press(dialog, "<html>Import"));
        AppHarness.chooseFile(csv);
        // waitFor retries until the question is showing; "Add" keeps the existing variables
        // instead of replacing them all.
        AppHarness.waitFor("the add-or-overwrite question", () -> pressIfShowing("Add"));
        // "Keep New" lets the imported value win for the duplicate Variable1.
        AppHarness.waitFor("the duplicate question", () -> pressIfShowing("Keep New"));
        AppHarness.idle();
        AppHarness.press("  OK  ");
        AppHarness.idle();
        // The untouched Variable2 keeps its default value and comes first, followed by the
        // imported rows in file order.
        assertEquals("[Variable2 = Some value, Variable1 = new, Other = x]",
                TextVariableManager.getInstance().getTextVariables().toString());
    }

    // ---------------------------------------------------------------------------------------

    private static TextVariableDialog openDialog() throws Exception {
        // The dialog is opened on the event thread; showing waits for it and returns it.
        SwingUtilities.invokeLater(() -> TextVariableAction.getInstance().showLibrary());
        return AppHarness.showing(TextVariableDialog.class);
    }

    /** Presses a button in a showing window from outside the event thread, if there is one. */
    private static boolean pressIfShowing(String text) {
        try {
            // AppHarness.press throws a checked exception; wrapping it as an AssertionError lets
            // this method serve in a waitFor lambda and still fail the test.
            return AppHarness.press(text);
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    /** Clicks the dialog's icon button whose tool tip starts with the text. */
    private static void press(Container c, String toolTipStart) {
        // Matches on the start of the tool tip because some tool tips carry more text after the
        // part the tests use; the first match in search order is clicked.
        for (AbstractButton b : AppHarness.find(c, AbstractButton.class)) {
            if (b.getToolTipText() != null && b.getToolTipText().startsWith(toolTipStart)) {
                b.doClick();
                return;
            }
        }
        // No matching button fails the test with the text it looked for.
        throw new AssertionError("no button " + toolTipStart);
    }
}

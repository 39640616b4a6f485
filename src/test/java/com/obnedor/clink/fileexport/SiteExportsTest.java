/*
 * Exports a three-page site through the Export and Export Inventory dialogs and parses the written
 * files. Each export is queued on the event thread. Its options dialog is found and filled from
 * the test thread, the file chooser is given the output path, and the threads the export started
 * are joined before the file is read. The sitemap is read with a namespace-aware DOM parser, the
 * CSV with Super CSV, and the tab-delimited file by splitting lines and tabs. Each is compared
 * with the pages in tree order.
 */
package com.obnedor.clink.fileexport;

import static org.junit.Assert.assertEquals;

import com.obnedor.clink.AppHarness;
import com.obnedor.clink.NavMaker;
import com.obnedor.clink.actions.file.ExportFileAction;
import com.obnedor.clink.actions.file.ExportInventoryAction;
import com.obnedor.clink.document.Node;
import com.obnedor.clink.edits.ModifyNodeNotesEdit;
import com.obnedor.clink.gui.output.ExportFileDialog;
import com.obnedor.clink.gui.output.ExportInventoryDialog;

import java.awt.Container;
import java.io.File;
import java.io.StringReader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Set;

import javax.swing.AbstractButton;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.xml.parsers.DocumentBuilderFactory;

import org.junit.Before;
import org.junit.Test;
import org.supercsv.io.CsvListReader;
import org.supercsv.prefs.CsvPreference;
import org.w3c.dom.NodeList;

/** The XML sitemap and the CSV and tab-delimited inventories of a three-page site. */
public class SiteExportsTest {

    /**
     * A new temporary folder for each test's exported files.
     */
    private File dir;

    @Before
    public void startWithThreePageSite() throws Exception {
        AppHarness.start();
        // Shop is a section holding Widget and Gadget, and Contact is a top-level page.
        build("Shop/\n\tWidget\n\tGadget\nContact\n");
        dir = Files.createTempDirectory("exports").toFile();
    }

    private static void build(String outline) throws Exception {
        AppHarness.onEdt(() -> {
            NavMaker.resetDocument();
            AppHarness.buildSite(outline);
        });
    }

    private static Node shop() {
        return NavMaker.getModel().getVirtualRootNode().getFirstChild();
    }

    @Test
    public void sitemapHoldsEachPageOnceWithItsUrl() throws Exception {
        File out = new File(dir, "sitemap.xml");
        Set<Thread> before = Thread.getAllStackTraces().keySet();
        SwingUtilities.invokeLater(() -> ExportFileAction.getInstance().actionPerformed(null));
        ExportFileDialog options = AppHarness.showing(ExportFileDialog.class);
        AppHarness.onEdt(() -> {
            pressStartingWith(options, "<html><b>Sitemap XML");
            AppHarness.find(options, JTextField.class).get(0).setText("http://www.example.com");
        });
        AppHarness.press("  OK  ");
        AppHarness.chooseFile(out);
        AppHarness.joinNewThreads(before);

        DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
        factory.setNamespaceAware(true);
        // Only loc elements in the sitemap 0.9 namespace are counted, in document order.
        NodeList locs = factory.newDocumentBuilder().parse(out)
                .getElementsByTagNameNS("http://www.sitemaps.org/schemas/sitemap/0.9", "loc");
        List<String> urls = new ArrayList<String>();
        for (int i = 0; i < locs.getLength(); i++) {
            urls.add(locs.item(i).getTextContent());
        }
        // Shop has no entry of its own. Its children get URLs under a Shop folder, joined to the
        // base URL typed into the first text field.
        assertEquals(Arrays.asList("http://www.example.com/Shop/Widget.html",
                "http://www.example.com/Shop/Gadget.html", "http://www.example.com/Contact.html"), urls);
    }

    @Test
    public void inventoriesHoldEachPageOnceInIdNameAndNotesColumns() throws Exception {
        Node widget = shop().getFirstChild();
        Node gadget = widget.getNextSibling();
        Node contact = shop().getNextSibling();
        // Each row is id, then number and name, then two empty cells. Top-level pages count from 0
        // and children count from 1 under their parent's number, so Widget is 0.1, Gadget is 0.2
        // and Contact is 1. Shop itself has no row.
        List<List<String>> expected = Arrays.asList(
                Arrays.asList(String.valueOf(widget.getId()), "0.1: Widget", "", ""),
                Arrays.asList(String.valueOf(gadget.getId()), "0.2: Gadget", "", ""),
                Arrays.asList(String.valueOf(contact.getId()), "1: Contact", "", ""));

        assertEquals(expected, csvRows(exportInventory(ExportInventoryDialog.INVENTORY_FORMAT_CSV)));
        List<List<String>> tabRows = new ArrayList<List<String>>();
        for (String line : exportInventory(ExportInventoryDialog.INVENTORY_FORMAT_TAB).split("\r?\n")) {
            // The pattern \r?\n splits either line ending, and the -1 limit keeps trailing empty
            // cells, which split would otherwise drop, so each row keeps its four columns.
            tabRows.add(Arrays.asList(line.split("\t", -1)));
        }
        assertEquals(expected, tabRows);
    }

    @Test
    public void csvInventoryQuotesNamesWithCommasAndFlattensLineBreaksInNotes() throws Exception {
        // The name holds a comma and quotes, which the CSV must quote and double so the reader
        // returns the name whole.
        build("Tools, \"Pro\"\n");
        Node tools = shop();
        AppHarness.onEdt(() -> {
            // As the notes editor records a change of the page's notes.
            ModifyNodeNotesEdit edit = new ModifyNodeNotesEdit("First line\nsecond line", true, tools);
            edit.redo();
            NavMaker.getModel().getUndoDispatcher().postEdit(edit);
        });
        // The line break in the notes comes out as a space in a single cell.
        assertEquals(Arrays.asList(Arrays.asList(String.valueOf(tools.getId()), "0: Tools, \"Pro\"",
                "First line second line", "")),
                csvRows(exportInventory(ExportInventoryDialog.INVENTORY_FORMAT_CSV)));
    }

    // ---------------------------------------------------------------------------------------

    /** Runs Export Inventory with the dialog's default columns in the given format. */
    private String exportInventory(String format) throws Exception {
        // The file name ends with the length of the format string, so formats whose strings differ
        // in length write separate files.
        File out = new File(dir, "inventory" + format.length());
        Set<Thread> before = Thread.getAllStackTraces().keySet();
        SwingUtilities.invokeLater(() -> ExportInventoryAction.getInstance().actionPerformed(null));
        AppHarness.showing(ExportInventoryDialog.class);
        // The format constant is pressed as a button label in the dialog.
        AppHarness.press(format);
        AppHarness.press("  OK  ");
        AppHarness.chooseFile(out);
        AppHarness.joinNewThreads(before);
        return new String(Files.readAllBytes(out.toPath()), StandardCharsets.UTF_8);
    }

    private static List<List<String>> csvRows(String csv) throws Exception {
        List<List<String>> rows = new ArrayList<List<String>>();
        try (CsvListReader reader = new CsvListReader(new StringReader(csv), CsvPreference.STANDARD_PREFERENCE)) {
            List<String> row;
            while ((row = reader.read()) != null) {
                List<String> cells = new ArrayList<String>();
                for (String cell : row) {
                    // Super CSV reads an empty cell as null, so it is turned into an empty string
                    // to compare with the expected lists.
                    cells.add(cell == null ? "" : cell);
                }
                rows.add(cells);
            }
        }
        return rows;
    }


    private static void pressStartingWith(Container c, String prefix) {
        // Clicks the first button whose text begins with the prefix, so an HTML label can be
        // matched by its start. No match fails the test.
        for (AbstractButton b : AppHarness.find(c, AbstractButton.class)) {
            if (b.getText() != null && b.getText().startsWith(prefix)) {
                b.doClick();
                return;
            }
        }
        throw new AssertionError("no button " + prefix);
    }
}

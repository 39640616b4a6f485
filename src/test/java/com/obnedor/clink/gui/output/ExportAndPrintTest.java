/*
 * Exercises the output actions end to end against a three-page site whose first page carries an
 * extra version named Blue. Each test triggers an action and answers its dialogs through the
 * harness. It then joins any threads the action started, and only after that inspects the written
 * files or the print preview's printer. Actions that open dialogs are queued with invokeLater, so
 * the test thread stays free to find and answer the dialog the action opens. Output goes into a
 * fresh temporary directory for each test.
 */
package com.obnedor.clink.gui.output;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.lowagie.text.pdf.PdfReader;
import com.obnedor.clink.AppHarness;
import com.obnedor.clink.NavMaker;
import com.obnedor.clink.actions.file.ExportStructureAction;
import com.obnedor.clink.actions.file.ImageExportAction;
import com.obnedor.clink.actions.file.PdfExportAction;
import com.obnedor.clink.actions.graphical.document.ExportAction;
import com.obnedor.clink.actions.graphical.document.PrintPreviewAction;
import com.obnedor.clink.edits.AddVersionToNodeEdit;
import com.obnedor.clink.gui.graphical.GraphicalContainer;
import com.obnedor.clink.gui.graphical.GraphicalPanel;
import com.obnedor.clink.screenbuilder.styles.StyleManager;

import java.awt.image.BufferedImage;
import java.io.File;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Set;

import javax.imageio.ImageIO;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.filechooser.FileFilter;

import org.junit.Before;
import org.junit.Test;

/** Export Map, Export as Images, Export as PDF, Export as Website and Print Preview of a three-page site whose first page has a version. */
public class ExportAndPrintTest {

    /**
     * Per-test temporary folder for the map images and PDF files.
     */
    private File dir;

    @Before
    public void startWithThreePageSite() throws Exception {
        AppHarness.start();
        AppHarness.onEdt(() -> {
            NavMaker.resetDocument();
            AppHarness.buildSite("Home\nWidgets\nGadgets\n");
            // The edit is applied with redo and then posted to the undo dispatcher, so Home
            // carries the Blue version as if the user had added it; this is the extra page the PDF
            // test counts when versions are included.
            AddVersionToNodeEdit edit = new AddVersionToNodeEdit(NavMaker.getModel().getVirtualRootNode().getFirstChild(), "Blue");
            edit.redo();
            NavMaker.getModel().getUndoDispatcher().postEdit(edit);
        });
        dir = Files.createTempDirectory("output").toFile();
    }

    @Test
    public void exportMapWritesEveryImageTypeAtTheMapSize() throws Exception {
        // A separate panel built on the static panel's format manager and sized by calculateSizes
        // supplies the print width and height that every exported image must match.
        GraphicalPanel map = AppHarness.onEdt(() -> {
            GraphicalPanel gp = new GraphicalPanel(GraphicalContainer.getStaticGraphicalPanel().getFormatManager());
            gp.calculateSizes();
            return gp;
        });
        List<String> types = new ArrayList<String>(ImageExportUtils.imageDescToFileExt.keySet());
        // PDF and SVG are removed because ImageIO cannot read them back, so the loop covers only
        // raster types.
        types.removeAll(Arrays.asList(ImageExportUtils.TYPE_PDF, ImageExportUtils.TYPE_SVG));
        for (String type : types) {
            File out = new File(dir, "map" + ImageExportUtils.imageDescToFileExt.get(type));
            // The threads alive before the action are recorded, so joinNewThreads waits only for
            // threads the export starts and the file is complete before ImageIO reads it.
            Set<Thread> before = Thread.getAllStackTraces().keySet();
            AppHarness.onEdt(() -> ExportAction.getInstance().actionPerformed(null));
            JFileChooser chooser = AppHarness.find(AppHarness.showing(JDialog.class), JFileChooser.class).get(0);
            AppHarness.onEdt(() -> {
                // The filter whose description equals the type name is selected, so the chosen
                // format matches the extension already put on out.
                for (FileFilter f : chooser.getChoosableFileFilters()) {
                    if (f.getDescription().equals(type)) {
                        chooser.setFileFilter(f);
                    }
                }
                chooser.setSelectedFile(out);
                chooser.approveSelection();
            });
            AppHarness.joinNewThreads(before);
            BufferedImage img = ImageIO.read(out);
            assertTrue(type, img != null);
            // Comparing one "WxH" string, with the type as the message, reports both dimensions at
            // once for whichever type fails.
            assertEquals(type, map.getPrintWidth() + "x" + map.getPrintHeight(), img.getWidth() + "x" + img.getHeight());
        }
    }

    @Test
    public void exportAsImagesWritesTheMapAsSvg() throws Exception {
        Set<Thread> before = Thread.getAllStackTraces().keySet();
        // Queued rather than run through onEdt, so this thread can go on to find the options
        // dialog while the action waits on it.
        SwingUtilities.invokeLater(() -> ImageExportAction.getInstance().actionPerformed(null));
        PrePrintDialog dialog = AppHarness.showing(PrePrintDialog.class);
        AppHarness.onEdt(() -> {
            // Only the map is exported, as SVG. The chooser that follows is given the folder
            // rather than a file, and the file name map plus the SVG extension is expected inside
            // it.
            AppHarness.button(dialog, "Export map/graphical view").setSelected(true);
            AppHarness.button(dialog, "Export notes/wireframe view").setSelected(false);
            AppHarness.find(dialog, JComboBox.class).get(0).setSelectedItem(ImageExportUtils.TYPE_SVG);
            AppHarness.button(dialog, " OK ").doClick();
        });
        AppHarness.waitFor("the options to close", () -> !dialog.isShowing());
        JFileChooser chooser = AppHarness.find(AppHarness.showing(JDialog.class), JFileChooser.class).get(0);
        AppHarness.onEdt(() -> {
            chooser.setSelectedFile(dir);
            chooser.approveSelection();
        });
        AppHarness.joinNewThreads(before);
        File svg = new File(dir, "map" + ImageExportUtils.imageDescToFileExt.get(ImageExportUtils.TYPE_SVG));
        // Decoding the bytes as UTF-8 and looking for the svg tag checks that the file holds SVG
        // markup, not merely that it exists.
        assertTrue(svg.exists() && new String(Files.readAllBytes(svg.toPath()), "UTF-8").contains("<svg"));
    }

    @Test
    public void exportAsWebsiteWritesThePageInTheChosenEncodingOrElseInThePlatformOne() throws Exception {
        AppHarness.onEdt(() -> {
            NavMaker.resetDocument();
            // The title carries é, which ISO-8859-1 writes as a single byte, so decoding with that
            // charset shows whether the page really used the chosen encoding.
            AppHarness.buildSite("Caf\u00e9\n");
        });
        // The second call checks only the prefix Caf, because the platform encoding it falls back
        // to may write é as different bytes.
        assertTrue(exportWebsitePage("iso-8859-1", StandardCharsets.ISO_8859_1).contains("<title>Caf\u00e9"));
        // An encoding that the dialog offers and Java cannot write.
        assertTrue(exportWebsitePage("armscii-8", StandardCharsets.ISO_8859_1).contains("<title>Caf"));
    }

    @Test
    public void websiteStylesheetGivesLineThicknessAsBorderWidth() throws Exception {
        String css = AppHarness.onEdt(() -> StyleManager.getInstance().getCssHtml());
        // The leading newline anchors each property name at the start of a line, so the weight
        // check is not fooled by a longer name such as font-weight.
        assertTrue(css.contains("\nborder-width:"));
        assertFalse(css.contains("\nweight:"));
    }

    @Test
    public void pdfHoldsOtherVersionsOnlyWhenIncluded() throws Exception {
        // Without versions there is one notes page per node, giving three; with versions, Blue on
        // Home adds a fourth.
        assertEquals(3, exportPdfPages(false));
        assertEquals(4, exportPdfPages(true));
    }

    @Test
    public void printPreviewShowsOnlyTheNewChoiceAfterPrintSettings() throws Exception {
        // The first answer restricts printing to nodes 2 to 3. Reopening Print Settings from the
        // preview and choosing all nodes must replace that range, so the printer lists all three
        // titles in site order.
        SwingUtilities.invokeLater(() -> PrintPreviewAction.getInstance().actionPerformed(null));
        answerPrintOptions(false, "2", "3");
        PrintPreviewFrame preview = AppHarness.showing(PrintPreviewFrame.class);
        SwingUtilities.invokeLater(() -> AppHarness.button(preview, "Print Settings...").doClick());
        answerPrintOptions(false, null, null);
        // printer is a private field of the frame, read by reflection. Its page list is then read
        // on the event thread.
        Field f = PrintPreviewFrame.class.getDeclaredField("printer");
        f.setAccessible(true);
        NavPrinter printer = (NavPrinter) f.get(preview);
        List<String> pages = AppHarness.onEdt(() -> {
            List<String> titles = new ArrayList<String>();
            for (DocumentOutputter.NodeAndVersionAndNotePageIndex ni : printer.nodeAndVersionAndNodePageIndexList) {
                titles.add(ni.node.getTitle());
            }
            return titles;
        });
        assertEquals(Arrays.asList("Home", "Widgets", "Gadgets"), pages);
        assertEquals(3, printer.getNumberOfPages());
        AppHarness.onEdt(() -> preview.dispose());
    }

    // ---------------------------------------------------------------------------------------

    /** Runs Export as Website as HTML pages in the encoding, into a new folder; returns the one page read in charset. */
    private static String exportWebsitePage(String encoding, java.nio.charset.Charset charset) throws Exception {
        // Each call exports into a new folder, so listing the .html files under oversite finds
        // only this export's page.
        File site = Files.createTempDirectory("site").toFile();
        Set<Thread> before = Thread.getAllStackTraces().keySet();
        SwingUtilities.invokeLater(() -> ExportStructureAction.getInstance().actionPerformed(null));
        ExportStructureDialog dialog = AppHarness.showing(ExportStructureDialog.class);
        AppHarness.onEdt(() -> AppHarness.find(dialog, JComboBox.class).get(0).setSelectedItem(encoding));
        // The OK label has two spaces on each side and must match exactly, or press returns false
        // and the test fails.
        assertTrue(AppHarness.press("  OK  "));
        JFileChooser chooser = AppHarness.find(AppHarness.showing(JDialog.class), JFileChooser.class).get(0);
        AppHarness.onEdt(() -> {
            chooser.setSelectedFile(site);
            chooser.approveSelection();
        });
        AppHarness.joinNewThreads(before);
        File[] pages = new File(site, "oversite").listFiles((d, name) -> name.endsWith(".html"));
        // A one-page site must yield exactly one page. The encoding is used as the failure
        // message.
        assertEquals(encoding, 1, pages.length);
        return new String(Files.readAllBytes(pages[0].toPath()), charset);
    }

    private int exportPdfPages(boolean versions) throws Exception {
        // The flag is part of the name, so the two runs write docfalse.pdf and doctrue.pdf without
        // overwriting each other.
        File out = new File(dir, "doc" + versions + ".pdf");
        Set<Thread> before = Thread.getAllStackTraces().keySet();
        SwingUtilities.invokeLater(() -> PdfExportAction.getInstance().actionPerformed(null));
        answerPrintOptions(versions, null, null);
        AppHarness.chooseFile(out);
        AppHarness.joinNewThreads(before);
        // The count comes from the written PDF itself. Since answerPrintOptions leaves the map
        // out, this is the number of notes pages.
        return new PdfReader(out.getPath()).getNumberOfPages();
    }

    /**
     * Answers the showing Print Options dialog: notes pages only, versions as given, and the node
     * range from..to, or all nodes when from is null.
     */
    private static void answerPrintOptions(boolean versions, String from, String to) throws Exception {
        PrePrintDialog dialog = AppHarness.showing(PrePrintDialog.class);
        AppHarness.onEdt(() -> {
            AppHarness.button(dialog, "Print map/graphical view").setSelected(false);
            AppHarness.button(dialog, "Print notes/wireframe view").setSelected(true);
            AppHarness.button(dialog, "Include versions of nodes").setSelected(versions);
            // A null from selects All nodes. Otherwise it selects Node range and fills the
            // dialog's first two text fields, in order, with from and to.
            AppHarness.button(dialog, from == null ? "All nodes" : "Node range:").setSelected(true);
            if (from != null) {
                List<JTextField> fields = AppHarness.find(dialog, JTextField.class);
                fields.get(0).setText(from);
                fields.get(1).setText(to);
            }
            AppHarness.button(dialog, " OK ").doClick();
        });
    }
}

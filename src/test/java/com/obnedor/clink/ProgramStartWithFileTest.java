/*
 * Writes a small document file as a zip holding one XML entry, starts the program with that file's
 * path as its argument, and once the opening ends checks the loaded tree, the document's file
 * name, the window title and that nothing counts as changed.
 */
package com.obnedor.clink;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.obnedor.clink.document.Node;

import java.io.File;
import java.io.FileOutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.junit.Test;

/** A document path given as the start argument opens once the main window is up. */
public class ProgramStartWithFileTest {

    @Test
    public void startOpensTheDocumentNamedAsArgument() throws Exception {
        // nanoTime keeps each run's file name distinct.
        File file = new File(System.getProperty("user.home"), "start-" + System.nanoTime() + ".ovst");
        try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(file))) {
            // The XML goes in the entry named by NavMaker.ZIP_CONTENT_ENTRY, the one the program
            // reads as the document.
            zip.putNextEntry(new ZipEntry(NavMaker.ZIP_CONTENT_ENTRY));
            // The outer node with id -1 holds Home, which holds About; the test later expects Home
            // as the first real node.
            zip.write(("<?xml version=\"1.0\"?>\n<nav:nodes xmlns:nav=\"http://www.navdocs.example/nav\">\n"
                    + "<nav:node id=\"-1\" title=\" \" type=\"0\">\n"
                    + "<nav:node id=\"1\" title=\"Home\" type=\"0\">\n"
                    + "<nav:node id=\"2\" title=\"About\" type=\"1\"></nav:node>\n"
                    + "</nav:node>\n</nav:node>\n</nav:nodes>\n").getBytes("UTF-8"));
        }
        AppHarness.start(file.getPath());
        // Both the tree and the hidden glass pane are needed; the tree alone may appear before the
        // opening ends.
        AppHarness.waitFor("the document to open", () -> NavMaker.getModel().getVirtualRootNode().getFirstChild() != null
                && !NavMaker.getFrame().getGlassPane().isVisible());
        AppHarness.idle();
        Node home = NavMaker.getModel().getVirtualRootNode().getFirstChild();
        assertEquals("Home", home.getTitle());
        assertEquals("About", home.getFirstChild().getTitle());
        assertEquals(file.getPath(), NavMaker.getDocument().getFilename());
        // For start-123.ovst the title must end with start-123.
        assertTrue(NavMaker.getFrame().getTitle().endsWith(file.getName().replace(".ovst", "")));
        assertFalse(NavMaker.documentHasChanges());
    }
}

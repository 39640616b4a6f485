/*
 * Writes the map and the notes pages into a single PDF with iText. handleOutput asks for settings
 * and a save file, counts the pages for the progress bar and starts run on a background thread.
 * run opens a document whose pages are the full document size and hands its direct content to
 * exportMap and exportNotes. Each page is drawn with a Graphics2D created from that content, with
 * a new page started between pages. Errors are shown to the user, and the finally block always
 * clears the busy state and closes the stream.
 */
package com.obnedor.clink.gui.output;

import com.lowagie.text.Document;
import com.lowagie.text.DocumentException;
import com.lowagie.text.Rectangle;
import com.lowagie.text.pdf.PdfContentByte;
import com.lowagie.text.pdf.PdfWriter;
import com.obnedor.clink.AppState;
import com.obnedor.clink.NavMaker;
import com.obnedor.clink.document.LayoutVersion;
import com.obnedor.clink.document.Node;
import com.obnedor.clink.gui.AppStatusBar;
import com.obnedor.clink.gui.GuiUtils;
import com.obnedor.clink.gui.NodeGraphicsContext;
import com.obnedor.clink.gui.graphical.GraphicalContainer;
import com.obnedor.clink.gui.graphical.GraphicalPanel;
import com.obnedor.clink.gui.notes.NotesLayoutModel;
import com.obnedor.clink.gui.notes.NotesPanel;
import com.obnedor.exception.ExceptionManager;

import java.awt.Dimension;
import java.awt.FileDialog;
import java.awt.Graphics2D;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;

import javax.swing.JOptionPane;

public class PdfExporter extends DocumentOutputter implements Runnable
{
    /**
     * The extension has no dot; ensureFileExtension adds the dot itself.
     */
    public static final String PDF_FILE_EXT = "pdf";
    private File               saveToFile   = null;

    public void handleOutput()
    {
        if (!promptForPrintSettings())
            return;

        saveToFile = promptForFile();
        if (saveToFile == null)
            return;

        int pageCount = 0;

        if (printNotesAndWireframes)
            pageCount += prepareNotes();

        if (printGraphical)
            pageCount++;

        setPageCount(pageCount);

        AppStatusBar.getInstance().setUpProgress(0, this.pageCount, "Preparing to export...");
        AppState.getInstance().setBusy();
        Thread t = new Thread(this);
        t.start();
    }

    public String getTitle()
    {
        return "Export to PDF Options";
    }

    private File promptForFile()
    {
        File f = null;
        // The AWT save dialog is modal, so setVisible returns only after the user closes it.
        FileDialog chooser = new FileDialog(NavMaker.getFrame(), "Save PDF As", FileDialog.SAVE);
        chooser.setVisible(true);
        String dirName = chooser.getDirectory();
        String fileName = chooser.getFile();
        // A null file name means the dialog was cancelled.
        if (fileName == null)
            return null;
        
        fileName = ensureFileExtension(fileName);
        
        // ensureFileExtension returns null when the user cancels the rename prompt, and then no
        // file is returned.
        if (fileName != null && dirName != null)
            f = new File(dirName, fileName);
        
        return f;
    }
    
    public void run()
    {
        FileOutputStream fos = null;
        try
        {
            // Use the entire document width (not just the visible part)
            Dimension docDim = GuiUtils.getDocumentDimension();
            int w = docDim.width;
            int h = docDim.height;

            // Create a document the size of the whole document area
            Document document = new Document(new Rectangle(w, h));
            fos = new FileOutputStream(saveToFile);
            // The writer ties the document to the stream, and the document has to be open before
            // drawing to its direct content.
            PdfWriter writer = PdfWriter.getInstance(document, fos);
            document.open();

            PdfContentByte cb = writer.getDirectContent();

            if (printGraphical)
            {
                exportMap(document, cb);
                // A new page is started only when notes follow the map, so a map-only export has
                // no empty trailing page.
                if (printNotesAndWireframes)
                {
                    document.newPage();
                }
            }
            if (printNotesAndWireframes)
            {
                exportNotes(document, cb);
            }

            // Closing the document finishes the PDF and closes the output stream.
            document.close();

        }
        catch (java.io.FileNotFoundException e)
        {
            // Returning here still runs the finally block, so the busy state and the status bar
            // are cleared.
            ExceptionManager.showException("Sorry, we were unable to write to the file you'd selected. It might be in use by another application, or it might have read-only permissions", e);
            return;
        }
        catch (Exception e)
        {
            ExceptionManager.showException("Sorry, we were unable to write to the file you'd selected.", e);
            return;
        }
        finally
        {
            AppState.getInstance().setUnbusy();
            AppStatusBar.getInstance().cancelStatus();
            // document.close() has closed the stream already unless an error cut the export short.
            try
            {
                if (fos != null)
                    fos.close();
            }
            catch (java.io.IOException e)
            {
                e.printStackTrace();
            }
        }
    }

    private void exportMap(Document document, PdfContentByte cb) throws DocumentException, java.io.FileNotFoundException
    {
        AppStatusBar.getInstance().setProgressText("Exporting map...");
        GraphicalPanel gp = new GraphicalPanel(GraphicalContainer.getStaticGraphicalPanel().getFormatManager());

        // The map draws at its own print size, while the page size comes from the document
        // dimension set in run.
        int w = gp.getPrintWidth();
        int h = gp.getPrintHeight();
        // createGraphicsShapes draws text as vector outlines instead of embedded fonts.
        Graphics2D g2 = cb.createGraphicsShapes(w, h);
        gp.render(g2, true, false);
        // Disposing the graphics writes the drawing into the page content, so it must happen
        // before the next page starts.
        g2.dispose();
    }

    private void exportNotes(Document document, PdfContentByte cb) throws DocumentException, java.io.FileNotFoundException
    {
        AppStatusBar.getInstance().setProgressText("Exporting wireframes/notes...");
        Dimension docDim = GuiUtils.getDocumentDimension();
        int w = docDim.width;
        int h = docDim.height;

        int len = this.nodeAndVersionAndNodePageIndexList.size();
        for (int i = 0; i < len; i++)
        {
            NodeAndVersionAndNotePageIndex ni = this.nodeAndVersionAndNodePageIndexList.get(i);
            Node n = ni.node;
            LayoutVersion lVer = ni.version;
            int notePageIndex = ni.notePageIndex + 1;
            LayoutVersion origLv = n.getCurrentLayoutVersion();
            n.silentlySetCurrentLayoutVersion(lVer);

            NotesLayoutModel model = new NotesLayoutModel();
            model.setPercentOfPaperIsWebPage(1f);
            model.setOmitNotes(omitNotes);
            model.setExportMode(true);

            // Each page gets its own graphics, and the layout is measured on it before painting.
            Graphics2D g2 = cb.createGraphicsShapes(w, h);

            model.setCurrNode(n, g2);
            model.calculate(g2);

            NotesPanel notesCanvas = new NotesPanel(model, notePageIndex);

            notesCanvas.setCurrNode(n);

            NodeGraphicsContext ctx = new NodeGraphicsContext(NavMaker.getDocument().getSelectedNode());
            // As in the image export, the context is built from the selected node and put in
            // entire-image export mode.
            ctx.setEntireImageExportMode(true);
            notesCanvas.paint(g2, ctx);

            g2.dispose();

            // restore the layout version
            n.silentlySetCurrentLayoutVersion(origLv);

            // A new page is started after every entry except the last, so three entries give two
            // page breaks.
            if (i != (len - 1))
                document.newPage();
        }
    }

    private String ensureFileExtension(String name)
    {
        // Only the first dot counts. "site" becomes "site.pdf", "site.pdf" is kept, and
        // "site.v2.png" leads to the offer of "site.pdf".
        int dotLoc = name.indexOf(".");
        if (dotLoc < 0)
            name = name + "." + PDF_FILE_EXT;
        else if (!name.endsWith(PDF_FILE_EXT))
        {
            String firstPart = name.substring(0, dotLoc);

            int result = JOptionPane.showOptionDialog(NavMaker.getFrame(), "PDF files should be named with a .pdf extension..\nShould the file be renamed to "
                    + firstPart + "." + PDF_FILE_EXT + "?",
                    "Alert", JOptionPane.YES_NO_CANCEL_OPTION, JOptionPane.QUESTION_MESSAGE, null, null, null);
            // Yes renames the file, Cancel abandons the export, and No or closing the dialog keeps
            // the typed name.
            if (result == JOptionPane.YES_OPTION)
            {
                name = firstPart + "." + PDF_FILE_EXT;
            }
            else if (result == JOptionPane.CANCEL_OPTION)
            {
                return null;
            }
        }
        return name;
    }
}

/*
 * Prints the site map and notes pages through the Java print API, with the printer as both
 * Printable and Pageable. establishPrintSettings asks for settings, builds the notes page list
 * and, if the map is wanted, creates a map panel that takes page 0. handleOutput then runs run on
 * a new thread, which shows the page and print dialogs and calls PrinterJob.print. The print
 * system then calls print for each page index, and print sends index 0 to the map and the other
 * indexes to the notes list. handleOutput(PrinterJob) only stores a job for a later run to use.
 */
package com.obnedor.clink.gui.output;

import com.obnedor.clink.AppState;
import com.obnedor.clink.document.LayoutVersion;
import com.obnedor.clink.document.Node;
import com.obnedor.clink.gui.AppStatusBar;
import com.obnedor.clink.gui.graphical.GraphicalContainer;
import com.obnedor.clink.gui.graphical.GraphicalPanel;
import com.obnedor.clink.gui.notes.NotesLayoutModel;
import com.obnedor.clink.gui.notes.NotesPanel;
import com.obnedor.exception.ExceptionManager;

import java.awt.Graphics;
import java.awt.print.PageFormat;
import java.awt.print.Pageable;
import java.awt.print.Printable;
import java.awt.print.PrinterException;
import java.awt.print.PrinterJob;

public class NavPrinter extends DocumentOutputter implements Printable, Pageable, Runnable
{
    /**
     * Non-null exactly when the map is page 0; print uses this to shift the indexes of the notes
     * pages.
     */
    private GraphicalPanel graphicalCanvas;
    private PageFormat     pageFormat;
    private PrinterJob     printerJob;
    /**
     * When false, print leaves the status bar alone.
     */
    private boolean        announceStatus = true;

    public void handleOutput(PrinterJob pj)
    {
        // The job is only stored here. run uses it in place of the default job, and nothing is
        // printed yet.
        printerJob = pj;
    }

    public void handleOutput()
    {
        if (!establishPrintSettings())
            return;

        Thread t = new Thread(this);
        t.start();
    }

    public boolean establishPrintSettings()
    {
        if (!promptForPrintSettings())
            return false;

        int pageCount = 0;

        if (printNotesAndWireframes)
            pageCount += prepareNotes();

        if (printGraphical)
        {
            graphicalCanvas = new GraphicalPanel(GraphicalContainer.getStaticGraphicalPanel().getFormatManager());
            pageCount++;
        }
        else
        {
            // The panel is reset to null so one left over from an earlier run cannot take page 0
            // and shift the notes pages.
            graphicalCanvas = null;
        }

        setPageCount(pageCount);
        return true;
    }

    public String getTitle()
    {
        return "Print Options";
    }

    public void run()
    {
        // Get a PrinterJob
        if (printerJob == null)
            printerJob = PrinterJob.getPrinterJob();
        // Tell the PrinterJob which Pageable to print
        printerJob.setPageable(this);

        // Put up the dialog box
        PageFormat pf = printerJob.pageDialog(printerJob.defaultPage());
        // Every page gets this one format. pageDialog returns the default page unchanged if the
        // user cancels it.
        pageFormat = pf;
        // If the print dialog is cancelled, nothing is printed and the busy state is never set.
        if (printerJob.printDialog())
        {
            AppStatusBar.getInstance().setUpProgress(0, this.getNumberOfPages(), "Preparing to print...");
            AppState.getInstance().setBusy();
            // Print the job if the user didn't cancel printing
            try
            {
                printerJob.print();
            }
            catch (PrinterException pe)
            {
                // Printing errors are only logged; the user sees no message.
                ExceptionManager.writeToLogFile("Error printing", pe);
            }
            catch (Exception e)
            {
                ExceptionManager.writeToLogFile("Error printing", e);
            }
            finally
            {
                AppState.getInstance().setUnbusy();
                AppStatusBar.getInstance().cancelStatus();
            }
        }
    }

    public int print(Graphics g, java.awt.print.PageFormat pf, int pageIndex) throws PrinterException
    {
        // The progress advances before the bounds check, so calls past the last page and repeated
        // calls for the same page also advance it.
        if (announceStatus)
        {
            AppStatusBar.getInstance().incrementProgress();
            AppStatusBar.getInstance().setProgressText("Printing page " + (pageIndex + 1) + " of " + getNumberOfPages() + "...");
        }
        // pageCount is the total that establishPrintSettings set, map page included.
        if (pageIndex >= pageCount)
            return Printable.NO_SUCH_PAGE;

        if ((pageIndex == 0) && (graphicalCanvas != null))
        {
            graphicalCanvas.render(g, true, false);
        }
        else
        {
            // With the map present, page index 3 reads list entry 2; without it, page 3 reads
            // entry 3.
            int bump = (graphicalCanvas == null) ? 0 : 1;
            NodeAndVersionAndNotePageIndex ni = nodeAndVersionAndNodePageIndexList.get(pageIndex - bump);
            Node n = ni.node;
            LayoutVersion lVer = ni.version;
            int notePageIndex = ni.notePageIndex + 1;
            LayoutVersion origLv = n.getCurrentLayoutVersion();
            // The layout version is switched silently for this page and restored after painting.
            n.silentlySetCurrentLayoutVersion(lVer);

            NotesLayoutModel model = new NotesLayoutModel();
            model.setPercentOfPaperIsWebPage(1f);
            model.setOmitNotes(omitNotes);
            model.setExportMode(true);
            model.setCurrNode(n, g);
            model.calculate(g);

            NotesPanel notesCanvas = new NotesPanel(model, notePageIndex);
            notesCanvas.setCurrNode(n);
            // Unlike the exporters, this paints without a NodeGraphicsContext.
            notesCanvas.paint(g);

            // restore the layout version
            n.silentlySetCurrentLayoutVersion(origLv);

        }
        return Printable.PAGE_EXISTS;
    }

    public PageFormat getPageFormat(int pageIndex)
    {
        // The index is ignored; every page shares the format chosen in run.
        return pageFormat;
    }

    public int getNumberOfPages()
    {
        return pageCount;
    }

    public Printable getPrintable(int pageIndex)
    {
        // This one object prints every page and tells them apart by the index passed to print.
        return this;
    }

    public boolean isAnnounceStatus()
    {
        return announceStatus;
    }

    public void setAnnounceStatus(boolean announceStatus)
    {
        this.announceStatus = announceStatus;
    }
}

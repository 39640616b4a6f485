/*
 * Exports the site map and each notes/wireframe page as separate image files in a folder the user
 * picks. handleOutput asks for print settings, then a folder and an image format, counts the pages
 * and starts run, which writes the map first and then every notes page. Each page goes into a
 * white RGB buffer and is written through Jimi, or through a Batik SVG generator for SVG.
 * saveToDirectory, imageType and imageExtension are set before run starts, and run reads them.
 * Each notes page briefly switches its node to the page's layout version and restores it
 * afterwards.
 */
package com.obnedor.clink.gui.output;

import com.sun.jimi.core.Jimi;
import com.sun.jimi.core.JimiException;
import com.sun.jimi.core.raster.JimiRasterImage;
import com.obnedor.clink.AppState;
import com.obnedor.clink.NavMaker;
import com.obnedor.clink.document.LayoutVersion;
import com.obnedor.clink.document.Node;
import com.obnedor.clink.gui.AppStatusBar;
import com.obnedor.clink.gui.DirectoryChooser;
import com.obnedor.clink.gui.GuiStatics;
import com.obnedor.clink.gui.GuiUtils;
import com.obnedor.clink.gui.NodeGraphicsContext;
import com.obnedor.clink.gui.RowLayout;
import com.obnedor.clink.gui.graphical.GraphicalContainer;
import com.obnedor.clink.gui.graphical.GraphicalPanel;
import com.obnedor.clink.gui.notes.NotesLayoutModel;
import com.obnedor.clink.gui.notes.NotesPanel;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.OutputStreamWriter;
import java.io.Writer;

import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.border.EmptyBorder;

import org.apache.batik.dom.GenericDOMImplementation;
import org.apache.batik.svggen.SVGGraphics2D;
import org.w3c.dom.DOMImplementation;
import org.w3c.dom.Document;

public class ImageExporter extends DocumentOutputter implements Runnable
{
    /**
     * Static, so every exporter instance opens the chooser in the folder picked last; it changes
     * only when a folder is actually chosen.
     */
    private static File    lastDirectory       = null;
    private File saveToDirectory  = null;
    private String imageType;
    private String imageExtension;
    
    public ImageExporter()
    {
        // PNG is the default until promptForDirectory replaces both values with the format
        // selected in the accessory.
        imageType = "image/png";
        imageExtension = ".png";
    }

    public void handleOutput()
    {
        // Cancelling the settings prompt or the folder chooser ends the export before any state or
        // progress is touched.
        if (!promptForPrintSettings())
            return;

        saveToDirectory = promptForDirectory();
        if (saveToDirectory == null)
            return;

        // This total is the progress maximum, and each written page increments the progress by
        // one. For example, three notes pages plus the map give 4.
        int pageCount = 0;

        if (printNotesAndWireframes)
            pageCount += prepareNotes();

        if (printGraphical)
            pageCount++;

        setPageCount(pageCount);

        AppStatusBar.getInstance().setUpProgress(0, this.pageCount, "Preparing to export...");
        AppState.getInstance().setBusy();
        Thread t = new Thread(this);
        // On Mac, run() executes on the calling thread, so handleOutput blocks until every file is
        // written; elsewhere the export runs in the background.
        if (GuiStatics.isMac)
            t.run();
        else
            t.start();
    }

    public String getTitle()
    {
        return "Export as Images Options";
    }

    public String getVerb()
    {
        return "Export";
    }

    public JComponent getAccessory()
    {
        // This is the format panel whose combo box promptForDirectory reads.
        return fileDialogAccessory;
    }

    private File promptForDirectory()
    {
        
        Frame nmf = NavMaker.getFrame();
        File inputFile = DirectoryChooser.chooseDirectory(lastDirectory, "Export Images to Folder", nmf);
        if (inputFile != null)
        {
            lastDirectory = inputFile;
            // The format is read only after a folder is chosen. The same description string is
            // mapped to a MIME type through determineImageType and to a file extension through
            // imageDescToFileExt.
            String selectedImageType = fileDialogAccessory.getSelectedImageType();
            imageType = ImageExportUtils.determineImageType(selectedImageType);
            imageExtension = ImageExportUtils.imageDescToFileExt.get(selectedImageType);
            return inputFile;
        }
        else
        {
            return null;
        }
    }

    public void run()
    {
        // The map is written before the notes, the same order in which handleOutput counts them.
        // The finally block clears the busy state and the status bar even when an exception ends
        // the export.
        try
        {
            if (printGraphical)
                exportMap();
            if (printNotesAndWireframes)
                exportNotes();
        }
        catch (FileNotFoundException e)
        {
            e.printStackTrace();
            return;
        }
        finally
        {
            AppState.getInstance().setUnbusy();
            AppStatusBar.getInstance().cancelStatus();
        }
    }

    private void exportMap() throws FileNotFoundException
    {
        AppStatusBar.getInstance().setProgressText("Exporting map...");
        GraphicalPanel gp = new GraphicalPanel(GraphicalContainer.getStaticGraphicalPanel().getFormatManager());

        // A fresh GraphicalPanel shares the live panel's format manager, so the export renders it
        // without touching the panel on screen.
        int w = gp.getPrintWidth();
        int h = gp.getPrintHeight();
        Image image = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);

        Graphics g = image.getGraphics();
        g.setColor(Color.WHITE);
        // A new TYPE_INT_RGB buffer starts out black, so it is painted white first to give the
        // image a white background.
        g.fillRect(0, 0, w, h);

        gp.render(g, false, false);

        String filename = "map" + this.imageExtension;
        File thisFile = new File(saveToDirectory, filename);
        // For SVG the map is rendered a second time into an SVG generator and written as, for
        // example, "map.svg". doImageExport then returns at once, so the raster copy is not saved.
        if (imageType.equals(ImageExportUtils.IMAGE_TYPE_SVG))
            saveMapSvg(thisFile, gp);
        doImageExport(filename, image, thisFile);
        g.dispose();
        AppStatusBar.getInstance().incrementProgress();
    }

    private void exportNotes() throws FileNotFoundException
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
            // The stored page index is raised by one before NotesPanel gets it, so stored 0
            // becomes 1.
            int notePageIndex = ni.notePageIndex + 1;
            LayoutVersion origLv = n.getCurrentLayoutVersion();
            // The layout version is switched silently so this page shows its own version, and the
            // node's original version is restored at the end of each pass.
            n.silentlySetCurrentLayoutVersion(lVer);

            NotesLayoutModel model = new NotesLayoutModel();
            model.setPercentOfPaperIsWebPage(1f);
            model.setOmitNotes(omitNotes);
            // Every notes page uses the full document size, not just the visible area.
            Image image = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
            Graphics g2 = image.getGraphics();
            g2.setColor(Color.WHITE);
            g2.fillRect(0, 0, w, h);

            // The layout is measured on this image's own graphics, so sizes match the surface that
            // is painted later.
            model.setCurrNode(n, g2);
            model.calculate(g2);

            NotesPanel notesCanvas = new NotesPanel(model, notePageIndex);
            // The name joins the node's public id, the layout version id and the sanitized title.
            // For example, id 12, version 3 and title "Home" give "12_3_Home.png".
            String filename = n.getPublicIdentifier() + "_" + lVer.getId() + "_" + n.getSanitizedRawTitle() + imageExtension;
            File thisFile = new File(saveToDirectory, filename);
            File parent = thisFile.getParentFile();
            if (!parent.exists())
                parent.mkdirs();
            notesCanvas.setCurrNode(n);

            // The SVG path paints the panel straight into its own generator, so the raster buffer
            // stays blank and is not written.
            if (imageType.equals(ImageExportUtils.IMAGE_TYPE_SVG))
            {
                this.saveSvg(thisFile, notesCanvas);
            }
            else
            {
                // The graphics context is built from the document's selected node, not from the
                // node being exported, and it is put in entire-image export mode.
                NodeGraphicsContext ctx = new NodeGraphicsContext(NavMaker.getDocument().getSelectedNode());
                ctx.setEntireImageExportMode(true);
                notesCanvas.paint(g2, ctx);
                doImageExport(filename, image, thisFile);
            }
            g2.dispose();

            // The progress advances once for each page entry, whichever format is used.
            AppStatusBar.getInstance().incrementProgress();
            // restore the layout version
            n.silentlySetCurrentLayoutVersion(origLv);
        }
    }

    /**
     * Does nothing for SVG, which is written by the SVG methods instead. Errors are printed and
     * the export carries on with the next page.
     */
    private void doImageExport(String filename, Image image, File thisFile)
    {
        if (imageType.equals(ImageExportUtils.IMAGE_TYPE_SVG))
            return;
        
        try
        {
            // Jimi builds its raster from the image's pixel producer; the file is opened only
            // after this succeeds.
            JimiRasterImage jrf = Jimi.createRasterImage(image.getSource());

            if (!thisFile.getParentFile().exists())
                thisFile.getParentFile().mkdirs();

            FileOutputStream fos = new FileOutputStream(thisFile);
            try
            {
                Jimi.putImage(imageType, jrf, fos);
            }
            finally
            {
                // The stream is closed even if putImage throws, and the exception then reaches the
                // catch blocks below.
                fos.close();
            }
        }
        catch (JimiException je)
        {
            // Failures are only printed, so run goes on with the next page and reports no error to
            // the user.
            je.printStackTrace();
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Paints the given notes panel as SVG and writes it to a file.
     * saveToFile: the file to write the SVG to
     * canvas: the notes panel to paint
     */
    public void saveSvg(File saveToFile, NotesPanel canvas)
    {

        // Batik needs a DOM document whose root element is "svg"; SVGGraphics2D records every
        // drawing call into it.
        DOMImplementation domImpl = GenericDOMImplementation.getDOMImplementation();

        // Create an instance of org.w3c.dom.Document
        Document document = domImpl.createDocument(null, "svg", null);

        // Create an instance of the SVG Generator
        SVGGraphics2D svgGenerator = new SVGGraphics2D(document);

        // paint the notes panel into the SVG generator
        NodeGraphicsContext ctx = new NodeGraphicsContext(NavMaker.getDocument().getSelectedNode());
        ctx.setEntireImageExportMode(true);
        canvas.paint(svgGenerator, ctx);

        streamSvg(svgGenerator, saveToFile);
    }

    private void saveMapSvg(File saveToFile, GraphicalPanel gp)
    {
        // This uses the same DOM-and-generator pipeline as saveSvg, but renders the map with the
        // same flags as the raster export.
        Document document = GenericDOMImplementation.getDOMImplementation().createDocument(null, "svg", null);
        SVGGraphics2D svgGenerator = new SVGGraphics2D(document);
        gp.render(svgGenerator, false, false);
        streamSvg(svgGenerator, saveToFile);
    }

    private void streamSvg(SVGGraphics2D svgGenerator, File saveToFile)
    {
        // Finally, stream out SVG to the file using UTF-8
        // character to byte encoding
        boolean useCSS = true; // we want to use CSS style attributes
        try
        {
            FileOutputStream fos = new FileOutputStream(saveToFile);
            try
            {
                // this is the UTF-8 version
                Writer out = new OutputStreamWriter(fos, "UTF-8");

                svgGenerator.stream(out, useCSS);
                // Closing the writer flushes the UTF-8 encoded text before the finally block
                // closes the underlying stream.
                out.close();
            }
            finally
            {
                fos.close();
            }
        }
        catch (Exception e)
        {
            // Write errors are printed and not rethrown, so the export carries on.
            e.printStackTrace();
        }
    }

    /**
     * One panel is created per exporter, and its selection stays set between calls.
     */
    private FileDialogAccessory fileDialogAccessory = new FileDialogAccessory();

    private class FileDialogAccessory extends JPanel
    {
        /**
         * The choices are format descriptions. getSelectedImageType returns one unchanged, and it
         * is the key used for both the MIME type and the extension.
         */
        private JComboBox imageTypes = new JComboBox(ImageExportUtils.IMAGE_TYPE_ARRAY); 
        public FileDialogAccessory()
        {
            setLayout(new RowLayout(2));
            setBorder(new EmptyBorder(2, 5, 0, 0));
            add(new JLabel("Export images as:"));
            add(imageTypes);
        }
        
        public String getSelectedImageType()
        {
            return (String)imageTypes.getSelectedItem();
        }
    }
}

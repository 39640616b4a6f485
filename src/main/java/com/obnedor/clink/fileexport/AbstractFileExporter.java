package com.obnedor.clink.fileexport;

import com.obnedor.clink.AppState;
import com.obnedor.clink.NavMaker;
import com.obnedor.clink.artifacts.Images;
import com.obnedor.clink.document.Node;
import com.obnedor.clink.gui.AppStatusBar;
import com.obnedor.exception.ExceptionManager;
import com.obnedor.filesystem.FilesystemWriter;

import java.io.File;

import javax.swing.SwingUtilities;

/**
 * Base clase for exporting outline data to another format
 */
public abstract class AbstractFileExporter {
    protected static final String fileSep = System.getProperty("file.separator");
    protected static final String lineSep = System.getProperty("line.separator");
    protected File outFile = null;
    protected String outFilePath = null;
    protected int errorsReported = 0;

    public AbstractFileExporter(File f) {
        outFile = f;
        outFilePath = outFile.getPath();
    }

    /**
     * Driver method that will handle generically traversing through the nodes and calling appendNode() for each one
     * Note that this gets executed on a separate thread.
     */
    public void doExport() {
        // The progress range is one step per node, plus 2, plus one per entry in the images map.
        // drillDown only takes the per-node steps.
        int numIncs = NavMaker.getModel().countNodes() +
                      2;
        numIncs += Images.getInstance().imagesMapSize();
        final AppStatusBar statusBar = AppStatusBar.getInstance();
        statusBar.setUpProgress(
                1,
                numIncs,
                "Exporting...");
        // Posted to the event dispatch thread from drillDown with invokeAndWait, so the export
        // thread waits for each increment.
        final Runnable r = new Runnable () {
            public void run() {
                statusBar.incrementProgress();
            }
        };
        // The export runs on its own thread so the UI keeps responding. doExport returns before
        // the file is written.
        Thread t = new Thread () {
            public void run() {
                try {
                    AppState.getInstance().setBusy();
                    StringBuilder sb = getStringBuilder();
                    preProcess(sb);
                    // The virtual root is not appended. Traversal starts at its first child and
                    // reaches the other top-level nodes as that child's siblings.
                    Node n = NavMaker.getModel().VIRTUAL_ROOT_NODE.getFirstChild();
                    drillDown(n, sb, r);
                    postProcess(sb);

                    // Missing parent directories are created before the write. A path with no
                    // parent skips this.
                    File parentDir = outFile.getParentFile();
                    if (parentDir != null && !parentDir.exists()) {
                        parentDir.mkdirs();
                    }
                    FilesystemWriter.writeToFile(outFile, sb.toString());
                }
                catch (Exception ex) {
                    ExceptionManager.showException("Error trying to export", ex);
                }
                finally {
                    // Clears the busy flag and the status bar even when the export failed.
                    AppState.getInstance().setUnbusy();
                    try {
                        SwingUtilities.invokeAndWait(new Runnable () {
                            public void run() {
                                statusBar.cancelStatus();
                            }
                        });
                    }
                    catch (Exception ignore) {
                    }
                }
            }
        };
        t.start();
    }

    /**
     * Should be overridden by derived class to do whatever special preprocessing may be necessary
     * @param sb a StringBuilder object to append to
     */
    protected void preProcess(StringBuilder sb) {
    }

    /**
     * This method must be overridden by the derived classes to handle converting the DOM structure to output
     * @param n a node to process
     * @param sb a StringBuilder object to append to
     * @return boolean True if it was processed successfully, false if it was not
     */
    abstract protected boolean appendNode(Node n, StringBuilder sb);

    /**
     * Recurses down through the DOM structure to perform an operation on the nodes
     * @param n a node to recurse on
     * @param sb a StringBuilder object to append to
     * @param r a runnable to execute (or null)
     */
    protected void drillDown(Node n, StringBuilder sb, Runnable r) {
        if (n == null) {
            return;
        }

        // A false result is only counted. Traversal continues either way.
        boolean success = appendNode(n, sb);
        if (!success) {
            errorsReported++;
        }
        if (r != null) {
            // invokeAndWait throws when called on the event dispatch thread, so progress is
            // skipped there.
            if (!SwingUtilities.isEventDispatchThread()) {
                try {
                    SwingUtilities.invokeAndWait(r);
                }
                catch (Exception e) {
                }
            }
        }

        // Pre-order traversal: the node, then its whole subtree, then its next sibling. Recursion
        // depth grows with sibling count as well as tree depth.
        Node firstChild = n.getFirstChild();
        drillDown(firstChild, sb, r);
        Node sib = n.getNextSibling();
        drillDown(sib, sb, r);
    }

    /**
     * Allows derived classes to perform special actions at the end of the process
     * @param sb a StringBuilder object to append to
     */
    protected void postProcess(StringBuilder sb) {
    }

    /**
     * Subclasses may override this to supply a different builder.
     */
    protected StringBuilder getStringBuilder() {
        StringBuilder sb = new StringBuilder();
        return sb;
    }
}

/*
 * Exports the node tree to a text file on a background thread, with subclasses supplying the
 * format. doExport sets up progress, and then the thread calls preProcess, walks the tree through
 * appendNode starting at the virtual root's first child, calls postProcess and writes the buffer.
 * It creates the parent folder first when that folder is missing. Any exception is shown to the
 * user, and the busy state and status bar are reset in every case.
 */
package com.obnedor.clink.inventoryexport;

import com.obnedor.clink.AppState;
import com.obnedor.clink.NavMaker;
import com.obnedor.clink.artifacts.Images;
import com.obnedor.clink.document.Node;
import com.obnedor.clink.gui.AppStatusBar;
import com.obnedor.exception.ExceptionManager;
import com.obnedor.filesystem.FilesystemWriter;

import java.io.File;

import javax.swing.SwingUtilities;

public abstract class AbstractInventoryExporter
{
	protected static final String fileSep = System.getProperty("file.separator");
	protected static final String lineBreak = System.getProperty("line.separator");

	protected File outFile;
	protected InventoryExportParams params;
	protected String outFilePath;
	protected int errorsReported = 0;
	
	public AbstractInventoryExporter(File f, InventoryExportParams params)
	{
		outFile = f;
		outFilePath = outFile.getPath();
		this.params = params;
	}

	public void doExport()
	{
		// The progress maximum is the node count plus the image map size plus 2. For example, 10
		// nodes and 3 images give 15. The walk advances progress once for each visited node.
		int numIncs = NavMaker.getModel().countNodes() + 2;
		numIncs += Images.getInstance().imagesMapSize();
		final AppStatusBar statusBar = AppStatusBar.getInstance();
		statusBar.setUpProgress(1, numIncs, "Exporting...");

		final Runnable r = new Runnable(){
			public void run()
			{
				statusBar.incrementProgress();
			}
		};

    	Thread t = (new Thread(){
    		public void run()
    		{
    			try {

    	    		AppState.getInstance().setBusy();

    	    		StringBuilder sb = getStringBuilder();

    	    		preProcess(sb);
    	    		
    	    		Node n = NavMaker.getModel().VIRTUAL_ROOT_NODE.getFirstChild();
    	    		drillDown(n, sb, r);
    	    		
    	    		postProcess(sb);
    	    		
    	    		if(!outFile.getParentFile().exists())
    	    		{
    	    			outFile.getParentFile().mkdirs();
    	    		}
    	    		FilesystemWriter.writeToFile(outFile, sb.toString());
    			} catch (Exception e) {
    				ExceptionManager.showException("Error trying to export inventory", e);
    			}
    			finally {
    	    		AppState.getInstance().setUnbusy();
    	    		try {
    					// invokeAndWait runs the status bar reset on the event thread and waits
    					// for it to finish before this thread ends; any failure there is ignored.
    					SwingUtilities.invokeAndWait(new Runnable(){
    						public void run(){

    			    			statusBar.cancelStatus();
    						}
    					});
    				} catch (Exception ignore) {}
    			}
    			
    			
    		}
    	});
    	
    	t.start();

	}
	
	// Depth-first walk: the node itself, then its children, then its following siblings
	protected void drillDown(Node n, StringBuilder sb, Runnable r)
	{
		if(n == null){
			return;
		}
		
		boolean success = appendNode(n, sb);
		if(!success){
			errorsReported++;
		}
		
		if(r != null){
			// Each progress step is handed to the event thread and waited for. When this code is
			// already on the event thread the step is skipped, since invokeAndWait cannot be
			// called from that thread.
			if(!SwingUtilities.isEventDispatchThread()){
	    		try {
					SwingUtilities.invokeAndWait(r);
				} catch (Exception e) {
				}
			}
		}

		Node firstChild = n.getFirstChild();
		drillDown(firstChild, sb, r);
		
		Node sib = n.getNextSibling();
		drillDown(sib, sb, r);
	}
	
	protected abstract boolean appendNode(Node n, StringBuilder sb);
	
	protected void preProcess(StringBuilder sb)
	{
	}
	
	protected void postProcess(StringBuilder sb)
	{
	}
	
	protected StringBuilder getStringBuilder()
	{
		StringBuilder sb = new StringBuilder();
		return sb;
	}
}

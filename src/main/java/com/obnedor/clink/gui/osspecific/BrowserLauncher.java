package com.obnedor.clink.gui.osspecific;

import com.apple.eio.FileManager;
import com.obnedor.clink.NavMaker;
import com.obnedor.clink.gui.GuiStatics;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintStream;

import javax.swing.JOptionPane;

/**
 * Opens a URL in the platform browser: rundll32 on Windows, FileManager on Mac, otherwise a
 * mozilla command.
 */
public class BrowserLauncher {
	/**
	 * Display a file in the system browser. If you want to display a
	 * file, you must include the absolute path name.
	 *
	 * @param url the url, or the absolute path of a file.
	 */
	public void displayURL(String url) {
		boolean windows = GuiStatics.isWindows;
		String cmd = null;
		try {
			if (windows) {
				// cmd = 'rundll32 url.dll,FileProtocolHandler http://...'
				cmd = WIN_PATH + " " + WIN_FLAG + " " + url;
				// The Windows process is not waited on and its exit code is not checked.
				Runtime.getRuntime().exec(cmd);
			} else if (GuiStatics.isMac) {
			 if (url.startsWith("/tmp")) {
        // Turn the temp path into a fully qualified file url,
        // going through /private when it exists.
          if ((new File("/private")).exists())
            url = "file://localhost/private" + url;
          else
            url = "file://localhost" + url;
         
        }
        FileManager.openURL(url);
			} else { 
			 // assume Unix or Linux
				cmd = UNIX_PATH + " "
					+ UNIX_FLAG + "(" + url + ")";
				// First asks a running mozilla to open the URL; a nonzero exit is taken to mean
				// none accepted it, so a new browser is started. The second process is not waited
				// on.
				Process p = Runtime.getRuntime().exec(cmd);
				try {
          // wait for exit code -- if it's 0, command worked,
          // otherwise we need to start the browser up.
					int exitCode = p.waitFor();
					if (exitCode != 0){
						// Command failed, start up the browser
						cmd =  UNIX_PATH + " " + url;
						p = Runtime.getRuntime().exec(cmd);
					}
				} catch(InterruptedException x) {
					// Being interrupted while waiting is reported the same way as a failed launch.
					JOptionPane.showMessageDialog(NavMaker.getFrame(),
						"Could not launch your Web browser",
						"Error launching browser",
						JOptionPane.ERROR_MESSAGE);
				}
			}
		} catch(IOException x) {
		  // couldn't exec browser
			JOptionPane.showMessageDialog(NavMaker.getFrame(),
				"Could not launch your Web browser",
				"Error launching browser",
				JOptionPane.ERROR_MESSAGE);
		}
	}
	
  private final String WIN_PATH = "rundll32";
  private final String WIN_FLAG = "url.dll,FileProtocolHandler";
  private final String UNIX_PATH =  "mozilla";
  private final String UNIX_FLAG = "-remote openURL";


  /**
   * View an HTML String.
   */
  public void displayURL(StringBuilder htmlString) {
    String tmpdir = null;
    File ofile  = null;
    try {
      //create the temporary html file.
      tmpdir = System.getProperty("java.io.tmpdir","/tmp");
      // The temp directory falls back to /tmp when the property is unset; the file is named
      // Report*.html.
      ofile = File.createTempFile("Report",".html",new File(tmpdir));
      // delete the file on exit.
      ofile.deleteOnExit();
      FileOutputStream htmlfile = null;
      htmlfile = new FileOutputStream(ofile);
      PrintStream p = new PrintStream(htmlfile);
      p.print(htmlString);
      p.close();
      htmlfile.close();
    } catch (Exception e) {
      // If writing fails, nothing is shown and no error dialog appears.
      return;
    }
    displayURL(ofile.getPath());
  }	
	
}

/*
 * Shows the comment dialog and, unless the user cancelled, posts the comment to a server from a
 * background thread while a progress dialog counts the steps. The form body (registration flag,
 * Java and OS versions, comment, email, optional log text) is built first so its length can go
 * into the hand-written HTTP/1.0 headers. A volatile cancel flag, set through the progress dialog
 * listener, is polled between steps; any cancel or error ends the thread without marking
 * completion. The thread always posts a FinalRunnable to the event thread, which closes the
 * progress dialog and thanks the user only on success.
 */
package com.obnedor.clink.suggest;

import com.obnedor.clink.NavMaker;
import com.obnedor.clink.gui.FrameTracker;
import com.obnedor.clink.gui.widgets.ProgressDialog;
import com.obnedor.clink.gui.widgets.ProgressDialogListener;
import com.obnedor.clink.prefs.reginfo.RegInfoManagerFactory;
import com.obnedor.exception.ExceptionManager;
import com.obnedor.filesystem.FilesystemReader;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.io.RandomAccessFile;
import java.net.Socket;
import java.net.URLEncoder;

import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

public class SuggestManager implements ProgressDialogListener {

  private ProgressDialog dialog;
  /**
   * Volatile because cancelProgress writes it from the progress dialog while the worker thread
   * polls it.
   */
  private volatile boolean hasCancelled = false;
  /**
   * Set only as the worker's final step; its value is copied into FinalRunnable to choose whether
   * to show the thank-you message.
   */
  private boolean completed = false;
  
  public SuggestManager() {
  }

  /**
   * Reuses the tracked frame or creates and registers one; setVisible blocks here because the
   * frame is modal, so the fields are read only after the user leaves it.
   */
  public void execute() {
    SuggestFrame sf = FrameTracker.getInstance().getSuggestFrame();
    if (sf == null) {
      sf = new SuggestFrame(NavMaker.getFrame(), FrameTracker.getInstance());
      FrameTracker.getInstance().setSuggestFrame(sf);
    }
    sf.setVisible(true);
    sf.toFront();
    if (!sf.hasCancelled()) {
      String email = sf.getEmail();
      String suggestion = sf.getSuggestion();
      boolean attachLog = sf.attachLog();
      send(email, suggestion, attachLog);
    }
  }
  
  /**
   * Returns the placeholder "unk" instead of throwing if encoding fails.
   */
  public String encode(String s) {
    try {return URLEncoder.encode(s, "UTF-8");}
    catch (Exception e) {return "unk";}
  }

  private void send(final String email, final String suggestion, final boolean attachLog) {
    dialog = new ProgressDialog(NavMaker.getFrame(), "Sending comment", "Preparing to send...");
    dialog.addProgressDialogListener(this);
    // Eight steps always, plus one for reading the log; this matches the number of
    // incrementPlusPlus calls the worker makes on each path.
    dialog.setNumberOfIncrements(8 + ((attachLog)?1:0) );
    
    // Each cancel check throws a bare Exception that the Throwable catch absorbs, so a cancelled
    // send ends with completed still false.
    Thread t = new Thread() {
      public void run() {
        Socket s = null;
        dialog.launch();
        
        try { 
          // Holds the request line and headers; the body goes into sb2 because Content-Length must
          // be known before the headers end.
          StringBuilder sb = new StringBuilder(256);
          sb.append("POST ");
          sb.append("/clink/comment/");
          sb.append(" HTTP/1.0\r\n");
          sb.append("user-agent:");
          sb.append(NavMaker.appName);
          sb.append(" ");
          sb.append(NavMaker.getAppVersion());
          
          dialog.incrementPlusPlus();
          if (hasCancelled) {throw new Exception();}
          
          StringBuilder sb2 = new StringBuilder();
          sb2.append("r=");
          sb2.append((RegInfoManagerFactory.getCurrRegInfoManager().isRegistered())?"1":"0");
          
          sb2.append("&v=");
          sb2.append(encode(System.getProperty ("java.version")));
          sb2.append("&os=");
          sb2.append(encode(System.getProperty("os.name")));
          sb2.append("_");
          sb2.append(encode(System.getProperty("os.version")));
          
          
          // Blank or whitespace-only fields are left out of the body, and an encoding failure
          // drops just that field.
          if (suggestion != null && !suggestion.trim().equals("")) {
            try {
              String suggestionEncoded = java.net.URLEncoder.encode(suggestion, "UTF-8");
              sb2.append("&sugg=");
              sb2.append(suggestionEncoded);
            } catch (Exception e) {}
          }
          if (email != null && !email.trim().equals("")) {
            try {
              String emailEncoded = java.net.URLEncoder.encode(email, "UTF-8");
              sb2.append("&em=");
              sb2.append(emailEncoded);
            } catch (Exception e) {}
          }
          // Any failure while reading the log is printed and swallowed, so the request is still
          // sent with whatever sb2 holds at that point.
          if (attachLog) {
            try {
              dialog.incrementPlusPlus();
              dialog.setText("Reading logfile...");
              File logFile = ExceptionManager.getLogFile();
              if (logFile.exists()) {
                sb2.append("&log=");
                long logFileSize = logFile.length();
                String logFileSizeStr = "(" + logFileSize + " total bytes) ";
                sb2.append(URLEncoder.encode(logFileSizeStr, "UTF-8"));
                // Logs over 512 KiB send only their last 256 KiB; for a 600,000-byte log the seek
                // goes to 600000 - 262144 = 337856 and 262144 bytes are read.
                if (logFileSize > 512 * 1024) { // truncate: send only the tail of the log
                  sb2.append(URLEncoder.encode("(truncated) ", "UTF-8"));
                  RandomAccessFile raf = new RandomAccessFile(logFile, "r");
                  try {
                    int desiredLen = 256 * 1024;
                    raf.seek(logFileSize-desiredLen);
                    byte[] bb = new byte[desiredLen];
                    raf.readFully(bb);
                    // new String(bb) decodes with the platform default charset, and the slice may
                    // begin in the middle of a line.
                    String logFileContentsEncoded = URLEncoder.encode(new String(bb), "UTF-8");
                    sb2.append(logFileContentsEncoded);
                  } finally {
                    raf.close();
                  }
                } else {
                  String logFileContents = FilesystemReader.readFromFile(logFile);
                  String logFileContentsEncoded = URLEncoder.encode(logFileContents, "UTF-8");
                  sb2.append(logFileContentsEncoded);
                }
              } else {
                sb2.append("&log=");
                sb2.append(URLEncoder.encode(" [none found]", "UTF-8"));
              }
            } catch (Throwable e) {
              e.printStackTrace();
            }
          }
          String content = sb2.toString();
          
          dialog.incrementPlusPlus();
          if (hasCancelled) {throw new Exception();}
          
          // Content-Length counts characters; every part of content is URL-encoded ASCII, so this
          // equals the byte count.
          sb.append("\r\nContent-Length: ");
          sb.append(content.length());
          sb.append("\r\nContent-Type: application/x-www-form-urlencoded");
          sb.append("\r\n\r\n");
          sb.append(content);
          sb.append("\r\n");
          
          dialog.incrementPlusPlus();
          if (hasCancelled) {throw new Exception();}
          
          dialog.setText("Sending comments...");

          String clientLine = null;
          // Host and port can be overridden with system properties; Integer.getInteger falls back
          // to 80 when the port property is missing or not an integer.
          s = new Socket(System.getProperty("oversite.suggest.host", "www.vendor.example"), Integer.getInteger("oversite.suggest.port", 80));
          
          dialog.incrementPlusPlus();
          if (hasCancelled) {throw new Exception();}
          
          PrintStream psout = new PrintStream(s.getOutputStream());
          BufferedReader in = new BufferedReader(new InputStreamReader(s.getInputStream()));
          
          dialog.incrementPlusPlus();
          if (hasCancelled) {throw new Exception();}
          
          psout.print(sb.toString());
          
          dialog.incrementPlusPlus();
          if (hasCancelled) {throw new Exception();}
          // skip the response headers
          do {
            // Skips header lines until end of stream, an empty line, or a line starting with CR,
            // LF or '<'.
            clientLine = in.readLine();
          } while (clientLine != null && clientLine.length() != 0 && clientLine.charAt(0) != '\r' && clientLine.charAt(0) != '\n' && clientLine.charAt(0) != '<');
          
          dialog.incrementPlusPlus();
          if (hasCancelled) {throw new Exception();}
          // Reads one more line before counting the send as complete.
          clientLine = in.readLine();
          
          dialog.incrementPlusPlus();
          completed = true;
          
        } catch (IOException e) {
          e.printStackTrace();
        } catch (Throwable t) {
          t.printStackTrace();
        } finally {
          // The finally block closes the socket and posts FinalRunnable on success, failure and
          // cancel alike.
          if (s != null) {
            try {
              s.close();
              s = null;
            } catch (IOException ie) {
              ie.printStackTrace();
            }
          }
          SwingUtilities.invokeLater(new FinalRunnable(completed));
        }
      }
    };
    t.start();
    
    
    
  }
  
  /**
   * Runs on the event thread; hadCompleted is the value of completed at the moment the worker
   * posted it.
   */
  private class FinalRunnable implements Runnable {
    private boolean hadCompleted = false;
    
    public FinalRunnable(boolean completed) {
      hadCompleted = completed;
    }
    public void run() {
      if (dialog != null) {
        dialog.inActivate();
      }
      if (hadCompleted) {
        JOptionPane.showMessageDialog(NavMaker.getFrame(), "Thank you for sending your comments!", "Thanks!", JOptionPane.INFORMATION_MESSAGE);
      }
    }
  }
  
  /**
   * Only sets the flag; the worker stops at its next check, so a step already under way, such as
   * connecting or reading, finishes first.
   */
  public void cancelProgress() {hasCancelled = true;}
  
}

package com.obnedor.exception;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.io.RandomAccessFile;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

/**
 * Manages the display and logging of exceptions.
 *
 */
public class ExceptionManager {
	/**
	 * Dialogs are shown only while this is below limit. Messages are logged either way.
	 */
	private static int numExceptions = 0; // tracks number open, so they can be offset on the display
	private static int limit = 1; // maximum number to show
	private static String debugInfo; // added to each log entry
	private static boolean debug = false; // if true, print stack traces
	private static File logFile; // points to file to write to
	
	

    /************************************************************************
     * INITIALIZATION METHOD
     ************************************************************************/
    static {
    	// debug setting
    	String doDebug = System.getProperty("com.obnedor.clink.debug", "true");
    	// The default is "true", so debug stays on unless the property is set to something other
    	// than "true", ignoring case.
    	debug = new Boolean(doDebug).booleanValue();
 	
    	// location of log file
    	logFile = new File(System.getProperty("user.home"), "ov.log");
    }
	
	
    /************************************************************************
     * SETTINGS METHODS
     ************************************************************************/
    
    /**
     * Sets tag included in logging
     */
    public static void setDebugInfo(String msg) {
    	debugInfo = msg;
    }
	
	
    /************************************************************************
     * SHOW METHODS
     ************************************************************************/
	
	/**
	 * Shows an exception with msg. and exc. error type.
	 */
    public static void showException(Exception e) {
        // The counter is incremented before the dialog is shown, and the constructor blocks until
        // it is closed.
        if(numExceptions < limit) {
	        numExceptions++;
	        new ExceptionFrame(e.getMessage(), e, (numExceptions - 1) * 20);
        }
        
        if(debug) e.printStackTrace(); // stdout
        writeToLogFile(extractStackTrace(e)); // always to log
    }


    /**
     * Shows a particular message.
     */
	public static void showException(String msg) {
        if(numExceptions < limit) {
        	numExceptions++;
        	new ExceptionFrame(msg, (numExceptions - 1) * 20);
        }
        
        if(debug) {
        	Exception e = new Exception("ExceptionManager created exception");
        	e.printStackTrace();
        }
        writeToLogFile(msg);
    }
	

	/**
	 * Shows an exception with two parts: a message and an exception.
	 * Used when the exception is said in the message, but the exception is much richer.
	 */
	public static void showException(String msg, Exception e) {
        if(numExceptions < limit) {
        	// Only msg goes to the dialog. The exception reaches only the console and the log.
        	numExceptions++;
        	new ExceptionFrame(msg, (numExceptions - 1) * 20);
        }
        
        if(debug && e != null) e.printStackTrace();
        // A null e gives an empty trace, so only msg and a newline are logged.
        writeToLogFile(msg + "\n" + extractStackTrace(e)); // always to log
    }
	
	
	/**
	 * Never goes below zero.
	 */
	public static void reduceException() {
		if(numExceptions > 0)
			numExceptions--;
	}
	
	
    /************************************************************************
     * EXTRA UTILS
     ************************************************************************/
	
	/*
	 * Writes a string to a logs file.
	 */
	public static void writeToLogFile(String msg) {
	    // Each call opens the file, appends and closes it. Any failure is swallowed, so callers
	    // never see an exception.
	    try { 
			String now = makeTimeString(new Date(), true);
			StringBuilder sb = new StringBuilder();
			sb.append("\n[");
	        if(debugInfo != null) {
	        	sb.append(debugInfo);
	        	sb.append("; ");
	        }
			sb.append(now);
			sb.append("] - ");
			sb.append(msg);
			
			// "rw" creates the file if it is missing. The seek keeps earlier entries.
			RandomAccessFile raf = new RandomAccessFile(logFile, "rw");
			raf.seek(raf.length());
			// Bytes use the platform default charset.
			raf.write(sb.toString().getBytes());
			raf.close();
        } catch(Exception e) {
        	// logging failures are ignored
        }
	}


	/*
	 * Writes a string and an optional stack trace to a logs file.
	 */
	public static void writeToLogFile(String msg, Throwable throwable) {
	    try { 
			String now = makeTimeString(new Date(), true);
			StringBuilder sb = new StringBuilder();
			sb.append("\n[");
	        if(debugInfo != null) {
	        	sb.append(debugInfo);
	        	sb.append("; ");
	        }
			sb.append(now);
			sb.append("] - ");
			sb.append(msg);
			
			if(throwable != null) {
				sb.append("\n");
				sb.append(extractStackTrace(throwable));
			}
			
			RandomAccessFile raf = new RandomAccessFile(logFile, "rw");
			raf.seek(raf.length());
			raf.write(sb.toString().getBytes());
			raf.close();
        } catch(Exception e) {
        	// logging failures are ignored
        }
	}

		
	/**
	 * Returns "" if the trace cannot be printed, including for a null throwable.
	 */
	public static String extractStackTrace(Throwable throwable) {
		String trace = "";
		
		try {
	        ByteArrayOutputStream baos = new ByteArrayOutputStream();
	        PrintStream ps = new PrintStream(baos);
	        throwable.printStackTrace(ps);
	        ps.flush();
	        trace = new String(baos.toByteArray());
	        baos.close();
	        ps.close();

		} catch(Exception ex) {}
		
		return trace;
	}

	
	/** 
	 * <p>Formats the date and time as year-month-day; h:mm AM/PM
	 */
	private static String makeTimeString(Date date, boolean withDate) {
		// Hour 0 prints as 12 and minutes are zero-padded: 00:07 gives "12:07 AM" and 13:45 gives
		// "1:45 PM". Month and day are not padded.
		StringBuilder sb = new StringBuilder();
		
		Calendar cal = new GregorianCalendar();
		cal.setTime(date);
		sb.append(cal.get(Calendar.YEAR)); sb.append("-");
		sb.append((cal.get(Calendar.MONTH) + 1)); sb.append("-"); // month is zero-based
		sb.append(cal.get(Calendar.DATE)); sb.append("; ");
		sb.append(cal.get(Calendar.HOUR)==0?"12":String.valueOf(cal.get(Calendar.HOUR))); sb.append(":");
		int min = cal.get(Calendar.MINUTE);
		sb.append(min<10?("0" + min):String.valueOf(min));
		sb.append(" ");
		sb.append(cal.get(Calendar.AM_PM)==Calendar.AM?"AM":"PM");
		
		return sb.toString();
	}
	
	
	public static File getLogFile() {
		return logFile;
		
	}
}

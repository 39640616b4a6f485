/*
 * Runs a one-shot update check. doCheck builds an HTTP/1.0 GET whose query carries registration
 * status, Java version, launch count and OS, sends it over a raw socket, skips the response
 * headers and reads a single body line. That line is split on '|' into Base64 tokens. Decoded
 * tokens prefixed ae: or re: add or remove entries in the current registration manager's bad-user
 * list, and vr: compares the offered version to the running one and shows a dialog when it is
 * newer. Registration info is saved after the tokens are handled, and run wraps doCheck so that
 * failures are only printed.
 */
package com.obnedor.clink;

import com.obnedor.clink.prefs.Prefs;
import com.obnedor.clink.prefs.reginfo.RegInfoManagerFactory;
import com.obnedor.util.Base64Decoder;
import com.obnedor.util.Base64FormatException;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.net.Socket;
import java.net.URLEncoder;
import java.util.StringTokenizer;

import javax.swing.JOptionPane;

public class UpdateChecker implements Runnable {
    /**
     * Host and port can be overridden with the system properties oversite.update.host and
     * oversite.update.port; the port defaults to 80.
     */
    private final String serverAddress=System.getProperty("oversite.update.host", "www.updates-vendor.example");
    private final int serverPort = Integer.getInteger("oversite.update.port", 80);

    @SuppressWarnings("javadoc")
    @Override
    public void run() {
        // Any exception escaping doCheck, runtime ones included, is printed and dropped, so the
        // calling thread ends quietly.
        try {
            doCheck();
        }catch(Exception e) {
            say(e);
        }
    }

    /**Return a UTF-8 escaping of the string.
     * 
     */
    public String encode(String s) {
        try {
            // URLEncoder with UTF-8 turns spaces into '+' and escapes reserved characters, so an
            // os.name of "Mac OS X" becomes "Mac+OS+X"; a null property makes encode throw, which
            // also yields "unk".
            return URLEncoder.encode(s,"UTF-8");
        }catch(Exception e) {
            return "unk";
        }
    }

    /** <p>Connect to the server and check for a new version.</p>
     */
    public void doCheck() {
        StringBuilder sb = new StringBuilder(256);
        sb.append("GET /clink/update/?r=");
        // Query parameters: r is 1 or 0 for registration status, v is the Java version, l is the
        // launch count, and os is the OS name and version joined by an underscore.
        sb.append(RegInfoManagerFactory.getCurrRegInfoManager().isRegistered()?"1":"0");
        sb.append("&v=");
        sb.append(encode(System.getProperty("java.version")));
        sb.append("&l=");
        sb.append(Prefs.getInstance().getNumLaunches());
        sb.append("&os=");
        sb.append(encode(System.getProperty("os.name")));
        sb.append("_");
        sb.append(encode(System.getProperty("os.version")));
        // Lines end in a bare \n, and the blank line after the user-agent header ends the request
        // headers.
        sb.append(" HTTP/1.0\n");
        sb.append("user-agent:");
        sb.append("OverSite");
        sb.append(" ");
        sb.append(NavMaker.getAppVersion());
        sb.append("\n\n");

        Socket s = null;
        String clientLine = null;
        try {
            s=new Socket(serverAddress,serverPort);
            PrintStream psout = new PrintStream(s.getOutputStream());
            BufferedReader in = new BufferedReader (new InputStreamReader(s.getInputStream()));
            psout.print(sb.toString());
            // Only the status line is checked; a null or non-2xx status returns at once, and the
            // finally block still closes the socket.
            boolean firstLine = true;
            // Reads header lines until end of stream, an empty line, or a line starting with CR,
            // LF or '<'; the line after that one is taken as the payload.
            do {
                clientLine = in.readLine();
                if (firstLine && checkResponseForError(clientLine))
                    return;
                firstLine = false;
            }while (clientLine != null && clientLine.length() != 0 && 
                    clientLine.charAt(0) != '\r' && clientLine.charAt(0) != '\n' && clientLine.charAt(0) != '<');
            // If the stream has already ended this is null, and processing stops at the check
            // below.
            clientLine = in.readLine();
        }catch(IOException e) {
            say(e);
        }finally {
            if (s != null) {
                try {
                    // Closing the socket also closes its streams, so the reader and PrintStream
                    // need no separate close.
                    s.close();s=null;
                }catch(IOException ie) {
                    say(ie);
                }
            }
        }

        say(clientLine);

        if (clientLine == null || clientLine.length()==0)
            return;

        // StringTokenizer skips empty tokens, so "a||b" yields two tokens; each is decoded on its
        // own, so one undecodable token does not stop the rest.
        StringTokenizer tok = new StringTokenizer(clientLine,"|");
        while(tok.hasMoreTokens()) {
            String thisLine = tok.nextToken();
            String decodedLine = null;
            try {
                decodedLine = new Base64Decoder(thisLine).processString();
                if (decodedLine.startsWith("ae:")) {  // "ae": add a bad user id
                    String bEm = decodedLine.substring(3);
                    RegInfoManagerFactory.getCurrRegInfoManager().addBadUserId(bEm);
                }else if(decodedLine.startsWith("re:")) {  // "re": remove a bad user id
                    String bEm = decodedLine.substring(3);
                    RegInfoManagerFactory.getCurrRegInfoManager().removeBadEm(bEm);
                }else if(decodedLine.startsWith("vr:")) {  // "vr" == "version number"
                    String verStr = decodedLine.substring(3);
                    try {
                        // compareVersions is positive only when the offered version is strictly
                        // newer, so an equal or older vr: token shows nothing; parse errors and
                        // dialog errors are swallowed.
                        if(compareVersions(verStr, NavMaker.getAppVersion()) > 0) {
                            JOptionPane.showMessageDialog(NavMaker.getFrame(),"OverSite has detected that a new version, "+verStr+", is available.\nFor details, visit www.updates-vendor.example/oversite","New version",JOptionPane.INFORMATION_MESSAGE);
                        }
                    }catch(Exception e) {
                        // Suppress.
                    }
                }
            }catch(Base64FormatException e) {
                // Ignore tokens that can't be decoded.
            }
        }
        // Registration info may have changed, save it to disk.
        RegInfoManagerFactory.getCurrRegInfoManager().saveRegistrationInfo();
    }

    /**
     * Compares dotted versions field by field as numbers, after stripping non-digits from each
     * field; a missing or digitless field counts as 0. For example, "2.10" vs "2.9" compares 10
     * with 9 and returns 1, and "3.0" vs "3" returns 0. A field too long for an int makes parseInt
     * throw, which the vr: handler catches.
     */
    private int compareVersions(String a, String b) {
        String[] pa = a.split("\\.");
        String[] pb = b.split("\\.");
        for (int i = 0; i < Math.max(pa.length, pb.length); i++) {
            String da = i < pa.length ? pa[i].replaceAll("\\D", "") : "";
            String db = i < pb.length ? pb[i].replaceAll("\\D", "") : "";
            int na = da.length() == 0 ? 0 : Integer.parseInt(da);
            int nb = db.length() == 0 ? 0 : Integer.parseInt(db);
            if (na != nb)
                return na < nb ? -1 : 1;
        }
        return 0;
    }

    /**
     * Keeps digits and only the first dot, then parses the result as a float, so "2.0.2" becomes
     * "2.02" and "3.0 alpha" becomes "3.0". A string with no digits leaves "" or ".", and the
     * Float constructor throws NumberFormatException.
     */
    private float makeVersionFloat(String verStr) {
        StringBuilder sb = new StringBuilder();
        boolean foundDot = false;
        char[] cc = verStr.toCharArray();
        int len = cc.length;
        for(int i=0;i<len;i++) {
            char c = cc[i];
            if (c=='.') {
                if(!foundDot) {
                    sb.append(c);
                    foundDot=true;
                }
            }else if(Character.isDigit(c)) {
                sb.append(c);
            }
        }
        String s = sb.toString();
        float newVer = new Float(s).floatValue();
        return newVer;
    }

    /** <p>STATIC utility method. Given an http response line, examine it to see
     *  whether an error occurred.</p>
     *  <p>Precondition: String s is a single line of the http response packet.</p>
     */
    public static boolean checkResponseForError(String s) {
        // Null means the stream ended before a status line arrived, which counts as an error.
        if (s==null)
            return true;
        // For "HTTP/1.0 200 OK" the three characters after the first space give "200". Any code
        // starting with 2 is success; any line not starting with HTTP is an error.
        if(s.startsWith("HTTP")) {
            int spaceIndex = s.indexOf(" ");
            String respCode = s.substring(spaceIndex+1, spaceIndex+4);
            if(respCode.startsWith("2")) {
                return false;   // No error
            }
        }

        return true;    // Error
    }

    private void say(String s) {
        // Intentionally a no-op.
    }

    /**
     * Exceptions are only printed to standard error, and the caller carries on.
     */
    private void say(Exception e) {
        e.printStackTrace();
    }

    /**
     * Prints makeVersionFloat for sample strings, giving 2.0, 2.02, 2.1 and 3.0.
     */
    public static void main(String[] args) {
        UpdateChecker uc = new UpdateChecker();
        String ver = "2";
        System.out.println(uc.makeVersionFloat(ver));
        ver = "2.0.2";
        System.out.println(uc.makeVersionFloat(ver));
        ver = "2.1";
        System.out.println(uc.makeVersionFloat(ver));
        ver = "3.0 alpha";
        System.out.println(uc.makeVersionFloat(ver));
    }
}

/*
 * Stand-in for the vendor's web servers, which cannot be reached from here: a plain HTTP server
 * for this machine that answers the update check (/clink/update/) and takes the comment form
 * (/clink/comment/). Point the program at it with -Doversite.update.host/port and
 * -Doversite.suggest.host/port.
 *
 * Usage: java standin.VendorServer PORT NEWEST_VERSION [TOKEN ...]
 *   The update reply holds the Base64 token "vr:NEWEST_VERSION". Each further TOKEN of the form
 *   ae:ID or re:ID is Base64-encoded and sent too; raw:TEXT sends TEXT as it is, unencoded.
 *   It sends no ae/re token unless told to, and it registers nothing.
 *   Each received comment form is written to standard output, its fields decoded.
 */
package standin;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.PrintStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;

public class VendorServer implements Runnable {
    private final ServerSocket serverSocket;
    private final String updateReply;
    private final PrintStream out;

    public VendorServer(int port, String newestVersion, List<String> tokens, PrintStream out) throws IOException {
        this.serverSocket = new ServerSocket(port, 50, InetAddress.getLoopbackAddress());
        this.out = out;
        List<String> reply = new ArrayList<>();
        for (String token : tokens) {
            reply.add(token.startsWith("raw:") ? token.substring(4) : encode(token));
        }
        reply.add(encode("vr:" + newestVersion));
        this.updateReply = String.join("|", reply);
    }

    private static String encode(String s) {
        return Base64.getEncoder().encodeToString(s.getBytes(StandardCharsets.UTF_8));
    }

    public int getPort() {
        return serverSocket.getLocalPort();
    }

    public void close() throws IOException {
        serverSocket.close();
    }

    @Override
    public void run() {
        while (!serverSocket.isClosed()) {
            try (Socket s = serverSocket.accept()) {
                handle(s);
            } catch (IOException e) {
                if (!serverSocket.isClosed()) {
                    e.printStackTrace();
                }
            }
        }
    }

    private void handle(Socket s) throws IOException {
        BufferedReader in = new BufferedReader(new InputStreamReader(s.getInputStream(), StandardCharsets.ISO_8859_1));
        String requestLine = in.readLine();
        if (requestLine == null) {
            return;
        }
        int contentLength = 0;
        for (String line = in.readLine(); line != null && !line.isEmpty(); line = in.readLine()) {
            if (line.toLowerCase().startsWith("content-length:")) {
                contentLength = Integer.parseInt(line.substring(15).trim());
            }
        }
        String[] parts = requestLine.split(" ");
        String path = parts.length > 1 ? parts[1] : "";
        String status = "200 OK";
        String body = "";
        if (path.startsWith("/clink/update/")) {
            body = updateReply;
        } else if (path.startsWith("/clink/comment/")) {
            char[] content = new char[contentLength];
            int read = 0;
            while (read < contentLength) {
                int n = in.read(content, read, contentLength - read);
                if (n < 0) {
                    break;
                }
                read += n;
            }
            printForm(new String(content, 0, read));
        } else {
            status = "404 Not Found";
        }
        OutputStream os = s.getOutputStream();
        os.write(("HTTP/1.0 " + status + "\r\nContent-Type: text/plain\r\n\r\n" + body + "\r\n").getBytes(StandardCharsets.UTF_8));
        os.flush();
    }

    private void printForm(String form) {
        StringBuilder sb = new StringBuilder("comment received\n");
        for (String field : form.trim().split("&")) {
            int eq = field.indexOf('=');
            String name = eq < 0 ? field : field.substring(0, eq);
            String value = eq < 0 ? "" : URLDecoder.decode(field.substring(eq + 1), StandardCharsets.UTF_8);
            switch (name) {
                case "sugg": name = "comment"; break;
                case "em": name = "e-mail"; break;
                default: break;
            }
            sb.append("  ").append(name).append(": ").append(value).append('\n');
        }
        synchronized (out) {
            out.print(sb);
            out.flush();
        }
    }

    public static void main(String[] args) throws IOException {
        if (args.length < 2) {
            System.err.println("usage: java standin.VendorServer PORT NEWEST_VERSION [ae:ID|re:ID|raw:TEXT ...]");
            System.exit(2);
        }
        List<String> tokens = new ArrayList<>();
        for (int i = 2; i < args.length; i++) {
            tokens.add(args[i]);
        }
        VendorServer server = new VendorServer(Integer.parseInt(args[0]), args[1], tokens, System.out);
        System.out.println("listening on 127.0.0.1:" + server.getPort());
        server.run();
    }
}

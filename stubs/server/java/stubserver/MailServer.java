package stubserver;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Stand-in for the mail server that the app's crash reports are mailed to: plain SMTP (no TLS) on loopback. It takes
 * mail only from its one account (AUTH LOGIN with that account's password, when one is set) and keeps each message it
 * receives; nothing is relayed, so no mail leaves this machine.
 * Run: java stubserver.MailServer [port] [user] [password]  (defaults 2525, sender@mail.example, no password)
 */
public class MailServer {
    private final ServerSocket server;
    private final String user;
    private final String password;
    private final List<Mail> mails = new CopyOnWriteArrayList<>();

    /** One received message: envelope sender and recipients, and the message text (headers and body). */
    public static final class Mail {
        public final String from;
        public final List<String> to;
        public final String data;

        Mail(String from, List<String> to, String data) {
            this.from = from;
            this.to = to;
            this.data = data;
        }

        /** The body as text, decoded when the message says it is base64. */
        public String text() {
            int split = data.indexOf("\r\n\r\n");
            String head = split < 0 ? "" : data.substring(0, split);
            String body = split < 0 ? data : data.substring(split + 4);
            return head.toLowerCase().contains("content-transfer-encoding: base64")
                    ? new String(Base64.getMimeDecoder().decode(body), StandardCharsets.UTF_8) : body;
        }
    }

    public MailServer(String host, int port, String user, String password) throws IOException {
        this.server = new ServerSocket(port, 10, InetAddress.getByName(host));
        this.user = user;
        this.password = password;
    }

    public MailServer start() {
        Thread t = new Thread(() -> {
            while (!server.isClosed()) {
                try {
                    Socket s = server.accept();
                    new Thread(() -> session(s), "mail-session").start();
                } catch (IOException e) {
                    return;
                }
            }
        }, "mail-server");
        t.setDaemon(true);
        t.start();
        return this;
    }

    public void stop() throws IOException {
        server.close();
    }

    public int port() {
        return server.getLocalPort();
    }

    public List<Mail> mails() {
        return mails;
    }

    private void session(Socket s) {
        try (Socket socket = s) {
            BufferedReader in = new BufferedReader(new InputStreamReader(socket.getInputStream(), StandardCharsets.UTF_8));
            OutputStream out = socket.getOutputStream();
            reply(out, "220 stubserver ESMTP");
            boolean authed = password == null || password.isEmpty();
            String from = null;
            List<String> to = new ArrayList<>();
            String line;
            while ((line = in.readLine()) != null) {
                String cmd = line.toUpperCase();
                if (cmd.startsWith("EHLO") || cmd.startsWith("HELO")) {
                    reply(out, "250-stubserver\r\n250 AUTH LOGIN");
                } else if (cmd.equals("AUTH LOGIN")) {
                    reply(out, "334 VXNlcm5hbWU6");
                    String u = decode(in.readLine());
                    reply(out, "334 UGFzc3dvcmQ6");
                    String p = decode(in.readLine());
                    authed = user.equals(u) && password != null && password.equals(p);
                    reply(out, authed ? "235 authenticated" : "535 authentication failed");
                } else if (cmd.startsWith("MAIL FROM:")) {
                    String sender = address(line);
                    if (!authed || !user.equalsIgnoreCase(sender)) {
                        reply(out, "530 not allowed to send as " + sender);
                    } else {
                        from = sender;
                        to.clear();
                        reply(out, "250 ok");
                    }
                } else if (cmd.startsWith("RCPT TO:")) {
                    if (from == null) {
                        reply(out, "503 MAIL first");
                    } else {
                        to.add(address(line));
                        reply(out, "250 ok");
                    }
                } else if (cmd.equals("DATA")) {
                    if (to.isEmpty()) {
                        reply(out, "503 RCPT first");
                        continue;
                    }
                    reply(out, "354 end with <CRLF>.<CRLF>");
                    StringBuilder data = new StringBuilder();
                    while ((line = in.readLine()) != null && !line.equals(".")) {
                        data.append(line.startsWith("..") ? line.substring(1) : line).append("\r\n");
                    }
                    mails.add(new Mail(from, new ArrayList<>(to), data.toString()));
                    System.out.println("mail from " + from + " to " + to + ", " + data.length() + " chars");
                    from = null;
                    to.clear();
                    reply(out, "250 queued");
                } else if (cmd.equals("RSET") || cmd.equals("NOOP")) {
                    from = cmd.equals("RSET") ? null : from;
                    reply(out, "250 ok");
                } else if (cmd.equals("QUIT")) {
                    reply(out, "221 bye");
                    return;
                } else {
                    reply(out, "502 not implemented");
                }
            }
        } catch (IOException | IllegalArgumentException e) {
            System.out.println("mail session ended: " + e);
        }
    }

    private static String address(String line) {
        String a = line.substring(line.indexOf(':') + 1).trim();
        return a.startsWith("<") && a.indexOf('>') > 0 ? a.substring(1, a.indexOf('>')) : a;
    }

    private static String decode(String b64) {
        return b64 == null ? "" : new String(Base64.getDecoder().decode(b64.trim()), StandardCharsets.UTF_8);
    }

    private static void reply(OutputStream out, String text) throws IOException {
        out.write((text + "\r\n").getBytes(StandardCharsets.UTF_8));
        out.flush();
    }

    public static void main(String[] args) throws Exception {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 2525;
        MailServer s = new MailServer("127.0.0.1", port, args.length > 1 ? args[1] : "sender@mail.example",
                args.length > 2 ? args[2] : null).start();
        System.out.println("mail stand-in on 127.0.0.1:" + s.port());
        Thread.currentThread().join();
    }
}

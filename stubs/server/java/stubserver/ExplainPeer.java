package stubserver;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.DataInputStream;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

/**
 * Stand-in for the teacher PC's end of "explain together" (PaintPicSocket): listens on the class server's host at
 * 38324 (teacher tablet), 38325 (explaining student) and 38323 (students looking on). A frame is one type byte, one
 * byte N, N ASCII digits giving the body's length, then the body (the tablets send type 8 with one JSON message).
 * Every frame from a tablet goes to all tablets, the sender included (heartbeats "h" excepted); {@link #relay} sends a
 * message as an end or the PC would, {@link #picture} sends a picture (type 4) to all.
 * Run: java stubserver.ExplainPeer [host] ; then lines on stdin: a JSON message to relay, or "pic FILE".
 */
public class ExplainPeer {
    public static final int[] PORTS = {38323, 38324, 38325};

    private final List<ServerSocket> servers = new CopyOnWriteArrayList<>();
    private final List<Socket> ends = new CopyOnWriteArrayList<>();
    private final LinkedBlockingQueue<JsonObject> received = new LinkedBlockingQueue<>();

    public ExplainPeer(String host) throws IOException {
        for (int port : PORTS) {
            ServerSocket s = new ServerSocket();
            s.setReuseAddress(true);
            s.bind(new java.net.InetSocketAddress(InetAddress.getByName(host), port));
            servers.add(s);
            Thread t = new Thread(() -> accept(s), "explain-peer-" + port);
            t.setDaemon(true);
            t.start();
        }
    }

    /** How many tablets are connected. */
    public int ends() {
        return ends.size();
    }

    /** The next message (not a heartbeat) that a tablet sent, or null after millis. */
    public JsonObject await(long millis) throws InterruptedException {
        return received.poll(millis, TimeUnit.MILLISECONDS);
    }

    /** Sends one JSON message to every tablet. */
    public void relay(String json) {
        sendAll(8, json.getBytes(StandardCharsets.UTF_8));
    }

    /** Sends a picture (JPEG/PNG bytes) to every tablet. */
    public void picture(byte[] image) {
        sendAll(4, image);
    }

    public void stop() throws IOException {
        for (ServerSocket s : servers) {
            s.close();
        }
        for (Socket s : ends) {
            s.close();
        }
    }

    private void accept(ServerSocket server) {
        while (!server.isClosed()) {
            try {
                Socket s = server.accept();
                ends.add(s);
                Thread t = new Thread(() -> read(s), "explain-peer-end");
                t.setDaemon(true);
                t.start();
            } catch (IOException e) {
                return;
            }
        }
    }

    private void read(Socket s) {
        try (DataInputStream in = new DataInputStream(s.getInputStream())) {
            while (true) {
                int type = in.readUnsignedByte();
                byte[] digits = new byte[in.readUnsignedByte()];
                in.readFully(digits);
                byte[] body = new byte[Integer.parseInt(new String(digits, StandardCharsets.US_ASCII))];
                in.readFully(body);
                JsonObject msg = parse(body);
                if (msg != null && msg.has("ac") && "h".equals(msg.get("ac").getAsString())) {
                    continue;
                }
                if (msg != null) {
                    received.add(msg);
                }
                sendAll(type, body);
            }
        } catch (IOException | RuntimeException e) {
            // the tablet left (or sent a broken frame): drop it
        } finally {
            ends.remove(s);
        }
    }

    private void sendAll(int type, byte[] body) {
        byte[] len = Integer.toString(body.length).getBytes(StandardCharsets.US_ASCII);
        for (Socket s : ends) {
            try {
                synchronized (s) {
                    OutputStream out = s.getOutputStream();
                    out.write(new byte[]{(byte) type, (byte) len.length});
                    out.write(len);
                    out.write(body);
                    out.flush();
                }
            } catch (IOException e) {
                ends.remove(s);
            }
        }
    }

    private static JsonObject parse(byte[] body) {
        try {
            return JsonParser.parseString(new String(body, StandardCharsets.UTF_8)).getAsJsonObject();
        } catch (RuntimeException e) {
            return null;
        }
    }

    public static void main(String[] args) throws Exception {
        String host = args.length > 0 ? args[0] : "127.0.0.1";
        ExplainPeer peer = new ExplainPeer(host);
        System.out.println("explain peer on " + host + " ports 38323-38325");
        java.io.BufferedReader in = new java.io.BufferedReader(new java.io.InputStreamReader(System.in, StandardCharsets.UTF_8));
        String line;
        while ((line = in.readLine()) != null) {
            line = line.trim();
            if (line.startsWith("pic ")) {
                peer.picture(Files.readAllBytes(new File(line.substring(4).trim()).toPath()));
            } else if (!line.isEmpty()) {
                peer.relay(line);
            }
        }
        Thread.currentThread().join();
    }
}

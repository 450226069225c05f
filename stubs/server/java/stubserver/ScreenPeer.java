package stubserver;

import java.io.DataInputStream;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

/**
 * Stand-in for the teacher PC's end of the screen push (MulticastPushSocket / MulticastReceiveSocket): on the class
 * server's host it takes the tablets' screen streams on 8125 (8123 for picture frames) and serves the screen it shows
 * on 8126. A frame is one type byte (1 JPEG, 3 H.264 baseline, 4 main, 5 gzip'ed main), one byte N, N ASCII digits
 * giving the body's length, then the body; a pushing tablet ends its stream with the single byte 9. Every frame pushed
 * to the PC goes on to the tablets that receive (as the PC relays a monitored student or a tablet's broadcast);
 * {@link #send} sends a frame as the PC's own broadcast, {@link #drop} cuts the receivers' connections.
 * Run: java stubserver.ScreenPeer [host] ; then lines on stdin: "jpg FILE" sends a picture frame to the receivers.
 */
public class ScreenPeer {
    public static final int PORT_BIT = 8123;
    public static final int PORT_PUSH = 8125;
    public static final int PORT_RECEIVE = 8126;
    /** The byte a pushing tablet sends when it stops. */
    public static final int END = 9;

    private final List<ServerSocket> servers = new CopyOnWriteArrayList<>();
    private final List<Socket> pushers = new CopyOnWriteArrayList<>();
    private final List<Socket> receivers = new CopyOnWriteArrayList<>();
    /** Frames pushed to the PC: {type, body}; an ended stream adds {END, empty}. */
    private final LinkedBlockingQueue<Object[]> pushed = new LinkedBlockingQueue<>();
    private volatile int receiverConnections;

    public ScreenPeer(String host) throws IOException {
        for (int port : new int[]{PORT_BIT, PORT_PUSH, PORT_RECEIVE}) {
            ServerSocket s = new ServerSocket();
            s.setReuseAddress(true);
            s.bind(new InetSocketAddress(InetAddress.getByName(host), port));
            servers.add(s);
            Thread t = new Thread(() -> accept(s, port == PORT_RECEIVE), "screen-peer-" + port);
            t.setDaemon(true);
            t.start();
        }
    }

    /** Tablets pushing / receiving now. */
    public int pushers() {
        return pushers.size();
    }

    public int receivers() {
        return receivers.size();
    }

    /** How many receiving connections were ever made (a reconnect adds one). */
    public int receiverConnections() {
        return receiverConnections;
    }

    /** The next frame a tablet pushed ({type, body}; type END when a stream ended), or null after millis. */
    public Object[] await(long millis) throws InterruptedException {
        return pushed.poll(millis, TimeUnit.MILLISECONDS);
    }

    /** Sends one frame to every receiving tablet. */
    public void send(int type, byte[] body) {
        byte[] len = Integer.toString(body.length).getBytes(StandardCharsets.US_ASCII);
        for (Socket s : receivers) {
            try {
                synchronized (s) {
                    OutputStream out = s.getOutputStream();
                    out.write(new byte[]{(byte) type, (byte) len.length});
                    out.write(len);
                    out.write(body);
                    out.flush();
                }
            } catch (IOException e) {
                receivers.remove(s);
            }
        }
    }

    /** The network drops: the receivers' connections close. */
    public void drop() throws IOException {
        for (Socket s : receivers) {
            receivers.remove(s);
            s.close();
        }
    }

    public void stop() throws IOException {
        for (ServerSocket s : servers) {
            s.close();
        }
        for (Socket s : pushers) {
            s.close();
        }
        drop();
    }

    private void accept(ServerSocket server, boolean receiving) {
        while (!server.isClosed()) {
            try {
                Socket s = server.accept();
                if (receiving) {
                    receivers.add(s);
                    receiverConnections++;
                    // a receiving tablet sends nothing: its end shows as end of stream
                    startThread(() -> waitEnd(s));
                } else {
                    pushers.add(s);
                    startThread(() -> read(s));
                }
            } catch (IOException e) {
                return;
            }
        }
    }

    private static void startThread(Runnable r) {
        Thread t = new Thread(r, "screen-peer-end");
        t.setDaemon(true);
        t.start();
    }

    private void read(Socket s) {
        try (DataInputStream in = new DataInputStream(s.getInputStream())) {
            while (true) {
                int type = in.readUnsignedByte();
                if (type == END) {
                    pushed.add(new Object[]{END, new byte[0]});
                    return;
                }
                byte[] digits = new byte[in.readUnsignedByte()];
                in.readFully(digits);
                byte[] body = new byte[Integer.parseInt(new String(digits, StandardCharsets.US_ASCII))];
                in.readFully(body);
                pushed.add(new Object[]{type, body});
                send(type, body);
            }
        } catch (IOException | RuntimeException e) {
            // the tablet left without its end byte (or sent a broken frame)
        } finally {
            pushers.remove(s);
        }
    }

    private void waitEnd(Socket s) {
        try {
            while (s.getInputStream().read() != -1) {
                // nothing is expected from a receiver
            }
        } catch (IOException ignored) {
            // closed
        } finally {
            receivers.remove(s);
        }
    }

    public static void main(String[] args) throws Exception {
        String host = args.length > 0 ? args[0] : "127.0.0.1";
        ScreenPeer peer = new ScreenPeer(host);
        System.out.println("screen peer on " + host + " ports 8123, 8125, 8126");
        java.io.BufferedReader in = new java.io.BufferedReader(new java.io.InputStreamReader(System.in, StandardCharsets.UTF_8));
        String line;
        while ((line = in.readLine()) != null) {
            line = line.trim();
            if (line.startsWith("jpg ")) {
                peer.send(1, Files.readAllBytes(new File(line.substring(4).trim()).toPath()));
            }
        }
        Thread.currentThread().join();
    }
}

package stubserver;

import java.io.IOException;
import java.io.OutputStream;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.Socket;
import java.net.SocketException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;

/**
 * Stand-in for the tablet's screen-capture daemon (on the device: the screen service's responder, which takes a
 * screenshot): it listens for the app's capture request on UDP 127.0.0.1:13132 ("~CAPTURE|", answers "~PING|" with
 * "~PONG|") and sends "the screen" (the image bytes given to it, e.g. a PNG) over TCP to 127.0.0.1:6236, where the app
 * waits for the picture. Counts the captures it served.
 * Run: java stubserver.CaptureDaemon screen.png
 */
public class CaptureDaemon {
    public static final int REQUEST_PORT = 13132;
    public static final int PICTURE_PORT = 6236;

    private final DatagramSocket socket;
    private final byte[] screen;
    private volatile int captures;

    public CaptureDaemon(byte[] screen) throws SocketException, IOException {
        this.screen = screen;
        socket = new DatagramSocket(REQUEST_PORT, InetAddress.getByName("127.0.0.1"));
        Thread t = new Thread(this::serve, "capture-daemon");
        t.setDaemon(true);
        t.start();
    }

    public int captures() {
        return captures;
    }

    public void stop() {
        socket.close();
    }

    private void serve() {
        byte[] buf = new byte[1024];
        while (!socket.isClosed()) {
            DatagramPacket p = new DatagramPacket(buf, buf.length);
            try {
                socket.receive(p);
                String cmd = new String(p.getData(), 0, p.getLength(), StandardCharsets.UTF_8);
                if ("~CAPTURE|".equals(cmd)) {
                    try (Socket s = new Socket(InetAddress.getByName("127.0.0.1"), PICTURE_PORT);
                         OutputStream out = s.getOutputStream()) {
                        out.write(screen);
                    }
                    captures++;
                } else if ("~PING|".equals(cmd)) {
                    byte[] pong = "~PONG|".getBytes(StandardCharsets.UTF_8);
                    socket.send(new DatagramPacket(pong, pong.length, p.getAddress(), p.getPort()));
                }
            } catch (IOException e) {
                if (!socket.isClosed()) {
                    System.out.println("capture daemon: " + e);
                }
            }
        }
    }

    public static void main(String[] args) throws Exception {
        new CaptureDaemon(Files.readAllBytes(Paths.get(args[0])));
        System.out.println("capture daemon stand-in on udp 127.0.0.1:" + REQUEST_PORT);
        Thread.currentThread().join();
    }
}

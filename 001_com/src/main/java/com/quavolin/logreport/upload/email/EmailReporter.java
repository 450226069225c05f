package com.quavolin.logreport.upload.email;

import android.content.Context;
import android.util.Base64;
import android.util.Log;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.nio.charset.Charset;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.SSLSocketFactory;

/**
 * Sends report files by e-mail, speaking SMTP to the configured host and port: implicit TLS on
 * port 465, plain otherwise; AUTH LOGIN when a password is set. The file's text is the message
 * body.
 */
public class EmailReporter {
    private static final String TAG = "EmailReporter";
    private static final int TIMEOUT_MILLIS = 15 * 1000;
    private static final Charset UTF_8 = Charset.forName("UTF-8");

    private final Context mContext;
    private String mReceiver;
    private String mSender;
    private String mPassword;
    private String mHost;
    private int mPort = 25;

    public EmailReporter(Context context) {
        mContext = context;
    }

    public void setReceiver(String receiver) {
        mReceiver = receiver;
    }

    public void setSender(String sender) {
        mSender = sender;
    }

    public void setSendPassword(String password) {
        mPassword = password;
    }

    public void setSMTPHost(String host) {
        mHost = host;
    }

    public void setPort(String port) {
        mPort = Integer.parseInt(port.trim());
    }

    /**
     * Mails the file; true when the server accepted the message. Blocks: call off the main thread.
     */
    public boolean sendReport(File report) {
        Socket socket = null;
        try {
            byte[] body = readAll(report);
            socket = mPort == 465 ? SSLSocketFactory.getDefault().createSocket() : new Socket();
            socket.connect(new InetSocketAddress(mHost, mPort), TIMEOUT_MILLIS);
            socket.setSoTimeout(TIMEOUT_MILLIS);
            if (socket instanceof SSLSocket) {
                SSLSocket ssl = (SSLSocket) socket;
                ssl.startHandshake();
                if (!HttpsURLConnection.getDefaultHostnameVerifier().verify(mHost, ssl.getSession())) {
                    throw new IOException("SMTP host name does not match certificate: " + mHost);
                }
            }
            BufferedReader in = new BufferedReader(new InputStreamReader(socket.getInputStream(), UTF_8));
            OutputStream out = socket.getOutputStream();
            expect(in, 220);
            command(out, in, "EHLO " + mContext.getPackageName(), 250);
            if (mPassword != null && !mPassword.isEmpty()) {
                command(out, in, "AUTH LOGIN", 334);
                command(out, in, base64(mSender.getBytes(UTF_8)), 334);
                command(out, in, base64(mPassword.getBytes(UTF_8)), 235);
            }
            command(out, in, "MAIL FROM:<" + mSender + ">", 250);
            command(out, in, "RCPT TO:<" + mReceiver + ">", 250);
            command(out, in, "DATA", 354);
            StringBuilder message = new StringBuilder()
                    .append("From: <").append(mSender).append(">\r\n")
                    .append("To: <").append(mReceiver).append(">\r\n")
                    .append("Subject: ").append(mContext.getPackageName()).append(" report ").append(report.getName()).append("\r\n")
                    .append("Date: ").append(new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss Z", Locale.US).format(new Date())).append("\r\n")
                    .append("MIME-Version: 1.0\r\n")
                    .append("Content-Type: text/plain; charset=UTF-8\r\n")
                    .append("Content-Transfer-Encoding: base64\r\n\r\n")
                    .append(Base64.encodeToString(body, Base64.CRLF))
                    .append("\r\n.");
            command(out, in, message.toString(), 250);
            command(out, in, "QUIT", 221);
            return true;
        } catch (IOException e) {
            Log.e(TAG, "send " + report.getName() + " failed: " + e);
            return false;
        } finally {
            if (socket != null) {
                try {
                    socket.close();
                } catch (IOException ignored) {
                }
            }
        }
    }

    private static void command(OutputStream out, BufferedReader in, String line, int code) throws IOException {
        out.write((line + "\r\n").getBytes(UTF_8));
        out.flush();
        expect(in, code);
    }

    /**
     * Reads one (possibly multi-line) reply and checks its code.
     */
    private static void expect(BufferedReader in, int code) throws IOException {
        String line;
        do {
            line = in.readLine();
            if (line == null) {
                throw new IOException("SMTP connection closed");
            }
        } while (line.length() > 3 && line.charAt(3) == '-');
        if (!line.startsWith(String.valueOf(code))) {
            throw new IOException("SMTP expected " + code + ", got: " + line);
        }
    }

    private static String base64(byte[] data) {
        return Base64.encodeToString(data, Base64.NO_WRAP);
    }

    private static byte[] readAll(File file) throws IOException {
        try (InputStream in = new FileInputStream(file)) {
            byte[] data = new byte[(int) file.length()];
            int read = 0;
            while (read < data.length) {
                int n = in.read(data, read, data.length - read);
                if (n < 0) {
                    break;
                }
                read += n;
            }
            return data;
        }
    }
}

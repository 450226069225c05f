package stubserver;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.Map;

/** Reads the first file part of a multipart/form-data body (for the stand-in servers). */
final class Multipart {
    final String name;
    final byte[] content;

    private Multipart(String name, byte[] content) {
        this.name = name;
        this.content = content;
    }

    static Multipart file(byte[] body, String boundary) {
        byte[] b = boundary.getBytes(StandardCharsets.ISO_8859_1);
        int at = indexOf(body, b, 0);
        while (at >= 0) {
            int headEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), at);
            if (headEnd < 0) {
                return null;
            }
            String head = new String(body, at, headEnd - at, StandardCharsets.UTF_8);
            int next = indexOf(body, b, headEnd);
            if (next < 0) {
                return null;
            }
            int i = head.indexOf("filename=\"");
            if (i >= 0) {
                String name = head.substring(i + 10, head.indexOf('"', i + 10));
                return new Multipart(name, Arrays.copyOfRange(body, headEnd + 4, next - 2));
            }
            at = next;
        }
        return null;
    }

    /** The text fields (parts without a file name) of a multipart/form-data body, by name. */
    static Map<String, String> fields(byte[] body, String boundary) {
        Map<String, String> fields = new LinkedHashMap<>();
        byte[] b = boundary.getBytes(StandardCharsets.ISO_8859_1);
        int at = indexOf(body, b, 0);
        while (at >= 0) {
            int headEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), at);
            int next = headEnd < 0 ? -1 : indexOf(body, b, headEnd);
            if (next < 0) {
                break;
            }
            String head = new String(body, at, headEnd - at, StandardCharsets.UTF_8);
            int i = head.indexOf("name=\"");
            if (i >= 0 && !head.contains("filename=\"")) {
                fields.put(head.substring(i + 6, head.indexOf('"', i + 6)),
                        new String(body, headEnd + 4, next - 2 - headEnd - 4, StandardCharsets.UTF_8));
            }
            at = next;
        }
        return fields;
    }

    private static int indexOf(byte[] a, byte[] b, int from) {
        outer:
        for (int i = from; i <= a.length - b.length; i++) {
            for (int k = 0; k < b.length; k++) {
                if (a[i + k] != b[k]) {
                    continue outer;
                }
            }
            return i;
        }
        return -1;
    }
}

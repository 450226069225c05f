// Stand-in for the Androids library by 1993hzw (cn.forward.androids): general helpers the project calls.
package cn.forward.androids.utils;

import java.io.Closeable;
import java.io.IOException;

public class Util {

    /** Closes {@code closeable} if it is not null, ignoring any error. */
    public static void closeQuietly(Closeable closeable) {
        if (closeable == null) {
            return;
        }
        try {
            closeable.close();
        } catch (IOException ignored) {
            // nothing to do: the stream is being dropped anyway
        }
    }
}

package com.cyvivo.compressor.luban;

import java.io.IOException;
import java.io.InputStream;

/**
 * A provider for a source of an input stream, be like {@link InputStream}
 * and also supply the real source path (decided by implementation).
 *
 */
public interface InputStreamProvider {
    /**
     * Opens up access to an {@link InputStream} containing the data from this source.
     * The caller of this method is responsible for closing the stream in an appropriate manner.
     *
     * @return An {@link InputStream} containing the data from this source.
     * @throws IOException if the stream could not be opened.
     */
    InputStream open() throws IOException;

    /**
     * @return The real source path (decided by implementation).
     */
    String getPath();

    /**
     * Engine calls open() up to four times for one image, so each call must return a new stream
     * positioned at the start.
     */
    void close();
}

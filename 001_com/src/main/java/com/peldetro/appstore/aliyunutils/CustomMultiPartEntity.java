package com.peldetro.appstore.aliyunutils;

import java.io.FilterOutputStream;
import java.io.IOException;
import java.io.OutputStream;

import org.apache.http.entity.mime.HttpMultipartMode;
import org.apache.http.entity.mime.MultipartEntity;

/**
 * Multipart form entity that reports the number of bytes written so far while it is sent.
 */
public class CustomMultiPartEntity extends MultipartEntity {
    private final ProgressListener mListener;

    public CustomMultiPartEntity(HttpMultipartMode mode, ProgressListener listener) {
        super(mode);
        mListener = listener;
    }

    @Override
    public void writeTo(OutputStream outstream) throws IOException {
        super.writeTo(new FilterOutputStream(outstream) {
            private long transferred;

            @Override
            public void write(byte[] b, int off, int len) throws IOException {
                out.write(b, off, len);
                transferred += len;
                mListener.transferred(transferred);
            }

            @Override
            public void write(int b) throws IOException {
                out.write(b);
                transferred++;
                mListener.transferred(transferred);
            }
        });
    }

    public interface ProgressListener {
        void transferred(long num);
    }
}

package com.peldetro.appstore.aliyunutils;

import android.util.Log;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.List;

/**
 * Uploads one file to the OSS bucket as a multipart upload, synchronously on the calling thread:
 * the school server (host) signs every OSS request, the parts go straight to the storage
 * (endPoint). The listener hears the part progress and, once, finish or error.
 */
public class MultipartUploadFile {
    /**
     * Signing endpoint on the school server (answers with Signature and DateTime headers).
     */
    private static final String SIGN_PATH = "/peldetro_yy/ypt/uploadres/getOssSignature";
    /**
     * Access key id the signing server signs for.
     */
    private static final String OSS_ACCESS_KEY_ID = "peldetro-yy";
    /**
     * Canonical head of the initiate and complete requests (verb, no MD5, content type).
     */
    private static final String POLICY_PRE = "POST\n\napplication/octet-stream\n";
    private static final long PART_SIZE = 1024 * 1024;

    /**
     * The listener of the running upload; DsNetworkTool reports part progress and part errors to
     * it.
     */
    public static ProgressListener mListener;

    /**
     * @param key       signed resource of the object, "\n/<bucket>/" + uploadDir
     * @param endPoint  storage address, ending with '/'
     * @param uploadDir object name in the bucket
     */
    public MultipartUploadFile(File file, UserReturn user, String host, String key, String endPoint, String uploadDir,
                               ProgressListener listener) throws IOException, URISyntaxException {
        mListener = new OnceListener(listener);
        DsNetworkTool tool = new DsNetworkTool();
        tool.SetPeldetroPersonInfo(String.valueOf(user.getPerson_id()), user.getPerson_name(),
                String.valueOf(user.getIdentify_id()), user.getToken());
        tool.GetSignatureAndDate(host + SIGN_PATH, POLICY_PRE, key, file, endPoint, uploadDir);
        String uploadId = tool.GetUploadID(tool.get_Signature(), tool.get_DateTime(), endPoint, uploadDir, OSS_ACCESS_KEY_ID);
        if (uploadId.isEmpty()) {
            mListener.onError();
            return;
        }
        long length = file.length();
        int parts = (int) Math.max(1, (length + PART_SIZE - 1) / PART_SIZE);
        List<PartETag> partETags = new ArrayList<>();
        for (int number = 1; number <= parts; number++) {
            long offset = (number - 1) * PART_SIZE;
            long size = Math.min(PART_SIZE, length - offset);
            UploadPartResult result;
            // The part is read into memory, so a retry can send it again from its first byte.
            byte[] part = new byte[(int) size];
            try (RandomAccessFile in = new RandomAccessFile(file, "r")) {
                in.seek(offset);
                in.readFully(part);
            }
            result = tool.uploadPart(new UploadPartRequest(uploadId, size, number, uploadDir, endPoint,
                    OSS_ACCESS_KEY_ID, new ByteArrayInputStream(part)), parts);
            if (result == null) {
                Log.d("oss_upload", "part " + number + " failed");
                mListener.onError();
                return;
            }
            partETags.add(new PartETag(result.getPartNumber(), result.getETag()));
        }
        tool.GetFinishSignature();
        if ("1".equals(tool.FinishUpload(tool.buildMultipartRequestXml(partETags)))) {
            mListener.onFinish();
        } else {
            mListener.onError();
        }
    }

    public interface ProgressListener {
        void getProgress(int progress);

        void onError();

        void onFinish();
    }

    /**
     * Lets one outcome (error or finish) through, whoever reports it first.
     */
    private static class OnceListener implements ProgressListener {
        private final ProgressListener mTarget;
        private boolean mDone;

        OnceListener(ProgressListener target) {
            mTarget = target;
        }

        @Override
        public void getProgress(int progress) {
            if (!mDone && mTarget != null) {
                mTarget.getProgress(progress);
            }
        }

        @Override
        public synchronized void onError() {
            if (!mDone && mTarget != null) {
                mDone = true;
                mTarget.onError();
            }
        }

        @Override
        public synchronized void onFinish() {
            if (!mDone && mTarget != null) {
                mDone = true;
                mTarget.onFinish();
            }
        }
    }
}

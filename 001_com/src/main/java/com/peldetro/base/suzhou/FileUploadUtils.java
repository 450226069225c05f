/*
 * Uploads local files to the server in fixed-size pieces, first asking AppTask whether the server
 * already holds the file. uploadBlockFile checks the file is on disk, and uploadBlock runs the
 * existence query. When the server has no usable record, uploadFile splits the file with
 * blockFileList and sends the pieces one at a time; each request is started from the previous
 * one's success callback and carries the fileInfoId that response returned. The chunk size comes
 * from MMKVUtils, and block files are written under the app's external cache. Results reach the
 * caller's UploadListener as onSuccess with a JSON string or onError with a message, each with a
 * file name.
 */
package com.peldetro.base.suzhou;

import android.content.Context;
import android.util.Log;

import com.blankj.utilcode.util.EncryptUtils;
import com.blankj.utilcode.util.FileUtils;
import com.blankj.utilcode.util.GsonUtils;
import com.blankj.utilcode.util.PathUtils;
import com.peldetro.base.utils.JsonUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

public class FileUploadUtils {

    private static final String TAG = "blockUpload";

    /**
     * Starts each path in list order through uploadBlockFile with the same listener, so the
     * listener tells results apart only by the name passed with each callback.
     */
    public static void uploadBlockFiles(Context context, List<String> filePaths, ProgressRequestBody.UploadListener listener) {
        for (String path : filePaths) {
            uploadBlockFile(context, path, listener);
        }
    }

    /**
     * The name passed to onError here keeps its extension, while every onSuccess in this class
     * passes the name without it.
     */
    public static void uploadBlockFile(Context context, String filePath, ProgressRequestBody.UploadListener listener) {
        File currentfile = new File(filePath);
        if (currentfile.exists()) {
            uploadBlock(context, filePath, listener);
        } else {
            listener.onError("要上传的文件不存在", currentfile.getName());
        }
    }

    /**
     * The existence query has four outcomes. A full record ends the work by reporting it, and a
     * record without info triggers setFileInfo. A missing file or a failed query both fall through
     * to a full upload. A failed setFileInfo also falls back to uploading, so a query error never
     * becomes an onError on its own.
     */
    private static void uploadBlock(Context context, String filePath, ProgressRequestBody.UploadListener listener) {
        final AppTask appTask = new AppTask(context);
        appTask.getFileExist(filePath, new FileExistListener() {
            @Override
            public void onSuccess(FileExistResult.FileInfo fileInfoResult) {
                String json = new JsonUtils<FileExistResult.FileInfo>().parse(fileInfoResult);
                Log.d(TAG, "已存在, 直接返回文件信息" + json);
                // 这里把文件名取值为没有扩展名的文件名
                listener.onSuccess(json, FileUtils.getFileNameNoExtension(filePath));
            }

            @Override
            public void onSuccessNoInfo() {
                Log.d(TAG, "已存在, 但是没有文件信息");
                appTask.setFileInfo(filePath, new FileInfoListener() {
                    @Override
                    public void onSuccess(FileInfoResult fileInfoResult) {
                        String json = new JsonUtils<FileInfoResult>().parse(fileInfoResult);
                        Log.d(TAG, "文件信息设置成功" + json);
                        // 这里把文件名取值为没有扩展名的文件名
                        listener.onSuccess(json, FileUtils.getFileNameNoExtension(filePath));
                    }

                    @Override
                    public void onError(String error) {
                        Log.d(TAG, "文件信息设置失败：" + error + "继续上传");
                        uploadFile(context, filePath, listener);
                    }
                });
            }

            @Override
            public void onNoExist() {
                Log.d(TAG, "文件不存在, 直接上传");
                uploadFile(context, filePath, listener);
            }

            @Override
            public void onError(String error) {
                Log.d(TAG, "查询文件是否存在失败：" + error + "继续上传");
                uploadFile(context, filePath, listener);
            }
        });
    }

    /**
     * Errors thrown while splitting, such as an unreadable file, go to onError with the original
     * file name; otherwise the chain starts at block 0 with no fileInfoId and the whole file's
     * length as total size.
     */
    private static void uploadFile(Context context, String filePath, ProgressRequestBody.UploadListener listener) {
        File file = new File(filePath);
        try {
            Log.d(TAG, "服务器要求上传的块大小：" + MMKVUtils.getChunkSize());

            List<String> blocks = blockFileList(filePath, MMKVUtils.getChunkSize());
            uploadFile(context, blocks, 0, null, filePath, (int) file.length(), listener);
        } catch (Exception e) {
            listener.onError(e.toString(), file.getName());
        }
    }

    /**
     * Returns the original path alone when the file is shorter than blockSize, so small files are
     * sent without copying. Otherwise each read fills a new block file. With the default
     * 10,485,760-byte chunk, a 25 MiB file yields blocks _1, _2 and _3 of 10, 10 and 5 MiB when
     * each read fills the buffer. A file exactly blockSize long is still split, into one block
     * file.
     */
    private static List<String> blockFileList(String filePath, int blockSize) throws Exception {
        List<String> blockFileList = new ArrayList<>();
        File file = new File(filePath);
        if ((int) file.length() < blockSize) {
            blockFileList.add(filePath);
            Log.d(TAG, "上传的文件块比较小直接上传：" + file.getName());
            return blockFileList;
        }
        InputStream inputStream = new FileInputStream(file);
        byte[] buffer = new byte[blockSize];
        int position = 1;
        int len;
        // The directory name is the MD5 hex of the path string, not of the file's content, so the
        // same path always maps to the same directory.
        String blockDir = PathUtils.getExternalAppCachePath() + "/" + EncryptUtils.encryptMD5ToString(filePath);
        FileUtils.createOrExistsDir(blockDir);

        try {
            while ((len = inputStream.read(buffer, 0, blockSize)) != -1) {
                // Numbering starts at 1. The path depends only on the source path, name, extension
                // and position, and FileOutputStream overwrites any file already at that path.
                String blockPath = blockDir + "/" + FileUtils.getFileNameNoExtension(filePath) + "_" + position + "." + FileUtils.getFileExtension(filePath);

                File blockFile = new File(blockPath);
                OutputStream outputStream = new FileOutputStream(blockFile);
                try {
                    outputStream.write(buffer, 0, len);
                } finally {
                    outputStream.close();
                }
                position++;
                blockFileList.add(blockPath);
            }
        } finally {
            inputStream.close();
        }
        return blockFileList;
    }

    /**
     * Sends block index and, on success, calls itself for index + 1, so blocks go strictly in
     * order and each request after the first carries the fileInfoId from the previous response. It
     * returns with no callback when the list is empty or index is past the last block.
     */
    private static void uploadFile(Context context, List<String> bockPathList, int index, String fileInfoId, String path, int totalSize, ProgressRequestBody.UploadListener listener) {
        AppTask task = new AppTask(context);
        int size = bockPathList.size();
        if (size < 1) {
            return;
        }
        if (index > size - 1) {
            return;
        }
        final String filePath = bockPathList.get(index);
        UploadBlockInfo info = new UploadBlockInfo();
        File file = new File(filePath);
        // chunkSize is this block's own length, while totalSize, the MD5, extension and file name
        // set below all describe the whole original file.
        info.setChunkSize((int) file.length());
        info.setExtension(FileUtils.getFileExtension(path));
        info.setFile(file);
        if (fileInfoId != null) {
            info.setFileInfoId(fileInfoId);
        }
        Log.d(TAG, "上传的文件的MD5：" + FileUtils.getFileMD5ToString(path));
        Log.d(TAG, "上传的文件的本地地址：" + path);

        info.setFileMd5(FileUtils.getFileMD5ToString(path));
        // 这里把文件名取值为没有扩展名的文件名
        info.setFileName(FileUtils.getFileNameNoExtension(path));
        info.setFilePath(path);
        info.setSupportSourceFlag(1);
        info.setTotalSize(totalSize);
        task.uploadBlockFile(info, new ProgressRequestBody.UploadProgressListener() {
            @Override
            public void onStart() {

            }

            @Override
            public void onProgress(int progress, long readByte, long totalByte) {
                Log.d(TAG, "分块上传文件的第" + (index + 1) + "块的进度=" + progress);
            }

            @Override
            public void onSuccess(String responseBody) {
                UploadBlockResult uploadBlockResult = new JsonUtils<UploadBlockResult>().parse(responseBody, UploadBlockResult.class);
                // Any state other than 1 moves on to the next block; only state 1 ends the chain
                // with onSuccess.
                if (uploadBlockResult.getData().getState() != 1) {
                    Log.d(TAG, "分块上传文件的第" + (index + 1) + "块");
                    Log.d(TAG, "块地址：" + filePath);
                    //递归上传下一块
                    uploadFile(context, bockPathList, index + 1, uploadBlockResult.getData().getFileInfoId(), path, totalSize, listener);
                } else {
                    //如果块都上传完成了
                    UploadBlockResult.Data data = uploadBlockResult.getData();
                    Log.d(TAG, "文件上传成功：" + GsonUtils.toJson(data));
                    // 这里把文件名取值为没有扩展名的文件名
                    listener.onSuccess(GsonUtils.toJson(data), FileUtils.getFileNameNoExtension(path));
                }
            }

            @Override
            public void onError(String errorInfo) {
                // file here is the block file, so for a split file the name reported is a block
                // name such as name_2.ext rather than the original name.
                listener.onError(errorInfo, file.getName());
            }

        });
    }

    public static String getFileDownloadBaseUrl(Context context, String fileInfoId) {
        return new AppTask(context).getFileDownloadBaseUrl(fileInfoId);
    }
}

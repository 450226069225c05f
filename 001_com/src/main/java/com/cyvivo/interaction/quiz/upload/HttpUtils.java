/*
 * Uploads a quiz file and builds download URLs, choosing one of three storage targets from the
 * UserBean. The LAN server is used when isAliYun is false, HWCloudUtils when both isAliYun and
 * isHWYun are true, and MultipartUploadFile when only isAliYun is true. Both cloud uploads run as
 * a Runnable on ThreadPoolProxy, while the LAN upload is handed straight to Upload. Every target
 * stores the file under Config.KEY plus a folder made of the first two characters of its name, and
 * getDownloadUrl uses the same layout with fileId and format. In each branch the local file is
 * deleted once its upload finishes or fails.
 */
package com.cyvivo.interaction.quiz.upload;

import android.util.Log;

import com.peldetro.appstore.aliyunutils.MultipartUploadFile;
import com.peldetro.appstore.aliyunutils.UserReturn;
import com.peldetro.base.http.Download;
import com.peldetro.base.http.HttpListener;
import com.peldetro.base.http.Upload;
import com.peldetro.base.mod.DownloadMsg;
import com.peldetro.base.mod.UploadMsg;
import com.peldetro.base.mod.UserBean;
import com.peldetro.base.utils.HWCloudUtils;
import com.peldetro.base.utils.ThreadPoolProxy;
import com.cyvivo.interaction.util.FileUtils;
import com.quavolin.logreport.save.imp.LogWriter;
import com.yanzhenjie.nohttp.OnUploadListener;
import com.yanzhenjie.nohttp.download.DownloadListener;
import com.yanzhenjie.nohttp.rest.Response;

import java.io.File;
import java.io.IOException;
import java.net.URISyntaxException;

/**
 * 文件上传，文件下载
 */
public class HttpUtils {

    /**
     * 上传文件，上传结束后删除本地文件
     */
    public static void uploadFile(final UploadFileModel model) {
        final String filepath = model.getNewFileName();
        final OnUploadListener listener = model.getOnUploadListener();
        final int time = model.getTryTime();
        final UserBean userBean = model.getUserBean();
        // A null user ends the call silently: the listener gets no callback and the file is kept.
        if (userBean == null) return;
        final boolean isCloud = userBean.isAliYun();
        // folder is the first two characters of the last path segment plus a separator. For
        // example, "/sdcard/quiz/ab12cd.jpg" gives "ab12cd.jpg" and folder "ab/". A file name
        // shorter than two characters makes substring throw.
        final String[] s = filepath.split("/");
        final String folder = s[s.length - 1].substring(0, 2) + File.separator;
        Runnable run;
        if (isCloud) {
            // Reached only when isAliYun is true; isHWYun then picks which cloud Runnable is
            // built.
            run = userBean.isHWYun() ? new Runnable() {
                @Override
                public void run() {
                    File file = new File(filepath);
                    // With the example above, key is "down/Material/ab/ab12cd.jpg".
                    String key = Config.KEY + folder + file.getName();
                    HWCloudUtils.UserInfo userInfo = new HWCloudUtils.UserInfo();
                    userInfo.setPerson_id(userBean.getPerson_id());
                    userInfo.setIdentify_id(userBean.getIdentity());
                    userInfo.setToken(userBean.getToken());
                    UploadMsg msg = new UploadMsg();
                    msg.setPath(filepath);
                    msg.setUrl(Config.ALI_PATH);
                    msg.setKey(key);
                    msg.setsGUID(file.getName());
                    msg.setHost(userBean.getHost());
                    Log.d(Config.TAG, "key=" + key);
                    // These callbacks forward the what value they receive, not tryTime, so the
                    // model's tryTime plays no part on this path.
                    HWCloudUtils.ProgressListener lis = new HWCloudUtils.ProgressListener() {

                        @Override
                        public void onProgress(int what, int progress) {
                            if (listener != null) {
                                listener.onProgress(what, progress);
                            }
                            Log.d(Config.TAG, "文件上传进度(华为云):" + progress);
                        }

                        @Override
                        public void onCancel(int what) {
                            if (listener != null) {
                                listener.onCancel(what);
                            }
                            Log.d(Config.TAG, "文件上传进度(华为云):onCancel");
                        }

                        @Override
                        public void onFinish(int what) {
                            if (listener != null) {
                                listener.onFinish(what);
                            }
                            FileUtils.delExists(filepath);
                            Log.d(Config.TAG, "文件上传完成(华为云)");
                            Log.d(Config.TAG, "文件删除(华为云):" + filepath);
                        }

                        @Override
                        public void onError(int what, Exception exception) {
                            if (listener != null) {
                                listener.onError(what, exception);
                            }
                            FileUtils.delExists(filepath);
                            Log.d(Config.TAG, "文件上传错误(华为云)");
                        }

                        @Override
                        public void onStart(int what) {

                        }
                    };
                    HWCloudUtils.getInstance().startHWCloudUpload(file, userInfo, msg, lis);
                }
            } : new Runnable() {

                public void run() {
                    // On this path every callback passes tryTime as what, and an error arrives as
                    // an IOException with the message "error by aliyun".
                    MultipartUploadFile.ProgressListener l = new MultipartUploadFile.ProgressListener() {
                        @Override
                        public void getProgress(int progress) {
                            if (listener != null) {
                                listener.onProgress(time, progress);
                            }
                        }

                        @Override
                        public void onError() {
                            if (listener != null) {
                                listener.onError(time, new IOException("error by aliyun"));
                            }
                            FileUtils.delExists(filepath);
                        }

                        @Override
                        public void onFinish() {
                            if (listener != null) {
                                listener.onFinish(time);
                            }
                            FileUtils.delExists(filepath);
                        }
                    };

                    try {
                        File file = new File(filepath);
                        // endPoint is ALI_PATH plus a separator, and key is ALI_POLICY_NEXT_PRE,
                        // including its leading newline, followed by uploadDir; uploadDir alone is
                        // also passed.
                        String endPoint = Config.ALI_PATH + File.separator;
                        String bucketHost = Config.ALI_POLICY_NEXT_PRE;
                        String uploadDir = Config.KEY + folder + file.getName();
                        String key = bucketHost + uploadDir;
                        UserReturn user = new UserReturn();
                        // person_id must be a decimal integer string; otherwise Integer.valueOf
                        // throws NumberFormatException, which neither catch below handles.
                        user.setPerson_id(Integer.valueOf(userBean.getPerson_id()));
                        user.setPerson_name(userBean.getPerson_name());
                        user.setIdentify_id(userBean.getIdentity());
                        user.setToken(userBean.getToken());
                        // Only the constructor is called here; progress, finish and error come
                        // back through l.
                        new MultipartUploadFile(file, user, userBean.getHost(), key, endPoint, uploadDir, l);

                    } catch (IOException e) {
                        // These failures reach the caller only when a listener exists. The local
                        // file is deleted on this path as well.
                        if (listener != null) {
                            listener.onError(time, e);
                        }
                        LogWriter.d(Config.TAG, "IOException");
                        FileUtils.delExists(filepath);
                    } catch (URISyntaxException e) {
                        // The URI error is wrapped in an IOException carrying its message, so the
                        // listener receives only IOExceptions from this branch.
                        if (listener != null) {
                            listener.onError(time, new IOException(e.getMessage()));
                        }
                        LogWriter.d(Config.TAG, "URISyntaxException");
                        FileUtils.delExists(filepath);
                    }

                }
            };
            // The upload runs on a pool thread, so uploadFile returns before it completes.
            ThreadPoolProxy.getInstance().execute(run);
        } else {
            // LAN target: url is the host plus LAN_PATH, and path repeats Config.KEY as a literal,
            // giving for example "down/Material/ab/ab12cd.jpg".
            final String url = userBean.getHost() + Config.LAN_PATH;
            String path = "down/Material/" + folder + new File(filepath).getName();
            final String personId = userBean.getPerson_id();
            final int identifyId = userBean.getIdentity();
            final String token = userBean.getToken();
            LogWriter.d(Config.TAG, "局域云上传: " +url + path);
            // The caller's listener goes to Upload as the last argument. This HttpListener only
            // deletes the local file on success or failure and logs the failure.
            Upload.getInstance().start(url, path, filepath, personId, identifyId, token, new HttpListener<String>() {
                @Override
                public void onSucceed(int what, Response<String> response) {
                    // 请求成功
                    FileUtils.delExists(filepath);
                }

                @Override
                public void onFailed(int what, Response<String> response) {
                    // 请求失败
                    LogWriter.d(Config.TAG, "文件上传: onFailed-Exception:" + response.getException());
                    FileUtils.delExists(filepath);
                }
            }, listener);
        }
    }

    /**
     * 下载入口：获取文件下载url后开始下载到下载目录
     */
    public static void downloadFile(DownloadFileModel downloadFileModel) {
        String fileId = downloadFileModel.getFileId();          // 资源fileId

        String resourceFormat = downloadFileModel.getResourceFormat(); // 资源格式
        DownloadListener downloadListener2 = downloadFileModel.getDownloadListener();   //下载监听器
        /*1、获取下载url*/
        String downloadUrl = getDownloadUrl(downloadFileModel);

        // getDownloadUrl returns "" only for a null user, so in that case nothing starts and no
        // listener is called.
        if ("".equals(downloadUrl)) {
            return;
        } else {
            DownloadMsg msg = new DownloadMsg();
            // Saved as fileId + "." + format (for example "ab12cd" and "pdf" give "ab12cd.pdf") in
            // FileUtils.getDownloadDir(), not in the model's path.
            msg.setFileName(fileId + "." + resourceFormat);
            msg.setUrl(downloadUrl);
            msg.setDir(FileUtils.getDownloadDir());
            Download.getInstance().start(msg, downloadListener2);
        }
    }

    public static void cancel(String fileId) {

    }

    /**
     * 获取下载的url
     */
    public static String getDownloadUrl(DownloadFileModel downloadFileModel) {
        String fileId = downloadFileModel.getFileId(); // 资源id
        UserBean userbean = downloadFileModel.getUserbean();// 用户信息
        String resourceFormat = downloadFileModel.getResourceFormat();// 资源格式
        if (userbean == null) {
            return "";
        }
        // fileId needs at least two characters. Unlike in the upload, this folder has no trailing
        // separator, so one is added when the URL is joined.
        final String folder = fileId.substring(0, 2);
        // With fileId "ab12cd" and format "pdf", every branch ends in
        // "/down/Material/ab/ab12cd.pdf". The same flags as the upload pick the front part:
        // HW_DWS_HOST, ALI_DWS_HOST, or for LAN the user's host plus DOWNLOAD_DWS_URL.
        String url = userbean.isAliYun() ? (userbean.isHWYun() ? Config.HW_DWS_HOST + File.separator + Config.KEY + folder + File.separator + fileId + "." + resourceFormat
                : Config.ALI_DWS_HOST + File.separator + Config.KEY + folder + File.separator + fileId + "." + resourceFormat) :
                userbean.getHost() + Config.DOWNLOAD_DWS_URL + File.separator + Config.KEY + folder + File.separator + fileId + "." + resourceFormat;
        return url;
    }
}
